/*
 * Part of the stand-in for Google Mobile Ads, an outside ad service that is not rebuilt here.
 * The stand-in serves no remote ads: each request fills with a plain local ad made from the
 * request, delivered on the main looper as the SDK delivers its callbacks. A request whose ad unit
 * id is not in AdMob's form ca-app-pub-<16 digits>/<10 digits> fails as an invalid request.
 */
package com.google.android.gms.ads;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

import java.util.regex.Pattern;

public final class AdStandIn {

    private static final Pattern AD_UNIT_ID = Pattern.compile("ca-app-pub-\\d{16}/\\d{10}");

    private AdStandIn() {
    }

    public static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** The load error for this ad unit id, or null when it can be served. */
    public static LoadAdError checkAdUnitId(String adUnitId) {
        if (adUnitId == null || !AD_UNIT_ID.matcher(adUnitId).matches()) {
            return new LoadAdError(1, "Invalid ad unit ID: " + adUnitId);
        }
        return null;
    }

    /**
     * Shows a full-screen ad: shown, then the reward if there is one, then dismissed. An ad shows
     * once; showing it again fails.
     */
    public static void showFullScreen(boolean shownBefore, FullScreenContentCallback callback, Runnable reward) {
        post(() -> {
            if (shownBefore) {
                if (callback != null) {
                    callback.onAdFailedToShowFullScreenContent(new AdError(3, "The ad has already been shown."));
                }
                return;
            }
            if (callback != null) {
                callback.onAdShowedFullScreenContent();
            }
            if (reward != null) {
                reward.run();
            }
            if (callback != null) {
                post(callback::onAdDismissedFullScreenContent);
            }
        });
    }

    /** A colour that tells ad units apart. */
    public static int colorOf(String adUnitId) {
        return Color.HSVToColor(new float[]{(adUnitId.hashCode() & 0x7fffffff) % 360, 0.5f, 0.8f});
    }
}
