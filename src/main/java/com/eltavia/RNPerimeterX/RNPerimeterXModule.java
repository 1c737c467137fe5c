/*
 * Bridges the PerimeterX SDK singleton to JavaScript. getHTTPHeaders returns the SDK's request
 * headers as a JSON string. handleResponse lets the SDK inspect a response body and reports how
 * any challenge ended.
 */
package com.eltavia.RNPerimeterX;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.perimeterx.mobile_sdk.PerimeterX;
import com.perimeterx.mobile_sdk.PerimeterXChallengeResult;

import java.util.HashMap;

import org.json.JSONObject;

public class RNPerimeterXModule extends ReactContextBaseJavaModule {
    private static final String TAG = RNPerimeterXModule.class.getSimpleName();

    public RNPerimeterXModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "RNPerimeterX";
    }

    @ReactMethod
    public void getHTTPHeaders(Promise promise) {
        try {
            PerimeterX px = PerimeterX.INSTANCE;
            HashMap<String, String> headers = px.headersForURLRequest(null);
            // The header map is serialized as one JSON object string, so JavaScript must parse it
            // to read individual headers.
            JSONObject headerObject = new JSONObject(headers);
            promise.resolve(headerObject.toString());
        } catch (Exception e) {
            promise.reject("Error occurred: " + e.getMessage());
        }
    }

    @ReactMethod
    public void handleResponse (String content,
                                Integer statusCode,
                                String url,
                                Promise promise) {
        PerimeterX px = PerimeterX.INSTANCE;

        // The callback maps SOLVED to "solved" and every other outcome to "cancelled". When this
        // call returns false, the promise is settled below with "false" instead.
        boolean result = px.handleResponse(content, null, challengeResult -> {
            promise.resolve(challengeResult == PerimeterXChallengeResult.SOLVED ? "solved" : "cancelled");

            return null;
        });

        if (!result) {
            promise.resolve("false");
        }
    }
}
