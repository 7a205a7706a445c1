// Stand-in for Firebase Remote Config (com.google.firebase.remoteconfig): the failure of a fetch
// made sooner than the minimum fetch interval after the last one.
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigFetchThrottledException extends Exception {
    public FirebaseRemoteConfigFetchThrottledException(String message) {
        super(message);
    }
}
