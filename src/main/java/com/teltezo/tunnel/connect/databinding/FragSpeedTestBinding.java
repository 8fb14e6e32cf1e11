/*
 * Inflates the speed test screen layout and binds its ad containers, masks, speed readouts, result
 * panel and two constraint Groups into final fields under a ConstraintLayout root. inflate
 * inflates without attaching, adds the root to parent on request, then calls bind. bind walks
 * seventeen ids in a fixed order and throws with the resource name of the first one missing, so a
 * binding exists only when every id was found.
 */
package com.teltezo.tunnel.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.teltezo.tunnel.connect.R;

public final class FragSpeedTestBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout adContainer;

  @NonNull
  public final FrameLayout adLoadingContainer;

  @NonNull
  public final View centerGuide;

  @NonNull
  public final TextView downloadSpeed;

  /**
   * A ConstraintLayout Group: setting its visibility applies to each view it references, so it
   * switches a set of views at once rather than containing them.
   */
  @NonNull
  public final Group loadingGroup;

  @NonNull
  public final View loadingMask;

  @NonNull
  public final View mask;

  /**
   * Like loadingGroup it toggles the views it references; the two are separate objects, so setting
   * one's visibility does not by itself change the other.
   */
  @NonNull
  public final Group resultGroup;

  @NonNull
  public final View resultPanel;

  @NonNull
  public final TextView uploadSpeed;

  private FragSpeedTestBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout adContainer, @NonNull FrameLayout adLoadingContainer,
      @NonNull View centerGuide, @NonNull TextView download, @NonNull TextView downloadSpeed,
      @NonNull TextView downloadSpeedUnit, @NonNull Group loadingGroup,
      @NonNull View loadingMask, @NonNull View mask, @NonNull ImageView result,
      @NonNull Group resultGroup, @NonNull View resultPanel, @NonNull TextView speedTestLoading,
      @NonNull LottieAnimationView speedTestLottie, @NonNull TextView upload,
      @NonNull TextView uploadSpeed, @NonNull TextView uploadSpeedUnit) {
    this.rootView = rootView;
    this.adContainer = adContainer;
    this.adLoadingContainer = adLoadingContainer;
    this.centerGuide = centerGuide;
    this.downloadSpeed = downloadSpeed;
    this.loadingGroup = loadingGroup;
    this.loadingMask = loadingMask;
    this.mask = mask;
    this.resultGroup = resultGroup;
    this.resultPanel = resultPanel;
    this.uploadSpeed = uploadSpeed;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static FragSpeedTestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used for layout params only; addView below needs it non-null when attachToParent
    // is true.
    View root = inflater.inflate(R.layout.frag_speed_test, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  private static FragSpeedTestBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      // Lookup order decides the error: with both mask and upload missing, the message names mask
      // because it is checked first.
      id = R.id.ad_container;
      FrameLayout adContainer = ViewBindings.findChildViewById(rootView, id);
      if (adContainer == null) {
        break missingId;
      }

      id = R.id.ad_loading_container;
      FrameLayout adLoadingContainer = ViewBindings.findChildViewById(rootView, id);
      if (adLoadingContainer == null) {
        break missingId;
      }

      id = R.id.center_guide;
      View centerGuide = ViewBindings.findChildViewById(rootView, id);
      if (centerGuide == null) {
        break missingId;
      }

      id = R.id.download;
      TextView download = ViewBindings.findChildViewById(rootView, id);
      if (download == null) {
        break missingId;
      }

      id = R.id.download_speed;
      TextView downloadSpeed = ViewBindings.findChildViewById(rootView, id);
      if (downloadSpeed == null) {
        break missingId;
      }

      id = R.id.download_speed_unit;
      TextView downloadSpeedUnit = ViewBindings.findChildViewById(rootView, id);
      if (downloadSpeedUnit == null) {
        break missingId;
      }

      id = R.id.loading_group;
      // findChildViewById is generic, so the Group type comes from this declaration; a view with
      // this id of another type fails with ClassCastException, not the missing-view message.
      Group loadingGroup = ViewBindings.findChildViewById(rootView, id);
      if (loadingGroup == null) {
        break missingId;
      }

      id = R.id.loading_mask;
      View loadingMask = ViewBindings.findChildViewById(rootView, id);
      if (loadingMask == null) {
        break missingId;
      }

      id = R.id.mask;
      View mask = ViewBindings.findChildViewById(rootView, id);
      if (mask == null) {
        break missingId;
      }

      id = R.id.result;
      ImageView result = ViewBindings.findChildViewById(rootView, id);
      if (result == null) {
        break missingId;
      }

      id = R.id.result_group;
      Group resultGroup = ViewBindings.findChildViewById(rootView, id);
      if (resultGroup == null) {
        break missingId;
      }

      id = R.id.result_panel;
      View resultPanel = ViewBindings.findChildViewById(rootView, id);
      if (resultPanel == null) {
        break missingId;
      }

      id = R.id.speed_test_loading;
      TextView speedTestLoading = ViewBindings.findChildViewById(rootView, id);
      if (speedTestLoading == null) {
        break missingId;
      }

      id = R.id.speed_test_lottie;
      LottieAnimationView speedTestLottie = ViewBindings.findChildViewById(rootView, id);
      if (speedTestLottie == null) {
        break missingId;
      }

      id = R.id.upload;
      TextView upload = ViewBindings.findChildViewById(rootView, id);
      if (upload == null) {
        break missingId;
      }

      id = R.id.upload_speed;
      TextView uploadSpeed = ViewBindings.findChildViewById(rootView, id);
      if (uploadSpeed == null) {
        break missingId;
      }

      id = R.id.upload_speed_unit;
      TextView uploadSpeedUnit = ViewBindings.findChildViewById(rootView, id);
      if (uploadSpeedUnit == null) {
        break missingId;
      }

      // Reached only after all seventeen lookups succeed; the root cast is the last check and
      // throws ClassCastException for a root that is not a ConstraintLayout.
      return new FragSpeedTestBinding((ConstraintLayout) rootView, adContainer, adLoadingContainer,
          centerGuide, download, downloadSpeed, downloadSpeedUnit, loadingGroup, loadingMask, mask,
          result, resultGroup, resultPanel, speedTestLoading, speedTestLottie, upload, uploadSpeed,
          uploadSpeedUnit);
    }
    // The resource name has the package:id/entry form, so a missing upload_speed_unit gives a
    // message ending in id/upload_speed_unit.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
