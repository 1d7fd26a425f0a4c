package unnamed;

import android.app.Activity;
import android.content.Intent;

/**
 * A send intent that is offered through the system chooser.
 */
public class ShareIntentBuilder {

    public final Activity activity;
    public final Intent intent = new Intent(Intent.ACTION_SEND);
    public CharSequence chooserTitle;

    public ShareIntentBuilder(Activity activity) {
        this.activity = activity;
    }

    public void start() {
        activity.startActivity(Intent.createChooser(intent, chooserTitle));
    }
}
