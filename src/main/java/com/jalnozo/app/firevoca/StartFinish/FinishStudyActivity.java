/*
 * Shows the result screen after a vocabulary quiz: the quiz's word list arrives in the Intent
 * extras, each word whose idx appears in the comma-separated correct list is marked, and every row
 * is inflated into a scrolling list while a full-screen score popup covers it. The popup's buttons
 * either return to a day-selection screen chosen by the part number or restart the same quiz type
 * through setNextMove. onSave stores the words the list adapter reports through getMinAddWord into
 * the word book via the application-level DatabaseManager, opening the content database before its
 * queries and closing it after. A WebView banner sends every link it is asked to follow to an
 * external viewer and hides itself when a load error is reported.
 */
package com.jalnozo.app.firevoca.StartFinish;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.TrafficStats;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jalnozo.app.firevoca.MyWord.MyWordActivity;
import com.jalnozo.app.firevoca.R;
import com.jalnozo.app.firevoca.TestStudy.BlankQuizActivity;
import com.jalnozo.app.firevoca.TestStudy.OXQuizActivity;
import com.jalnozo.app.firevoca.TestStudy.PairQuizActivity;
import com.jalnozo.app.firevoca.TestStudy.WordQuizActivity;
import com.jalnozo.app.firevoca.Ui.TestConfirmListArrayAdapter;
import com.jalnozo.app.firevoca.Ui.UIBaseActivity;
import com.jalnozo.app.firevoca.db.DatabaseManager;
import com.jalnozo.app.firevoca.db.dataset.TestSet;
import com.jalnozo.app.firevoca.log.LogUtil;

import java.util.ArrayList;

public class FinishStudyActivity extends UIBaseActivity {
    /**
     * Tag applied in onCreate to this thread's network traffic, so the banner traffic started from
     * initUI is counted under this value in TrafficStats.
     */
    private static final int THREAD_ID = 10000;

    String TAG = "FinishStudyActivity";
    private ScrollView scrollView;
    private LinearLayout listContent;
    private boolean wordMode;
    private boolean interMode;
    private boolean wordBookMode = false;
    int part;
    private String strStage;
    private String strChapter;
    /**
     * Words of the finished quiz, received as the "gamewordList" extra; onSave looks up entries in
     * it by the positions held in minAddWord.
     */
    ArrayList<TestSet> gamewordList;
    private int stage;
    private int chapter;
    private TextView studyCahpterTitle;
    private WebView mWeb;
    String[] CorectNumArray;
    /**
     * Raw "correct_num" extra: word idx values joined with commas, which initUI splits and
     * compares against each word's idx.
     */
    String strCorrectNumArray;
    private DatabaseManager dbManager;
    private int nCnt;
    private ArrayList<int[]> sendNyWordList = new ArrayList<int[]>();
    private ArrayList<TestSet> addWord = new ArrayList<TestSet>();
    /**
     * Positions into gamewordList (not word idx values) of words to save, taken from the adapter
     * once all rows are built.
     */
    private ArrayList<Integer> minAddWord = new ArrayList<Integer>();
    private ArrayList<Integer> arrayWord = new ArrayList<Integer>();
    ImageView img_title;
    private String strGameMode;
    /**
     * Score popup; the DialogBox click handlers dismiss it through this field, so it must be
     * assigned before any button can be tapped.
     */
    private DialogBox dialog;
    String strScore;

    final int GAME1 = 1;
    final int GAME2 = 2;
    final int GAME3 = 3;
    final int GAME4 = 4;
    final int GAME5 = 5;
    /**
     * Quiz type read from the incoming extras and passed on unchanged by setNextMove, whichever
     * quiz class is picked.
     */
    int GAME_TYPE;
    private String selectDays;

