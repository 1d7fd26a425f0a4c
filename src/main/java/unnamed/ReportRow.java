/*
 * One parsed report row: the date or month text and the earnings text, as given.
 */
package unnamed;

public class ReportRow {

    public final String date, earnings;

    public ReportRow(String date, String earnings) {
        this.date = date;
        this.earnings = earnings;
    }
}
