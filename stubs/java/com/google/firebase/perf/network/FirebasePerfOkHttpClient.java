// Stand-in: not the Firebase Performance SDK, which is not served here. It keeps the one call the
// app makes and sends the call on as it is, measuring nothing.
package com.google.firebase.perf.network;

import okhttp3.Call;
import okhttp3.Callback;

public final class FirebasePerfOkHttpClient {
    private FirebasePerfOkHttpClient() {
    }

    public static void enqueue(Call call, Callback callback) {
        call.enqueue(callback);
    }
}
