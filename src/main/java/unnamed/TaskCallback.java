package unnamed;

/**
 * Runs on the main thread once a TokenTask's job has finished.
 */
public interface TaskCallback {

    void onTaskComplete();
}
