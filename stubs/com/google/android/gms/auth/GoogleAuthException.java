// Stand-in for the sign-in service's GoogleAuthException (Google Play services auth is not served).
package com.google.android.gms.auth;

public class GoogleAuthException extends Exception {

    public GoogleAuthException(String message) {
        super(message);
    }
}
