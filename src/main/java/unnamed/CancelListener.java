/*
 * Dialog button listener that closes the helper's dialog and then runs the cancel action.
 */
package unnamed;

public class CancelListener extends ErrorDialogListener {

    public CancelListener(DialogHelper dialogs, Runnable onCancel) {
        super(dialogs, onCancel);
    }
}
