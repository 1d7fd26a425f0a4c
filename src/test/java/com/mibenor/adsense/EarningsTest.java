/*
 * Covers the earnings screen from sign-in to data: the four cards, a cancelled sign-in, a
 * returning user, refresh, retrying a missing report and the More details counts. Report requests
 * go to the local test server started by startServer. Where a RecordingApiController is created,
 * it lists each request's dimension in order, and the tests compare those lists.
 */
package com.mibenor.adsense;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

public class EarningsTest extends TestSupport {

    /**
     * These are the same figures the local server returns for its DATE rows (today, yesterday) and
     * MONTH rows (this month, last month).
     */
    static final List<String> CARDS = List.of("Today so far USD 1.85", "Yesterday USD 7.20",
            "This month USD 13.80", "Last month USD 9.25");

    @Test
    public void signInLoadsAccountsAndShowsEarnings() throws Exception {
        startServer();
        addGoogleAccount();
        FirstAck activity = start(FirstAck.class);
        // answerSignIn hands the chosen address back to the account chooser; the drawer header
        // then shows the account name above the address.
        answerSignIn(activity, EMAIL);
        TextView header = activity.navigationView.getHeaderView(0).findViewById(R.id.txtNameEmail);
        assertEquals("publisher\n" + EMAIL, header.getText().toString());
        assertEquals(View.GONE, activity.chooseAccountContainer.getVisibility());
        // Cards appear asynchronously after the reports arrive, so the test waits for all four; by
        // then the publisher id has been saved.
        idleUntil(() -> activity.dataContainer.getChildCount() == 4);
        assertEquals(PUBLISHER, prefs().getPreferences().getString("publisherId", ""));
        assertEquals(CARDS, cards(activity.dataContainer));
        assertEquals(View.VISIBLE, activity.buttonsContainer.getVisibility());
    }

    @Test
    public void cancelledSignInShowsToast() {
        FirstAck activity = start(FirstAck.class);
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Cancelling the chooser only shows a toast.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_CANCELED, null);
        assertEquals(activity.getString(R.string.noAccountSelected), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void returningUserSeesEarningsWithoutSignIn() throws Exception {
        FirstAck activity = loadedFirstAck();
        // With an account already stored, no chooser is started.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals(CARDS, cards(activity.dataContainer));
    }

    @Test
    public void refreshReplacesTheCards() throws Exception {
        RecordingApiController api = new RecordingApiController();
        FirstAck activity = loadedFirstAck();
        // Clearing drops the requests made while the screen first loaded, so only the refresh's
        // requests are counted.
        api.requested.clear();
        activity.onOptionsItemSelected(activity.refreshItem);
        // The wait layout shows as soon as refresh is chosen, before the two reports come back.
        assertEquals(View.VISIBLE, activity.waitLayout.getVisibility());
        assertEquals(List.of("MONTH", "DATE"), api.requested);
        idleUntil(() -> activity.dataScroll.getVisibility() == View.VISIBLE);
        assertEquals(CARDS, cards(activity.dataContainer));

        // The today button requests a DATE report and the month button a MONTH report, appended in
        // click order.
        activity.findViewById(R.id.idBtnTodayEarning).performClick();
        activity.findViewById(R.id.idBtnMonthEarning).performClick();
        assertEquals(List.of("MONTH", "DATE", "DATE", "MONTH"), api.requested);
    }

    @Test
    public void missingReportIsRequestedAgainAfterTheDelay() throws Exception {
        RecordingApiController api = new RecordingApiController();
        // With drop set to DATE, the first DATE report does not fill the screen; it is asked for
        // again after a delay and only then do the four cards appear.
        api.drop = "DATE";
        startServer();
        storeSignedInAccount();
        FirstAck activity = start(FirstAck.class);
        idleUntil(() -> activity.monthlyDataReceived);
        assertEquals(List.of("MONTH", "DATE"), api.requested);
        // Advancing ten seconds of looper time triggers exactly one more DATE request.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(List.of("MONTH", "DATE", "DATE"), api.requested);
        idleUntil(() -> activity.dataContainer.getChildCount() == 4);
    }

    @Test
    public void moreDetailsShowsTheCounts() throws Exception {
        FirstAck activity = loadedFirstAck();
        activity.findViewById(R.id.idBtnMoreDetails).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The started intent is fed to a new MoreDetailsActivity, since Robolectric does not
        // launch it.
        MoreDetailsActivity details = Robolectric.buildActivity(MoreDetailsActivity.class, intent).setup().get();
        // Counts use thousands separators, so 3456 impressions show as 3,456; the values are the
        // server's IMPRESSIONS and PAGE_VIEWS for today and yesterday.
        assertEquals(List.of("Impressions today 3,456", "Impressions yesterday 7,425",
                "Page views today 1,234", "Page views yesterday 2,480"), cards(details.dataContainer));
    }
}
