/*
 * Stand-in for Firebase Remote Config's exception of the same name (see FirebaseRemoteConfig).
 */
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigFetchException extends FirebaseRemoteConfigException {

    public FirebaseRemoteConfigFetchException(String message) {
        super(message);
    }
}
