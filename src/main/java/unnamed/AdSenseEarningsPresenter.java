/*
 * Connects a signed-in Google account to the AdSense API and turns the returned reports into
 * earnings figures for the screen. The constructor fills its helpers and runs setUp, which builds
 * the credential, the AdSense service and the shared ReportState. checkSignIn or refresh either
 * starts sign-in or calls requestToken, whose background job fetches a token; only a stored token
 * lets the callback load the accounts. onAppStatus then takes the first account, requests a
 * monthly and a daily report, and parses each loaded report into reportState.earningModel before
 * telling the listener which report arrived.
 */
package unnamed;

import android.content.Intent;
import android.text.TextUtils;

import com.google.adsensequickstart.AppStatus;
import com.google.adsensequickstart.api.ApiController;
import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GooglePlayServicesAvailabilityException;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.extensions.android.json.AndroidJsonFactory;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.services.adsense.AdSense;
import com.google.api.services.adsense.model.Account;
import com.google.api.services.adsense.model.AdsenseReportsGenerateResponse;
import com.mibenor.adsense.BaseActivity;
import com.mibenor.adsense.CustomReportsActivity;
import com.mibenor.adsense.R;
import com.mibenor.common.AppClass;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;

public class AdSenseEarningsPresenter {

    /**
     * Static, so all instances share it; each constructor overwrites it from remote config before
     * setUp passes it to the AdSense builder.
     */
    public static String applicationName = "Adsense Admob Earnings";
    @Inject
    public PreferenceStore preferences;
    @Inject
    public DialogHelper dialogHelper;
    @Inject
    public ConnectivityHelper connectivityHelper;
    @Inject
    public AppSettings appSettings;
    public AppClass context;
    public BaseActivity activity;
    public GoogleAccountCredential credential;
    public SignInHelper signInHelper;
    public String publisherId;
    public AdSense adSenseService;
    public ReportState reportState;
    public ReportListener listener;
    public ApiController apiController;
    public boolean isOnline = false;
    public Intent authorizationIntent;

    /**
     * The injected fields are filled here by hand from the component's providers; appSettings must
     * be set before the remote-config read, and listener and applicationName before setUp, which
     * uses both.
     */
    public AdSenseEarningsPresenter(BaseActivity activity, ReportListener listener) {
        AppComponent component = (AppComponent) AppClass.appRegistry;
        preferences = component.preferenceStoreProvider.get();
        dialogHelper = component.dialogHelperProvider.get();
        connectivityHelper = component.connectivityHelperProvider.get();
        appSettings = component.appSettingsProvider.get();
        this.activity = activity;
        this.listener = listener;
        this.context = AppClass.instance;
        applicationName = appSettings.getRemoteConfig().getString("applicationNameAdsenseApi");
        setUp();
    }

