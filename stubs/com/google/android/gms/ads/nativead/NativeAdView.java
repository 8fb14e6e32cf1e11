/*
 * Stand-in for Google Mobile Ads' NativeAdView (see com.google.android.gms.ads.AdStandIn): the
 * frame of a native ad that holds its asset views and the ad shown in them.
 */
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Holds a native ad's asset views and the ad only as plain references. Unlike the SDK's view,
 * setting them registers nothing for the ad's clicks or impressions.
 */
public class NativeAdView extends FrameLayout {

    private View bodyView;
    private View iconView;
    private View headlineView;
    private View callToActionView;
    private MediaView mediaView;
    private View storeView;
    private View priceView;
    private NativeAd nativeAd;

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public View getBodyView() {
        return bodyView;
    }

    public void setBodyView(View view) {
        bodyView = view;
    }

    public View getIconView() {
        return iconView;
    }

    public void setIconView(View view) {
        iconView = view;
    }

    public View getHeadlineView() {
        return headlineView;
    }

    public void setHeadlineView(View view) {
        headlineView = view;
    }

    public View getCallToActionView() {
        return callToActionView;
    }

    public void setCallToActionView(View view) {
        callToActionView = view;
    }

    public MediaView getMediaView() {
        return mediaView;
    }

    public void setMediaView(MediaView view) {
        mediaView = view;
    }

    public View getStoreView() {
        return storeView;
    }

    public void setStoreView(View view) {
        storeView = view;
    }

    public View getPriceView() {
        return priceView;
    }

    public void setPriceView(View view) {
        priceView = view;
    }

    public void setNativeAd(NativeAd ad) {
        nativeAd = ad;
    }
}
