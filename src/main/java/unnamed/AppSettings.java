/*
 * Registers an in-code default for every key the app reads with the Firebase Remote Config
 * singleton. Reads then return these values until a fetched value replaces them. For example,
 * splashTimeoutInSec reads as 2.
 */
package unnamed;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * Remote config, with an in-code default for every key the app reads.
 */
public class AppSettings {

    public final FirebaseRemoteConfig remoteConfig;

    public AppSettings() {
        Map<String, Object> defaults = new HashMap<>();
        defaults.put("splashTimeoutInSec", 2L);
        defaults.put("splashLimitCount", 0L);
        defaults.put("isIntAdE", true);
        defaults.put("isAdDelayIntE", true);
        // Read as seconds by its name, so 60 means one minute.
        defaults.put("adDelayIntInSec", 60L);
        defaults.put("handlerDTGetOtherApiDataInSec", 10L);
        defaults.put("applicationNameAdsenseApi", AdSenseEarningsPresenter.applicationName);
        remoteConfig = FirebaseRemoteConfig.getInstance();
        remoteConfig.setDefaultsAsync(defaults);
    }

    public FirebaseRemoteConfig getRemoteConfig() {
        return remoteConfig;
    }
}
