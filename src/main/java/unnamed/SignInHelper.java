/*
 * Builds a Google sign-in client for the screen that asks for the default sign-in plus the email
 * address. signIn starts the client's chooser for a result, so the pick comes back to the screen's
 * onActivityResult under request code 1004. The presenter's preference store is kept so that
 * sign-out listeners can reach it through this helper.
 */
package unnamed;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.mibenor.adsense.BaseActivity;

/**
 * Google sign-in for a screen; the chooser's result comes back under request code 1004.
 */
public class SignInHelper {

    public final BaseActivity activity;
    public final AdSenseEarningsPresenter presenter;
    public final PreferenceStore preferences;
    public final GoogleSignInClient signInClient;

    public SignInHelper(BaseActivity activity, AdSenseEarningsPresenter presenter) {
        this.activity = activity;
        this.presenter = presenter;
        this.preferences = presenter.preferences;
        signInClient = GoogleSignIn.getClient(activity,
                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().build());
    }

    public void signIn() {
        // The request code must match the one the screen's onActivityResult checks.
        activity.startActivityForResult(signInClient.getSignInIntent(), 1004);
    }
}
