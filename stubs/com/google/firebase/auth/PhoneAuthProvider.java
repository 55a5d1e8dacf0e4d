/*
 * Stand-in for Firebase Authentication's PhoneAuthProvider (see FirebaseAuth). No SMS is sent:
 * like Firebase's testing numbers, every number in international form gets a new verification id
 * whose code is 123456. Callbacks run on the main thread.
 */
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;

import com.google.firebase.FirebaseException;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class PhoneAuthProvider {
    private static final String CODE = "123456";
    private static final Map<String, String> phoneNumbers = new HashMap<>();

    public static PhoneAuthCredential getCredential(String verificationId, String code) {
        return new PhoneAuthCredential(verificationId, code);
    }

    public static void verifyPhoneNumber(PhoneAuthOptions options) {
        Handler handler = new Handler(Looper.getMainLooper());
        OnVerificationStateChangedCallbacks callbacks = options.callbacks;
        if (options.phoneNumber == null || !options.phoneNumber.matches("\\+[1-9][0-9]{6,14}")) {
            handler.post(() -> callbacks.onVerificationFailed(new FirebaseException("The phone number is not in international form.")));
            return;
        }
        String verificationId = UUID.randomUUID().toString();
        synchronized (phoneNumbers) {
            phoneNumbers.put(verificationId, options.phoneNumber);
        }
        handler.post(() -> callbacks.onCodeSent(verificationId, new ForceResendingToken()));
        handler.postDelayed(() -> callbacks.onCodeAutoRetrievalTimeOut(verificationId), options.timeoutMillis);
    }

    /**
     * The phone number that the credential's verification id was issued for, or null when the id
     * is unknown or the code is wrong.
     */
    static String verify(PhoneAuthCredential credential) {
        synchronized (phoneNumbers) {
            return CODE.equals(credential.code) ? phoneNumbers.get(credential.verificationId) : null;
        }
    }

    public static class ForceResendingToken {
    }

    public abstract static class OnVerificationStateChangedCallbacks {
        public abstract void onVerificationCompleted(PhoneAuthCredential credential);

        public abstract void onVerificationFailed(FirebaseException e);

        public void onCodeSent(String verificationId, ForceResendingToken token) {
        }

        public void onCodeAutoRetrievalTimeOut(String verificationId) {
        }
    }
}
