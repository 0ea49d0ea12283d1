package com.jalnozo.app.firevoca.Ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalnozo.app.firevoca.MyWord.MyWordActivity;
import com.jalnozo.app.firevoca.R;
import com.jalnozo.app.firevoca.db.DatabaseManager;
import com.jalnozo.app.firevoca.db.dataset.MyWord;

import java.util.ArrayList;

/**
 * Rows of the wordbook: the word and its meaning, each hidden when its hide flag is set. In edit
 * mode each row has a delete button that takes the word out of the wordbook. The search flag and
 * the last flag are taken for the callers and change nothing here.
 */
public class MyWordListArrayAdapter extends BaseAdapter implements View.OnClickListener {
    private Context context;
    private int viewResourceId;
    private ArrayList<MyWord> values;
    private boolean wordHideMode;
    private boolean interpretationHideMode;
    private boolean editMode;

    public MyWordListArrayAdapter(Context context, int viewResourceId, ArrayList<MyWord> values,
                                  boolean wordHideMode, boolean interpretationHideMode, boolean editMode,
                                  boolean searchMode, boolean flag) {
        this.context = context;
        this.viewResourceId = viewResourceId;
        setChangeMode(values, wordHideMode, interpretationHideMode, editMode, searchMode, flag);
    }

    /** Replaces the list and the flags, in the constructor's order. */
    public void setChangeMode(ArrayList<MyWord> values, boolean wordHideMode, boolean interpretationHideMode,
                              boolean editMode, boolean searchMode, boolean flag) {
        this.values = values;
        this.wordHideMode = wordHideMode;
        this.interpretationHideMode = interpretationHideMode;
        this.editMode = editMode;
    }

    /** The activity told when a delete empties the wordbook. */
    public void setResources(MyWordActivity activity) {
        this.context = activity;
    }

    @Override
    public int getCount() {
        return values.size();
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
        if (v == null) {
            v = LayoutInflater.from(context).inflate(viewResourceId, parent, false);
        }
        MyWord word = values.get(position);
        TextView wordEng = v.findViewById(R.id.text01);
        wordEng.setText(word.getWordEng());
        wordEng.setVisibility(wordHideMode ? View.INVISIBLE : View.VISIBLE);
        TextView wordKor = v.findViewById(R.id.text03);
        wordKor.setText(word.getWordKor());
        wordKor.setVisibility(interpretationHideMode ? View.INVISIBLE : View.VISIBLE);

        View delete = v.findViewById(R.id.btn_delete);
        delete.setTag(position);
        delete.setOnClickListener(this);
        delete.setVisibility(editMode ? View.VISIBLE : View.GONE);
        return v;
    }

    @Override
    public void onClick(View view) {
        int position = (Integer) view.getTag();
        MyWord word = values.get(position);
        DatabaseManager dbManager = (DatabaseManager) context.getApplicationContext();
        dbManager.openContentDB();
        dbManager.setDelMyWord(word.getStage(), word.getChapter(), word.getNo());
        dbManager.saveMyWord();
        dbManager.closeContentsDB();
        values.remove(position);
        notifyDataSetChanged();
        if (values.isEmpty() && context instanceof MyWordActivity) {
            ((MyWordActivity) context).setFinishButton();
        }
    }
}
