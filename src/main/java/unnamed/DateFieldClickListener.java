/*
 * Records which date field the picker should fill and then opens the picker. A tap on
 * startDateLayout picks the start date view, and any other view picks the end date view.
 */
package unnamed;

import android.view.View;

import com.mibenor.adsense.CustomReportsActivity;

/**
 * Opens the date picker for the tapped date field.
 */
public class DateFieldClickListener implements View.OnClickListener {

    public final CustomReportsActivity activity;

    public DateFieldClickListener(CustomReportsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.dateView = view == activity.startDateLayout ? activity.startDateView : activity.endDateView;
        CustomReportsActivity.showDatePicker(activity);
    }
}
