/*
 * Stand-in for Google Mobile Ads' banner AdView (see AdStandIn): a load fills it with a plain
 * banner naming its ad unit, then reports loaded and the impression to its AdListener.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Serves a local banner: loadAd ignores its request, and an unset size or ad unit id does not
 * throw as it does in the SDK. With no size the banner's height is wrap content, and with no ad
 * unit id the load fails through the listener.
 */
public class AdView extends FrameLayout {

    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;
    private boolean destroyed;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    // The local banner earns nothing, so the listener is never called.
    public void setOnPaidEventListener(OnPaidEventListener listener) {
    }

    public void loadAd(AdRequest request) {
        AdStandIn.post(() -> {
            if (destroyed) {
                return;
            }
            LoadAdError error = AdStandIn.checkAdUnitId(adUnitId);
            if (error != null) {
                if (adListener != null) {
                    adListener.onAdFailedToLoad(error);
                }
                return;
            }
            TextView banner = new TextView(getContext());
            banner.setText("Ad " + adUnitId);
            banner.setGravity(Gravity.CENTER);
            banner.setTextColor(Color.BLACK);
            banner.setBackgroundColor(AdStandIn.colorOf(adUnitId));
            int height = LayoutParams.WRAP_CONTENT;
            if (adSize != null && adSize.getHeight() > 0) {
                height = Math.round(adSize.getHeight() * getResources().getDisplayMetrics().density);
            }
            removeAllViews();
            addView(banner, new LayoutParams(LayoutParams.MATCH_PARENT, height));
            if (adListener != null) {
                adListener.onAdLoaded();
                adListener.onAdImpression();
            }
        });
    }

    /**
     * Both pause and resume do nothing here, unlike the SDK's.
     */
    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        destroyed = true;
        removeAllViews();
    }
}
