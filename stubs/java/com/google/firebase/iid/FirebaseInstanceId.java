// Stand-in: Firebase's instance-ID (push token) client; not the real SDK. The served firebase-iid
// mints tokens through Google's servers, which can't be reached here, so this one makes the
// device's token itself: a random token made on first use and kept for the process.
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private String token;

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public synchronized String getToken() {
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
        }
        return token;
    }
}
