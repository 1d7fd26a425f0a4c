// Stand-in for the sign-in service's GoogleAuthUtil, with the calls google-api-client-android makes:
// a token is issued for a Google account that is on the device; for any other name the user must
// first add or pick that account (the platform account chooser). The call blocks, so the main
// thread may not make it.
package com.google.android.gms.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Looper;

import java.util.UUID;

public final class GoogleAuthUtil {

    public static final String GOOGLE_ACCOUNT_TYPE = "com.google";

    public static String getToken(Context context, String accountName, String scope)
            throws GoogleAuthException {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("getToken blocks and can't run on the main thread");
        }
        for (Account account : AccountManager.get(context).getAccountsByType(GOOGLE_ACCOUNT_TYPE)) {
            if (account.name.equals(accountName)) {
                return UUID.randomUUID().toString();
            }
        }
        throw new UserRecoverableAuthException("NeedPermission", AccountManager.newChooseAccountIntent(
                null, null, new String[]{GOOGLE_ACCOUNT_TYPE}, null, scope, null, null));
    }

    public static void invalidateToken(Context context, String token) {
        // Tokens are not kept, so there is nothing to forget.
    }
}
