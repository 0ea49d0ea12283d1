/*
 * Part 1's day grid, built on the shared base adapter.
 */
package com.jalnozo.app.firevoca.widget.adapters;

import android.content.Context;
import android.view.View;

/**
 * Day grid of part 1, from day 1.
 */
public class SelPart1Adapter extends SelPartAdapter {

    public interface OnListItemSelectedInterface {
        void onItemSelected(View v, int position);
    }

    public SelPart1Adapter(Context context, int[] data, OnListItemSelectedInterface listener) {
        // Offset 0 makes position 0 show DAY 1; the method reference adapts this listener to the
        // base's.
        super(context, data, 0, listener::onItemSelected);
    }
}
