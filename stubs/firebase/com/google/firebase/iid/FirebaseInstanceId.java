package com.google.firebase.iid;

import java.util.UUID;

/**
 * Stand-in for Firebase's instance id client, which needs Google's servers and a Google project
 * configuration to issue a token. This one generates a token once per process and hands it out.
 */
public class FirebaseInstanceId {
    private static FirebaseInstanceId instance;
    private final String token = UUID.randomUUID().toString().replace("-", "");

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
