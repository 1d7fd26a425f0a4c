package unnamed;

import java.io.Serializable;

/**
 * The figures of the earnings screen, as the reports give them.
 */
public class EarningModel implements Serializable {

    public String todayEarnings, yesterdayEarnings, thisMonthEarnings, lastMonthEarnings;
    public String todayImpressions, yesterdayImpressions, todayPageViews, yesterdayPageViews;
    public String currency;
}
