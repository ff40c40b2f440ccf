// Plain stand-in for Google sign-in's GoogleSignIn: the result holds an account only when a test or the
// start example handed one in with setAccount; otherwise sign-in fails as cancelled (status 12501).
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public final class GoogleSignIn {

    private static GoogleSignInAccount account;

    public static void setAccount(GoogleSignInAccount signedIn) {
        account = signedIn;
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (account != null) {
            return new Task<>(account, null);
        }
        return new Task<>(null, new ApiException(12501, "sign-in cancelled"));
    }
}
