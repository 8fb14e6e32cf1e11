/*
 * Supplies the app's own PackageInfo, including its signing data, as a callable function object.
 */
package com.github.bravaZo

import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build

object PackageInfoProvider : () -> PackageInfo
{
    // From API 28 the signing certificates are requested, while older releases fall back to the
    // deprecated signatures flag.
    override fun invoke(): PackageInfo = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
    {
        CatCore.app.packageManager.getPackageInfo(CatCore.app.packageName, PackageManager.GET_SIGNING_CERTIFICATES)
    }
    else
    {
        @Suppress("DEPRECATION") CatCore.app.packageManager.getPackageInfo(CatCore.app.packageName, PackageManager.GET_SIGNATURES)
    }
}
