/*
 * Stand-in for Google Mobile Ads' native AdLoader (see AdStandIn): a load fills with a plain
 * native ad whose headline, body and icon colour come from the ad unit id.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.nativead.NativeAd;

public class AdLoader {

    private final Context context;
    private final String adUnitId;
    private final NativeAd.OnNativeAdLoadedListener onNativeAdLoaded;
    private final AdListener adListener;

    private AdLoader(Builder builder) {
        context = builder.context;
        adUnitId = builder.adUnitId;
        onNativeAdLoaded = builder.onNativeAdLoaded;
        adListener = builder.adListener;
    }

    /**
     * Unlike the Google Mobile Ads SDK, which requests a native ad over the network using the
     * AdRequest, this stub ignores the request. It makes a local ad on AdStandIn.post, with texts
     * and an icon colour taken from the ad unit id.
     */
    public void loadAd(AdRequest request) {
        AdStandIn.post(() -> {
            LoadAdError error = AdStandIn.checkAdUnitId(adUnitId);
            if (error != null) {
                if (adListener != null) {
                    adListener.onAdFailedToLoad(error);
                }
                return;
            }
            Bitmap icon = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
            icon.eraseColor(AdStandIn.colorOf(adUnitId));
            Drawable drawable = new BitmapDrawable(context.getResources(), icon);
            NativeAd ad = new NativeAd(
                    "Ad " + adUnitId.substring(adUnitId.indexOf('/') + 1),
                    "A local ad for " + adUnitId,
                    new NativeAd.Image() {
                        @Override
                        public Drawable getDrawable() {
                            return drawable;
                        }
                    },
                    "Open");
            if (onNativeAdLoaded != null) {
                onNativeAdLoaded.onNativeAdLoaded(ad);
            }
        });
    }

    public static class Builder {
        private final Context context;
        private final String adUnitId;
        private NativeAd.OnNativeAdLoadedListener onNativeAdLoaded;
        private AdListener adListener;

        public Builder(Context context, String adUnitId) {
            this.context = context;
            this.adUnitId = adUnitId;
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            onNativeAdLoaded = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            adListener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
