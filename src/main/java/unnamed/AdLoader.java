package unnamed;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * Holds the two banners: the first for FirstAck, the second for the other screens. A banner is
 * created on first use and loaded when bound.
 */
public class AdLoader {

    public final Context context;
    public AdView firstAd, secondAd;
    public boolean firstLoaded, secondLoaded;
    public boolean adsEnabled = true, bannerEnabled = true;
    public ViewBinder viewBinder = new ViewBinder();

    public AdLoader(Context context) {
        this.context = context;
    }

    public AdView getFirstAd() {
        if (firstAd == null) {
            firstAd = newAd(() -> firstLoaded = true);
        }
        return firstAd;
    }

    public AdView getSecondAd() {
        if (secondAd == null) {
            secondAd = newAd(() -> secondLoaded = true);
        }
        return secondAd;
    }

    public AdView newAd(Runnable onLoaded) {
        AdView adView = new AdView(context);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                onLoaded.run();
            }
        });
        return adView;
    }

    public class ViewBinder {

        /**
         * Loads an ad into the banner while ads are enabled.
         */
        public void bind(AdView adView) {
            if (adsEnabled && bannerEnabled) {
                adView.loadAd(new AdRequest.Builder().build());
            }
        }
    }
}
