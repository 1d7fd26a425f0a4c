/*
 * Runs the AdSense client library against a local AdSenseServer fixed to TestSupport.TODAY. The
 * tests check relative date words, DATE and MONTH grouping, metric formatting, header currency,
 * account listing and the not-found error. A fresh server starts before each test and its returned
 * URL becomes the client's root URL, so every request goes to that server; stopServer shuts it
 * down after each test.
 */
package com.mibenor.adsense;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.api.client.googleapis.json.GoogleJsonResponseException;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.services.adsense.AdSense;
import com.google.api.services.adsense.model.AdsenseReportsGenerateResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.List;

import adsenseserver.AdSenseServer;

/** The replacement server as the AdSense client sees it, today being 2026-12-16. */
public class AdSenseServerTest {

    AdSenseServer server;
    AdSense adsense;

    @Before
    public void startServer() throws Exception {
        server = new AdSenseServer(TestSupport.TODAY);
        // No request initializer is passed, so requests carry no credentials and the local server
        // answers them as they are.
        adsense = new AdSense.Builder(new NetHttpTransport(), JacksonFactory.getDefaultInstance(), null)
                .setRootUrl(server.start()).setApplicationName("test").build();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Each call is one reports.generate request for the test publisher with exactly one dimension;
     * the metrics are sent in the order given, and the row cells come back in that order after the
     * dimension value.
     */
    AdsenseReportsGenerateResponse report(String start, String end, String dimension, String... metrics) throws Exception {
        return adsense.accounts().reports().generate(TestSupport.PUBLISHER, start, end)
                .setDimension(List.of(dimension)).setMetric(List.of(metrics)).execute();
    }

    @Test
    public void dateWordsAndGrouping() throws Exception {
        // Cost per click is earnings over clicks rounded to two places: 7.20 / 15 = 0.48, and 1.85
        // / 4 = 0.4625, shown as 0.46.
        assertEquals(List.of(List.of("2026-12-15", "7.20", "15", "0.48", "2480", "7425"),
                List.of("2026-12-16", "1.85", "4", "0.46", "1234", "3456")),
                report("today-1d", "today", "DATE", "EARNINGS", "CLICKS", "COST_PER_CLICK", "PAGE_VIEWS", "IMPRESSIONS").getRows());
        // A start two months back falls mid-month, so the first month sums only from that day:
        // 8.65 here against 12.75 for the whole month queried below.
        AdsenseReportsGenerateResponse months = report("today-2m", "today", "MONTH", "EARNINGS");
        assertEquals(List.of(List.of("2026-10", "8.65"), List.of("2026-11", "9.25"), List.of("2026-12", "13.80")),
                months.getRows());
        // Header 0 is the dimension, so index 1 is the earnings column, which carries the account
        // currency.
        assertEquals("USD", months.getHeaders().get(1).getCurrency());
        assertEquals(List.of(List.of("2026-10", "12.75")), report("2026-10-01", "2026-10-31", "MONTH", "EARNINGS").getRows());
        // In a three-day range the earliest day reports 0.00 and still appears as the first row.
        assertEquals(List.of("2026-12-14", "0.00"), report("today-2d", "today", "DATE", "EARNINGS").getRows().get(0));
        assertEquals(TestSupport.PUBLISHER, adsense.accounts().list().execute().getItems().get(0).getId());
    }

    @Test
    public void unknownAccountIsNotFound() throws Exception {
        try {
            // An unknown publisher id must fail with 404 and an "Account not found" message;
            // fail() catches the call wrongly succeeding.
            adsense.accounts().reports().generate("pub-0", "today", "today").setDimension(List.of("DATE")).execute();
            fail();
        } catch (GoogleJsonResponseException e) {
            assertEquals(404, e.getStatusCode());
            assertTrue(e.getDetails().getMessage().contains("Account not found"));
        }
    }
}