    /**
     * Acts on loaded accounts and loaded reports; other statuses are ignored.
     */
    public void onAppStatus(AppStatus appStatus) {
        if (appStatus == AppStatus.ACCOUNTS_LOADED) {
            // Accounts loaded: keep the first publisher and request its reports
            List<Account> accounts = apiController.getAccounts();
            // Only the first account is used; a null or empty list leaves publisherId unchanged
            // and requests no reports.
            if (accounts != null && accounts.size() > 0) {
                Account account = accounts.get(0);
                publisherId = account.getId();
                // Persisted so that setUp in a later presenter restores it without reloading
                // accounts.
                preferences.putString("publisherId", publisherId);
                // Both reports go through the same apiController; each result comes back as
                // REPORT_LOADED and is told apart by its header names.
                loadMonthlyReport();
                loadDailyReport();
            }
        } else if (appStatus == AppStatus.REPORT_LOADED) {
            // Report loaded
            AdsenseReportsGenerateResponse reportResponse = apiController.getReportResponse();
            // The model is updated in place, and it is read on every call, so a model swapped in
            // by clearAccountData receives the next results.
            EarningModel earningModel = reportState.earningModel;
            if (reportResponse != null) {
                reportState.response = reportResponse;
                List<AdsenseReportsGenerateResponse.Headers> headers = reportResponse.getHeaders();
                if (headers != null) {
                    for (AdsenseReportsGenerateResponse.Headers header : headers) {
                        String name = header.getName();
                        if (TextUtils.isEmpty(name)) {
                            continue;
                        }
                        // In custom-report mode the first non-empty header name is passed on and
                        // the loop stops, so the earnings model is not touched.
                        if (reportState.customReport) {
                            reportState.listener.onReportLoaded(name);
                            break;
                        }
                        // Column 0 holds the month and column 1 the only metric, EARNINGS.
                        // Example: three rows for the months of today-2m give row 1 as last month
                        // and row 2 as this month, with row 0 ignored; more than three rows assign
                        // nothing.
                        if (name.equalsIgnoreCase("MONTH")) {
                            List<List<String>> rows = reportResponse.getRows();
                            if (rows != null && !rows.isEmpty()) {
                                int size = rows.size();
                                // The last row is the current month, the one before it the previous month
                                for (int i = 0; i < size; i++) {
                                    List<String> row = rows.get(i);
                                    if (!row.isEmpty() && row.size() > 1) {
                                        String earnings = row.get(1);
                                        if (size == 1) {
                                            earningModel.thisMonthEarnings = earnings;
                                        } else if (size == 2) {
                                            if (i == 0) {
                                                earningModel.lastMonthEarnings = earnings;
                                            } else if (i == 1) {
                                                earningModel.thisMonthEarnings = earnings;
                                            }
                                        } else if (size == 3) {
                                            if (i == 1) {
                                                earningModel.lastMonthEarnings = earnings;
                                            } else if (i == 2) {
                                                earningModel.thisMonthEarnings = earnings;
                                            }
                                        }
                                    }
                                }
                            }
                            // Sent even when there were no rows, so the listener hears of every
                            // monthly response.
                            reportState.listener.onReportLoaded("earningMonthly");
                        } else if (name.equalsIgnoreCase("DATE")) {
                            List<List<String>> rows = reportResponse.getRows();
                            if (rows != null && !rows.isEmpty()) {
                                int size = rows.size();
                                for (int i = 0; i < size; i++) {
                                    List<String> row = rows.get(i);
                                    // Columns follow the request order: DATE, then EARNINGS,
                                    // CLICKS, COST_PER_CLICK, PAGE_VIEWS, IMPRESSIONS, so index 1
                                    // is earnings, 4 page views and 5 impressions, and a row needs
                                    // at least six entries.
                                    if (!row.isEmpty() && row.size() > 5) {
                                        String earnings = row.get(1);
                                        String pageViews = row.get(4);
                                        String impressions = row.get(5);
                                        // With two rows the first one is yesterday; the last row is always today
                                        if (size == 2 && i == 0) {
                                            earningModel.yesterdayEarnings = earnings;
                                            earningModel.yesterdayImpressions = impressions;
                                            earningModel.yesterdayPageViews = pageViews;
                                        } else if (size == 1 || size == 2) {
                                            earningModel.todayEarnings = earnings;
                                            earningModel.todayPageViews = pageViews;
                                            earningModel.todayImpressions = impressions;
                                        }
                                    }
                                }
                            }
                            reportState.listener.onReportLoaded("earningDate");
                        } else if (name.equalsIgnoreCase("EARNINGS")) {
                            // The loop does not break here, so the currency is taken in the same
                            // pass as the dimension header; nothing is sent to the listener for
                            // it.
                            String currency = header.getCurrency();
                            earningModel.currency = currency;
                            reportState.preferences.putString("currency", currency);
                        }
                    }
                }
            }
        }
    }

    /**
     * Runs once from the constructor and rebuilds the service from stored values: a missing
     * publisherId becomes "", and a missing account email leaves the credential with no account,
     * which makes refresh start sign-in.
     */
    public void setUp() {
        reportState = new ReportState(listener);
        reportState.preferences = preferences;
        if (activity instanceof CustomReportsActivity) {
            reportState.customReport = true;
        }
        publisherId = preferences.getPreferences().getString("publisherId", "");
        signInHelper = new SignInHelper(activity, this);
        // Only the read-only AdSense scope is requested, so tokens from this credential can read
        // reports but not change anything.
        credential = GoogleAccountCredential.usingOAuth2(context,
                Arrays.asList("https://www.googleapis.com/auth/adsense.readonly"));
        credential.setSelectedAccountName(preferences.getPreferences().getString("accountEmail", null));
        // The root URL can be replaced through the "apiRootUrl" preference and otherwise falls
        // back to the library default.
        adSenseService = new AdSense.Builder(
                AndroidHttp.newCompatibleTransport(), AndroidJsonFactory.getDefaultInstance(),
                credential).setApplicationName(applicationName)
                .setRootUrl(preferences.getPreferences().getString("apiRootUrl", AdSense.DEFAULT_ROOT_URL))
                .build();
        apiController = ApiController.getApiController(activity);
        // The service holds the same credential object, so a later setAccountName takes effect
        // without rebuilding it.
        apiController.setAdsenseService(adSenseService);
    }

    public void checkSignIn() {
        // A stored sign-in flag skips the sign-in flow and goes straight to fetching a token.
        boolean userSignIn = preferences.getPreferences().getBoolean("isUserSignIn", false);
        if (userSignIn) {
            requestToken();
        } else signInHelper.signIn();
    }

    public void refresh() {
        isOnline = NetworkUtils.isConnected();
        // With no connection the dialog is shown and neither sign-in nor a token request starts.
        if (!isOnline) {
            showOfflineError();
            return;
        }
        if (TextUtils.isEmpty(credential.getSelectedAccountName())) {
            signInHelper.signIn();
        } else requestToken();
    }

    public void showOfflineError() {
        dialogHelper.showDialog(activity, R.string.noIntConnection,
                R.string.workIntReq, R.string.ok, null);
    }

