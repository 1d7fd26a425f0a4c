/*
 * Callbacks that ApiController makes on its screen: progress and active-task registration before a
 * call, then the status on success, or recovery of an auth error on failure.
 */
package com.google.adsensequickstart.api;

import android.os.AsyncTask;

import com.google.adsensequickstart.AppStatus;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;

/**
 * The screen that ApiController reports its calls to.
 */
public interface AsyncTaskController {

    void showGooglePlayServicesAvailabilityErrorDialog(int connectionStatusCode);

    void setStatus(AppStatus status);

    void showProgressBar(AsyncTask<Void, Void, Boolean> task, boolean determinate);

    void setActiveTask(AsyncTask<Void, Void, Boolean> task);

    void handleRecoverableError(UserRecoverableAuthIOException e);
}
