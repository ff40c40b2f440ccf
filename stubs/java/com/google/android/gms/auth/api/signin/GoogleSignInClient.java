// Plain stand-in for Google sign-in's GoogleSignInClient: the sign-in intent is a plain Intent no app answers.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public class GoogleSignInClient {

    GoogleSignInClient() {
    }

    public Intent getSignInIntent() {
        return new Intent();
    }
}
