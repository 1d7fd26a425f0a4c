/*
 * Owns one interstitial ad for the app. Its listener stores the time the ad opened under
 * intAdLastShownTime, in epoch milliseconds. When the ad closes, the listener loads a fresh one
 * with a new empty request so the next ad is ready. The first load is left to callers through
 * either loadAd overload.
 */
package unnamed;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Keeps one interstitial for the app. The time it was last shown is stored as
 * intAdLastShownTime, and a new one is loaded once it closes.
 */
public class InterstitialManager {

    public final PreferenceStore preferences;
    public final AppSettings configHelper;
    public final Billing billing = new Billing();
    public final InterstitialAd interstitialAd;
    /**
     * These flags are never set in the constructor and start out false, except autoLoad.
     */
    public boolean premium, adsHidden, interstitialEnabled;
    public boolean autoLoad = true;

    public InterstitialManager(Context context, PreferenceStore preferences, AppSettings configHelper) {
        this.preferences = preferences;
        this.configHelper = configHelper;
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdOpened() {
                // Records when the ad opened, not when it closed. apply writes in the background.
                preferences.getPreferences().edit()
                        .putLong("intAdLastShownTime", System.currentTimeMillis()).apply();
            }

            @Override
            public void onAdClosed() {
                // Every close triggers a new load, so the same ad object is reused.
                loadAd(buildAdRequest());
            }
        });
    }

    public InterstitialAd getInterstitialAd() {
        return interstitialAd;
    }

    public AdRequest buildAdRequest() {
        return new AdRequest.Builder().build();
    }

    public void loadAd(AdRequest request) {
        interstitialAd.loadAd(request);
    }

    /**
     * Loads whichever ad it is given, not necessarily this manager's own, with a fresh request.
     */
    public void loadAd(InterstitialAd ad) {
        ad.loadAd(buildAdRequest());
    }
}
