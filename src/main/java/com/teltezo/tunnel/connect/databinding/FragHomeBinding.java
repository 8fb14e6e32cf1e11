/*
 * Inflates the home screen layout and resolves its child views by resource id into final fields,
 * so callers reach each view without repeated lookups. inflate always inflates without attaching,
 * adds the root to the parent itself when asked, then hands the root to bind. bind looks up every
 * required id in a fixed order and throws on the first one absent. The root must be a
 * DrawerLayout; it is kept both as rootView and as drawer, so both fields refer to one object, and
 * instances can only be made through inflate.
 */
package com.teltezo.tunnel.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.teltezo.tunnel.connect.R;
import com.teltezo.tunnel.connect.widget.DrawableCenterView;
import com.teltezo.tunnel.connect.widget.VpnStateButton;

/**
 * Each instance wraps one inflated tree; calling inflate again yields a separate tree and a
 * separate binding, so fields from one never point into the other.
 */
public final class FragHomeBinding implements ViewBinding {
  @NonNull
  public final DrawerLayout rootView;

  @NonNull
  public final DrawableCenterView addTime;

  @NonNull
  public final FrameLayout bannerAd;

  @NonNull
  public final TextView connectedTip;

  @NonNull
  public final TextView connectedTvRegion;

  /**
   * Same object as rootView: bind casts the root itself rather than looking up a child, so there
   * is no drawer id that could be reported missing.
   */
  @NonNull
  public final DrawerLayout drawer;

  @NonNull
  public final TextView drawerAboutItem;

  @NonNull
  public final TextView drawerFaqItem;

  @NonNull
  public final TextView drawerRateItem;

  @NonNull
  public final VpnStateButton ivConnect;

  @NonNull
  public final View mask;

  @NonNull
  public final FrameLayout nativeAd;

  @NonNull
  public final ConstraintLayout rewardLoading;

  @NonNull
  public final ImageView settingBtn;

  @NonNull
  public final DrawableCenterView speedTest;

  @NonNull
  public final DrawableCenterView speedUp;

  @NonNull
  public final TextView tvRegion;

  @NonNull
  public final TextView tvTop;

