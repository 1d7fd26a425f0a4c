/*
 * Shows four grouped-digit counters from an earnings model passed in the launching intent, with
 * the account chooser hidden. setupContent, overriding the base activity's hook, reads the intent
 * extras, inflates one card row per counter into the data container, then hides the wait layout
 * and reveals the scroll view. With no extras, nothing is added and the wait layout stays.
 */
package com.mibenor.adsense;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.Serializable;
import java.text.NumberFormat;

import unnamed.EarningModel;

public class MoreDetailsActivity extends BaseActivity {


    public LinearLayout accountChooser, dataContainer;
    public LayoutInflater inflater;

    public EarningModel earningModel;

    public ScrollView dataScroll;

    @Override
    public void setupContent(View contentView) {
        setupToolbar(getString(R.string.moreDetails));

        inflater = getLayoutInflater();
        accountChooser = findViewById(R.id.idLinChooseAcc);
        accountChooser.setVisibility(View.GONE);
        dataContainer = findViewById(R.id.idLinData);
        dataScroll = findViewById(R.id.idScrollData);


        // The model travels as a Serializable extra under the key earningModel; a value of another
        // type leaves the field unassigned.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            Serializable model = bundle.getSerializable("earningModel");
            if (model instanceof EarningModel)
                earningModel = (EarningModel) model;
            // Index 0 to 3 picks the counter: today's and yesterday's impressions, then today's
            // and yesterday's page views, so rows appear in that order.
            for (int i = 0; i < 4; i++) {

                // Inflating with a null parent gives a detached row, which addView below attaches.
                View v = inflater.inflate(R.layout.lay_row_card, null);
                TextView txtTitle = v.findViewById(R.id.idTxtTitle);
                TextView txtValue = v.findViewById(R.id.idTxtValue);
                if (i == 0) {
                    // Each counter must be a decimal string within int range, or Integer.parseInt
                    // throws NumberFormatException; NumberFormat then groups digits for the
                    // default locale, so in a US locale 1234567 shows as 1,234,567.
                    int imTodayInt = Integer.parseInt(earningModel.todayImpressions);
                    String numberAsString = NumberFormat.getInstance().format(imTodayInt);
                    txtTitle.setText(getString(R.string.impToday));
                    txtValue.setText(numberAsString);
                }
                if (i == 1) {
                    int imYInt = Integer.parseInt(earningModel.yesterdayImpressions);
                    String numberAsString = NumberFormat.getInstance().format(imYInt);
                    txtTitle.setText(getString(R.string.impYesterday));
                    txtValue.setText(numberAsString);
                }
                if (i == 2) {
                    int pvTodayInt = Integer.parseInt(earningModel.todayPageViews);
                    String numberAsString = NumberFormat.getInstance().format(pvTodayInt);

                    txtTitle.setText(getString(R.string.pageViewsToday));
                    txtValue.setText(numberAsString);
                }
                if (i == 3) {
                    int pvYInt = Integer.parseInt(earningModel.yesterdayPageViews);
                    String numberAsString = NumberFormat.getInstance().format(pvYInt);
                    txtTitle.setText(getString(R.string.pageViewsYesterday));
                    txtValue.setText(numberAsString);
                }

                dataContainer.addView(v);
            }
            // Only once all four rows exist is the wait layout swapped for the scroll view.
            hideWaitLayout();
            dataScroll.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_first;
    }
}
