/*
 * Binds the back image and title text of a toolbar layout that is already inflated and rooted in a
 * ConstraintLayout. There is no inflate method, so the caller must pass a root that already
 * contains both children.
 */
package com.teltezo.tunnel.connect.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.teltezo.tunnel.connect.R;

public final class ToolbarBackBinding implements ViewBinding {
  public final View rootView;

  public final ImageView back;

  public final TextView title;

  private ToolbarBackBinding(View rootView, ImageView back,
      TextView title) {
    this.rootView = rootView;
    this.back = back;
    this.title = title;
  }

  @Override
  public final View getRoot() {
    return rootView;
  }

  public static ToolbarBackBinding bind(ConstraintLayout rootView) {
    int id;
    // Lookups run back first, then title. If both are missing, only back is reported, and the
    // method throws rather than returning null.
    missingId: {
      id = R.id.back;
      ImageView back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new ToolbarBackBinding(rootView, back, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