  /**
   * Private, so bind is the only path that builds an instance, which means every argument has
   * already passed its null check before it gets here.
   */
  private FragHomeBinding(@NonNull DrawerLayout rootView, @NonNull LinearLayout adContainer,
      @NonNull DrawableCenterView addTime, @NonNull FrameLayout bannerAd,
      @NonNull TextView connectedTip, @NonNull TextView connectedTvRegion,
      @NonNull DrawerLayout drawer, @NonNull TextView drawerAboutItem,
      @NonNull TextView drawerFaqItem, @NonNull TextView drawerHeader,
      @NonNull TextView drawerRateItem, @NonNull VpnStateButton ivConnect, @NonNull View mask,
      @NonNull FrameLayout nativeAd, @NonNull ConstraintLayout rewardLoading,
      @NonNull TextView rewardLoadingText, @NonNull ImageView settingBtn,
      @NonNull DrawableCenterView speedTest, @NonNull DrawableCenterView speedUp,
      @NonNull TextView tvRegion, @NonNull TextView tvTop) {
    this.rootView = rootView;
    this.addTime = addTime;
    this.bannerAd = bannerAd;
    this.connectedTip = connectedTip;
    this.connectedTvRegion = connectedTvRegion;
    this.drawer = drawer;
    this.drawerAboutItem = drawerAboutItem;
    this.drawerFaqItem = drawerFaqItem;
    this.drawerRateItem = drawerRateItem;
    this.ivConnect = ivConnect;
    this.mask = mask;
    this.nativeAd = nativeAd;
    this.rewardLoading = rewardLoading;
    this.settingBtn = settingBtn;
    this.speedTest = speedTest;
    this.speedUp = speedUp;
    this.tvRegion = tvRegion;
    this.tvTop = tvTop;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static FragHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params from the
    // parent's type while leaving attachment to the next step; parent may be null only when
    // attachToParent is false, since addView is then called on it directly.
    View root = inflater.inflate(R.layout.frag_home, parent, false);
    if (attachToParent) {
      // Added before bind runs, so if bind throws for a missing id the root stays in the parent
      // and no binding is returned.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  private static FragHomeBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      // Lookups run in this fixed order and the first null ends them, so with both mask and tv_top
      // absent the exception names mask, not tv_top.
      id = R.id.ad_container;
      LinearLayout adContainer = ViewBindings.findChildViewById(rootView, id);
      if (adContainer == null) {
        break missingId;
      }

      id = R.id.add_time;
      DrawableCenterView addTime = ViewBindings.findChildViewById(rootView, id);
      if (addTime == null) {
        break missingId;
      }

      id = R.id.banner_ad;
      FrameLayout bannerAd = ViewBindings.findChildViewById(rootView, id);
      if (bannerAd == null) {
        break missingId;
      }

      id = R.id.connected_tip;
      TextView connectedTip = ViewBindings.findChildViewById(rootView, id);
      if (connectedTip == null) {
        break missingId;
      }

      id = R.id.connected_tv_region;
      TextView connectedTvRegion = ViewBindings.findChildViewById(rootView, id);
      if (connectedTvRegion == null) {
        break missingId;
      }

      // No lookup here: the root doubles as the drawer, and a root of any other type fails with
      // ClassCastException instead of the missing-view exception.
      DrawerLayout drawer = (DrawerLayout) rootView;

      id = R.id.drawer_about_item;
      TextView drawerAboutItem = ViewBindings.findChildViewById(rootView, id);
      if (drawerAboutItem == null) {
        break missingId;
      }

      id = R.id.drawer_faq_item;
      TextView drawerFaqItem = ViewBindings.findChildViewById(rootView, id);
      if (drawerFaqItem == null) {
        break missingId;
      }

      id = R.id.drawer_header;
      TextView drawerHeader = ViewBindings.findChildViewById(rootView, id);
      if (drawerHeader == null) {
        break missingId;
      }

      id = R.id.drawer_rate_item;
      TextView drawerRateItem = ViewBindings.findChildViewById(rootView, id);
      if (drawerRateItem == null) {
        break missingId;
      }

      id = R.id.iv_connect;
      VpnStateButton ivConnect = ViewBindings.findChildViewById(rootView, id);
      if (ivConnect == null) {
        break missingId;
      }

      id = R.id.mask;
      View mask = ViewBindings.findChildViewById(rootView, id);
      if (mask == null) {
        break missingId;
      }

      id = R.id.native_ad;
      FrameLayout nativeAd = ViewBindings.findChildViewById(rootView, id);
      if (nativeAd == null) {
        break missingId;
      }

      id = R.id.reward_loading;
      ConstraintLayout rewardLoading = ViewBindings.findChildViewById(rootView, id);
      if (rewardLoading == null) {
        break missingId;
      }

      id = R.id.reward_loading_text;
      TextView rewardLoadingText = ViewBindings.findChildViewById(rootView, id);
      if (rewardLoadingText == null) {
        break missingId;
      }

      id = R.id.setting_btn;
      ImageView settingBtn = ViewBindings.findChildViewById(rootView, id);
      if (settingBtn == null) {
        break missingId;
      }

      id = R.id.speed_test;
      DrawableCenterView speedTest = ViewBindings.findChildViewById(rootView, id);
      if (speedTest == null) {
        break missingId;
      }

      id = R.id.speed_up;
      DrawableCenterView speedUp = ViewBindings.findChildViewById(rootView, id);
      if (speedUp == null) {
        break missingId;
      }

      id = R.id.tv_region;
      TextView tvRegion = ViewBindings.findChildViewById(rootView, id);
      if (tvRegion == null) {
        break missingId;
      }

      id = R.id.tv_top;
      TextView tvTop = ViewBindings.findChildViewById(rootView, id);
      if (tvTop == null) {
        break missingId;
      }

      // Reached only when every lookup returned non-null; the root cast repeats the one already
      // made for drawer.
      return new FragHomeBinding((DrawerLayout) rootView, adContainer, addTime, bannerAd,
          connectedTip, connectedTvRegion, drawer, drawerAboutItem, drawerFaqItem, drawerHeader,
          drawerRateItem, ivConnect, mask, nativeAd, rewardLoading, rewardLoadingText, settingBtn,
          speedTest, speedUp, tvRegion, tvTop);
    }
    // getResourceName turns the numeric id into a package:type/entry name, so a missing tv_region
    // yields a message ending in id/tv_region rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Surfaces the failure at inflation time; since no binding is returned, no field of a built
    // binding is ever null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
