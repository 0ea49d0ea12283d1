package com.jalnozo.app.firevoca.widget.adapters;

import android.content.Context;
import android.view.View;

/**
 * Day grid of part 2, from day 6 (part 1 holds days 1 to 5).
 */
public class SelPart2Adapter extends SelPartAdapter {

    public interface OnListItemSelectedInterface {
        void onItemSelected(View v, int position);
    }

    public SelPart2Adapter(Context context, int[] data, OnListItemSelectedInterface listener) {
        super(context, data, 5, listener::onItemSelected);
    }
}
