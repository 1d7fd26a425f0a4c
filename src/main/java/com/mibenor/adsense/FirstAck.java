/*
 * Shows report earnings for a signed-in account and drives sign-in, permission and error handling
 * around them. onCreate injects dependencies, starts a remote-config fetch, may load an
 * interstitial, registers a local receiver for "exception" broadcasts and, when online, asks the
 * presenter to refresh. The presenter calls back through the ReportListener and
 * AsyncTaskController methods. onReportLoaded sets a monthly and a daily flag, and only when both
 * are set does it replace the wait layout with four earning rows. timeoutHandler is shared by
 * scheduleDataFallback and cancelPendingCallbacks so that each scheduling call replaces any
 * earlier pending re-request.
 */
package com.mibenor.adsense;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ShareCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.google.adsensequickstart.AppStatus;
import com.google.adsensequickstart.api.AsyncTaskController;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.material.navigation.NavigationView;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.mibenor.common.AppClass;

import javax.inject.Inject;

import unnamed.ActivityIntents;
import unnamed.AdSenseEarningsPresenter;
import unnamed.AppSettings;
import unnamed.CancelListener;
import unnamed.DialogHelper;
import unnamed.EarningModel;
import unnamed.ErrorDialogListener;
import unnamed.ErrorLogger;
import unnamed.Analytics;
import unnamed.Navigator;
import unnamed.NetworkUtils;
import unnamed.ReportListener;
import unnamed.RemoteConfigListener;
import unnamed.RetryListener;
import unnamed.SignInHelper;

/**
 * Passes itself twice to the presenter constructor and receives its results through the
 * implemented interfaces, so the presenter and this activity call each other in both directions.
 */
public class FirstAck extends BaseActivity implements AsyncTaskController, ReportListener, NavigationView.OnNavigationItemSelectedListener {

    public static final String TAG = FirstAck.class.getSimpleName();
    /**
     * Filled by AppClass.appRegistry.inject; its remote config supplies the fallback delay used in
     * scheduleDataFallback.
     */
    @Inject
    public AppSettings appSettings;
    public AdSenseEarningsPresenter presenter;
    /**
     * Both stay null until onCreateOptionsMenu runs, which is why every use of them is
     * null-checked.
     */
    public MenuItem refreshItem, signOutItem;
    public LinearLayout dataContainer, buttonsContainer, chooseAccountContainer;
    public ScrollView dataScroll;
    public Button chooseAccountButton;
    /**
     * signedIn holds only whether the device was connected in onCreate. The two data flags are
     * cleared by showSignedInState and the refresh menu action, and both must be true before rows
     * are drawn. accountNotFound stops repeated "Account not found" broadcasts from clearing and
     * refreshing again until a full report arrives.
     */
    public boolean signedIn = false, monthlyDataReceived, dailyDataReceived, accountNotFound;
    /**
     * Carries only the fallback runnables posted by scheduleDataFallback and is emptied by
     * cancelPendingCallbacks, including in onDestroy.
     */
    public Handler timeoutHandler;
    /**
     * Used by the exception receiver to show the sign-out item again two seconds after an error.
     */
    public Handler menuHandler;
    @Inject
    public Navigator navigator;
    public DrawerLayout drawerLayout;
    public NavigationView navigationView;
    /**
     * Its activity field is the context that the drawer actions use for rating, mailing and
     * sharing.
     */
    public ActivityIntents intents;
    @Inject
    public DialogHelper dialogHelper;


    @Override
    public int getLayoutId() {
        return R.layout.ack_first;
    }

