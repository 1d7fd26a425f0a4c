/*
 * Runs once the sign-out task finishes, whether it succeeded or not. It removes four stored
 * account keys and clears the presenter's data and account name. On FirstAck it also switches the
 * screen to the account chooser: the header is refreshed, the wait, data and button areas are
 * hidden, the chooser is shown and the menu items are hidden.
 */
package unnamed;

import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.mibenor.adsense.FirstAck;

/**
 * After sign-out the stored account is forgotten and FirstAck asks for an account again.
 */
public class SignOutCompleteListener implements OnCompleteListener<Void> {

    public final SignInHelper helper;

    public SignOutCompleteListener(SignInHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onComplete(@NonNull Task<Void> task) {
        // Runs without checking task.isSuccessful, so local account state is cleared even when the
        // remote sign-out failed.
        helper.preferences.getPreferences().edit().remove("isUserSignIn").remove("accountName")
                .remove("accountEmail").remove("accountPhoto").apply();
        helper.presenter.clearAccountData();
        helper.presenter.setAccountName(null);
        // Other screens get only the stored and presenter state cleared, with no view changes.
        if (helper.activity instanceof FirstAck) {
            FirstAck firstAck = (FirstAck) helper.activity;
            firstAck.updateAccountHeader();
            firstAck.hideWaitLayout();
            firstAck.dataScroll.setVisibility(View.GONE);
            firstAck.buttonsContainer.setVisibility(View.GONE);
            firstAck.chooseAccountContainer.setVisibility(View.VISIBLE);
            firstAck.setMenuItemsVisible(false);
        }
    }
}
