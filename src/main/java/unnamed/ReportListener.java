package unnamed;

/**
 * Told which report has arrived: "earningMonthly", "earningDate", or a custom report's first
 * header name.
 */
public interface ReportListener {

    void onReportLoaded(String key);
}
