/*
 * Holds the shared AdRepo and re-exposes its integer reward ad state flow, so a screen can observe
 * reward ad changes.
 */
package com.teltezo.tunnel.connect.viewmodel;

import androidx.lifecycle.ViewModel;

import com.teltezo.tunnel.connect.admob.AdRepo;

import kotlinx.coroutines.flow.Flow;

public final class HomeViewModel extends ViewModel {

  public final AdRepo adRepo;

  public final Flow<Integer> rewardAdState; // 广告激励

  public HomeViewModel() {
    this.adRepo = AdRepo.Companion.getInstance();
    this.rewardAdState = adRepo.rewardAdStateFlow;
  }
}
