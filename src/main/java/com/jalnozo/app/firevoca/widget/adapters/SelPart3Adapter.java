package com.jalnozo.app.firevoca.widget.adapters;

import android.content.Context;
import android.view.View;

/**
 * Day grid of part 3, from day 11 (parts 1 and 2 hold days 1 to 10).
 */
public class SelPart3Adapter extends SelPartAdapter {

    public interface OnListItemSelectedInterface {
        void onItemSelected(View v, int position);
    }

    public SelPart3Adapter(Context context, int[] data, OnListItemSelectedInterface listener) {
        super(context, data, 10, listener::onItemSelected);
    }
}
