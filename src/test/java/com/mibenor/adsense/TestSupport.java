package com.mibenor.adsense;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.adsensequickstart.api.ApiController;
import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.internal.ConfigCacheClient;
import com.google.firebase.remoteconfig.internal.ConfigStorageClient;
import com.mibenor.common.AppClass;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Clock;
import java.time.Instant;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import adsenseserver.AdSenseServer;
import unnamed.AppComponent;
import unnamed.PreferenceStore;

/**
 * What the tests share: the replacement server on a fixed day, a Google account on the device, and
 * waiting for work that runs off the main thread.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class TestSupport {

    public static final String EMAIL = "publisher@mail.example";
    public static final String PUBLISHER = "pub-1000000000000001";
    /** The replacement server's clock: today is 2026-12-16. */
    public static final Clock TODAY = Clock.fixed(Instant.parse("2026-12-16T12:00:00Z"), ZoneOffset.UTC);

    AdSenseServer server;

    AppComponent component() {
        return (AppComponent) AppClass.appRegistry;
    }

    PreferenceStore prefs() {
        return component().preferenceStoreProvider.get();
    }

    /** AppSettings sets its defaults off the main thread; the screens read them. */
    @Before
    public void awaitSettingDefaults() throws Exception {
        idleUntil(() -> component().appSettingsProvider.get().getRemoteConfig().getLong("splashTimeoutInSec") == 2);
    }

    /** Starts the server with 2026-12-16 as today and points the app's client at it. */
    void startServer() throws Exception {
        server = new AdSenseServer(TODAY);
        prefs().putString("apiRootUrl", server.start());
    }

    void addGoogleAccount() {
        shadowOf(AccountManager.get(AppClass.instance)).addAccount(new Account(EMAIL, "com.google"));
    }

    /** A user who signed in before: the account is on the device and stored. */
    void storeSignedInAccount() {
        addGoogleAccount();
        prefs().getPreferences().edit().putBoolean("isUserSignIn", true)
                .putString("accountName", "publisher").putString("accountEmail", EMAIL).apply();
    }

    /** A returning user's FirstAck once its four cards show. */
    FirstAck loadedFirstAck() throws Exception {
        startServer();
        storeSignedInAccount();
        FirstAck activity = start(FirstAck.class);
        idleUntil(() -> activity.dataContainer.getChildCount() == 4);
        return activity;
    }

    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            Thread.sleep(20);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    static <T extends Activity> T start(Class<T> type) {
        ActivityController<T> controller = Robolectric.buildActivity(type).setup();
        return controller.get();
    }

    /** Answers the sign-in chooser that the activity started for 1004 with the given account. */
    static void answerSignIn(Activity activity, String accountName) {
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        assertTrue(started != null && started.requestCode == 1004);
        Intent data = new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, accountName);
        shadow.receiveResult(started.intent, Activity.RESULT_OK, data);
    }

    /** A text view of the dialog shown last: androidx.appcompat.R.id.alertTitle, android.R.id.message. */
    static String dialogText(int viewId) {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(viewId)).getText().toString();
    }

    /** Records which report dimensions were requested; a dimension set in drop is swallowed once. */
    static class RecordingApiController extends ApiController {
        final List<String> requested = new ArrayList<>();
        String drop;

        RecordingApiController() {
            apiController = this;
        }

        @Override
        public void loadReport(String accountId, String startDate, String endDate,
                               List<String> dimensions, List<String> metrics) {
            requested.add(dimensions.get(0));
            if (dimensions.get(0).equals(drop)) {
                drop = null;
                return;
            }
            super.loadReport(accountId, startDate, endDate, dimensions, metrics);
        }
    }

    /** The earnings cards' texts, title and value, as FirstAck shows them. */
    static List<String> cards(LinearLayout container) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < container.getChildCount(); i++) {
            View card = container.getChildAt(i);
            texts.add(((TextView) card.findViewById(R.id.idTxtTitle)).getText() + " "
                    + ((TextView) card.findViewById(R.id.idTxtValue)).getText());
        }
        return texts;
    }

    @After
    public void resetSingletons() throws Exception {
        if (server != null) server.stop();
        // These outlive one test's application; the next application builds them anew.
        FirebaseApp.clearInstancesForTest();
        ConfigCacheClient.clearInstancesForTest();
        ConfigStorageClient.clearInstancesForTest();
        ApiController.apiController = null;
        Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }
}
