package com.google.adsensequickstart;

import android.os.AsyncTask;

import androidx.appcompat.app.AppCompatActivity;

import com.google.adsensequickstart.api.AsyncTaskController;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;

public class NewMain extends AppCompatActivity implements AsyncTaskController {

  public AsyncTask<Void, Void, Boolean> asyncTask;
  /**
   * Request code to use when launching the resolution activity to give the user a chance to
   * authorize the app.
   */
  public static final int REQUEST_AUTHORIZATION = 1;

  /**
   * Request code to use when launching the resolution activity to select the account to use.
   */
  public static final int REQUEST_ACCOUNT_PICKER = 2;
  @Override
  public void handleRecoverableError(UserRecoverableAuthIOException e) {

    // The exception carries the intent that lets the user grant access, and its result comes back
    // tagged with REQUEST_AUTHORIZATION.
    startActivityForResult(e.getIntent(), REQUEST_AUTHORIZATION);
  }

  @Override
  public void showGooglePlayServicesAvailabilityErrorDialog(int connectionStatusCode) {

  }

  @Override
  public void setStatus(AppStatus status) {

  }

  @Override
  public void showProgressBar(AsyncTask<Void, Void, Boolean> task, boolean show) {

  }

  @Override
  public void setActiveTask(AsyncTask<Void, Void, Boolean> task) {
    // Only one task is tracked, so the previous one is cancelled before its reference is
    // overwritten, interrupting its thread if it is running.
    if (this.asyncTask != null) {
      this.asyncTask.cancel(true);
    }
    this.asyncTask = task;
  }
}
