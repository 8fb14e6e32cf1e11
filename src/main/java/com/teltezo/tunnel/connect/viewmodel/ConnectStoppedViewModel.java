/*
 * Holds the shared MainRepo and AdRepo instances, obtained from their companion getInstance calls
 * when the view model is created, for a screen to use directly.
 */
package com.teltezo.tunnel.connect.viewmodel;

import androidx.lifecycle.ViewModel;

import com.teltezo.tunnel.connect.admob.AdRepo;
import com.teltezo.tunnel.connect.data.repository.MainRepo;

public final class ConnectStoppedViewModel extends ViewModel {

  public final MainRepo mainRepo;
  public final AdRepo adRepo;

  public ConnectStoppedViewModel() {
    this.mainRepo = MainRepo.Companion.getInstance();
    this.adRepo = AdRepo.Companion.getInstance();
  }
}
