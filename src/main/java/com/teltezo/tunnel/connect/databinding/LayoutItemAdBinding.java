/*
 * Inflates the ad item layout, whose root FrameLayout is the only view bound; with no child ids to
 * check, bind only guards against a null root and casts it.
 */
package com.teltezo.tunnel.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.teltezo.tunnel.connect.R;

public final class LayoutItemAdBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  private LayoutItemAdBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutItemAdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent) {
    // No attach option: the root is never added to parent here, and parent only supplies layout
    // params.
    View root = inflater.inflate(R.layout.layout_item_ad, parent, false);
    return bind(root);
  }

  @NonNull
  private static LayoutItemAdBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new LayoutItemAdBinding((FrameLayout) rootView);
  }
}
