/*
 * Writes each analytics call as one info line under the tag Analytics, with the name prefixed by
 * its kind. For example, setScreen("Home") logs "screen Home" and logClick("ok") logs "click ok".
 */
package unnamed;

import android.util.Log;

/**
 * Screen and event analytics, written to the Android log.
 */
public final class Analytics {

    /**
     * Shared by every method, so filtering the log on this one tag shows all analytics lines.
     */
    public static final String TAG = "Analytics";

    public static void setScreen(String name) {
        Log.i(TAG, "screen " + name);
    }

    public static void logEvent(String name) {
        Log.i(TAG, "event " + name);
    }

    public static void logMessage(String message) {
        Log.i(TAG, "message " + message);
    }

    public static void logError(String name) {
        Log.i(TAG, "error " + name);
    }

    public static void logClick(String name) {
        Log.i(TAG, "click " + name);
    }

    public static void logAction(String name) {
        Log.i(TAG, "action " + name);
    }

    public static void logDetail(String name) {
        Log.i(TAG, "detail " + name);
    }

    public static void logTitle(String title) {
        Log.i(TAG, "title " + title);
    }

    public static void logMenuItem(String name) {
        Log.i(TAG, "menu " + name);
    }
}
