/*
 * Stand-in for the Play Store's install-referrer service, the binder that the installreferrer
 * library binds (action com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE, component
 * com.android.vending/com.google.android.finsky.externalreferrer.GetInstallReferrerService, Play
 * Store versionCode 80837300 or later). It answers with the referrer in the system property
 * installreferrer.referrer (none when unset) and the time this binder was made as click and
 * install time. The run registers it for that component, as Android would bind it.
 */
package com.google.android.finsky.externalreferrer;

import android.os.Bundle;

public class InstallReferrerServiceStandIn extends IGetInstallReferrerService.Stub {

    public static final String REFERRER_PROPERTY = "installreferrer.referrer";

    private final long installSeconds = System.currentTimeMillis() / 1000L;

    @Override
    public Bundle c(Bundle request) {
        Bundle details = new Bundle();
        details.putString("install_referrer", System.getProperty(REFERRER_PROPERTY));
        details.putLong("referrer_click_timestamp_seconds", installSeconds);
        details.putLong("install_begin_timestamp_seconds", installSeconds);
        details.putLong("referrer_click_timestamp_server_seconds", installSeconds);
        details.putLong("install_begin_timestamp_server_seconds", installSeconds);
        details.putBoolean("google_play_instant", false);
        return details;
    }
}
