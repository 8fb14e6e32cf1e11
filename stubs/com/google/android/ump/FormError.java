/*
 * Stand-in for the User Messaging Platform's FormError (see UserMessagingPlatform): the stand-in
 * never fails, so none is made.
 */
package com.google.android.ump;

public final class FormError {
    private FormError() {
    }
}
