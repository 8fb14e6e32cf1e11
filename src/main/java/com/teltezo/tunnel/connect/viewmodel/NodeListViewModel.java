/*
 * Holds the shared MainRepo and AdRepo and re-exposes MainRepo's state flow of CatProfile lists.
 * Observers get the current list as soon as they collect and then each later update.
 */
package com.teltezo.tunnel.connect.viewmodel;

import androidx.lifecycle.ViewModel;

import com.github.bravaZo.database.CatProfile;

import com.teltezo.tunnel.connect.admob.AdRepo;
import com.teltezo.tunnel.connect.data.repository.MainRepo;

import java.util.List;

import kotlinx.coroutines.flow.StateFlow;

public final class NodeListViewModel extends ViewModel {

  public final MainRepo mainRepo;
  public final AdRepo adRepo;

  public final StateFlow<List<CatProfile>> catProfileListFlow; // 服务器列表

  public NodeListViewModel() {
    this.mainRepo = MainRepo.Companion.getInstance();
    this.adRepo = AdRepo.Companion.getInstance();
    // This is the same flow object MainRepo holds, so the list it emits is whatever MainRepo
    // publishes.
    this.catProfileListFlow = mainRepo.catProfileListFlow;
  }

}
