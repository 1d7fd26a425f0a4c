/*
 * Runs the AdSense account-list and report calls off the main thread and hands each result to the
 * screen bound at the time the call started. getApiController keeps one shared instance and
 * rebinds it to the given screen on every call. Each load method builds an ApiTask whose start
 * casts that screen to AsyncTaskController, shows progress, registers itself as the active task
 * and executes. On success, done stores the result on the controller and then sets the status, so
 * the screen can read it through the getters. A recoverable auth error goes back to the screen;
 * any other IOException goes out as a local broadcast. setAdsenseService must be called before
 * either load method.
 */
package com.google.adsensequickstart.api;

import android.content.Intent;
import android.os.AsyncTask;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.adsensequickstart.AppStatus;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.client.googleapis.json.GoogleJsonResponseException;
import com.google.api.services.adsense.AdSense;
import com.google.api.services.adsense.model.Account;
import com.google.api.services.adsense.model.AdsenseReportsGenerateResponse;
import com.mibenor.adsense.BaseActivity;
import com.mibenor.common.AppClass;

import java.io.IOException;
import java.util.List;

/**
 * One controller for the app, re-bound to the screen in front. It runs the AdSense calls off the
 * main thread and reports each to the screen that started it, as an AsyncTaskController; API errors
 * go out as the local broadcast "exception" with the message in "ExcMessage".
 */
public class ApiController {

    /**
     * Shared by every screen; it stays null until the first getApiController call.
     */
    public static ApiController apiController;

    /**
     * Replaced on each getApiController call, but a task already started keeps the controller it
     * captured in start.
     */
    public BaseActivity activity;
    public AdSense adsenseService;
    public List<Account> accounts;
    public AdsenseReportsGenerateResponse reportResponse;

    public static ApiController getApiController(BaseActivity activity) {
        if (apiController == null) {
            apiController = new ApiController();
        }
        apiController.setActivity(activity);
        return apiController;
    }

    public void setActivity(BaseActivity activity) {
        this.activity = activity;
    }

    public void setAdsenseService(AdSense adsenseService) {
        this.adsenseService = adsenseService;
    }

    public List<Account> getAccounts() {
        return accounts;
    }

    public AdsenseReportsGenerateResponse getReportResponse() {
        return reportResponse;
    }

    public void loadAccounts() {
        // Captured at call time, so the background call uses the service that was set when loading
        // began.
        final AdSense service = adsenseService;
        new ApiTask() {
            List<Account> items;

            @Override
            void call() throws IOException {
                items = service.accounts().list().execute().getItems();
            }

            @Override
            void done(AsyncTaskController controller) {
                // Assigned on the main thread before setStatus, so a screen that reads getAccounts
                // from setStatus sees the new list.
                accounts = items;
                controller.setStatus(AppStatus.ACCOUNTS_LOADED);
            }
        }.start();
    }

    public void loadReport(String accountId, String startDate, String endDate,
                           List<String> dimensions, List<String> metrics) {
        final AdSense service = adsenseService;
        new ApiTask() {
            AdsenseReportsGenerateResponse response;

            @Override
            void call() throws IOException {
                // The dimension and metric lists go into the request as given, and their order
                // decides the report's columns.
                response = service.accounts().reports().generate(accountId, startDate, endDate)
                        .setDimension(dimensions).setMetric(metrics).execute();
            }

            @Override
            void done(AsyncTaskController controller) {
                // Stored before REPORT_LOADED is signalled, for the same reason as the accounts
                // list.
                reportResponse = response;
                controller.setStatus(AppStatus.REPORT_LOADED);
            }
        }.start();
    }

    /**
     * Runs call() in the background; done() and any error reach the screen that started it.
     */
    abstract class ApiTask extends AsyncTask<Void, Void, Boolean> {

        IOException error;
        AsyncTaskController controller;

        abstract void call() throws IOException;

        abstract void done(AsyncTaskController controller);

        void start() {
            // A bound screen that does not implement AsyncTaskController throws ClassCastException
            // here, before anything is shown or executed.
            controller = (AsyncTaskController) activity;
            controller.showProgressBar(this, false);
            controller.setActiveTask(this);
            // AsyncTask.execute may run only once per task, and each load call creates a fresh
            // ApiTask for that reason.
            execute();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // Only IOException is caught; false tells onPostExecute to look at error.
            try {
                call();
                return true;
            } catch (IOException e) {
                error = e;
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean success) {
            // Runs on the main thread, so done and the error handling can touch the screen
            // directly.
            if (success) {
                done(controller);
            } else if (error instanceof UserRecoverableAuthIOException) {
                controller.handleRecoverableError((UserRecoverableAuthIOException) error);
            } else {
                // The JSON error's details message is preferred when present; otherwise the
                // exception's own message is used.
                String message = error instanceof GoogleJsonResponseException
                        && ((GoogleJsonResponseException) error).getDetails() != null
                        ? ((GoogleJsonResponseException) error).getDetails().getMessage()
                        : error.getMessage();
                // Sent through the application instance, so any receiver registered for
                // "exception" gets it, whichever screen started the call.
                LocalBroadcastManager.getInstance(AppClass.instance)
                        .sendBroadcast(new Intent("exception").putExtra("ExcMessage", message));
            }
        }
    }
}
