/*
 * Logs one info line, tagged with the screen's simple class name, saying whether the sign-out task
 * succeeded, for example "signOut: failed" under FirstAck. It changes no state.
 */
package unnamed;

import android.app.Activity;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * Logs how a sign-out ended.
 */
public class SignOutLogListener implements OnCompleteListener<Void> {

    public final Activity activity;

    public SignOutLogListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(@NonNull Task<Void> task) {
        Log.i(activity.getClass().getSimpleName(), task.isSuccessful() ? "signOut: success" : "signOut: failed");
    }
}