    /*
     * ##########################################################
     */
    /* 엑티비티가 생성될때 호출되는 메소드 */
    /*
     * ##########################################################
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        { // strict mode.
            TrafficStats.setThreadStatsTag(THREAD_ID);
        }

        // Must run before setContentView, because window features cannot be requested once content
        // has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);
        { // strict mode.
            // Both StrictMode policies detect everything but only log each violation, so disk or
            // network work on the main thread does not crash here.
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectAll()
                    .penaltyLog().build());
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectAll()
                    .penaltyLog().build());
        }
        setContentView(R.layout.study_finish);
        initUI();
    }

    private void initUI() {
        ImageView homeButton = findViewById(R.id.home);

        studyCahpterTitle = findViewById(R.id.study_chpater_title);
        studyCahpterTitle.setText(getResources().getString(R.string.study_finish));

        scrollView = findViewById(R.id.contents_panel);
        listContent = findViewById(R.id.listContent);

        mWeb = findViewById(R.id.web);
        mWeb.setHorizontalScrollBarEnabled(true);
        mWeb.setHorizontalScrollbarOverlay(true);
        mWeb.getSettings().setJavaScriptEnabled(true);
        mWeb.setVerticalScrollBarEnabled(false);

        mWeb.loadUrl("https://banner.example/app_banner/app_words.php");
        mWeb.setInitialScale(100);
        mWeb.setWebViewClient(new WebUnderBanner_ViewClient());

        Intent intent = getIntent();
        // The same list object is modified below (order and correct flags) before the adapter
        // reads it.
        gamewordList = getIntent().getParcelableArrayListExtra("gamewordList");
        strGameMode = getIntent().getStringExtra("gamemode");

        stage = intent.getIntExtra("stage", -1);
        chapter = intent.getIntExtra("chapter", -1);
        wordBookMode = intent.getBooleanExtra("wordBookMode", false);
        strStage = intent.getStringExtra("STAGE");
        strChapter = intent.getStringExtra("CHAPTER");
        strCorrectNumArray = intent.getStringExtra("correct_num");
        part = getIntent().getIntExtra("PART", 1);

        selectDays = getIntent().getStringExtra("selectDays");
        GAME_TYPE = getIntent().getExtras().getInt("GAME_TYPE");

        if (null != gamewordList) {
            for (int lp = 0; lp < gamewordList.size(); lp++) {
                LogUtil.e(TAG,
                        String.format("%d번 단어:%s /IDX:%d", (lp + 1),
                                gamewordList.get(lp).getWordKor(), gamewordList.get(lp).getIdx()));
                // Records each word's position in the received order, e.g. the third word gets 2.
                gamewordList.get(lp).setOrderWord(lp);
            }
        }

        // A missing score shows as "0" in the popup instead of null.
        if (getIntent().getStringExtra("SCORE") == null) {
            strScore = "0";
        } else {
            strScore = getIntent().getStringExtra("SCORE");
        }

        try {
            // The popup is shown immediately over the list; any exception from building or showing
            // it is only printed, and the rest of the screen still loads.
            dialog = new DialogBox(this, R.style.NoTitleTransDialog, strScore);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Both the "correct_num" and "gamewordList" extras must be present here. Trailing empty
        // pieces are dropped by split, while inner ones become "0": "12,,30" gives 12, 0 and 30. A
        // piece that is not an integer makes parseInt throw.
        CorectNumArray = strCorrectNumArray.split(",");
        for (int i = 0; i < gamewordList.size(); i++) {

            for (int k = 0; k < CorectNumArray.length; k++) {
                if ("".equals(CorectNumArray[k]))
                    CorectNumArray[k] = "0";

                // Every match against an idx sets the word's correct flag to 3; a word whose idx
                // appears twice is simply set again.
                if (Integer.parseInt(CorectNumArray[k]) == gamewordList.get(i).getIdx()) {
                    LogUtil.e(TAG, String.format("맞은 단어의 idx는->%d 단어-->%s", gamewordList.get(i).getIdx(), gamewordList.get(i).getWordEng()));
                    // mark the word as answered correctly
                    gamewordList.get(i).setCorrectWord(3);
                }
            }

        }

        nCnt = intent.getIntExtra("cnt", -1);
        sendNyWordList = (ArrayList<int[]>) getIntent().getSerializableExtra("sendNyWordList");

        homeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Outside word-book mode the screen just closes back to the previous one; in
                // word-book mode it opens the word book and then closes.
                if (!wordBookMode) {
                    finish();
                    overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                } else {
                    Intent intent = new Intent(FinishStudyActivity.this, MyWordActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                    finish();
                }
            }
        });

        TestConfirmListArrayAdapter adapter = new TestConfirmListArrayAdapter(this,
                R.layout.final_word_list, gamewordList, wordMode, interMode, strCorrectNumArray);

        // Each row is built with no recycled view and added straight to the LinearLayout inside
        // the ScrollView, so all rows exist at once.
        for (int i = 0; i < adapter.getCount(); i++) {
            View view = adapter.getView(i, null, scrollView);
            listContent.addView(view);
        }

        // Read only after every getView call, since the adapter's list of words to add is taken
        // from it once the rows are built.
        minAddWord = adapter.getMinAddWord();
    }


    /**
     * Click handler for the save button. It writes the selected words to the word book and then
     * either shows the confirmation dialog or, in word-book mode, opens the word book.
     */
    public void onSave(View v) {

        ButtonSound();

        LogUtil.e(TAG, "이 게임리스트(minAddWord)의 사이즈는 ---> " + minAddWord.size());
        if (minAddWord.size() > 0) {
            String word = "";

            // Joins the idx of each selected word, e.g. positions [0, 2] whose words have idx 15
            // and 40 give "15,40," and the next line trims this to "15,40".
            for (int i = 0; i < minAddWord.size(); i++) {
                word += gamewordList.get(minAddWord.get(i)).getIdx() + ",";
            }

            word = word.replaceAll(",$", "");
            word = word.replaceAll("$,", "");

            DatabaseManager myDb = (DatabaseManager) getApplication();

            myDb.openContentDB();

            // Once the word book already holds more than 150 words, as many old entries as are
            // being added are passed to delFILO_word_Limit before the new ones are written.
            if (myDb.getMyWordCount() > 150) {
                myDb.delFILO_word_Limit(String.valueOf(minAddWord.size()));
            }

            myDb.setToeicVocaIsWord(word);

            LogUtil.e(TAG, "SharedPrefer getMyWord() 호출 ");
            myDb.saveMyWord();

            myDb.closeContentsDB();
        }

        if (!wordBookMode) {
            if (addWord.size() > 0) {
                for (int i = 0; i < addWord.size(); i++) {
                    DatabaseManager myDb = (DatabaseManager) getApplication();

                    myDb.openContentDB();

                    // When queryCntVocaIsWordbook returns 0, the database is closed and the method
                    // returns at once, so the confirmation dialog is not shown.
                    if (myDb.queryCntVocaIsWordbook() == 0) {
                        myDb.closeContentsDB();
                        return;
                    }
                    LogUtil.e(TAG, "이 게임리스트의 IDX는---> " + addWord.get(i).getIdx());
                    String Wordeng = myDb.queryToeicVoca_WordEng_IsWordbook(addWord.get(i).getIdx());
                    LogUtil.e(TAG, "worbook=1인 영어단어는---->" + Wordeng);
                    myDb.closeContentsDB();
                }
            }
            // Handled by onCreateDialog with id 1.
            showDialog(1);
        } else {
            Intent intent = new Intent(FinishStudyActivity.this, MyWordActivity.class);
            startActivity(intent);
            finish();
            overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        }
    }

