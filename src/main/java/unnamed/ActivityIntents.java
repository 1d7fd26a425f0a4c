package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class ActivityIntents {

    public final Activity activity;

    public ActivityIntents(Activity activity) {
        this.activity = activity;
    }

    /**
     * Offers the e-mail apps for a message to support with the given subject.
     */
    public void sendEmail(String subject) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:support@mail.example"));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        activity.startActivity(Intent.createChooser(intent, subject));
    }
}
