package unnamed;

import android.os.AsyncTask;

/**
 * Runs a blocking job off the main thread, then its callback on the main thread.
 */
public class TokenTask extends AsyncTask<Void, Void, Void> {

    public final Runnable job;
    public final TaskCallback callback;

    public TokenTask(Runnable job, TaskCallback callback) {
        this.job = job;
        this.callback = callback;
    }

    @Override
    protected Void doInBackground(Void... params) {
        job.run();
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        callback.onTaskComplete();
    }
}
