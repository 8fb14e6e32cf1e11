/*
 * Inflates the speed-up screen layout and binds its ad containers, loading Group, masks, result
 * text, loading text and Lottie animation view into final fields under a ConstraintLayout root.
 * inflate inflates without attaching, adds the root to parent when asked, then calls bind. bind
 * checks eight ids in order, throws naming the first one absent, and otherwise keeps every view it
 * found as a field.
 */
package com.teltezo.tunnel.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.teltezo.tunnel.connect.R;

public final class FragSpeedUpBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout adContainer;

  @NonNull
  public final FrameLayout adLoadingContainer;

  /**
   * A Group does not contain views; changing its visibility applies to each view it references.
   */
  @NonNull
  public final Group loadingGroup;

  @NonNull
  public final View loadingMask;

  @NonNull
  public final View mask;

  /**
   * The speed test screen binds the same result id as an ImageView; here it must be a TextView, or
   * the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final TextView result;

  @NonNull
  public final TextView speedUpLoading;

  @NonNull
  public final LottieAnimationView speedUpLottie;

  private FragSpeedUpBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout adContainer, @NonNull FrameLayout adLoadingContainer,
      @NonNull Group loadingGroup, @NonNull View loadingMask, @NonNull View mask,
      @NonNull TextView result, @NonNull TextView speedUpLoading,
      @NonNull LottieAnimationView speedUpLottie) {
    this.rootView = rootView;
    this.adContainer = adContainer;
    this.adLoadingContainer = adLoadingContainer;
    this.loadingGroup = loadingGroup;
    this.loadingMask = loadingMask;
    this.mask = mask;
    this.result = result;
    this.speedUpLoading = speedUpLoading;
    this.speedUpLottie = speedUpLottie;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static FragSpeedUpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false shapes layout params to the parent without attaching;
    // a null parent is allowed only when attachToParent is false.
    View root = inflater.inflate(R.layout.frag_speed_up, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  private static FragSpeedUpBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      // The first missing id in this order ends the search, so missing loading_mask and result
      // together yield a message naming loading_mask.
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

      id = R.id.loading_group;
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
      TextView result = ViewBindings.findChildViewById(rootView, id);
      if (result == null) {
        break missingId;
      }

      id = R.id.speed_up_loading;
      TextView speedUpLoading = ViewBindings.findChildViewById(rootView, id);
      if (speedUpLoading == null) {
        break missingId;
      }

      id = R.id.speed_up_lottie;
      LottieAnimationView speedUpLottie = ViewBindings.findChildViewById(rootView, id);
      if (speedUpLottie == null) {
        break missingId;
      }

      // All eight lookups succeeded; a root of another type still fails here with
      // ClassCastException.
      return new FragSpeedUpBinding((ConstraintLayout) rootView, adContainer, adLoadingContainer,
          loadingGroup, loadingMask, mask, result, speedUpLoading, speedUpLottie);
    }
    // Uses the id left in the variable by the step that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
