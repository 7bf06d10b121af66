// Stand-in for Google's Firebase Instance ID (com.google.firebase:firebase-iid), which is not
// served: the push token is an id made once per process, as no push service can be reached here.
package com.google.firebase.iid;

import java.util.UUID;

public final class FirebaseInstanceId {

    private static FirebaseInstanceId instance;

    private final String token = UUID.randomUUID().toString();

    private FirebaseInstanceId() {
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    public String getToken() {
        return token;
    }
}
