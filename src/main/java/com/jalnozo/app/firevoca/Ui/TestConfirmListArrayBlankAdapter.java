/*
 * Binds a list of test results (TestSet_Exam) to rows, and tracks which rows are checked. Each row
 * shows the word, its meaning, a correct or incorrect mark and a toggle check. The constructor
 * seeds minAddWord with every position whose correctWord is not 3. getView draws each check from
 * that list, and onClick adds or removes the row's position as the user toggles, so callers read
 * the final picks through getMinAddWord. Each newly inflated row also gets a layout listener that
 * scrolls its container when spreadLayout runs past the bottom edge.
 */
package com.jalnozo.app.firevoca.Ui;

import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jalnozo.app.firevoca.R;
import com.jalnozo.app.firevoca.db.dataset.TestSet_Exam;

import java.util.ArrayList;

public class TestConfirmListArrayBlankAdapter extends BaseAdapter implements
        View.OnClickListener {
    private ArrayList<TestSet_Exam> addWord = new ArrayList<TestSet_Exam>();
    private String TAG = TestConfirmListArrayBlankAdapter.class.getSimpleName();
    private ArrayList<Integer> arrayWord = new ArrayList<Integer>();
    private Context context;
    private boolean wordHideMode;
    private boolean interpretationHideMode;
    /**
     * Sized values.size() by 2 in the constructor, and allocated again, all false, by
     * notifyDataSetChanged.
     */
    private boolean[][] blindText;
    private LinearLayout spreadLayout;
    Button star_img;
    int[] correctNum;
    String strCorrectNumArray;
    private int viewResourceId;
    private ArrayList<TestSet_Exam> values;
    /**
     * Row positions (indexes into values) whose check is on; the constructor fills it in ascending
     * order, and later toggles append at the end.
     */
    private ArrayList<Integer> minAddWord = new ArrayList<Integer>();
    String[] CorectNumArray;
    Display display;

    public TestConfirmListArrayBlankAdapter(Context context, int viewResourceId,
                                            ArrayList<TestSet_Exam> values, boolean wordhide, boolean interfretHide,
                                            String strCorrectNumArray) {
        this.context = context;
        this.viewResourceId = viewResourceId;
        this.values = values;
        this.wordHideMode = wordhide;
        this.interpretationHideMode = interfretHide;
        this.blindText = new boolean[values.size()][2];
        this.strCorrectNumArray = strCorrectNumArray;
        this.display = ((WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        // strCorrectNumArray must be non-null here; a value such as "1,3,0" splits into {"1", "3",
        // "0"}.
        CorectNumArray = strCorrectNumArray.split(",");
        // Wrong answers start checked, once; later binds show what the user left checked.
        for (int i = 0; i < values.size(); i++) {
            // For correctWord values [3, 1, 3, 0] this leaves minAddWord as [1, 3].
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
     * Returns the live list rather than a copy, so it reflects every toggle made since
     * construction, and a caller changing it also changes what getView draws.
     */
    public ArrayList<Integer> getMinAddWord() {
        return minAddWord;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View v, final ViewGroup parent) {
        int textSize;
        // Rows are recycled: a view is inflated and given a layout listener only when none is
        // passed in. Everything below must reset each widget fully, or a reused row would keep the
        // previous position's state.
        if (v == null) {
            LayoutInflater vi = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(viewResourceId, null);
            OnItemLayoutListener layoutListener = new OnItemLayoutListener(v,
                    parent);
            v.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        }

        final TestSet_Exam dto = values.get(position);

        final TextView wordEngText = v.findViewById(R.id.text01);
        final TextView wordKor = v.findViewById(R.id.text03);

        textSize = (int) context.getResources().getDimension(
                R.dimen.list_txtsize);

        final ImageView wordOX = v.findViewById(R.id.img_ox);
        wordEngText.setTag(position);
        wordEngText.setSelected(false);
        wordEngText.setText(dto.getWordExamEng());
        wordEngText.setTextSize(textSize);
        wordKor.setTag(position);
        wordKor.setSelected(false);
        wordKor.setText(dto.getWordKor());

        wordKor.setTextSize(textSize);

        Button star_img = v.findViewById(R.id.star_img);

        // The position tag is how onClick learns which row a tapped button belongs to, since this
        // one adapter is the click listener for every row.
        star_img.setTag(position);
        star_img.setOnClickListener(this);
        // Only a correctWord of 3 shows the correct mark. The check is on while the position is in
        // minAddWord, and the selected flag (check off) is set to match for onClick.
        if (dto.getCorrectWord() == 3) {
            wordOX.setBackgroundResource(R.drawable.img_correct);
        } else {
            wordOX.setBackgroundResource(R.drawable.img_incorrect);
        }
        star_img.setSelected(!minAddWord.contains(position));
        star_img.setBackgroundResource(star_img.isSelected() ? R.drawable.list_check_off : R.drawable.list_check_on);

        // Both hide flags are fixed at construction and apply to every row alike; INVISIBLE keeps
        // the text's space, so rows keep the same layout.
        if (wordHideMode) {
            wordEngText.setVisibility(View.INVISIBLE);
        } else {
            wordEngText.setVisibility(View.VISIBLE);
        }
        if (interpretationHideMode) {
            wordKor.setVisibility(View.INVISIBLE);
        } else {
            wordKor.setVisibility(View.VISIBLE);
        }

        return v;
    }

    @Override
    public void notifyDataSetChanged() {
        // Only blindText is resized to the current values; minAddWord keeps its positions as they
        // were.
        this.blindText = new boolean[values.size()][2];
        super.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        // Only the check button is handled, and the tag set in getView gives its row position.
        if (view.getId() == R.id.star_img) {

            star_img = (Button) view;

            // A selected button means the check is off, so this tap turns it on and appends the
            // position.
            if (star_img.isSelected()) {

                star_img.setSelected(false);
                star_img.setBackgroundResource(R.drawable.list_check_on);
                minAddWord.add((Integer) view.getTag());

            } else {
                star_img.setSelected(true);
                star_img.setBackgroundResource(R.drawable.list_check_off);
                int addMinWord = (Integer) view.getTag();

                // Removes every occurrence, not just the first. remove(k) takes an int index, and
                // k-- steps back so the element shifted into slot k is tested too. The == compares
                // values, because get(k) is unboxed against the int addMinWord.
                for (int k = 0; k < minAddWord.size(); k++) {
                    if (addMinWord == minAddWord.get(k)) {

                        minAddWord.remove(k);
                        k--;
                    }

                }
            }
        }
    }

    // Scrolls the expanded item into view once it has been laid out
    class OnItemLayoutListener
            implements
            ViewTreeObserver.OnGlobalLayoutListener {
        private Object target;
        private ViewGroup parent;

        public OnItemLayoutListener(Object target, ViewGroup parent) {
            this.target = target;
            this.parent = parent;
        }

        @Override
        public void onGlobalLayout() {
            // Runs on every layout pass of the row's tree, but acts only when this row is the
            // current spreadLayout.
            if (spreadLayout != null && target.equals(spreadLayout)) {
                if (parent instanceof ListView) {
                    ListView listView = (ListView) parent;
                    // Scrolls only when the spread view's bottom lies below the list's visible
                    // height: top 900 plus height 200 minus scrollY 0 gives 1100, which is past a
                    // height of 1000.
                    if (spreadLayout.getTop() + spreadLayout.getHeight()
                            - listView.getScrollY() > listView.getHeight()) {
                        int firstIndex = listView.getFirstVisiblePosition();
                        int lastIndex = listView.getLastVisiblePosition();
                        // Searches the visible range for the child equal to spreadLayout and
                        // selects that index; with no match nothing moves.
                        for (int i = firstIndex; i <= lastIndex; i++) {
                            if (spreadLayout
                                    .equals(listView.getChildAt(i))) {
                                listView.setSelection(i);
                                break;
                            }
                        }
                    }
                } else if (parent instanceof ScrollView) {
                    final ScrollView scrollView = (ScrollView) parent;
                    // The spread view's top is relative to its parent, so the parent's top is
                    // added to get a position inside the scroll content.
                    int baseTop = ((ViewGroup) spreadLayout.getParent())
                            .getTop();
                    final int spreadBottom = spreadLayout.getTop()
                            + spreadLayout.getHeight() + baseTop;
                    // Example: baseTop 100, top 500 and height 200 give spreadBottom 800; with
                    // scrollY 0 and height 700, 800 is at or past 700, so the post scrolls by 800
                    // minus 700, or 100.
                    if (spreadBottom >= scrollView.getScrollY()
                            + scrollView.getHeight()) {
                        // The scroll is posted to run after the current layout pass, and the
                        // amount is worked out again then, from the scroll position at that
                        // moment.
                        scrollView.post(new Runnable() {
                            @Override
                            public void run() {
                                scrollView.scrollBy(0, spreadBottom
                                        - (scrollView.getScrollY() + scrollView
                                        .getHeight()));
                            }
                        });
                    }
                }
            }
        }
    }
}
