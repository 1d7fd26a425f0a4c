// Stand-in for the sign-in service's GoogleSignInAccount: a device account picked in the platform
// account chooser; its name is the e-mail, the part before '@' the display name, and it has no photo.
package com.google.android.gms.auth.api.signin;

import android.net.Uri;

public class GoogleSignInAccount {

    private final String email;

    public GoogleSignInAccount(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        int at = email.indexOf('@');
        return at < 0 ? email : email.substring(0, at);
    }

    public Uri getPhotoUrl() {
        return null;
    }
}
