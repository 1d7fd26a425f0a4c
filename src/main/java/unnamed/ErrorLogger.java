/*
 * Logs the throwable at error level with its text and stack trace.
 */
package unnamed;

import android.util.Log;

public final class ErrorLogger {

    public static void logException(Throwable e) {
        Log.e("ErrorLogger", String.valueOf(e), e);
    }
}
