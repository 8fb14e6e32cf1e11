/*
 * Stand-in for Google Mobile Ads' AdError (see AdStandIn): an error code and message; the
 * project reads the message.
 */
package com.google.android.gms.ads;

public class AdError {
    private final String message;

    public AdError(int code, String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
