package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's stored settings and account data.
 */
public class PreferenceStore {

    public final Context context;
    public boolean adsHidden;

    public PreferenceStore(Context context) {
        this.context = context;
    }

    public SharedPreferences getPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Reads the stored flags that are kept on this store.
     */
    public void initialize() {
        adsHidden = getPreferences().getBoolean("isAdsHidden", false);
    }

    public boolean isAdsHidden() {
        return adsHidden;
    }

    public void putString(String key, String value) {
        getPreferences().edit().putString(key, value).apply();
    }
}
