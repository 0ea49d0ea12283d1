package com.jalnozo.app.firevoca.widget.adapters;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalnozo.app.firevoca.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SelPartAdapterTest {
    private final ArrayList<Integer> tapped = new ArrayList<>();
    private RecyclerView grid;

    /** Joins the adapter to a laid-out grid, as the part screens do. */
    private void show(RecyclerView.Adapter<?> adapter) {
        Context context = RuntimeEnvironment.getApplication();
        grid = new RecyclerView(context);
        grid.setLayoutManager(new GridLayoutManager(context, 5));
        grid.setAdapter(adapter);
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 4000);
    }

    private View cell(int position) {
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    private String dayText(int position) {
        return ((TextView) cell(position).findViewById(R.id.txt_day)).getText().toString();
    }

    @Test
    public void part2NumbersFromDay6AndTapsToggleInTheOrderChosen() {
        SelPart2Adapter adapter = new SelPart2Adapter(RuntimeEnvironment.getApplication(), new int[5],
                (v, position) -> tapped.add(position));
        show(adapter);
        assertEquals(5, adapter.getItemCount());
        assertEquals("DAY 6", dayText(0));
        assertEquals("DAY 10", dayText(4));

        cell(2).performClick();
        cell(0).performClick();
        assertEquals(Arrays.asList(8, 6), adapter.SelectItem());
        assertEquals(2, adapter.getSelectCount());

        cell(2).performClick();
        assertEquals(Arrays.asList(6), adapter.SelectItem());
        assertEquals(Arrays.asList(2, 0, 2), tapped);
    }

    @Test
    public void part3NumbersFromDay11AndKeepsAtMostFiveDays() {
        SelPart3Adapter adapter = new SelPart3Adapter(RuntimeEnvironment.getApplication(), new int[50],
                (v, position) -> tapped.add(position));
        show(adapter);
        assertEquals(50, adapter.getItemCount());
        assertEquals("DAY 11", dayText(0));

        for (int position = 0; position < 7; position++) {
            cell(position).performClick();
        }
        assertEquals(5, adapter.getSelectCount());
        assertEquals(Arrays.asList(11, 12, 13, 14, 15), adapter.SelectItem());
        // Every tap is reported, so the screen can tell about the cap.
        assertEquals(7, tapped.size());
    }
}
