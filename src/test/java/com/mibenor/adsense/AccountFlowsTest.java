/*
 * Robolectric tests of FirstAck's account flows: sign-out, offline handling, token consent under
 * request code 1000, account picks under 1001, a refresh with an unknown publisher id, and API
 * error broadcasts. Most tests start from a loaded FirstAck and use a recording API controller
 * whose requested list they clear and count. The helpers idle the main looper so that dialogs,
 * background work and their callbacks finish before the assertions run.
 */
package com.mibenor.adsense;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.mibenor.common.AppClass;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;


public class AccountFlowsTest extends TestSupport {

    /**
     * JUnit creates a new test instance per method, so every test starts with an empty recording.
     */
    RecordingApiController api = new RecordingApiController();

    /**
     * A null active network makes NetworkUtils.isConnected return false.
     */
    static void goOffline() {
        shadowOf((ConnectivityManager) AppClass.instance.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
    }

    /**
     * Clicks a button of the newest dialog, then idles so the listener's follow-up work runs.
     */
    static void clickDialogButton(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the next intent started for result and checks its request code. */
    static Intent startedFor(Activity activity, int requestCode) throws Exception {
        // The one-element array lets the lambda keep the intent it found.
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        // Each poll consumes a started intent, so a later call sees only intents started after it.
        idleUntil(() -> (started[0] = shadowOf(activity).getNextStartedActivityForResult()) != null);
        assertEquals(requestCode, started[0].requestCode);
        return started[0].intent;
    }

    @Test
    public void signOutClearsTheAccount() throws Exception {
        FirstAck activity = loadedFirstAck();
        activity.onOptionsItemSelected(activity.signOutItem);
        shadowOf(Looper.getMainLooper()).idle();
        // All six keys must be gone after sign-out.
        for (String key : List.of("isUserSignIn", "accountName", "accountEmail", "accountPhoto", "accountToken", "publisherId")) {
            assertFalse(key, prefs().getPreferences().contains(key));
        }
        assertEquals(View.VISIBLE, activity.chooseAccountContainer.getVisibility());
        assertEquals(View.GONE, activity.dataScroll.getVisibility());
    }

    @Test
    public void offlineSignOutAndRefreshKeepEverything() throws Exception {
        FirstAck activity = loadedFirstAck();
        goOffline();
        activity.onOptionsItemSelected(activity.signOutItem);
        // Offline, sign-out only shows the no-connection dialog and leaves the account in place.
        assertEquals(activity.getString(R.string.noIntConnection), dialogText(androidx.appcompat.R.id.alertTitle));
        activity.onOptionsItemSelected(activity.refreshItem);
        shadowOf(Looper.getMainLooper()).idle();
        // The refresh offline must also leave the sign-in flag, both reports and the cards as they
        // were.
        assertTrue(prefs().getPreferences().getBoolean("isUserSignIn", false));
        assertTrue(activity.monthlyDataReceived && activity.dailyDataReceived);
        assertEquals(EarningsTest.CARDS, cards(activity.dataContainer));
    }

    /** The signed-in account leaves the device, so its token needs the user again. */
    static void removeAccount() {
        // With the account gone, a token request needs the user's consent again.
        AccountManager.get(AppClass.instance).removeAccountExplicitly(new Account(EMAIL, "com.google"));
    }

    @Test
    public void grantResultLoadsDataAndDenialOffersRetry() throws Exception {
        FirstAck activity = loadedFirstAck();
        removeAccount();
        activity.presenter.requestToken();
        Intent consent = startedFor(activity, 1000);
        // A cancelled consent shows the permission message. The negative button starts the same
        // consent again, and the positive button gives up, clearing authorizationIntent and
        // starting nothing.
        activity.onActivityResult(1000, Activity.RESULT_CANCELED, null);
        assertEquals(activity.getString(R.string.withoutPermissionView), dialogText(android.R.id.message));
        clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(consent.getAction(), startedFor(activity, 1000).getAction());
        activity.onActivityResult(1000, Activity.RESULT_CANCELED, null);
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertNull(activity.presenter.authorizationIntent);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        // With the account back, an OK result is expected to issue both reports and fill four
        // cards.
        addGoogleAccount();
        api.requested.clear();
        activity.onActivityResult(1000, Activity.RESULT_OK, null);
        idleUntil(() -> api.requested.size() == 2 && activity.dataContainer.getChildCount() == 4);
    }

    @Test
    public void recoverableApiErrorStartsTheConsentIntent() throws Exception {
        FirstAck activity = loadedFirstAck();
        removeAccount();
        activity.onOptionsItemSelected(activity.refreshItem);
        // The refresh's API call is expected to fail with a recoverable auth error whose handling
        // starts consent under request code 1000.
        startedFor(activity, 1000);
    }

    @Test
    public void accountPickIsStoredAndUsed() throws Exception {
        addGoogleAccount();
        FirstAck activity = start(FirstAck.class);
        // The picked account name travels under the extra "authAccount". It must be stored, set on
        // the credential and then lead to a stored token.
        activity.onActivityResult(1001, Activity.RESULT_OK, new Intent().putExtra("authAccount", EMAIL));
        assertEquals(EMAIL, prefs().getPreferences().getString("accountEmail", ""));
        assertEquals(EMAIL, activity.presenter.credential.getSelectedAccountName());
        idleUntil(() -> !prefs().getPreferences().getString("accountToken", "").isEmpty());
    }

    @Test
    public void unknownAccountRefreshesOnce() throws Exception {
        FirstAck activity = loadedFirstAck();
        api.requested.clear();
        // A publisher id that matches no account makes the refresh request MONTH and DATE twice,
        // ending with PUBLISHER stored. The extra three seconds of idling show that no third round
        // follows.
        activity.presenter.publisherId = "pub-0";
        activity.onOptionsItemSelected(activity.refreshItem);
        idleUntil(() -> api.requested.size() == 4 && activity.dataContainer.getChildCount() == 4);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(List.of("MONTH", "DATE", "MONTH", "DATE"), api.requested);
        assertEquals(PUBLISHER, prefs().getPreferences().getString("publisherId", ""));
    }

    @Test
    public void apiErrorsShowDialogsAndOfferSignOut() throws Exception {
        FirstAck activity = loadedFirstAck();
        // Hidden first, so the later check proves that the disapproval handling made it visible
        // again within two seconds.
        activity.signOutItem.setVisible(false);
        // "Account disapproved" is mapped to the accDisapproved text. Any other message, such as
        // "Quota exceeded", is shown as sent, and its negative button signs out.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("exception").putExtra("ExcMessage", "Account disapproved"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.accDisapproved), dialogText(android.R.id.message));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(activity.signOutItem.isVisible());

        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("exception").putExtra("ExcMessage", "Quota exceeded"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Quota exceeded", dialogText(android.R.id.message));
        clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(prefs().getPreferences().contains("isUserSignIn"));
    }
}
