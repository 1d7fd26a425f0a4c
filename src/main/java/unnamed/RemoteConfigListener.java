package unnamed;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * Logs how a remote config fetch ended; the defaults stay in force when it fails.
 */
public class RemoteConfigListener implements OnCompleteListener<Boolean> {

    public final AppSettings settings;

    public RemoteConfigListener(AppSettings settings) {
        this.settings = settings;
    }

    @Override
    public void onComplete(@NonNull Task<Boolean> task) {
        if (task.isSuccessful()) {
            Analytics.logEvent("RemoteConfigActivated");
        } else {
            ErrorLogger.logException(task.getException());
        }
    }
}
