/*
 * Tests the custom report screen reached from a signed-in FirstAck: date picking, monthly and
 * daily fetches rendered as a table, reversing, resetting and date validation. open() loads
 * FirstAck, installs a RecordingApiController, checks that the button starts
 * CustomReportsActivity, then builds that activity itself, because Robolectric records started
 * intents instead of launching them. fetch fills both date fields, clicks fetch and waits for the
 * results layout. table then flattens each row, header first, into "date | earnings" text.
 */
package com.mibenor.adsense;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CustomReportsTest extends TestSupport {

    RecordingApiController api;
    CustomReportsActivity activity;

    @Before
    public void open() throws Exception {
        FirstAck first = loadedFirstAck();
        // The recorder is created after FirstAck has loaded, so requested holds only this screen's
        // requests; that is why one fetch later counts as size 1.
        api = new RecordingApiController();
        first.findViewById(R.id.idBtnCustomReports).performClick();
        assertEquals(CustomReportsActivity.class.getName(),
                shadowOf(first).getNextStartedActivity().getComponent().getClassName());
        activity = start(CustomReportsActivity.class);
    }

    List<String> fetch(String start, String end) throws Exception {
        activity.startDateView.setText(start);
        activity.endDateView.setText(end);
        activity.findViewById(R.id.idBtnFetch).performClick();
        // The results layout becoming visible is the signal that the fetch finished; reading the
        // table earlier could find it empty.
        idleUntil(() -> activity.rootApiLayout.getVisibility() == View.VISIBLE);
        return table();
    }

    List<String> table() {
        List<String> rows = new ArrayList<>();
        // Every child of the table, the header row included, must hold txtDate and txtEarning
        // views, or findViewById returns null and getText throws.
        for (int i = 0; i < activity.apiDataLayout.getChildCount(); i++) {
            View row = activity.apiDataLayout.getChildAt(i);
            rows.add(((TextView) row.findViewById(R.id.txtDate)).getText() + " | "
                    + ((TextView) row.findViewById(R.id.txtEarning)).getText());
        }
        return rows;
    }

    @Test
    public void dateFieldsTakeThePickedDate() {
        Calendar today = Calendar.getInstance();
        activity.startDateLayout.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The picker opens on today's date.
        assertEquals(today.get(Calendar.DAY_OF_MONTH), picker.getDatePicker().getDayOfMonth());
        // Calendar months are zero-based; the field shows them one-based and zero-padded, as the
        // assertions below expect.
        picker.updateDate(2026, Calendar.NOVEMBER, 5);
        picker.onClick(picker, DialogInterface.BUTTON_POSITIVE);
        activity.endDateLayout.performClick();
        picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2026, Calendar.DECEMBER, 1);
        picker.onClick(picker, DialogInterface.BUTTON_POSITIVE);
        assertEquals("2026-11-05", activity.startDateView.getText().toString());
        assertEquals("2026-12-01", activity.endDateView.getText().toString());
    }

    @Test
    public void monthlyAndDailyReportsFillTheTable() throws Exception {
        // No radio is touched, so the monthly option is in effect: the header says YYYY-MM and
        // each month is a row. The range starts on a month's first day, so that month is whole and
        // reads 12.75.
        assertEquals(List.of("DATE\n(YYYY-MM) | Earnings\n(USD)", "2026-10 | 12.75", "2026-11 | 9.25", "2026-12 | 13.80"),
                fetch("2026-10-01", "2026-12-16"));
        // Reset comes before switching to daily, and the second fetch records DATE after MONTH.
        activity.findViewById(R.id.idBtnReset).performClick();
        activity.dailyRadio.setChecked(true);
        assertEquals(List.of("DATE\n(YYYY-MM-DD) | Earnings\n(USD)", "2026-12-15 | 7.20", "2026-12-16 | 1.85"),
                fetch("2026-12-15", "2026-12-16"));
        assertEquals(List.of("MONTH", "DATE"), api.requested);
    }

    @Test
    public void reverseReordersAndResetClears() throws Exception {
        fetch("2026-10-01", "2026-12-16");
        // Reverse flips the rows already shown and keeps the header first, sending no new request,
        // so the count below stays at 1.
        activity.findViewById(R.id.idBtnReverse).performClick();
        // subList(1, 4) skips the header row at index 0.
        assertEquals(List.of("2026-12 | 13.80", "2026-11 | 9.25", "2026-10 | 12.75"), table().subList(1, 4));
        assertEquals(1, api.requested.size());
        activity.findViewById(R.id.idBtnReset).performClick();
        assertEquals("", activity.startDateView.getText().toString());
        assertEquals("", activity.endDateView.getText().toString());
        assertEquals(View.VISIBLE, activity.settingsLayout.getVisibility());
        assertEquals(View.GONE, activity.rootApiLayout.getVisibility());
    }

    @Test
    public void invalidDatesShowErrorsAndRequestNothing() {
        // Each case holds the start, the end and the name of the string resource the error dialog
        // must show: an empty field, a start after the end, and an end after today.
        String[][] cases = {{"", "2026-12-01", "dateCannotEmpty"}, {"2026-12-02", "2026-12-01", "stNtGrEndDate"},
                {"2026-12-01", "2999-01-01", "dateNtGrCurDate"}};
        for (String[] c : cases) {
            activity.startDateView.setText(c[0]);
            activity.endDateView.setText(c[1]);
            activity.findViewById(R.id.idBtnFetch).performClick();
            // The resource id is looked up by name at run time, so renaming one of these strings
            // breaks the case without a compile error.
            int message = activity.getResources().getIdentifier(c[2], "string", activity.getPackageName());
            assertEquals(activity.getString(message), dialogText(android.R.id.message));
        }
        assertTrue(api.requested.isEmpty());
        // A single-day range, with start equal to end, is valid and sends one monthly request.
        activity.startDateView.setText("2026-12-01");
        activity.endDateView.setText("2026-12-01");
        activity.findViewById(R.id.idBtnFetch).performClick();
        assertEquals(List.of("MONTH"), api.requested);
    }
}
