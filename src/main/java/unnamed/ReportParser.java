/*
 * Turns a report response into rows of the first two cells. The order is kept, and a response with
 * no rows gives an empty list.
 */
package unnamed;

import com.google.api.services.adsense.model.AdsenseReportsGenerateResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads a custom report's rows: column 0 is the date or month, column 1 the earnings.
 */
public class ReportParser {

    public final AdsenseReportsGenerateResponse response;

    public ReportParser(AdsenseReportsGenerateResponse response) {
        this.response = response;
    }

    public List<ReportRow> parse() {
        List<ReportRow> rows = new ArrayList<>();
        if (response.getRows() != null) {
            for (List<String> row : response.getRows()) {
                // Rows with fewer than two cells are skipped. ["X"] is dropped, while
                // ["X","1.23","9"] becomes X with 1.23.
                if (row.size() > 1) {
                    rows.add(new ReportRow(row.get(0), row.get(1)));
                }
            }
        }
        return rows;
    }
}
