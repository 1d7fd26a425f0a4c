/*
 * Custom earnings report screen: the user picks start and end dates and a monthly or daily
 * grouping, and a valid request goes to the presenter's api controller for an EARNINGS report. The
 * presenter calls back through setStatus, showProgressBar and onReportLoaded; on a loaded report
 * the response is parsed into rows and drawn as a table, with a header row on top. The reverse
 * button only flips the stored order and redraws the same rows, and reset returns to the date
 * form. setupContent runs inside BaseActivity.onCreate, so every view field and the presenter
 * exist before any click reaches onClick.
 */
package com.mibenor.adsense;

import android.app.DatePickerDialog;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.adsensequickstart.AppStatus;
import com.google.adsensequickstart.api.AsyncTaskController;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.services.adsense.model.AdsenseReportsGenerateResponse;
import com.mibenor.common.AppClass;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

import unnamed.AdSenseEarningsPresenter;
import unnamed.Analytics;
import unnamed.AppComponent;
import unnamed.AppSettings;
import unnamed.DateFieldClickListener;
import unnamed.DialogHelper;
import unnamed.ErrorReporter;
import unnamed.ReportListener;
import unnamed.ReportParser;
import unnamed.ReportRow;
import unnamed.ReportState;

public class CustomReportsActivity extends BaseActivity implements ReportListener, AsyncTaskController {

    // Inject.
    @Inject
    public DialogHelper dialogHelper;
    @Inject
    public AppSettings appSettings;

