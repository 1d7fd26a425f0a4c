/*
 * Checks FirstAck's navigation drawer and header photo, the drawer and toolbar actions that leave
 * the app, and the banner and interstitial ads. Robolectric only records started activities, so
 * each action is judged by the intent it produced, and package manager entries are added to steer
 * which intent the app picks. The ad classes are reached through the activity's fields and the
 * component's providers.
 */
package com.mibenor.adsense;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.core.view.GravityCompat;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.BaseRequestOptions;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;

import java.lang.reflect.Field;
import java.time.Duration;

import unnamed.AdLoader;
import unnamed.InterstitialManager;

public class DrawerAdsTest extends TestSupport {

    static final String STORE_PAGE = "http://play.google.com/store/apps/details?id=com.mibenor.adsense";

    /**
     * Reads a private field of the Glide request stored in the view's tag, so options and model
     * can be inspected without a real image load; it throws if no request is tagged or the field
     * is renamed.
     */
    static Object requestField(ImageView view, String name) throws Exception {
        Object request = view.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag);
        Field field = request.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(request);
    }

    /**
     * Advances the main looper twenty times by 50 ms, one second in all, calling computeScroll
     * after each step so the drawer's slide can settle before its state is read.
     */
    static void settle(FirstAck activity) {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            activity.drawerLayout.computeScroll();
        }
    }

    @Test
    public void drawerToggleAndHeader() throws Exception {
        storeSignedInAccount();
        FirstAck activity = start(FirstAck.class);
        // The toolbar's child at index 1 is taken as the drawer toggle, so a change in the
        // toolbar's child order breaks this lookup.
        activity.toolbar.getChildAt(1).performClick();
        settle(activity);
        assertTrue(activity.drawerLayout.isDrawerOpen(GravityCompat.START));
        activity.toolbar.getChildAt(1).performClick();
        settle(activity);
        assertFalse(activity.drawerLayout.isDrawerOpen(GravityCompat.START));
        ImageView photo = activity.navigationView.getHeaderView(0).findViewById(R.id.imgPhoto);
        // The header photo is loaded with a circle crop among its transformations.
        assertTrue(((BaseRequestOptions<?>) requestField(photo, "requestOptions")).getTransformations()
                .values().stream().anyMatch(t -> t instanceof CircleCrop));
        // The photo address comes from the accountPhoto preference; updateAccountHeader reads it
        // again and starts a new load whose model is that string itself.
        prefs().putString("accountPhoto", "http://127.0.0.1:9/photo.png");
        activity.updateAccountHeader();
        assertEquals("http://127.0.0.1:9/photo.png", requestField(photo, "model"));
    }

    @Test
    public void drawerItemsAndShareMenu() {
        FirstAck activity = start(FirstAck.class);
        // With checkActivities on, only an intent that some resolver handles may start. Only the
        // web store page is registered, so the rate action ends on that page; with the checks off,
        // the market link is started directly.
        shadowOf(activity.getApplication()).checkActivities(true);
        ShadowPackageManager packages = shadowOf(activity.getPackageManager());
        packages.addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(STORE_PAGE)), new ResolveInfo());
        activity.onNavigationItemSelected(activity.navigationView.getMenu().findItem(R.id.action_rate));
        assertEquals(STORE_PAGE, shadowOf(activity).getNextStartedActivity().getDataString());
        shadowOf(activity.getApplication()).checkActivities(false);
        activity.onNavigationItemSelected(activity.navigationView.getMenu().findItem(R.id.action_rate));
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=com.mibenor.adsense", rate.getDataString());
        // The market intent carries exactly these two flags and no others.
        assertEquals(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK, rate.getFlags());

        activity.onNavigationItemSelected(activity.navigationView.getMenu().findItem(R.id.action_mail));
        // The mail action starts a chooser wrapping a mailto intent; once the mail client package
        // below is installed, it opens that client's compose activity directly instead.
        Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:support@mail.example", mail.getDataString());
        PackageInfo gmail = new PackageInfo();
        gmail.packageName = "com.google.android.gm";
        packages.installPackage(gmail);
        activity.onNavigationItemSelected(activity.navigationView.getMenu().findItem(R.id.action_mail));
        assertEquals("com.google.android.gm.ComposeActivityGmail", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.onNavigationItemSelected(activity.navigationView.getMenu().findItem(R.id.action_share));
        // The share text is a fixed sentence followed by the store page address.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Check your publisher earnings on the go: " + STORE_PAGE, share.getStringExtra(Intent.EXTRA_TEXT));
        // The toolbar share action falls back to a chooser until a package resolves plain-text
        // ACTION_SEND; after that it targets that package with a request for a result.
        activity.onOptionsItemSelected(activity.toolbar.getMenu().findItem(R.id.action_fb_share));
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
        ResolveInfo facebook = new ResolveInfo();
        facebook.activityInfo = new ActivityInfo();
        facebook.activityInfo.packageName = "com.facebook.katana";
        packages.addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), facebook);
        activity.onOptionsItemSelected(activity.toolbar.getMenu().findItem(R.id.action_fb_share));
        assertEquals("com.facebook.katana", shadowOf(activity).getNextStartedActivityForResult().intent.getPackage());
    }

    @Test
    public void bannersFollowTheScreenAndItsLifecycle() {
        // setup() runs create through resume, so both banners are already loaded and the first
        // sits at index 0 of FirstAck's banner layout.
        ActivityController<FirstAck> controller = Robolectric.buildActivity(FirstAck.class).setup();
        AdLoader ads = controller.get().adLoader;
        assertSame(ads.getFirstAd(), controller.get().bannerLayout.getChildAt(0));
        assertTrue(ads.firstLoaded && ads.secondLoaded);
        // Pausing and resuming the activity is passed on to the banner's paused flag.
        controller.pause();
        assertTrue(ads.getFirstAd().paused);
        controller.resume();
        assertFalse(ads.getFirstAd().paused);
        // MoreDetailsActivity shows the very second banner object held by FirstAck's AdLoader.
        assertSame(ads.getSecondAd(), start(MoreDetailsActivity.class).bannerLayout.getChildAt(0));
        // With isAdsHidden set, a newly opened screen hides its whole banner layout.
        prefs().getPreferences().edit().putBoolean("isAdsHidden", true).apply();
        assertEquals(View.GONE, start(MoreDetailsActivity.class).bannerLayout.getVisibility());
    }

    @Test
    public void interstitialsShowOutsideFirstAckAfterTheDelay() {
        // The test reads the manager from the component's provider and expects starting FirstAck
        // to load its interstitial.
        InterstitialManager manager = component().interstitialManagerProvider.get();
        start(FirstAck.class);
        assertTrue(manager.getInterstitialAd().isLoaded());
        // A last-shown time 10 s ago is inside the delay, so opening MoreDetailsActivity leaves it
        // unchanged; 70 s ago is past the delay, so the ad is shown and the time rewritten.
        long recent = System.currentTimeMillis() - 10_000;
        prefs().getPreferences().edit().putLong("intAdLastShownTime", recent).apply();
        start(MoreDetailsActivity.class);
        assertEquals(recent, prefs().getPreferences().getLong("intAdLastShownTime", 0));
        prefs().getPreferences().edit().putLong("intAdLastShownTime", recent - 60_000).apply();
        start(MoreDetailsActivity.class);
        assertNotEquals(recent - 60_000, prefs().getPreferences().getLong("intAdLastShownTime", 0));
    }

    @Test
    public void premiumUsersGetNoInterstitial() {
        InterstitialManager manager = component().interstitialManagerProvider.get();
        // Marking the billing helper as purchased stops the interstitial from loading at all.
        manager.billing.setPurchasedForTest(true);
        start(FirstAck.class);
        assertFalse(manager.getInterstitialAd().isLoaded());
    }
}
