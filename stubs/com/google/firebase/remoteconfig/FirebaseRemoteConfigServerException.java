/*
 * Stand-in for Firebase Remote Config's exception of the same name (see FirebaseRemoteConfig).
 */
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigServerException extends FirebaseRemoteConfigException {

    public FirebaseRemoteConfigServerException(String message) {
        super(message);
    }
}
