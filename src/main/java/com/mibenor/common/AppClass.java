/*
 * Application subclass that, at startup, initializes Firebase, builds the dependency component
 * into a static registry and creates a shared preference store, all held in static fields for
 * activities to read.
 */
package com.mibenor.common;

import android.app.Application;
import android.content.Context;

import androidx.multidex.MultiDex;

import com.google.firebase.FirebaseApp;

import unnamed.AppComponent;
import unnamed.AppModule;
import unnamed.AppRegistry;
import unnamed.PreferenceStore;

public class AppClass extends Application {

    public static AppClass instance;

    public static PreferenceStore prefsStore;

    public static AppRegistry appRegistry;

    // This is called once to register the services
    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        FirebaseApp.initializeApp(this);

        AppComponent.AppComponentBuilder builder = new AppComponent.AppComponentBuilder();

        builder.appModule = new AppModule(this);

        appRegistry = new AppComponent(builder);

        if (prefsStore == null) {
            prefsStore = new PreferenceStore(instance);
        }

    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // attachBaseContext runs before onCreate, so MultiDex is installed before the startup code
        // above.
        MultiDex.install(this);
    }

}
