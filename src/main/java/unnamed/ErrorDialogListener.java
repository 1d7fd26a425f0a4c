/*
 * Dialog button listener that first dismisses the dialog held by the shared DialogHelper and then
 * runs the action. A dialog that the action shows is therefore not closed by this listener.
 */
package unnamed;

import android.content.DialogInterface;

/**
 * Closes the helper's dialog, then runs the button's action.
 */
public class ErrorDialogListener implements DialogInterface.OnClickListener {

    public final DialogHelper dialogs;
    public final Runnable action;

    public ErrorDialogListener(DialogHelper dialogs, Runnable action) {
        this.dialogs = dialogs;
        this.action = action;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialogs.dismiss();
        action.run();
    }
}
