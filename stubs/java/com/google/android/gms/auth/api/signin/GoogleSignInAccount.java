// Plain stand-in for Google sign-in's GoogleSignInAccount: the account a test hands to GoogleSignIn.setAccount.
package com.google.android.gms.auth.api.signin;

import android.net.Uri;

/**
 * Only id, name, email and photo; the real account also gives ID token and name parts.
 */
public class GoogleSignInAccount {

    private final String id;
    private final String displayName;
    private final String email;
    private final String photoUrl;

    public GoogleSignInAccount(String id, String displayName, String email, String photoUrl) {
        this.id = id;
        this.displayName = displayName;
        this.email = email;
        this.photoUrl = photoUrl;
    }

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getEmail() {
        return email;
    }

    public Uri getPhotoUrl() {
        return photoUrl == null ? null : Uri.parse(photoUrl);
    }
}
