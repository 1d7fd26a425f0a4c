/*
 * Builds report responses by hand, feeds each to one presenter through onAppStatus with
 * REPORT_LOADED, and checks the EarningModel fields it fills and the keys it passes back. Each
 * read starts from a new model, while keys collects across all reads of one test.
 */
package com.mibenor.adsense;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.adsensequickstart.AppStatus;
import com.google.api.services.adsense.model.AdsenseReportsGenerateResponse;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.AdSenseEarningsPresenter;
import unnamed.EarningModel;

/** How the presenter reads the monthly and daily reports into the EarningModel. */
public class ReportRulesTest extends TestSupport {

    final List<String> keys = new ArrayList<>();
    AdSenseEarningsPresenter presenter;

    @Before
    public void createPresenter() {
        // Every string the presenter hands to its callback lands in keys, which the tests compare
        // after their last read.
        presenter = new AdSenseEarningsPresenter(start(FirstAck.class), keys::add);
    }

    EarningModel read(String dimension, List<String>... rows) {
        AdsenseReportsGenerateResponse response = new AdsenseReportsGenerateResponse()
                .setHeaders(List.of(new AdsenseReportsGenerateResponse.Headers().setName(dimension),
                        new AdsenseReportsGenerateResponse.Headers().setName("EARNINGS").setCurrency("EUR")))
                .setRows(Arrays.asList(rows));
        // A fresh model per read, so fields left by an earlier read can't pass a later assertion.
        presenter.reportState.earningModel = new EarningModel();
        presenter.apiController.reportResponse = response;
        // The model is returned right after this call, so the test expects the presenter to read
        // the response synchronously.
        presenter.onAppStatus(AppStatus.REPORT_LOADED);
        return presenter.reportState.earningModel;
    }

    @Test
    public void monthRowsGiveThisAndLastMonth() {
        EarningModel one = read("MONTH", List.of("2026-12", "3.00"));
        assertEquals("3.00", one.thisMonthEarnings);
        assertNull(one.lastMonthEarnings);
        EarningModel two = read("MONTH", List.of("2026-11", "2.00"), List.of("2026-12", "3.00"));
        assertEquals("2.00", two.lastMonthEarnings);
        assertEquals("3.00", two.thisMonthEarnings);
        // With three months only the last two count: 2026-11 is last month and 2026-12 is this
        // month, while 2026-10 is dropped.
        EarningModel three = read("MONTH", List.of("2026-10", "1.00"), List.of("2026-11", "2.00"), List.of("2026-12", "3.00"));
        assertEquals("2.00", three.lastMonthEarnings);
        assertEquals("3.00", three.thisMonthEarnings);
        assertEquals(List.of("earningMonthly", "earningMonthly", "earningMonthly"), keys);
    }

    @Test
    public void dateRowsGiveTodayAndYesterdaySkippingShortRows() {
        // Each row has six values; the asserts find the fifth and sixth, 100 and 400, as page
        // views and impressions.
        EarningModel one = read("DATE", List.of("2026-12-16", "1.50", "3", "0.50", "100", "400"));
        assertEquals("1.50", one.todayEarnings);
        assertEquals("100", one.todayPageViews);
        assertEquals("400", one.todayImpressions);
        assertNull(one.yesterdayEarnings);
        EarningModel two = read("DATE", List.of("2026-12-15", "2.50", "5", "0.50", "200", "700"),
                List.of("2026-12-16", "1.50", "3", "0.50", "100", "400"));
        assertEquals("2.50", two.yesterdayEarnings);
        assertEquals("700", two.yesterdayImpressions);
        assertEquals("1.50", two.todayEarnings);
        // A three-value row is skipped whole: even its earnings, which it holds, are not taken.
        EarningModel shortRow = read("DATE", List.of("2026-12-16", "1.50", "3"));
        assertNull(shortRow.todayEarnings);
        assertEquals(List.of("earningDate", "earningDate", "earningDate"), keys);
    }

    @Test
    public void earningsHeaderCurrencyIsKept() {
        assertEquals("EUR", read("MONTH", List.of("2026-12", "3.00")).currency);
        assertEquals("EUR", prefs().getPreferences().getString("currency", ""));
    }
}
