/*
 * Shows one row per TestSet of a finished test and keeps the checked row positions in minAddWord,
 * the same list that getMinAddWord hands to callers. The constructor pre-checks each entry whose
 * correctWord is not 3. getView paints the O/X mark from correctWord and the check button from
 * minAddWord. onClick toggles a position in that list and repaints only the tapped button.
 */
package com.jalnozo.app.firevoca.Ui;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnozo.app.firevoca.R;
import com.jalnozo.app.firevoca.db.dataset.TestSet;

import java.util.ArrayList;

/**
 * Lists test results with one row per word: the word, its meaning, a right/wrong mark and a check
 * button. Checked row positions are collected in minAddWord; wrong answers start checked.
 */
public class TestConfirmListArrayAdapter extends BaseAdapter implements View.OnClickListener {
    private Context context;
    private int viewResourceId;
    private ArrayList<TestSet> values;
    private boolean wordHideMode;
    private boolean interpretationHideMode;
    /**
     * Holds row positions, not TestSet objects, so it stays meaningful only while values keeps its
     * order.
     */
    private ArrayList<Integer> minAddWord = new ArrayList<Integer>();

    public TestConfirmListArrayAdapter(Context context, int viewResourceId,
                                       ArrayList<TestSet> values, boolean wordhide, boolean interfretHide,
                                       String strCorrectNumArray) {
        this.context = context;
        this.viewResourceId = viewResourceId;
        this.values = values;
        this.wordHideMode = wordhide;
        this.interpretationHideMode = interfretHide;
        // The callers mark correct words with 3 before building the adapter.
        for (int i = 0; i < values.size(); i++) {
            // For correctWord values 3, 1, 3, 0 this leaves minAddWord as [1, 3], the two wrong
            // answers.
            if (values.get(i).getCorrectWord() != 3) {
                minAddWord.add(i);
            }
        }
    }

    @Override
    public int getCount() {
        return values.size();
    }

    /**
     * Returns the live list, so the caller also sees later toggles made through onClick.
     */
    public ArrayList<Integer> getMinAddWord() {
        return minAddWord;
    }

    @Override
    public Object getItem(int position) {
        return values.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        // A recycled row keeps the text, visibility and tag of its last word, so every field below
        // is set on each call.
        if (v == null) {
            v = LayoutInflater.from(context).inflate(viewResourceId, parent, false);
        }
        TestSet dto = values.get(position);
        // getDimension already returns pixels, which is why the sizes below use COMPLEX_UNIT_PX
        // rather than being scaled again.
        float textSize = context.getResources().getDimension(R.dimen.list_txtsize);

        TextView wordEngText = v.findViewById(R.id.text01);
        wordEngText.setText(dto.getWordEng());
        wordEngText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        // INVISIBLE rather than GONE keeps the column's space, so rows line up whether a column is
        // hidden or not.
        wordEngText.setVisibility(wordHideMode ? View.INVISIBLE : View.VISIBLE);
        TextView wordKor = v.findViewById(R.id.text03);
        wordKor.setText(dto.getWordKor());
        wordKor.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        wordKor.setVisibility(interpretationHideMode ? View.INVISIBLE : View.VISIBLE);

        ImageView wordOX = v.findViewById(R.id.img_ox);
        wordOX.setBackgroundResource(dto.getCorrectWord() == 3 ? R.drawable.img_correct : R.drawable.img_incorrect);

        Button star_img = v.findViewById(R.id.star_img);
        // The tag carries the row position to onClick, since this adapter is the single listener
        // for every row's button.
        star_img.setTag(position);
        star_img.setOnClickListener(this);
        star_img.setBackgroundResource(minAddWord.contains(position) ? R.drawable.list_check_on : R.drawable.list_check_off);
        return v;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.star_img) {
            // Boxed so remove(Object) drops the position rather than the entry at that index.
            Integer position = (Integer) view.getTag();
            if (minAddWord.contains(position)) {
                minAddWord.remove(position);
                // Repainting the tapped view directly avoids rebinding the list; getView later
                // gives the same look from minAddWord.
                view.setBackgroundResource(R.drawable.list_check_off);
            } else {
                minAddWord.add(position);
                view.setBackgroundResource(R.drawable.list_check_on);
            }
        }
    }
}
