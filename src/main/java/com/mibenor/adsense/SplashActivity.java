/*
 * Shows a splash screen, then opens FirstAck and finishes, counting each exit in preferences under
 * a per-class key. onCreate takes settings and the preference store from the application's
 * component, reads the stored count, and either leaves at once or schedules the exit on the
 * handler.
 */
package com.mibenor.adsense;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import com.mibenor.common.AppClass;

import javax.inject.Inject;

import unnamed.AppComponent;
import unnamed.AppSettings;
import unnamed.PreferenceStore;

public class SplashActivity extends AppCompatActivity {

    @Inject
    public AppSettings appSettings;

    @Inject
    public PreferenceStore prefs;

    public String className = SplashActivity.class.getSimpleName();

    public int openCount;

    public Handler handler = new Handler();

    /**
     * Starts FirstAck, stores the count plus one under activityOpenCountSplashActivity, then
     * finishes; apply writes asynchronously.
     */
    public final void proceedToFirstAck() {
        Intent intent = new Intent(SplashActivity.this, FirstAck.class);
        startActivity(intent);

        // Increasing open count of this activity
        prefs.getPreferences().edit().putInt("activityOpenCount" + className, ++openCount).apply();
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The injected fields are filled by hand from the component the application keeps in its
        // static registry, so AppClass.onCreate must have run first.
        AppComponent appComponent = (AppComponent) AppClass.appRegistry;
        appSettings = appComponent.appSettingsProvider.get();
        prefs = appComponent.preferenceStoreProvider.get();

        setContentView(R.layout.ack_splash);

        openCount = prefs.getPreferences().getInt("activityOpenCount" + className, 0);

        // Get splash settings
        long timeout = appSettings.getRemoteConfig().getLong("splashTimeoutInSec") * 1000;
        // Remote config gives the timeout in seconds, turned into milliseconds above, so 2 becomes
        // 2000 ms; a limit of 0 means the splash is never skipped.
        long splashLimitCount = appSettings.getRemoteConfig().getLong("splashLimitCount");

        // The count is read before this open is added, so with a limit of 3 the splash waits on
        // counts 0 through 3 and is skipped from 4 on.
        if (splashLimitCount != 0 && openCount > splashLimitCount) {
            proceedToFirstAck();
        } else {
            // Show the splash screen for the configured timeout
            handler.postDelayed(() ->
                    proceedToFirstAck(), timeout);
        }


    }

    /**
     * A splash left before its timeout opens nothing.
     */
    @Override
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
