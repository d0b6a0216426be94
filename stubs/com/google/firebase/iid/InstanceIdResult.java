package com.google.firebase.iid;

/**
 * Stand-in for firebase-iid's instance id result (see FirebaseInstanceId): the token of this
 * install.
 */
public interface InstanceIdResult {
    String getId();

    String getToken();
}
