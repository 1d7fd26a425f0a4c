/*
 * Builds every app-wide service exactly once in the constructor and closes each provider over that
 * single instance, so every get returns the same object. InterstitialManager is handed the same
 * PreferenceStore and AppSettings that the providers give out. inject copies three of the services
 * into FirstAck's fields.
 */
package unnamed;

import com.mibenor.adsense.FirstAck;

import javax.inject.Provider;

/**
 * Builds each app-wide service once and hands it out through its provider.
 */
public class AppComponent implements AppRegistry {

    public Provider<PreferenceStore> preferenceStoreProvider;
    public Provider<AppSettings> appSettingsProvider;
    public Provider<ConnectivityHelper> connectivityHelperProvider;
    public Provider<AdLoader> adLoaderProvider;
    public Provider<InterstitialManager> interstitialManagerProvider;
    public Provider<DialogHelper> dialogHelperProvider;
    public Provider<Navigator> navigatorProvider;

    /**
     * The builder's appModule must be set; a null module throws NullPointerException at
     * module.application.
     */
    public AppComponent(AppComponentBuilder builder) {
        AppModule module = builder.appModule;
        PreferenceStore preferenceStore = new PreferenceStore(module.application);
        AppSettings appSettings = new AppSettings();
        ConnectivityHelper connectivityHelper = new ConnectivityHelper();
        AdLoader adLoader = new AdLoader(module.application);
        // Built after PreferenceStore and AppSettings because it takes both.
        InterstitialManager interstitialManager =
                new InterstitialManager(module.application, preferenceStore, appSettings);
        DialogHelper dialogHelper = new DialogHelper();
        Navigator navigator = new Navigator();
        preferenceStoreProvider = () -> preferenceStore;
        appSettingsProvider = () -> appSettings;
        connectivityHelperProvider = () -> connectivityHelper;
        adLoaderProvider = () -> adLoader;
        interstitialManagerProvider = () -> interstitialManager;
        dialogHelperProvider = () -> dialogHelper;
        navigatorProvider = () -> navigator;
    }

    /**
     * Only assigns fields, so it must run before FirstAck uses appSettings, navigator or
     * dialogHelper.
     */
    @Override
    public void inject(FirstAck firstAck) {
        firstAck.appSettings = appSettingsProvider.get();
        firstAck.navigator = navigatorProvider.get();
        firstAck.dialogHelper = dialogHelperProvider.get();
    }

    public static final class AppComponentBuilder {

        public AppModule appModule;
    }
}
