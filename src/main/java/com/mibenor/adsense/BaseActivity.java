/*
 * Base screen that wraps a subclass layout in a shared frame with a toolbar, a banner slot and a
 * wait panel, and drives banner and interstitial ads. onCreate fetches collaborators from the app
 * registry, inflates the layout from getLayoutId into the frame, calls setupContent, then loadAds,
 * then places the banner unless ads are hidden. Afterwards, on screens other than FirstAck, it may
 * show or start loading an interstitial, gated by remote config flags and a minimum delay since
 * the last show. onPause and onResume pass the lifecycle on to the banner.
 */
package com.mibenor.adsense;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.mibenor.common.AppClass;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import unnamed.AdLoader;
import unnamed.AppComponent;
import unnamed.Analytics;
import unnamed.ConnectivityHelper;
import unnamed.ErrorReporter;
import unnamed.InterstitialManager;
import unnamed.PreferenceStore;

public abstract class BaseActivity extends AppCompatActivity {

	// Inject.
	@Inject
	public PreferenceStore     preferences;
	@Inject
	public ConnectivityHelper  connectivityHelper;
	@Inject
	public AdLoader            adLoader;
	@Inject
	public InterstitialManager interstitialManager;

	// Vars.
	public LinearLayout bannerLayout;
	/**
	 * Set by loadAds from the loader's flag for whichever ad this screen uses.
	 */
	public boolean      adLoaded = false;
	public View         contentView;
	public Toolbar      toolbar;
	public LinearLayout waitLayout;
	public String       screenName;
	/**
	 * Read after setupContent, so a subclass can clear it there to skip the interstitial.
	 */
	public boolean showInterstitial = true;
	/**
	 * Read once in onCreate, after preferences.initialize().
	 */
	public boolean adsHidden;
	public AdView adView;

	/**
	 * Layout resource that onCreate inflates into the content frame.
	 */
	public abstract int getLayoutId();

	/**
	 * Called from onCreate after the content, toolbar, banner and wait views exist, but before
	 * loadAds runs.
	 */
	public abstract void setupContent(View contentView);

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Get instances.
		AppComponent app = (AppComponent) AppClass.appRegistry;
		// These instances replace any injected values, so the fields are set even when no
		// injection happened.
		preferences = app.preferenceStoreProvider.get();
		connectivityHelper = app.connectivityHelperProvider.get();
		adLoader = app.adLoaderProvider.get();
		interstitialManager = app.interstitialManagerProvider.get();

		setContentView(R.layout.activity_base);

		// Init analytics.
		screenName = getClass().getSimpleName();
		Analytics.setScreen(screenName);

		// Must run before isAdsHidden is read below.
		preferences.initialize();

		adsHidden = preferences.isAdsHidden();

		FrameLayout contentLayout = findViewById(R.id.content_detail);
		// Inflated without a parent, then attached to the frame on the next lines.
		contentView = getLayoutInflater().inflate(getLayoutId(), null);
		toolbar = findViewById(R.id.toolbar);
		contentLayout.addView(contentView);

		bannerLayout = findViewById(R.id.linBannerAd);
		waitLayout = findViewById(R.id.idLinPlsWait);

		// Setup content.
		setupContent(contentView);

		// Must precede the banner block, because it is what sets adView.
		loadAds();

		if (adsHidden) {
			bannerLayout.setVisibility(View.GONE);
		} else if (bannerLayout != null && adView != null) {
			bannerLayout.removeAllViews();
			// Detach the banner from any previous parent before adding it here.
			ViewParent parent = adView.getParent();
			// Android rejects adding a view that still has a parent, so a banner already attached
			// to another layout is removed from it first.
			if (parent != null && parent instanceof ViewGroup) {
				((ViewGroup) parent).removeView(adView);
			}
			bannerLayout.addView(adView);
		}

		// FirstAck screens never reach the interstitial logic.
		if (showInterstitial && !(this instanceof FirstAck)) {
			InterstitialAd interstitialAd = interstitialManager.getInterstitialAd();
			// Refreshes the manager's flag from preferences on every screen creation.
			interstitialManager.adsHidden = interstitialManager.preferences.isAdsHidden();
			// The delay check only runs when this remote flag is on; if reading the stored time
			// throws, the error is reported and the normal show path continues.
			if (interstitialManager.configHelper.getRemoteConfig().getBoolean("isAdDelayIntE")) {
				try {
					long lastShownTime = interstitialManager.preferences.getPreferences()
							.getLong("intAdLastShownTime", 0);
					long currentTimeMillis = System.currentTimeMillis();
					// intAdLastShownTime defaults to 0, so when no time is stored the elapsed time
					// is huge and never under the delay. For example, with a delay of 60 and a
					// last show 30 s ago, 30 < 60 logs AdDelayReturn and skips the interstitial.
					if (TimeUnit.MILLISECONDS.toSeconds(currentTimeMillis - lastShownTime)
							< interstitialManager.configHelper.getRemoteConfig().getLong("adDelayIntInSec")) {
						Analytics.logMessage("AdDelayReturn");
						// Leaves onCreate; only the interstitial step follows, so nothing else is
						// skipped.
						return;
					}
				} catch (Exception e) {
					ErrorReporter.report(e);
				}
			}
			// The chained assignment stores the remote flag on the manager and in a local variable
			// in one step.
			boolean interstitialEnabled = interstitialManager.interstitialEnabled =
					interstitialManager.configHelper.getRemoteConfig().getBoolean("isIntAdE");
			if (!interstitialManager.adsHidden && interstitialEnabled && interstitialAd != null) {
				// A loaded ad is shown now; otherwise a load is started and nothing is shown on
				// this pass.
				if (interstitialAd.isLoaded()) {
					interstitialAd.show();
				} else {
					interstitialManager.loadAd(interstitialAd);
				}
			}
		}

	}

	@Override
	public void onPause() {
		if (adView != null) {
			adView.pause();
		}
		super.onPause();
	}

	/**
	 * Synchronized on the activity; FirstAck takes the first ad and every other screen takes the
	 * second.
	 */
	public final synchronized void loadAds() {
		if (this instanceof FirstAck) {
			adView = adLoader.getFirstAd();
			adLoaded = adLoader.firstLoaded;
		} else {
			adView = adLoader.getSecondAd();
			adLoaded = adLoader.secondLoaded;
		}
	}

	@Override
	public void onResume() {

		// Before resuming the banner, each ad the loader hasn't marked loaded is passed to its
		// view binder again.
		if (adLoader != null) {
			if (!adLoader.secondLoaded) {
				adLoader.viewBinder.bind(adLoader.getSecondAd());
			}
			if (!adLoader.firstLoaded) {
				adLoader.viewBinder.bind(adLoader.getFirstAd());
			}
		}

		if (adView != null) {
			adView.resume();
		}

		super.onResume();
	}

	/**
	 * Used to setup appbar.
	 */
	public Toolbar setupToolbar(String title) {

		// Looked up lazily in case setupToolbar runs before onCreate has stored the toolbar.
		if (toolbar == null) {
			toolbar = findViewById(R.id.toolbar);
		}

		if (toolbar != null) {
			setSupportActionBar(toolbar);
			if (getSupportActionBar() != null) {
				getSupportActionBar().setDisplayHomeAsUpEnabled(true);
				getSupportActionBar().setTitle(title);
			}
		}

		return toolbar;
	}

	public void hideWaitLayout() {
		if (waitLayout != null) {
			waitLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		int id = item.getItemId();
		// The up arrow closes the screen; the event still goes to super afterwards.
		if (id == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}
}