    // Vars.
    public Calendar calendar = Calendar.getInstance();
    /**
     * Rewritten to "MONTH" or "DATE" on each valid fetch, then sent as the only report dimension.
     */
    public String dimension = "DATE";
    /**
     * Used to format picked dates, to parse both inputs during validation and in the date column
     * header.
     */
    public String datePattern = "yyyy-MM-dd";
    /**
     * Flipped by the reverse button; populateTable walks rows forward when true and backward when
     * false.
     */
    public boolean ascending = true;
    public LinearLayout settingsLayout;
    public TextView startDateView, endDateView, dateView;
    public LinearLayout startDateLayout, endDateLayout;
    public AdSenseEarningsPresenter presenter;
    public RadioButton monthlyRadio, dailyRadio;
    public LayoutInflater layoutInflater;
    public LinearLayout apiDataLayout, rootApiLayout;
    public List<ReportRow> rows;
    public ReportParser reportParser;
    public DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // DatePicker gives a zero-based month, which is what Calendar.MONTH expects, so no
            // adjustment is needed before formatting into dateView.
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, monthOfYear);
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            SimpleDateFormat sdf = new SimpleDateFormat(datePattern);
            dateView.setText(sdf.format(calendar.getTime()));
        }
    };

    /**
     * Resetting the calendar first makes the dialog open on today's date instead of the last pick.
     */
    public static void showDatePicker(CustomReportsActivity activity) {
        activity.calendar = Calendar.getInstance();
        Analytics.logEvent("DateDialogShown");
        new DatePickerDialog(activity, activity.dateSetListener, activity.calendar.get(Calendar.YEAR),
                activity.calendar.get(Calendar.MONTH), activity.calendar.get(Calendar.DAY_OF_MONTH))
                .show();
    }

    /**
     * Switches from the form to the result view and clears the table; with null or empty rows the
     * table stays empty and no header is added.
     */
    public void populateTable() {

        // Hide wait.
        hideWaitLayout();

        // Settings layout.
        settingsLayout.setVisibility(View.GONE);

        // Api result layout.
        rootApiLayout.setVisibility(View.VISIBLE);

        // Remove all rows (col names) from table before adding new
        apiDataLayout.removeAllViews();

        if (rows != null && rows.size() > 0) {

            // Add column name row.
            View rowLay = layoutInflater.inflate(R.layout.row_custom_rep_reponse, null);
            TextView txtDateHeader = rowLay.findViewById(R.id.txtDate);
            TextView txtEarningsHeader = rowLay.findViewById(R.id.txtEarning);
            txtDateHeader.setMinHeight(100);
            txtEarningsHeader.setMinHeight(100);

            // The header names the pattern of the date column; when the monthly radio is checked
            // it shows the shorter month form instead.
            String dateHeader = getString(R.string.date) + "\n(" + datePattern + ")";
            if (monthlyRadio.isChecked()) {
                dateHeader = getString(R.string.date) + "\n(yyyy-mm)";
            }
            txtDateHeader.setText(dateHeader.toUpperCase());
            // Falls back to an empty string, which shows as "()" under the earnings header.
            String currency = preferences.getPreferences().getString("currency", "");
            txtEarningsHeader.setText(getString(R.string.earnings) + "\n(" + currency + ")");
            apiDataLayout.addView(rowLay);

            if (ascending) {
                for (ReportRow reportRow : rows) {
                    addRow(reportRow);
                }
            } else {
                // Walks from the last index to zero, so the same rows render in reverse without
                // copying the list.
                for (int i = rows.size() - 1; i >= 0; i--) {
                    addRow(rows.get(i));
                }
            }

            Analytics.logDetail(
                    !ascending ? "ReportOrderDescending" : "ReportOrderAscending");
        }
    }

    /**
     * Handles clicks on the fetch, reset and reverse buttons.
     */
    public void onClick(View v) {
        // Dispatches on the id of the clicked button: fetch, reset or reverse.
        switch (v.getId()) {
            case R.id.idBtnFetch:
                Analytics.logAction("ShowEarnings");
                boolean isValid = true;
                int errStrId = 0;
                String errorCode = "";
                String startDate = startDateView.getText().toString();
                String endDate = endDateView.getText().toString();

                // Both fields must be non-empty; otherwise the blank-date error below is used.
                if (!TextUtils.isEmpty(startDate) && !TextUtils.isEmpty(endDate)) {

                    try {

                        DateFormat dateFormat = new SimpleDateFormat(datePattern);

                        //Create a date object with todays date.
                        Date presentDate = new Date();
                        // Formatting and re-parsing drops the time of day, leaving today at
                        // midnight like the parsed inputs. So an end date equal to today is not
                        // after presentDate and is accepted, while tomorrow is rejected.
                        presentDate = (new SimpleDateFormat(datePattern)).parse(
                                dateFormat.format(presentDate));

                        //Create date objects out of the String.
                        Date parsedStart = new SimpleDateFormat(datePattern).parse(startDate);
                        Date parsedEnd = new SimpleDateFormat(datePattern).parse(endDate);

                        boolean isDateGreaterThanPresentDate =
                                parsedEnd.after(presentDate) || parsedStart.after(presentDate);
                        // Equal start and end dates count as valid, since only an end before the
                        // start fails.
                        isValid = !parsedEnd.before(parsedStart);

                        // The order check comes first, so a start after the end reports that error
                        // even when a date is also in the future.
                        if (!isValid) {
                            errorCode = "ErrorStartGrEndDate";
                            errStrId = R.string.stNtGrEndDate;
                        } else if (isDateGreaterThanPresentDate) {
                            isValid = false;
                            errorCode = "ErrorDateGrPresentDate";
                            errStrId = R.string.dateNtGrCurDate;
                        }
                    } catch (ParseException e) {

                        ErrorReporter.report(e);
                        // A date that doesn't parse blocks the request like a blank one.
                        isValid = false;
                        errorCode = "ErrorDateInvalid";
                        errStrId = R.string.dateCannotEmpty;
                    }
                } else {
                    isValid = false;
                    errorCode = "ErrorDateBlank";
                    errStrId = R.string.dateCannotEmpty;
                }

                // Each invalid case logs its error code and shows one dialog with the chosen
                // message.
                if (!isValid) {
                    Analytics.logEvent(errorCode);
                    dialogHelper
                            .showDialog(this, R.string.error, errStrId, R.string.ok, null);
                }

                if (isValid) {
                    // Defaults to the monthly labels; the else branch rewrites them for the daily
                    // grouping.
                    String actionLabel = "RbMonth", detailLabel = "Month";
                    if (monthlyRadio.isChecked()) {
                        dimension = "MONTH";
                    } else {
                        dimension = "DATE";
                        actionLabel = "RbDate";
                        detailLabel = "Date";
                    }

                    Analytics.logAction(actionLabel);
                    Analytics.logDetail("DimensionSel" + detailLabel);

                    ArrayList<String> dimensions = new ArrayList<>();
                    ArrayList<String> metrics = new ArrayList<>();
                    dimensions.add(dimension);
                    metrics.add("EARNINGS");

                    // Dates go to the request as entered strings, with one dimension and the
                    // single EARNINGS metric.
                    presenter.apiController.loadReport(presenter.publisherId, startDate, endDate, dimensions, metrics);
                } else {
                    Analytics.logDetail("ReturnECusRepInvalidInput");
                }

                break;
            // Clears both dates and shows the form again; the stored rows are kept.
            case R.id.idBtnReset:
                Analytics.logAction("Reset");
                hideWaitLayout();
                endDateView.setText(null);
                startDateView.setText(null);
                settingsLayout.setVisibility(View.VISIBLE);
                rootApiLayout.setVisibility(View.GONE);
                break;
            // Flips the order and redraws from the stored rows without a new request.
            case R.id.idBtnReverse:
                Analytics.logAction("Reverse");
                ascending = !ascending;
                populateTable();
        }
    }

    @Override
    public void showGooglePlayServicesAvailabilityErrorDialog(int connectionStatusCode) {

    }

    @Override
    public void handleRecoverableError(UserRecoverableAuthIOException exception) {

    }

    /**
     * Hides the form and shows the wait panel; populateTable hides the panel again once rows
     * arrive.
     */
    @Override
    public void showProgressBar(AsyncTask<Void, Void, Boolean> task, boolean isReport) {
        settingsLayout.setVisibility(View.GONE);
        if (waitLayout != null) {
            waitLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Inflates a fresh row layout on each call and appends it below the rows already in the table.
     */
    public final void addRow(ReportRow reportRow) {
        String date = reportRow.date;
        String earnings = reportRow.earnings;

        View rowLay = layoutInflater.inflate(R.layout.row_custom_rep_reponse, null);

        TextView txtDate = rowLay.findViewById(R.id.txtDate);
        TextView txtEarnings = rowLay.findViewById(R.id.txtEarning);

        txtDate.setText(date);
        txtEarnings.setText(earnings);

        apiDataLayout.addView(rowLay);
    }

    @Override
    public void setActiveTask(AsyncTask<Void, Void, Boolean> task) {

    }

    @Override
    public void setStatus(AppStatus status) {
        // Status changes are handled entirely by the presenter.
        presenter.onAppStatus(status);
    }

    @Override
    public void onReportLoaded(String key) {

        // An empty key is ignored. The table is rebuilt only once the presenter holds a state
        // with a response.
        if (!TextUtils.isEmpty(key)) {
            // Check if the state object has been initialized.
            ReportState reportState = presenter.reportState;
            if (reportState != null) {
                // Check response has been initialized.
                AdsenseReportsGenerateResponse response = reportState.response;

                if (response != null) {
                    // Each loaded report builds a new parser and replaces rows, so reverse
                    // afterwards works on the latest result.
                    reportParser = new ReportParser(response);
                    rows = reportParser.parse();
                    populateTable();
                }
            }
        }
    }

    /**
     * Gets BaseActivity's collaborators again from the registry along with this screen's own two,
     * then looks up the views. The presenter is created last, with this activity passed in both
     * constructor roles.
     */
    @Override
    public void setupContent(View contentView) {

        // Initialize injections.
        AppComponent app = (AppComponent) AppClass.appRegistry;
        preferences = app.preferenceStoreProvider.get();
        connectivityHelper = app.connectivityHelperProvider.get();
        adLoader = app.adLoaderProvider.get();
        interstitialManager = app.interstitialManagerProvider.get();
        dialogHelper = app.dialogHelperProvider.get();
        appSettings = app.appSettingsProvider.get();

        setupToolbar(getString(R.string.customReports));

        layoutInflater = getLayoutInflater();

        settingsLayout = findViewById(R.id.linSetDetails);
        startDateView = findViewById(R.id.idEdtStartDate);
        endDateView = findViewById(R.id.idEdtEndDate);
        startDateLayout = findViewById(R.id.linStartDate);
        endDateLayout = findViewById(R.id.linEndDate);
        rootApiLayout = findViewById(R.id.linRootApiData);
        monthlyRadio = findViewById(R.id.radioMonthly);
        dailyRadio = findViewById(R.id.radioDaily);
        // Monthly grouping is the default until the user picks daily.
        monthlyRadio.setChecked(true);

        apiDataLayout = findViewById(R.id.idApiData);

        // Each date row gets its own listener instance.
        startDateLayout.setOnClickListener(new DateFieldClickListener(this));
        endDateLayout.setOnClickListener(new DateFieldClickListener(this));

        presenter = new AdSenseEarningsPresenter(this, this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.ack_custom_reports;
    }
}
