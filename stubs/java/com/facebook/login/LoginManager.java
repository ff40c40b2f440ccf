// Plain stand-in for the Facebook SDK's LoginManager: a login succeeds only with the profile (id, name,
// email) a test or the start example handed in with setAccount; otherwise it is cancelled.
package com.facebook.login;

import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;

import org.json.JSONObject;

public class LoginManager {

    private static final LoginManager instance = new LoginManager();
    private static JSONObject account;

    public static LoginManager getInstance() {
        return instance;
    }

    public static void setAccount(JSONObject me) {
        account = me;
    }

    public void logOut() {
    }

    // Answers on the main looper, as the login screen's result would.
    public void logIn(final FacebookCallback<LoginResult> callback) {
        final JSONObject me = account;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (me != null) {
                callback.onSuccess(new LoginResult(new AccessToken(me)));
            } else {
                callback.onCancel();
            }
        });
    }
}
