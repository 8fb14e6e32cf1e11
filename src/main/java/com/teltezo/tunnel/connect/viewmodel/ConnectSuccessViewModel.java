/*
 * Exposes the shared repositories plus two flows taken from MainRepo: the VPN service state and
 * the remaining-time stream. Observers read MainRepo's own flow objects, since only references are
 * assigned.
 */
package com.teltezo.tunnel.connect.viewmodel;

import androidx.lifecycle.ViewModel;

import com.github.bravaZo.bg.CatBaseService;

import com.teltezo.tunnel.connect.admob.AdRepo;
import com.teltezo.tunnel.connect.data.repository.MainRepo;

import kotlinx.coroutines.flow.SharedFlow;
import kotlinx.coroutines.flow.StateFlow;

public final class ConnectSuccessViewModel extends ViewModel {

  public final MainRepo mainRepo;
  public final AdRepo adRepo;

  public final SharedFlow<Long> remainTimeFlow;
  public final StateFlow<CatBaseService.State> vpnState; // VPN状态

  public ConnectSuccessViewModel() {
    this.mainRepo = MainRepo.Companion.getInstance();
    this.adRepo = AdRepo.Companion.getInstance();
    // mainRepo must be assigned before these two lines because both flows are read from it.
    this.vpnState = mainRepo.serviceStateFlow;
    this.remainTimeFlow = mainRepo.remainTimeFlow;
  }
}
