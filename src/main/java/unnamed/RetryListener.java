/*
 * Dialog button listener that dismisses the helper's dialog and then runs the retry action.
 */
package unnamed;

public class RetryListener extends ErrorDialogListener {

    public RetryListener(DialogHelper dialogs, Runnable onRetry) {
        super(dialogs, onRetry);
    }
}
