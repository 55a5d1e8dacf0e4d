/*
 * Stand-in for Firebase Authentication's FirebaseUser (see FirebaseAuth). Its ID token is an
 * unsigned JWT whose payload holds the user's phone_number, which the tracking-server stand-in reads.
 */
package com.google.firebase.auth;

import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

public class FirebaseUser {
    private final String phoneNumber;

    FirebaseUser(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public Task<GetTokenResult> getIdToken(boolean forceRefresh) {
        JsonObject header = new JsonObject();
        header.addProperty("alg", "none");
        JsonObject payload = new JsonObject();
        payload.addProperty("phone_number", phoneNumber);
        payload.addProperty("iat", System.currentTimeMillis() / 1000);
        return Tasks.forResult(new GetTokenResult(encode(header) + "." + encode(payload) + "."));
    }

    private static String encode(JsonObject part) {
        return Base64.encodeToString(part.toString().getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }
}
