/*
 * Inflates the wait screen layout and resolves its status text, PAG animation view, progress bar
 * and progress label into final fields under a ConstraintLayout root. inflate inflates without
 * attaching, adds the root to parent on request, then calls bind. bind checks the four ids in
 * order and throws naming the first one not found; a root of another type fails at the cast
 * instead.
 */
package com.teltezo.tunnel.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.teltezo.tunnel.connect.R;

import org.libpag.PAGImageView;

public final class FragInterWaitBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView disconnectTip;

  @NonNull
  public final PAGImageView interWaitAnim;

  @NonNull
  public final ProgressBar loadingProgress;

  @NonNull
  public final TextView loadingProgressText;

  private FragInterWaitBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView disconnectTip, @NonNull PAGImageView interWaitAnim,
      @NonNull ProgressBar loadingProgress, @NonNull TextView loadingProgressText) {
    this.rootView = rootView;
    this.disconnectTip = disconnectTip;
    this.interWaitAnim = interWaitAnim;
    this.loadingProgress = loadingProgress;
    this.loadingProgressText = loadingProgressText;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static FragInterWaitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params only; a null parent combined with attachToParent true fails at
    // addView below.
    View root = inflater.inflate(R.layout.frag_inter_wait, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  private static FragInterWaitBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      // Checked in the order disconnect_tip, inter_wait_anim, loading_progress,
      // loading_progress_text, so if the first and last are both missing the message names
      // disconnect_tip.
      id = R.id.disconnect_tip;
      TextView disconnectTip = ViewBindings.findChildViewById(rootView, id);
      if (disconnectTip == null) {
        break missingId;
      }

      id = R.id.inter_wait_anim;
      PAGImageView interWaitAnim = ViewBindings.findChildViewById(rootView, id);
      if (interWaitAnim == null) {
        break missingId;
      }

      id = R.id.loading_progress;
      ProgressBar loadingProgress = ViewBindings.findChildViewById(rootView, id);
      if (loadingProgress == null) {
        break missingId;
      }

      id = R.id.loading_progress_text;
      TextView loadingProgressText = ViewBindings.findChildViewById(rootView, id);
      if (loadingProgressText == null) {
        break missingId;
      }

      return new FragInterWaitBinding((ConstraintLayout) rootView, disconnectTip, interWaitAnim,
          loadingProgress, loadingProgressText);
    }
    // Builds the message from whichever id was last assigned to id, which is always the lookup
    // that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