    /*
     * ########################################################## 엑티비티가 화면에 보여질때
     * 호출되는 메소드 ##########################################################
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    /*
     * ########################################################## 엑티비티가 완전히 종료되기
     * 직전에 호출 ##########################################################
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (wordBookMode && img_title != null) {
            img_title.setImageDrawable(null);
        }
    }

    /**
     * Returns to the day-selection screen matching part 1, 2 or 3. CLEAR_TOP with SINGLE_TOP
     * reuses an instance already in the back stack and removes the activities above it. Any other
     * part value starts nothing and leaves this screen open.
     */
    private void DaySelect() {
        if (part == 1) {
            Intent intent = new Intent(FinishStudyActivity.this, SelectPart1Act.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            finish();
        } else if (part == 2) {
            Intent intent = new Intent(FinishStudyActivity.this, SelectPart2Act.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            finish();
        } else if (part == 3) {
            Intent intent = new Intent(FinishStudyActivity.this, SelectPart3Act.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            finish();
        }
    }


    /**
     * Maps "game1" to "game5" onto the quiz numbers 1 to 5 and restarts that quiz. An unknown mode
     * does nothing; strGameMode must not be null.
     */
    private void RetryGame() {

        if (strGameMode.equals("game1")) {
            setNextMove(this, strStage, strChapter, GAME1);

        } else if (strGameMode.equals("game2")) {
            setNextMove(this, strStage, strChapter, GAME2);
        } else if (strGameMode.equals("game3")) {
            setNextMove(this, strStage, strChapter, GAME3);
        } else if (strGameMode.equals("game4")) {
            setNextMove(this, strStage, strChapter, GAME4);
        } else if (strGameMode.equals("game5")) {
            setNextMove(this, strStage, strChapter, GAME5);
        }
    }

    /**
     * Restarts the same quiz type. Only the stage, chapter, part and selected days are passed on,
     * and no word list is sent.
     */
    public void setNextMove(final Context context, String nextStage, String nextChapter, int game) {
        ArrayList<TestSet> gamewordList = new ArrayList<TestSet>();


        dbManager = (DatabaseManager) getApplication();  //OPEN
        dbManager.openContentDB();
        // A stored style number of 0 is treated as style 1 before its index is queried.
        int nStyleNo = dbManager.getSelectStyleNo();
        if (nStyleNo == 0)
            nStyleNo = 1;


        dbManager.queryStyleIndexByStyleNo(nStyleNo);


        dbManager.closeContentsDB();	//CLOSE


        Intent intent = new Intent();


        // Quiz numbers 2 and 3 both open WordQuizActivity, so GAME_TYPE, copied from the incoming
        // extras, is what the receiving activity gets to tell them apart.
        if (game == 4)
            intent = new Intent(context, PairQuizActivity.class);
        else if (game == 1)
            intent = new Intent(context, OXQuizActivity.class);
        else if (game == 2) {
            intent = new Intent(context, WordQuizActivity.class);
        } else if (game == 3) {
            intent = new Intent(context, WordQuizActivity.class);
        } else if (game == 5) {
            intent = new Intent(context, BlankQuizActivity.class);
        }

        intent.putExtra("GAME_TYPE", GAME_TYPE);
        LogUtil.e(TAG, "GAME_TYPE-->" + GAME_TYPE);

        // Both step counters are reset to 0 so the restarted quiz begins from its first step.
        intent.putExtra("studyNextSteps", 0);
        intent.putExtra("NEXT", 0);// 학습 다음 스텝
        intent.putExtra("CHAPTER", nextChapter);
        intent.putExtra("STAGE", nextStage);
        intent.putExtra("selectDays", selectDays);
        intent.putExtra("PART", part);

        // Clears the activities above an existing instance of the quiz in the back stack and
        // reuses it instead of stacking a new copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        startActivity(intent);
        finish();


    }

    @Override
    protected Dialog onCreateDialog(int id) {

        if (id == 1) {
            AlertDialog.Builder alertDlg = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
            alertDlg.setMessage(R.string.myword_save);
            alertDlg.setPositiveButton(R.string.dialog_ok,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                            overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                        }
                    });
            AlertDialog alert = alertDlg.show();

            // The message view can only be looked up once show() has created the dialog's layout.
            TextView messageText = alert.findViewById(android.R.id.message);
            messageText.setTextSize(15);

        }
        return null;
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Keeps the banner from navigating inside the app: every link it is asked to follow is handed
     * to an external viewer.
     */
    public class WebUnderBanner_ViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true tells the WebView not to load the URL itself after the external
            // viewer has been started.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Removes the banner from the layout after a load error, so no error page is left
            // showing.
            mWeb.setVisibility(View.GONE);
        }
    }


    /**
     * Full-screen score popup. The score is shown with a counter suffix, and its four buttons all
     * dismiss the popup through the activity's dialog field. Only btnGoDay and btnRetry then move
     * on, to DaySelect and RetryGame; the other two leave the word list visible underneath.
     */
    public class DialogBox extends Dialog {
        public DialogBox(Context context, int theme, String strScore) {
            super(context, theme);

            setContentView(R.layout.finalpop);
            ((TextView) findViewById(R.id.txtScore)).setText(strScore + "개");
            findViewById(R.id.btnGoDay).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    DaySelect();
                }
            });
            findViewById(R.id.btnRetry).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    RetryGame();
                }
            });
            findViewById(R.id.imgReView).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();

                }
            });

            findViewById(R.id.iv_popclose).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();

                }
            });
        }
    }


}
