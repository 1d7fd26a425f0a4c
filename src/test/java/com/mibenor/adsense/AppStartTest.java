/*
 * Drives the app's first screens under Robolectric: the splash screen's timed hand-off to FirstAck
 * and its open counter, the skip rule read from Remote Config, and FirstAck's account prompt and
 * offline dialog. The tests inherit their setup from TestSupport and read the app's shared
 * preferences through prefs().
 */
package com.mibenor.adsense;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.mibenor.common.AppClass;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.Map;

public class AppStartTest extends TestSupport {

    @Test
    public void splashOpensFirstAckAfterTimeoutAndCountsOpens() {
        assertNotNull(component());
        SplashActivity splash = start(SplashActivity.class);
        ShadowActivity shadow = shadowOf(splash);
        // Nothing starts before the timeout; advancing the main looper two seconds fires the
        // delayed hand-off.
        assertNull(shadow.getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(FirstAck.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // The counter key is a fixed prefix plus the activity's simple class name, and one open
        // adds one.
        assertEquals(1, prefs().getPreferences().getInt("activityOpenCountSplashActivity", 0));
    }

    @Test
    public void splashIsSkippedOncePastTheLimit() throws Exception {
        FirebaseRemoteConfig config = component().appSettingsProvider.get().getRemoteConfig();
        // Setting defaults is asynchronous, so the test waits until the limit can be read before
        // it opens the splash.
        config.setDefaultsAsync(Map.of("splashLimitCount", 3L, "splashTimeoutInSec", 2L));
        idleUntil(() -> config.getLong("splashLimitCount") == 3);
        // A stored count of 4 is past the limit of 3, so the splash starts FirstAck at once
        // without any looper time and still counts this open, making 5.
        prefs().getPreferences().edit().putInt("activityOpenCountSplashActivity", 4).apply();
        SplashActivity splash = start(SplashActivity.class);
        assertEquals(FirstAck.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertEquals(5, prefs().getPreferences().getInt("activityOpenCountSplashActivity", 0));
    }

    @Test
    public void firstAckWithoutAccountPromptsAndStartsSignIn() {
        FirstAck activity = start(FirstAck.class);
        assertEquals(View.VISIBLE, activity.chooseAccountContainer.getVisibility());
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // The chooser is started for a result and filtered to the com.google account type; only
        // the actions of the two intents are compared.
        assertEquals(1004, started.requestCode);
        assertEquals(AccountManager.newChooseAccountIntent(null, null, new String[]{"com.google"},
                null, null, null, null).getAction(), started.intent.getAction());
    }

    @Test
    public void firstAckOfflineShowsNoConnectionDialog() {
        ConnectivityManager manager = (ConnectivityManager) AppClass.instance.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline, so FirstAck shows the no-connection
        // dialog, relabels the button to try again and starts no chooser.
        shadowOf(manager).setActiveNetworkInfo(null);
        FirstAck activity = start(FirstAck.class);
        assertEquals(activity.getString(R.string.noIntConnection), dialogText(androidx.appcompat.R.id.alertTitle));
        assertEquals(activity.getString(R.string.tryAgain), activity.chooseAccountButton.getText().toString());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }
}
