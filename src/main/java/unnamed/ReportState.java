package unnamed;

import com.google.api.services.adsense.model.AdsenseReportsGenerateResponse;

/**
 * A screen's report data: the last response and the earnings read from it.
 */
public class ReportState {

    public final ReportListener listener;
    public boolean customReport;
    public AdsenseReportsGenerateResponse response;
    public EarningModel earningModel = new EarningModel();
    public PreferenceStore preferences;

    public ReportState(ReportListener listener) {
        this.listener = listener;
    }
}
