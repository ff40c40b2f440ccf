// Plain stand-in for Google Play services' Auth: Google sign-out does nothing.
package com.google.android.gms.auth.api;

import com.google.android.gms.common.api.GoogleApiClient;

public final class Auth {

    public static final SignInApi GoogleSignInApi = new SignInApi();

    public static class SignInApi {
        public void signOut(GoogleApiClient client) {
        }
    }
}
