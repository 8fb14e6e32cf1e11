/*
 * Stand-in for the Google Mobile Ads class behind a native ad's icon (see
 * com.google.android.gms.ads.AdStandIn), whose field zzb the project reads: the icon's drawable.
 */
package com.google.android.gms.internal.ads;

import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.nativead.NativeAd;

public final class zzbsc extends NativeAd.Image {

    public final Drawable zzb;

    public zzbsc(Drawable drawable) {
        zzb = drawable;
    }
}
