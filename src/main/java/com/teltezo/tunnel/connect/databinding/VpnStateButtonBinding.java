/*
 * Binds the vpn_state_button layout, which inflate adds directly into a caller-supplied parent.
 * The binding exposes the init, progress and completed groups plus the progress bar and texts used
 * to switch what the button shows. Every required id is looked up inside parent, which becomes the
 * binding's root.
 */
package com.teltezo.tunnel.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.teltezo.tunnel.connect.R;

public final class VpnStateButtonBinding implements ViewBinding {
  /**
   * This is the parent passed to inflate, not a view created from the layout.
   */
  public final View rootView;

  public final Group completedGroup;

  public final TextView completedText;

  public final Group initGroup;

  public final ProgressBar progressBar;

  public final Group progressGroup;

  public final TextView progressText;

  /**
   * completedTip, initText and progressTip are required by inflate's lookups but are not stored,
   * so they are only checked to exist.
   */
  private VpnStateButtonBinding(View rootView, Group completedGroup,
      TextView completedText, TextView completedTip, Group initGroup,
      TextView initText, ProgressBar progressBar, Group progressGroup,
      TextView progressText, TextView progressTip) {
    this.rootView = rootView;
    this.completedGroup = completedGroup;
    this.completedText = completedText;
    this.initGroup = initGroup;
    this.progressBar = progressBar;
    this.progressGroup = progressGroup;
    this.progressText = progressText;
  }

  @Override
  public final View getRoot() {
    return rootView;
  }

  public static VpnStateButtonBinding inflate(LayoutInflater inflater,
      ViewGroup parent) {
    // A null parent is rejected up front because the layout is attached into it and every lookup
    // searches it. There is no standalone root to fall back to.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches to parent. Its return value is ignored because the
    // children are found by searching parent.
    inflater.inflate(R.layout.vpn_state_button, parent);
    int id;
    // All nine ids must be present and are checked in this fixed order. The first one absent ends
    // the block, and its resource name goes into the exception.
    missingId: {
      id = R.id.completed_group;
      Group completedGroup = ViewBindings.findChildViewById(parent, id);
      if (completedGroup == null) {
        break missingId;
      }

      id = R.id.completed_text;
      TextView completedText = ViewBindings.findChildViewById(parent, id);
      if (completedText == null) {
        break missingId;
      }

      id = R.id.completed_tip;
      TextView completedTip = ViewBindings.findChildViewById(parent, id);
      if (completedTip == null) {
        break missingId;
      }

      id = R.id.init_group;
      Group initGroup = ViewBindings.findChildViewById(parent, id);
      if (initGroup == null) {
        break missingId;
      }

      id = R.id.init_text;
      TextView initText = ViewBindings.findChildViewById(parent, id);
      if (initText == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(parent, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.progress_group;
      Group progressGroup = ViewBindings.findChildViewById(parent, id);
      if (progressGroup == null) {
        break missingId;
      }

      id = R.id.progress_text;
      TextView progressText = ViewBindings.findChildViewById(parent, id);
      if (progressText == null) {
        break missingId;
      }

      id = R.id.progress_tip;
      TextView progressTip = ViewBindings.findChildViewById(parent, id);
      if (progressTip == null) {
        break missingId;
      }

      return new VpnStateButtonBinding(parent, completedGroup, completedText, completedTip,
          initGroup, initText, progressBar, progressGroup, progressText, progressTip);
    }
    String missingId = parent.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
