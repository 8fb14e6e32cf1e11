/*
 * Inflates one profile list item and binds its icon, name, description and selection view into
 * final fields under a ConstraintLayout root. inflate never attaches to parent, leaving that to
 * the caller. bind checks four ids in order and throws naming the first one missing.
 */
package com.teltezo.tunnel.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.teltezo.tunnel.connect.R;

public final class LayoutItemProfileBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView iv;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvNameDesc;

  @NonNull
  public final View viewSelect;

  private LayoutItemProfileBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView iv,
      @NonNull TextView tvName, @NonNull TextView tvNameDesc, @NonNull View viewSelect) {
    this.rootView = rootView;
    this.iv = iv;
    this.tvName = tvName;
    this.tvNameDesc = tvNameDesc;
    this.viewSelect = viewSelect;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutItemProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent) {
    // parent only shapes layout params; since nothing is attached here, a null parent is accepted.
    View root = inflater.inflate(R.layout.layout_item_profile, parent, false);
    return bind(root);
  }

  @NonNull
  private static LayoutItemProfileBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      // With both tv_name and view_select absent, the message names tv_name, since it is looked up
      // first.
      id = R.id.iv;
      ImageView iv = ViewBindings.findChildViewById(rootView, id);
      if (iv == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_name_desc;
      TextView tvNameDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvNameDesc == null) {
        break missingId;
      }

      id = R.id.view_select;
      View viewSelect = ViewBindings.findChildViewById(rootView, id);
      if (viewSelect == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the item layout's root is not a
      // ConstraintLayout.
      return new LayoutItemProfileBinding((ConstraintLayout) rootView, iv, tvName, tvNameDesc,
          viewSelect);
    }
    // The name ends in id/ followed by the entry, e.g. id/tv_name_desc when that view is the one
    // missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