    /**
     * Runs dependency injection, looks up the panels that the later state methods toggle, and
     * wires the navigation drawer to the toolbar.
     */
    @Override
    public void setupContent(View view) {
        AppClass.appRegistry.inject(this);
        this.setupToolbar(getString(R.string.earnings));

        dataContainer = findViewById(R.id.idLinData);
        chooseAccountButton = findViewById(R.id.idBtnChooseAccount);
        dataScroll = findViewById(R.id.idScrollData);
        buttonsContainer = findViewById(R.id.idLinBtns);
        chooseAccountContainer = findViewById(R.id.idLinChooseAcc);
        drawerLayout = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);
        // The toggle draws the drawer icon on the toolbar. syncState matches that icon to whether
        // the drawer is currently open.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();
        navigationView.setNavigationItemSelectedListener(this);
        intents = new ActivityIntents(this);

        // isUserSignIn is written as true by showSignedInState. When it is set, the drawer header
        // is filled from the stored name, email and photo; otherwise the choose-account panel is
        // shown.
        if (preferences.getPreferences().getBoolean("isUserSignIn", false)) {
            updateAccountHeader();
        } else
            chooseAccountContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppClass.appRegistry.inject(this);

        menuHandler = new Handler();
        // The listener is registered with this activity, so the Tasks API drops it when the
        // activity stops.
        appSettings.getRemoteConfig().fetchAndActivate().addOnCompleteListener(this, new RemoteConfigListener(appSettings));
        // The assignment inside the condition first records the billing premium state in
        // interstitialManager.premium. An ad is then loaded only for non-premium users when
        // autoLoad is on.
        if (!(interstitialManager.premium = interstitialManager.billing.isPremium()) && interstitialManager.autoLoad) {
            interstitialManager.loadAd(interstitialManager.buildAdRequest());
        }
        timeoutHandler = new Handler();
        // Registered on the application-wide LocalBroadcastManager under the action "exception"
        // and unregistered in onDestroy.
        LocalBroadcastManager.getInstance(AppClass.instance).registerReceiver(exceptionReceiver, new IntentFilter("exception"));
        this.presenter = new AdSenseEarningsPresenter(this, this);
        // The assignment stores the connectivity result in signedIn. When offline, an error is
        // shown and the choose-account button is relabelled, since its click calls
        // presenter.refresh and so acts as a retry.
        if (signedIn = NetworkUtils.isConnected())
            this.presenter.refresh();
        else {
            this.presenter.showOfflineError();
            chooseAccountButton.setText(R.string.tryAgain);
        }
    }

    /**
     * Hides every content panel behind the wait layout. It is used by showProgressBar and by the
     * refresh menu action.
     */
    public void showLoadingState() {
        waitLayout.setVisibility(View.VISIBLE);
        dataScroll.setVisibility(View.GONE);
        dataContainer.setVisibility(View.GONE);
        buttonsContainer.setVisibility(View.GONE);
        chooseAccountContainer.setVisibility(View.GONE);
    }

    /**
     * The monthly and daily reports arrive separately and in either order. For example, if monthly
     * comes first, its flag is set and a fallback timer starts. When daily follows,
     * scheduleDataFallback cancels that timer and returns, and the block below draws the data. An
     * empty key does nothing. Any other key still reaches the combined check, so once both flags
     * are true it redraws the rows.
     */
    @Override
    public void onReportLoaded(String keyReceived) {
        if (!TextUtils.isEmpty(keyReceived)) {

            if (keyReceived.equalsIgnoreCase("earningMonthly")) {
                monthlyDataReceived = true;
                scheduleDataFallback();
            } else if (keyReceived.equalsIgnoreCase("earningDate")) {
                dailyDataReceived = true;
                scheduleDataFallback();
            }
            // Once both reports are in, the fallback timer is dropped and accountNotFound is
            // reset, so a later "Account not found" broadcast can clear and refresh again.
            if (monthlyDataReceived && dailyDataReceived) {
                cancelPendingCallbacks();
                accountNotFound = false;
                hideWaitLayout();
                dataScroll.setVisibility(View.VISIBLE);
                waitLayout.setVisibility(View.GONE);
                dataContainer.setVisibility(View.VISIBLE);
                buttonsContainer.setVisibility(View.VISIBLE);
                setMenuItemsVisible(true);
                chooseAccountContainer.setVisibility(View.GONE);
                // The model is read from the presenter's report state. If it is null, the
                // container is left empty but still visible.
                EarningModel earningModel = presenter.reportState.earningModel;
                LayoutInflater layoutInflater = getLayoutInflater();
                if (null != dataContainer) {
                    dataContainer.removeAllViews();
                    if (earningModel != null) {
                        String currencyCode = earningModel.currency, value;
                        View view;
                        TextView txtTitle, txtValue;
                        // Builds exactly four rows, one per index: 0 today, 1 yesterday, 2 this
                        // month and 3 last month.
                        for (int i = 0; i < 4; i++) {
                            // With a null parent, the row's root layout attributes are not applied
                            // when it is inflated; the row only gets a parent through addView
                            // below.
                            view = layoutInflater.inflate(R.layout.lay_row_card, null);
                            txtTitle = view.findViewById(R.id.idTxtTitle);
                            txtValue = view.findViewById(R.id.idTxtValue);
                            if (i == 0) {
                                value = earningModel.todayEarnings;
                                txtTitle.setText(getString(R.string.todaySoFar));
                                // Each value is prefixed by the currency code and a space, so
                                // currency "EUR" and value "3.50" display as "EUR 3.50".
                                txtValue.setText(currencyCode + " " + value);
                            } else if (i == 1) {
                                value = earningModel.yesterdayEarnings;
                                txtTitle.setText(getString(R.string.yesterdayE));
                                txtValue.setText(currencyCode + " " + value);
                            } else if (i == 2) {
                                value = earningModel.thisMonthEarnings;
                                txtTitle.setText(getString(R.string.thisMonth));
                                txtValue.setText(currencyCode + " " + value);
                            } else if (i == 3) {
                                value = earningModel.lastMonthEarnings;
                                txtTitle.setText(getString(R.string.lastMonth));
                                txtValue.setText(currencyCode + " " + value);
                            }
                            dataContainer.addView(view);
                        }
                    }
                }
                setMenuItemsVisible(true);
            }
        }
    }

    /**
     * If one of the calls (monthly or daily) finishes but the other one has not
     * delivered its data after the configured delay, the missing report is requested again.
     */
    public final void scheduleDataFallback() {
        // Clearing first keeps at most one fallback timer queued. Returning once both flags are
        // set means a late second report needs no re-request.
        cancelPendingCallbacks();
        if (monthlyDataReceived && dailyDataReceived)
            return;
        // The remote value is in seconds, so 10 becomes 10000 ms. A value of 0 runs the check on
        // the next pass of the message loop.
        long delay = appSettings.getRemoteConfig().getLong("handlerDTGetOtherApiDataInSec") * 1000;

        timeoutHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The flags are checked again when the timer fires, because a report may have
                // arrived during the delay. If neither has arrived, nothing is re-requested.
                if (monthlyDataReceived && dailyDataReceived) {
                    return;
                }
                if (monthlyDataReceived && !dailyDataReceived) {
                    Analytics.logError("HandlerGetDataDailyNotParsed");
                    presenter.loadDailyReport();
                } else if (dailyDataReceived && !monthlyDataReceived) {
                    Analytics.logError("HandlerGetDataMonthNotParsed");
                    presenter.loadMonthlyReport();
                }
            }
        }, delay);
    }

    /**
     * A null token removes every callback and message queued on this handler. The null check
     * covers a call before onCreate has created the handler.
     */
    public final void cancelPendingCallbacks() {
        if (timeoutHandler != null) {
            timeoutHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Keeps references to the refresh and sign-out items so that later state changes can show
     * them.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        refreshItem = menu.findItem(R.id.actionRefresh);
        signOutItem = menu.findItem(R.id.actionSignout);
        return true;
    }

    /**
     * true shows both items and false hides both; an item not yet inflated is skipped.
     */
    public void setMenuItemsVisible(boolean value) {
        if (value) {
            if (refreshItem != null)
                refreshItem.setVisible(true);
            if (signOutItem != null)
                signOutItem.setVisible(true);
        } else {
            if (refreshItem != null)
                refreshItem.setVisible(false);
            if (signOutItem != null)
                signOutItem.setVisible(false);
        }
    }

    /**
     * Handles three request codes. The first two are chained as if/else-if, and the third is
     * tested separately.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1004) {
            if (resultCode == RESULT_OK) {
                // This branch carries a sign-in result. The photo is stored only when present,
                // then the name and email are stored. The signed-in state is shown only if the
                // helper's activity is this class. The account is then set, old data is cleared
                // and a token is requested, in that order, so old data is cleared before the new
                // token request. An ApiException only logs its status code.
                Task<GoogleSignInAccount> signInTask = GoogleSignIn.getSignedInAccountFromIntent(data);
                SignInHelper signInHelper = presenter.signInHelper;
                try {
                    GoogleSignInAccount account = signInTask.getResult(ApiException.class);
                    if (account != null) {
                        String email = account.getEmail();
                        Uri photoUrl = account.getPhotoUrl();
                        if (photoUrl != null) {
                            signInHelper.preferences.putString("accountPhoto", photoUrl.toString());
                        }
                        String displayName = account.getDisplayName();
                        signInHelper.preferences.putString("accountName", displayName);
                        signInHelper.preferences.putString("accountEmail", email);
                        if (signInHelper.activity != null && signInHelper.activity instanceof FirstAck) {
                            ((FirstAck) signInHelper.activity).showSignedInState();
                        }
                        signInHelper.presenter.setAccountName(email);
                        signInHelper.presenter.clearAccountData();
                        signInHelper.presenter.requestToken();
                    }
                    Log.w("nt", "signInResult: success");
                } catch (ApiException e) {
                    Log.w("nt", "signInResult:failed code=" + e.getStatusCode());
                }
            } else {
                // A cancelled sign-in leaves the stored account untouched and only shows a toast.
                Toast.makeText(presenter.activity, R.string.noAccountSelected, Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == 1000) {
            // Granted access goes straight to a token request. Denied access shows a dialog whose
            // retry and cancel buttons call the presenter, but only when dialogHelper.canShow
            // allows a dialog for the activity.
            if (resultCode == RESULT_OK) {
                Analytics.logEvent("ViewAdsenseDataGranted");
                presenter.requestToken();
            } else {
                Analytics.logEvent("ViewAdsenseDataDenied");
                Runnable onRetry = () -> presenter.retryPermissionRequest();
                Runnable onCancel = () -> presenter.cancelPermissionRequest();
                if (presenter.dialogHelper.canShow(presenter.activity)) {
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(presenter.activity);
                    dialogBuilder.setTitle(R.string.actionRequired);
                    dialogBuilder.setMessage(R.string.withoutPermissionView);
                    dialogBuilder.setNegativeButton(R.string.retry, new RetryListener(presenter.dialogHelper, onRetry));
                    dialogBuilder.setPositiveButton(R.string.cancel, new CancelListener(presenter.dialogHelper, onCancel));
                    presenter.dialogHelper.show(dialogBuilder.create(), presenter.activity);
                }
            }
        }
        // "authAccount" is the extra under which the platform account picker returns the chosen
        // account name. That name is stored as the account email before the token request.
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            String accountName = data.getStringExtra("authAccount");
            preferences.putString("accountEmail", accountName);
            this.presenter.setAccountName(accountName);
            this.presenter.requestToken();
        }

        // Called last, so the base class sees every result, including the ones handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Receives API errors. When the account is not found, the stored publisher id and token
     * are cleared and the data is loaded once more; otherwise an error dialog is shown.
     */
    public BroadcastReceiver exceptionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String defaultMsg = getString(R.string.wentWrong);
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // A missing bundle does nothing. An empty message falls back to the generic text.
                // "Account not found" shows no dialog: it clears the stored publisher id and token
                // and refreshes once, and while accountNotFound stays set, repeated broadcasts
                // return here before even the menu update. A message containing "disapproved" is
                // swapped for a localized one.
                String msgError = bundle.getString("ExcMessage", "");
                boolean retry = true;
                if (!TextUtils.isEmpty(msgError)) {
                    if (msgError.contains("Account not found")) {
                        retry = false;
                        if (accountNotFound)
                            return;
                        preferences.putString("publisherId", "");
                        preferences.putString("accountToken", "");
                        accountNotFound = true;
                        presenter.refresh();
                    } else if (msgError.contains("disapproved"))
                        msgError = getString(R.string.accDisapproved);
                } else msgError = defaultMsg;
                // retry here only decides whether the error dialog appears. Dismissing it through
                // ErrorDialogListener signs the user out.
                if (retry) {
                    Runnable onDismiss = () -> presenter.signOut();

                    if (dialogHelper.canShow(FirstAck.this)) {
                        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(FirstAck.this);
                        dialogBuilder.setTitle(R.string.error);
                        dialogBuilder.setMessage(msgError);
                        dialogBuilder.setNegativeButton(R.string.ok, new ErrorDialogListener(dialogHelper, onDismiss));
                        dialogHelper.show(dialogBuilder.create(), FirstAck.this);
                    }
                }

                // After 2000 ms the sign-out item is shown and the menu is invalidated, so the
                // user can sign out after any error that reached this point. A failure is logged
                // and ignored.
                menuHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (signOutItem != null) {
                            signOutItem.setVisible(true);
                            try {
                                invalidateOptionsMenu();
                                supportInvalidateOptionsMenu();
                            } catch (Exception exception) {
                                ErrorLogger.logException(exception);
                                exception.printStackTrace();
                            }
                        }
                    }
                }, 2000);

            }
        }
    };

    /**
     * Clears both data flags so the next load again needs both reports, and persists isUserSignIn
     * for setupContent on the next launch. The loading panel is then shown while the token request
     * runs.
     */
    public void showSignedInState() {
        updateAccountHeader();
        dailyDataReceived = false;
        monthlyDataReceived = false;
        preferences.getPreferences().edit().putBoolean("isUserSignIn", true).apply();
        waitLayout.setVisibility(View.VISIBLE);
        buttonsContainer.setVisibility(View.GONE);
        dataContainer.setVisibility(View.GONE);
        chooseAccountContainer.setVisibility(View.GONE);
        if (signOutItem != null)
            signOutItem.setVisible(true);
    }

    public final void updateAccountHeader() {
        // Uses the first header view. The text becomes the stored name and email on two lines, for
        // example "Ann\nann@host".
        View header = navigationView.getHeaderView(0);
        if (header != null) {
            TextView name = header.findViewById(R.id.txtNameEmail);
            name.setText(preferences.getPreferences()
                    .getString("accountName", "") + "\n" + preferences.getPreferences()
                    .getString("accountEmail", ""));
            String url = preferences.getPreferences().getString("accountPhoto", "");
            ImageView imageView = header.findViewById(R.id.imgPhoto);
            RequestBuilder<Drawable> glideBuilder;
            // With no stored photo URL, the app icon is loaded with a circle crop. Otherwise the
            // URL is loaded as is. The application context ties the request to the application
            // lifecycle rather than to this activity.
            if (TextUtils.isEmpty(url)) {
                Drawable placeholder = ContextCompat.getDrawable(this, R.mipmap.app_icon);
                glideBuilder = Glide.with(AppClass.instance).load(placeholder)
                        .apply(RequestOptions.bitmapTransform(new CircleCrop()));
            } else {
                glideBuilder = Glide.with(AppClass.instance).load(url);
            }

            glideBuilder.apply(new RequestOptions()).into(imageView);
        }

    }

    @Override
    public void showGooglePlayServicesAvailabilityErrorDialog(int connectionStatusCode) {

    }

    /**
     * Ignores the task and the determinate flag and only switches to the loading panel.
     */
    @Override
    public void showProgressBar(AsyncTask<Void, Void, Boolean> uiUpdater, boolean determinate) {
        this.showLoadingState();
    }

    @Override
    public void setActiveTask(AsyncTask<Void, Void, Boolean> asyncTask) {

    }

    /**
     * Status changes are forwarded unchanged for the presenter to handle.
     */
    @Override
    public void setStatus(AppStatus status) {
        presenter.onAppStatus(status);
    }

    @Override
    public void handleRecoverableError(UserRecoverableAuthIOException e) {
        // The exception's intent is the screen the user must complete to grant access, and the
        // presenter is asked to request authorization with it.
        presenter.requestAuthorization(e.getIntent());
    }

    /**
     * Today and month buttons reload a single report. Sign-in and choose-account both refresh
     * through the presenter, but only choose-account is logged. More details passes the current
     * model, possibly null, as a Serializable extra.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.idBtnTodayEarning:
                presenter.loadDailyReport();
                break;
            case R.id.idBtnMonthEarning:
                presenter.loadMonthlyReport();
                break;
            case R.id.idBtnSignIn:
            case R.id.idBtnChooseAccount:
                if (view.getId() == R.id.idBtnChooseAccount)
                    Analytics.logClick("ChooseAccount");
                presenter.refresh();
                break;
            case R.id.idBtnMoreDetails:
                Analytics.logClick("MoreDetails");
                Bundle bundle = new Bundle();
                bundle.putSerializable("earningModel", presenter.reportState.earningModel);
                Intent detailsIntent = new Intent(this, MoreDetailsActivity.class);
                detailsIntent.putExtras(bundle);
                startActivity(detailsIntent);
                break;
            case R.id.idBtnCustomReports:
                Analytics.logClick("CustomReports");
                startActivity(new Intent(this, CustomReportsActivity.class));
                break;
        }
    }

    @Override
    public void onResume() {
        // Re-attaches the presenter's activity to the API controller before the base resume runs.
        if (presenter != null && presenter.apiController != null)
            presenter.apiController.setActivity(presenter.activity);
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Unregistering the receiver and dropping fallback timers stops callbacks into this
        // activity after it is destroyed. The ad loader flags switch off further ad loading.
        LocalBroadcastManager.getInstance(AppClass.instance).unregisterReceiver(exceptionReceiver);
        cancelPendingCallbacks();
        if (adLoader != null){
            adLoader.adsEnabled = false;
            adLoader.bannerEnabled = false;
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item title is logged before handling, and the method returns true for all items,
        // including those passed to super.
        int id = item.getItemId();
        Analytics.logTitle(item.getTitle().toString());
        switch (id) {
            case R.id.actionRefresh:
                if (!NetworkUtils.isConnected()) {
                    presenter.showOfflineError();
                    return true;
                }
                // The flags are cleared before both reports are requested, so onReportLoaded again
                // waits for both replies before drawing.
                this.monthlyDataReceived = false;
                this.dailyDataReceived = false;
                showLoadingState();
                this.presenter.loadMonthlyReport();
                this.presenter.loadDailyReport();
                break;
            case R.id.actionSignout:
                this.presenter.signOut();
                break;
            case R.id.action_fb_share:
                Intent fbShareIntent = new Intent(Intent.ACTION_SEND);
                fbShareIntent.setType("text/plain");
                fbShareIntent.putExtra(Intent.EXTRA_TITLE, getString(R.string.tell_a_friend));
                fbShareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_content) + "http://play.google.com/store/apps/details?id=" + getPackageName());
                boolean found = false;
                // Looks through activities that accept plain-text ACTION_SEND for a package
                // starting with a fixed prefix. The first match is targeted directly with request
                // code 90, and without a match a generic chooser opens.
                for (ResolveInfo info : getPackageManager().queryIntentActivities(fbShareIntent, 0)) {
                    if (info.activityInfo.packageName.toLowerCase().startsWith("com.facebook.katana")) {
                        fbShareIntent.setPackage(info.activityInfo.packageName);
                        startActivityForResult(fbShareIntent, 90);
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    ShareCompat.IntentBuilder.from(this)
                            .setType("text/plain")
                            .setSubject(getString(R.string.share_app))
                            .setText(getString(R.string.share_content) + "http://play.google.com/store/apps/details?id=" + getPackageName())
                            .setChooserTitle(getString(R.string.tell_a_friend))
                            .startChooser();
                }
                break;
            default:
                super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        try {
            // The title is stripped of whitespace and then of parenthesised parts, so "Rate us
            // (free)" becomes "SideMenuRateus". A failure is logged and does not stop the action.
            Analytics.logMenuItem("SideMenu" + item.getTitle().toString().replaceAll("\\s+", "").replaceAll("\\((.*?)\\)", ""));
        } catch (Exception e) {
            ErrorLogger.logException(e);
            e.printStackTrace();
        }
        switch (item.getItemId()) {
            case R.id.action_rate: {
                // Tries the store app's market scheme first and falls back to the web details page
                // when no activity can open it.
                Uri uri = Uri.parse("market://details?id=" + intents.activity.getPackageName());
                Intent rateIntent = new Intent(Intent.ACTION_VIEW, uri);
                rateIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    intents.activity.startActivity(rateIntent);
                } catch (ActivityNotFoundException e) {
                    ErrorLogger.logException(e);
                    intents.activity.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + intents.activity.getPackageName())));
                }
                break;
            }
            case R.id.action_mail: {
                String subject = getString(R.string.contact_email_header);
                try {
                    PackageManager packageManager = intents.activity.getPackageManager();
                    boolean gmailInstalled;
                    try {
                        // Checks whether a fixed mail app package is installed.
                        // NameNotFoundException means it is not.
                        packageManager.getPackageInfo("com.google.android.gm", PackageManager.GET_META_DATA);
                        gmailInstalled = true;
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                        gmailInstalled = false;
                    }
                    // When installed, its compose screen is opened directly with the support
                    // address and subject. Otherwise the generic e-mail intent is used.
                    if (gmailInstalled) {
                        Intent mailIntent = new Intent(Intent.ACTION_VIEW);
                        mailIntent.setType("plain/text");
                        mailIntent.setClassName("com.google.android.gm", "com.google.android.gm.ComposeActivityGmail");
                        mailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@mail.example"});
                        mailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                        intents.activity.startActivity(mailIntent);
                        return false;
                    }
                    intents.sendEmail(subject);
                    return false;
                } catch (SecurityException e) {
                    ErrorLogger.logException(e);
                } catch (Exception e) {
                    // falls back to the generic e-mail intent below
                }
                intents.sendEmail(subject);
                break;
            }
            // Always opens a chooser with the share text and the store link, built from the
            // intents' activity.
            case R.id.action_share: {
                Activity activity = intents.activity;
                ShareCompat.IntentBuilder.from(activity)
                        .setType("text/plain")
                        .setSubject(activity.getString(R.string.share_app))
                        .setText(activity.getString(R.string.share_content) + "http://play.google.com/store/apps/details?id="
                                + activity.getPackageName())
                        .setChooserTitle(activity.getString(R.string.tell_a_friend))
                        .startChooser();
                break;
            }
        }
        // Returning false leaves the tapped drawer item unmarked as selected.
        return false;
    }
}
