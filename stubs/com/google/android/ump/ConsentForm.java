/*
 * Stand-in for the User Messaging Platform's ConsentForm (see UserMessagingPlatform): only its
 * dismissal listener is used.
 */
package com.google.android.ump;

public interface ConsentForm {

    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError error);
    }
}
