/*
 * Keeps at most one dialog showing at a time, always dismissing the previous one first. showDialog
 * builds a titled dialog with a single positive button.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

/**
 * Shows one dialog at a time, and only over a screen that is still alive.
 */
public class DialogHelper {

    public AlertDialog dialog;

    public boolean canShow(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    public void show(AlertDialog dialog, Activity activity) {
        // Dismissing before the swap leaves only the new dialog showing and drops the reference to
        // the old one.
        dismiss();
        this.dialog = dialog;
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Cleared even when the dialog was already closed, so a stale dialog is never dismissed
        // twice.
        dialog = null;
    }

    public void showDialog(Activity activity, int title, int message, int button,
                           DialogInterface.OnClickListener listener) {
        // When the activity is null, finishing or destroyed, nothing is built or shown and the
        // listener never runs.
        if (canShow(activity)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(title);
            builder.setMessage(message);
            builder.setPositiveButton(button, listener);
            show(builder.create(), activity);
        }
    }
}
