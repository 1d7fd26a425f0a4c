/*
 * Checks through the application instance whether there is an active network that is connected.
 * With no active network, for example in airplane mode, it returns false.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.mibenor.common.AppClass;

public final class NetworkUtils {

    public static boolean isConnected() {
        ConnectivityManager manager =
                (ConnectivityManager) AppClass.instance.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