    public void signOut() {
        isOnline = NetworkUtils.isConnected();
        if (!isOnline) {
            dialogHelper.showDialog(activity, R.string.noIntConnection,
                    R.string.workIntReq, R.string.ok, null);
            return;
        }
        // Sign-out runs asynchronously; SignOutCompleteListener handles the result once the client
        // finishes.
        signInHelper.signInClient.signOut().addOnCompleteListener(signInHelper.activity,
                new SignOutCompleteListener(signInHelper));
    }

    public void requestToken() {
        // A one-element array lets the anonymous job set a flag that the callback, created
        // separately, can read afterwards.
        final boolean[] tokenStored = {false};
        Runnable backgroundJob = new Runnable() {
            @Override
            public void run() {
                try {
                    // getToken blocks on the network, which is why it runs inside the task's
                    // background job.
                    String accessToken = credential.getToken();
                    preferences.putString("accountToken", accessToken);
                    tokenStored[0] = true;
                } catch (GooglePlayServicesAvailabilityException e) {
                    e.printStackTrace();
                    launchIntent(e.getIntent());
                } catch (UserRecoverableAuthIOException e) {
                    launchIntent(e.getIntent());
                } catch (UserRecoverableAuthException e) {
                    launchIntent(e.getIntent());
                } catch (IllegalArgumentException e) {
                    // The account is no longer available, so the user signs in again.
                    signInHelper.signIn();
                } catch (IOException e) {
                    // Unrecoverable failures are only printed; the flag stays false, so accounts
                    // are not loaded.
                    e.printStackTrace();
                } catch (GoogleAuthException e) {
                    e.printStackTrace();
                }
            }
        };

        // Once this request stored a token, the accounts load; their arrival
        // (AppStatus.ACCOUNTS_LOADED) requests the reports.
        TaskCallback callback = new TaskCallback() {
            @Override
            public void onTaskComplete() {
                if (tokenStored[0])
                    apiController.loadAccounts();
            }
        };

        // The task gets both the job and the callback; the callback depends on the flag the job
        // sets.
        TokenTask tokenTask = new TokenTask(backgroundJob, callback);
        tokenTask.execute();
    }

    public void launchIntent(Intent intent) {
        // The intent is kept so retryPermissionRequest can launch it again; the result returns to
        // the activity under request code 1000.
        authorizationIntent = intent;
        activity.startActivityForResult(intent, 1000);
    }

    public void requestAuthorization(Intent intent) {
        launchIntent(intent);
    }

    public void retryPermissionRequest() {
        // Launches the intent stored by the most recent launchIntent; cancelPermissionRequest
        // clears it.
        requestAuthorization(authorizationIntent);
    }

    /**
     * Gives up the pending authorization; the data stays unloaded until the next refresh.
     */
    public void cancelPermissionRequest() {
        authorizationIntent = null;
        activity.hideWaitLayout();
    }

    /**
     * Forgets the previous account's publisher id, token and figures.
     */
    public void clearAccountData() {
        publisherId = "";
        // Removes both keys from the stored preferences; apply writes them in the background,
        // while the in-memory publisherId is already blank.
        preferences.getPreferences().edit().remove("publisherId").remove("accountToken").apply();
        reportState.earningModel = new EarningModel();
    }

    public void setAccountName(String accountName) {
        // Affects the next getToken call; nothing is reloaded here.
        credential.setSelectedAccountName(accountName);
    }

    public void loadDailyReport() {
        /**
         * List of dimensions to include in the report. These define the groups.
         */
        ArrayList<String> dimensions = new ArrayList<>();
        dimensions.add("DATE");

        /**
         * List of metric to be included in the report. Each metric will result
         * in an additional data field in the report.
         */
        ArrayList<String> metrics = new ArrayList<>();
        metrics.add("EARNINGS");
        metrics.add("CLICKS");
        metrics.add("COST_PER_CLICK");
        metrics.add("PAGE_VIEWS");
        metrics.add("IMPRESSIONS");
        // From yesterday to today gives at most two DATE rows, which matches the one- and two-row
        // cases in onAppStatus.
        apiController.loadReport(publisherId, "today-1d", "today", dimensions, metrics);
    }

    public void loadMonthlyReport() {
        /**
         * List of dimensions to include in the report. These define the groups.
         */
        ArrayList<String> dimensions = new ArrayList<>();
        dimensions.add("MONTH");

        /**
         * List of metric to be included in the report. Each metric will result
         * in an additional data field in the report.
         */
        ArrayList<String> metrics = new ArrayList<>();
        metrics.add("EARNINGS");
        // Two months back to today spans up to three calendar months, which matches the one- to
        // three-row cases in onAppStatus.
        apiController.loadReport(publisherId, "today-2m", "today", dimensions, metrics);
    }

    public void closeScreen() {
        // Ends the hosting activity; the presenter keeps no further reference to its screen state.
        activity.finish();
    }
}
