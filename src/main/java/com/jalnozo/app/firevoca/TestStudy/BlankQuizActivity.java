/*
 * Runs a timed fill-in-the-blank vocabulary quiz: initUI reads the launch extras, dbUpdate loads
 * the words, the style list and the speed setting from DatabaseManager, and getRandomListKey
 * shuffles the words into questionList. For each question setQuiz builds four choices, shows the
 * example sentence with its answer blanked by text_color, and setProgressBar arms the
 * TimerProgressBar. A press in onTouch or a timer completion marks the result and calls answer,
 * which posts nextQuestionRunnable. That runnable either advances testIdx and posts nextQuizSpeed
 * after a speed-dependent delay, or calls done to open a finish screen with the score. testIdx,
 * answerNo, randomKey and isThrowEvent are state shared by these steps, while lifecycle callbacks
 * pause and resume the timer and open PopupDialog, whose reply onActivityResult handles.
 */
package com.jalnozo.app.firevoca.TestStudy;

import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnozo.app.firevoca.MyWord.MyWordActivity;
import com.jalnozo.app.firevoca.R;
import com.jalnozo.app.firevoca.StartFinish.FinishStudyActivity;
import com.jalnozo.app.firevoca.StartFinish.FinishStudyWordActivity;
import com.jalnozo.app.firevoca.StartFinish.SelectPart1Act;
import com.jalnozo.app.firevoca.StartFinish.SelectPart2Act;
import com.jalnozo.app.firevoca.StartFinish.SelectPart3Act;
import com.jalnozo.app.firevoca.Ui.UIBottomBtnActivity;
import com.jalnozo.app.firevoca.Ui.progressbar.TimerProgressBar;
import com.jalnozo.app.firevoca.Ui.timer.OnChangeTimerListener;
import com.jalnozo.app.firevoca.Ui.timer.OnCompleteTimerListener;
import com.jalnozo.app.firevoca.db.DatabaseManager;
import com.jalnozo.app.firevoca.db.dataset.StyleIndex;
import com.jalnozo.app.firevoca.db.dataset.TestSet;
import com.jalnozo.app.firevoca.log.LogUtil;
import com.jalnozo.app.firevoca.util.AudioUtil;
import com.jalnozo.app.firevoca.util.ViewAttrUtil;
import com.jalnozo.app.firevoca.widget.PopupDialog;

import java.util.ArrayList;
import java.util.Random;

/**
 * Implements OnTouchListener so each choice TextView reports its press to onTouch, where the
 * view's tag gives its slot index 0 to 3.
 */
@SuppressLint("WrongConstant")
public class BlankQuizActivity extends UIBottomBtnActivity implements OnTouchListener {

    /**
     * Zero-based position of the current question in questionList; nextQuestionRunnable advances
     * it, and resets it to 0 before calling done.
     */
    private int testIdx;
    private int nTotalCnt;
    /**
     * Number of the correct word as returned by getNo(); setQuiz rebuilds the four choices only
     * while it is 0, and nextQuestionRunnable sets it back to 0 before each new question.
     */
    private int answerNo;
    /**
     * Slot 0 to 3 that the user pressed, taken from the view tag; the timer-completion path sets
     * it to -1 to mean no choice was made.
     */
    private int selectNo;
    /**
     * Question count shown in the header and used as the end condition in nextQuestionRunnable.
     */
    private int maxCount;
    int GAME_TYPE;
    int part;
    private String strStage, strChapter;
    private ArrayList<StyleIndex> styleIndexList = new ArrayList<StyleIndex>();
    private ArrayList<TestSet> testList = new ArrayList<TestSet>();
    private ArrayList<TestSet> questionList = new ArrayList<TestSet>();
    /**
     * Collects {stage, chapter, no} for each finished question; nextQuestionRunnable appends to it
     * through getWordInfo.
     */
    private ArrayList<int[]> list = new ArrayList<int[]>();
    /**
     * Copy of the loaded word set, taken before getRandomListKey empties testList; it is handed to
     * the finish screen.
     */
    public ArrayList<TestSet> gameWordList = new ArrayList<TestSet>();
    private int studyNextSteps, stage, chapter;
    LinearLayout linear01, questionBtn, questionBtnLand1, questionBtnLand2;
    private LinearLayout control, id_timer, id_score;
    TextView tv_position;
    private TextView txtscore;
    LinearLayout studyBack, time;
    TextView question, questionM1, questionM2, questionM3, questionM4;
    TextView num1, num2, num3, num4;
    TextView title, timer;
    ImageView questionR1, questionR2, questionR3, questionR4, close;
    boolean finalMode;
    private int finalStyle;
    Handler mHandler = new Handler();
    int isLandscape;

    ImageView btnstop;

    /**
     * Checked by onStop; while it is false, stopping the activity marks it as backgrounded.
     */
    private static boolean isWindowFocused = false;
    private boolean isAppBackground;
    private boolean isMenuOpen;

    /**
     * Set by onStart after a return from the background; RetryGame uses it to choose recreate over
     * a fresh launch.
     */
    boolean foreground;

    String selectDays = "";

    /**
     * Allows only one answer per question: onTouch sets it on the first press and setQuiz clears
     * it once the next question is laid out. The timer-completion listener also returns early
     * while it is set.
     */
    private boolean isThrowEvent = false;

    private DatabaseManager dbManager;

    /**
     * While true, setQuiz stops playing audio when the orientation matches the one recorded in
     * onCreate.
     */
    private boolean unLockSound = true;

    /**
     * Wires the views, reads the launch extras, loads the data and starts the first question.
     * dbUpdate must run before the clone and shuffle below, because it fills testList and
     * testSpeed.
     */
    private void initUI() {
        ViewAttrUtil va = new ViewAttrUtil(this);
        va.applyDarkPressedState(findViewById(R.id.home), R.id.home);

        isLandscape = getOrientation();
        control = findViewById(R.id.control);
        id_timer = findViewById(R.id.id_timer);
        id_score = findViewById(R.id.id_score);
        tv_position = findViewById(R.id.tv_position);
        time = findViewById(R.id.time);
        progressBar = findViewById(R.id.progressBar);
        timer = findViewById(R.id.timer);
        linear01 = findViewById(R.id.linear01);
        questionBtn = findViewById(R.id.questionBtn);
        DatabaseManager dbManager = (DatabaseManager) getApplicationContext();

        // gameCnt4 must be loaded before dbUpdate, which passes it to each word query.
        gameCnt4 = dbManager.pref_Load_game5Cnt();

        question = findViewById(R.id.question);
        questionBtnLand1 = findViewById(R.id.questionBtnLand1);
        questionBtnLand2 = findViewById(R.id.questionBtnLand2);
        title = findViewById(R.id.study_chpater_title);
        studyBack = findViewById(R.id.study_main_layout);
        txtscore = findViewById(R.id.txtscore);

        strStage = getIntent().getStringExtra("STAGE");
        strChapter = getIntent().getStringExtra("CHAPTER");
        studyNextSteps = getIntent().getIntExtra("studyNextSteps", 0);
        stage = getIntent().getIntExtra("stage", -1);
        chapter = getIntent().getIntExtra("chapter", -1);
        finalMode = getIntent().getBooleanExtra("finalMode", false);
        finalStyle = getIntent().getIntExtra("finalStyle", -1);
        selectDays = getIntent().getStringExtra("selectDays");
        // PART and GAME_TYPE are read from the extras bundle directly and are 0 when absent from
        // it.
        part = getIntent().getExtras().getInt("PART");
        wordBookMode = getIntent().getBooleanExtra("wordBookMode", false);
        GAME_TYPE = getIntent().getExtras().getInt("GAME_TYPE");
        selectDays = getIntent().getStringExtra("selectDays");

        ImageView home = findViewById(R.id.home);
        home.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ButtonSound();

                onBackPressed();
            }
        });

        dbUpdate();
        // Snapshot taken before getRandomListKey, which removes every entry it picks from testList
        // and so leaves it empty.
        gameWordList = (ArrayList<TestSet>) testList.clone();
        questionR1 = findViewById(R.id.questionR1);
        questionR2 = findViewById(R.id.questionR2);
        questionR3 = findViewById(R.id.questionR3);
        questionR4 = findViewById(R.id.questionR4);

        questionM1 = findViewById(R.id.questionM1);
        questionM2 = findViewById(R.id.questionM2);
        questionM3 = findViewById(R.id.questionM3);
        questionM4 = findViewById(R.id.questionM4);

        num1 = findViewById(R.id.num1);
        num2 = findViewById(R.id.num2);
        num3 = findViewById(R.id.num3);
        num4 = findViewById(R.id.num4);

        // Passing the full size shuffles all loaded words into questionList; for 5 words the
        // result holds the same 5 in a new order, and testList ends empty.
        questionList.addAll(getRandomListKey(testList.size(), testList));

        // Final mode fixes the count at 30; otherwise maxCount and nTotalCnt both take the
        // shuffled word count, so 12 words give 12 questions.
        if (finalMode) {
            maxCount = 30;
        } else {
            if (wordBookMode) {
                maxCount = questionList.size();
            } else {
                maxCount = questionList.size();
            }
            nTotalCnt = maxCount;
        }

        // Starts the timer for the first question; setQuiz calls setProgressBar again while
        // answerNo is 0, which cancels and restarts it.
        setProgressBar();

        setQuizSetting(false);
        initGuideDialog(testIdx, 14);
        btnstop = findViewById(R.id.btnstop);
        // Pausing first keeps the timer from running out behind the dialog; onActivityResult then
        // resumes, retries or leaves according to the dialog's reply.
        btnstop.setOnClickListener(view -> {
            progressBar.pause();
            Intent dialog = new Intent(this, PopupDialog.class);
            dialog.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivityForResult(dialog, REQUEST_TEST);
        });

    }

    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // isViewStart records the starting orientation as 1 for landscape and 0 otherwise. It is
        // set before super.onCreate and later compared with getOrientation() in setQuiz.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isViewStart = 1;
        } else {
            isViewStart = 0;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selectgame);
        initUI();
        orientScreen();
    }

    /**
     * Rearranges the layout for the current orientation. Portrait stacks the score and timer
     * panels at equal 0.5 weights and shows the background images; landscape places them side by
     * side at 0.7 and 0.3 and hides the backgrounds.
     */
    private void orientScreen() {
        ImageView top_bg = findViewById(R.id.top_bg);
        ImageView bottom_bg = findViewById(R.id.bottom_bg);
        LinearLayout study_layout = findViewById(R.id.study_layout);

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            study_layout.setOrientation(LinearLayout.VERTICAL);
            top_bg.setVisibility(View.VISIBLE);
            bottom_bg.setVisibility(View.VISIBLE);

            control.setOrientation(LinearLayout.VERTICAL);
            control.setWeightSum(1f);
            id_score.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 0.5f));
            id_timer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 0.5f));

        } else { //가로길때
            study_layout.setOrientation(LinearLayout.HORIZONTAL);
            top_bg.setVisibility(View.GONE);
            bottom_bg.setVisibility(View.GONE);

            control.setOrientation(LinearLayout.HORIZONTAL);
            control.setWeightSum(1f);
            id_score.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 0.7f));
            id_timer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 0.3f));
        }
    }

    private static final int REQUEST_TEST = 1;

    @SuppressWarnings("deprecation")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_TEST && resultCode == RESULT_OK) {
            Bundle returnResult = data.getExtras();
            String mode = returnResult.getString("mode");
            if (mode.equals("retry")) {
                RetryGame();
            }
            if (mode.equals("continue")) {
                progressBar.resume();
            }
            if (mode.equals("select")) {
                DaySelect();
            }
        }
    }

    /**
     * Loads the quiz words, from the word book or from the selected stage and chapter and limited
     * by gameCnt4, together with the style list for the selected style number and the speed
     * setting, all within one open and close of the content database.
     */
    public void dbUpdate() {
        dbManager = (DatabaseManager) getApplicationContext();
        dbManager.openContentDB();

        if (!wordBookMode)
            testList = dbManager.queryToeicVocaExamWord(finalMode, wordBookMode, strStage, strChapter, gameCnt4);

        else {
            testList = dbManager.queryToeicVocaExamWord(gameCnt4);
        }

        // This local style number is separate from the selectNo field that holds the pressed
        // choice.
        int selectNo = dbManager.getSelectStyleNo();
        styleIndexList = dbManager.queryStyleIndexByStyleNo(selectNo);

        testSpeed = dbManager.getStudySpeed();
        dbManager.closeContentsDB();

    }

    /**
     * Packs the question at idx as {stage, chapter, no} for the list of finished questions.
     */
    private int[] getWordInfo(int idx) {
        TestSet t = questionList.get(idx);
        int stage = t.getStage();
        int chapter = t.getChapter();
        int no = t.getNo();
        return new int[]{stage, chapter, no};
    }


    /**
     * Returns to the list the quiz was launched from: MyWordActivity in word-book mode, otherwise
     * the part selection screen for part 1, 2 or 3. Any other part value falls back to part 1.
     */
    private void DaySelect() {
        //게임 리스트로
        Intent i = null;

        if (wordBookMode) {
            i = new Intent(this, MyWordActivity.class);
        } else {
            if (part == 1) {
                i = new Intent(this, SelectPart1Act.class);
            } else if (part == 2) {
                i = new Intent(this, SelectPart2Act.class);
            } else if (part == 3) {
                i = new Intent(this, SelectPart3Act.class);
            } else {
                i = new Intent(this, SelectPart1Act.class);
            }
        }

        i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        finish();
    }

    private void ContinueGame() {
        progressBar.resume();
    }

    /**
     * Timer length in progress units: 2000, 1500 or 1000 for speeds 0, 1 and 2.
     */
    private int maxTime;
    private TimerProgressBar progressBar;
    TextView[] examBtn;
    ImageView[] examImg;
    TextView[] numBtn;
    /**
     * Count setting loaded from preferences and passed to every word query.
     */
    int gameCnt4;
    int isViewStart;
    /**
     * Speed setting 0 to 3 from the database; speed 3 runs without a timer.
     */
    private int testSpeed;

    /**
     * Resets and restarts the per-question timer. Speed 3 returns before touching the bar, so no
     * completion listener is attached and questions advance only on a press.
     */
    private void setProgressBar() {
        //Speed : 0,1,2, 3
        if (testSpeed == 3) {
            return;
        }

        progressBar.cancel();
        progressBar.setProgress(0);

        if (testSpeed == 0) {
            maxTime = 2000;
        } else if (testSpeed == 1) {
            maxTime = 1500;
        } else if (testSpeed == 2) {
            maxTime = 1000;
        }

        progressBar.setMax(maxTime);
        if (testSpeed == 3) {
            return;
        }

        // Timeout path: unless a press already answered, it plays the fail feedback, disables the
        // choices, highlights the correct slot randomKey and moves on through answer, the same way
        // a wrong pick does.
        progressBar.setOnCompleteTimerListener(new OnCompleteTimerListener() {
            @Override
            public void onCompleteTimer(TimerProgressBar timerProgressBar) {

                if (isThrowEvent) {
                    return;
                }

                FailedSound();

                failedVibrator();

                questionM1.setEnabled(false);
                questionM2.setEnabled(false);
                questionM3.setEnabled(false);
                questionM4.setEnabled(false);

                // Resolves the correct button's id through questionBtn so that the styling below
                // applies to that view.
                int id = questionBtn.findViewById(examBtn[randomKey].getId()).getId();

                int[] drawables = new int[]{R.drawable.round_quiz_ok_btn, R.drawable.round_quiz_ok_btn, R.drawable.round_quiz_ok_btn, R.drawable.round_quiz_ok_btn};
                questionBtn.findViewById(examBtn[randomKey].getId()).setBackgroundResource(drawables[randomKey]);

                ((TextView) questionBtn.findViewById(id)).setTextColor(getResources().getColor(R.color.orange_color));
                ((TextView) questionBtn.findViewById(id)).setPaintFlags(examBtn[randomKey].getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
                // Looks up the mark image by name, so randomKey 2 gives questionR3, and shows on
                // the correct slot the mark that onTouch uses for right answers.
                int resID = getResources().getIdentifier(("questionR") + (randomKey + 1), "id", getPackageName());
                ImageView questionImg = findViewById(resID);
                questionImg.setVisibility(View.VISIBLE);
                questionImg.setBackgroundResource(R.drawable.test_dictation_o);
                selectNo = -1;
                answer();
            }
        });

        progressBar.setOnChangeTimerListener(new OnChangeTimerListener() {
            @Override
            public void onChangeTimer(TimerProgressBar timerProgressBar) {
                // Shows the progress as two two-digit fields, so progress 1537 reads 15:37.
                int sec = timerProgressBar.getProgress() / 100;
                int ms = timerProgressBar.getProgress() % 100;
                timer.setText(String.format("%02d:%02d", sec, ms));
            }
        });

        // fire() starts the countdown only after both listeners are attached.
        progressBar.fire();
    }


    /**
     * Draws up to nMaxCount entries in random order without repeats by picking a random index and
     * removing it from arrayList, so the caller's list loses every entry returned. A count above
     * the list size is cut to the size; asking for 4 from a list of 3 returns all 3 and leaves the
     * list empty.
     */
    private ArrayList<TestSet> getRandomListKey(int nMaxCount, ArrayList<TestSet> arrayList) {
        if (nMaxCount > arrayList.size()) {
            nMaxCount = arrayList.size();
        }
        ArrayList<TestSet> aryTempList = new ArrayList<TestSet>();
        Random randomNum = new Random(System.currentTimeMillis());

        int nRandomKey = 0;
        for (int i = 0; i < nMaxCount; i++) {
            // A one-element list is read at index 0 without calling the random generator.
            if (arrayList.size() == 1)
                nRandomKey = 0;
            else
                nRandomKey = randomNum.nextInt(arrayList.size());
            aryTempList.add(arrayList.get(nRandomKey));
            arrayList.remove(nRandomKey);
        }
        return aryTempList;
    }

    boolean wordBookMode = false;

    /**
     * Refreshes the header for testIdx and then builds the question; the style lookup requires
     * studyNextSteps to be a valid index into styleIndexList.
     */
    private void setQuizSetting(boolean anim) {

        dbManager = (DatabaseManager) getApplicationContext();
        dbManager.openContentDB();

        int styleIndex = styleIndexList.get(studyNextSteps).getStyleIndex();
        dbManager.queryStyleTitleByStyleIndex(styleIndex);
        // The score is rendered as HTML, so 3 correct answers out of 10 read "3 /10" with the
        // total greyed.
        txtscore.setText(Html.fromHtml("<font color=\"#333333\">" + ncorrectTotalCnt + " </font><font color=\"#aaaaaa\"> /" + maxCount + " </font>"));

        String pos;
        // The position is one-based: testIdx 3 of 10 shows a bold 4 followed by " / 10".
        pos = "<b>" + (testIdx + 1) + "</b>" + " / " + maxCount;
        title.setText("예문빈칸넣기");
        tv_position.setText(Html.fromHtml(pos));

        dbManager.closeContentsDB();

        setQuiz(anim);
    }

    /**
     * Slot 0 to 3 that holds the correct answer for the current question; onTouch and the timeout
     * path compare against it.
     */
    int randomKey;

    /**
     * Resets all four choice buttons to their unanswered look, then picks the choice set and the
     * correct slot when answerNo is 0, and finally shows the blanked sentence and fills in the
     * button texts.
     */
    private void setQuiz(boolean isAnim) {
        questionM1.setEnabled(true);
        questionM2.setEnabled(true);
        questionM3.setEnabled(true);
        questionM4.setEnabled(true);

        questionM1.setBackgroundResource(R.drawable.round_quiz_norbtn);
        questionM2.setBackgroundResource(R.drawable.round_quiz_norbtn);
        questionM3.setBackgroundResource(R.drawable.round_quiz_norbtn);
        questionM4.setBackgroundResource(R.drawable.round_quiz_norbtn);

        questionM1.setTextColor(getResources().getColor(R.color.test_normal_text));
        questionM2.setTextColor(getResources().getColor(R.color.test_normal_text));
        questionM3.setTextColor(getResources().getColor(R.color.test_normal_text));
        questionM4.setTextColor(getResources().getColor(R.color.test_normal_text));

        questionM1.setTypeface(questionM1.getTypeface(), Typeface.NORMAL);
        questionM2.setTypeface(questionM2.getTypeface(), Typeface.NORMAL);
        questionM3.setTypeface(questionM3.getTypeface(), Typeface.NORMAL);
        questionM4.setTypeface(questionM1.getTypeface(), Typeface.NORMAL);

        questionR1.setVisibility(View.INVISIBLE);
        questionR2.setVisibility(View.INVISIBLE);
        questionR3.setVisibility(View.INVISIBLE);
        questionR4.setVisibility(View.INVISIBLE);

        num1.setTextColor(getResources().getColor(R.color.exam_nor));
        num2.setTextColor(getResources().getColor(R.color.exam_nor));
        num3.setTextColor(getResources().getColor(R.color.exam_nor));
        num4.setTextColor(getResources().getColor(R.color.exam_nor));
        // answerNo is 0 only before the first question and after nextQuestionRunnable moves on, so
        // the choices are rebuilt once per question.
        if (answerNo == 0) {
            setProgressBar();
            // testList is reused here as the pool for this question: up to 4 random words from the
            // same source query.
            testList.clear();
            dbManager = (DatabaseManager) getApplicationContext();
            dbManager.openContentDB();


            TestSet quiz = questionList.get(testIdx);

            ArrayList<TestSet> listRandom;

            if (wordBookMode) {
                listRandom = getRandomListKey(4, dbManager.queryToeicVocaExamWord(gameCnt4));
            } else {
                listRandom = getRandomListKey(4, dbManager.queryToeicVocaExamWord(finalMode, wordBookMode, strStage, strChapter, gameCnt4));
            }

            testList.addAll(listRandom);

            // Tops the pool up to 4 from the stage and chapter query when the first draw returned
            // fewer words.
            if (testList.size() < 4) {
                ArrayList<TestSet> arrayList;
                arrayList = dbManager.queryToeicVocaExamWord(finalMode, wordBookMode, strStage, strChapter, gameCnt4);

                ArrayList<TestSet> aryResult = getRandomListKey(4 - testList.size(), arrayList);
                testList.addAll(aryResult);
            }

            boolean isRandom = true;

            // If the current question's word already sits in the pool, its position becomes the
            // correct slot; otherwise it overwrites a random slot, so nextInt returning 1 puts the
            // question at testList index 1.
            for (TestSet set : testList) {
                if (questionList.get(testIdx).getIdx() == set.getIdx()) {
                    randomKey = testList.indexOf(set);
                    isRandom = false;
                    break;
                }
            }

            Random r = new Random(System.currentTimeMillis());
            if (isRandom) {
                randomKey = r.nextInt(4);
                testList.set(randomKey, questionList.get(testIdx));
            }

            dbManager.closeContentsDB();
        }

        //Init Quiz Layout
        question.setTextColor(getResources().getColor(R.color.test_normal_text));
        LogUtil.e(TAG, "문제 -->" + testList.get(randomKey).getExamEng());
        // The example sentence marks the answer between "|" characters, and text_color replaces
        // that part with a coloured blank.
        question.setText(text_color("|", testList.get(randomKey).getExamEng()));
        question.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.study_exam_main_fontSize));
        question.setGravity(Gravity.LEFT);


        // Audio is stopped only while the orientation still matches the one recorded in onCreate.
        if (isViewStart == getOrientation()) {
            if (unLockSound)
                AudioUtil.stopMediaSources();
        }

        // These arrays map slots 0 to 3 onto the button, mark image and number views, in the order
        // onTouch indexes them.
        examBtn = new TextView[]{questionM1, questionM2, questionM3, questionM4};
        examImg = new ImageView[]{questionR1, questionR2, questionR3, questionR4};
        numBtn = new TextView[]{num1, num2, num3, num4};

        dbManager.openContentDB();
        // Storing the word number in answerNo stops later setQuiz calls from rebuilding the
        // choices until nextQuestionRunnable resets it.
        answerNo = testList.get(randomKey).getNo();
        String wordEng = testList.get(randomKey).getWordEng();
        String[][] array;
        // Distractor rows come from queryChoiceWord in word-book mode and from queryChoice with
        // the word's stage and chapter otherwise; a row's index matches the button slot, and
        // column 1 is the text shown.
        if (wordBookMode) {
            array = dbManager.queryChoiceWord(wordEng, 15, 0);
        } else {
            array = dbManager.queryChoice(testList.get(randomKey).getWordEng(),
                    testList.get(randomKey).getStage(), testList.get(randomKey).getChapter(), 40, 0);
        }
        dbManager.closeContentsDB();
        // One-based correct slot, used only for the log.
        int btn_answer = randomKey + 1;
        LogUtil.e(TAG, "정답번호--->" + btn_answer);

        for (int index = 0; index < 4; index++) {
            examBtn[index].setTag(index);
            if (index == randomKey) {
                String exam_eng = "";
                exam_eng = testList.get(randomKey).getWordExamEng();
                LogUtil.e(TAG, "문제 사이즈 1-->" + exam_eng.length());
                examBtn[index].setText(exam_eng);
                // Texts longer than 20 characters use the smaller font dimension.
                if (exam_eng.length() > 20) {
                    examBtn[index].setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.test_answer_btn_smallSize));
                } else {
                    examBtn[index].setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.test_answer_btn_fontSize));
                }
                examBtn[index].setOnTouchListener(this);

            } else {
                String exam_eng = "";

                wor_eng = array[index][1];
                // A distractor equal to the correct word is not shown; that button's text and
                // touch listener are left as they were set earlier.
                if (!testList.get(randomKey).getWordExamEng().equals(wor_eng)) {
                    String exam_eng_zero = wor_eng;
                    LogUtil.e(TAG, "문제 사이즈 2-->" + exam_eng_zero.length());
                    examBtn[index].setText(exam_eng_zero);
                    if (exam_eng_zero.length() > 20) {
                        examBtn[index].setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.test_answer_btn_smallSize));
                    } else {
                        examBtn[index].setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.test_answer_btn_fontSize));
                    }
                    examBtn[index].setOnTouchListener(this);
                } else {
                    exam_eng = wor_eng;
                    LogUtil.e(TAG, " 정답과 같은  보기-->" + exam_eng);

                }

            }

        }

        // Answering is re-enabled only after the buttons are filled for the new question.
        isThrowEvent = false;

        if (isAnim) {
            Animation slideLeftIn = AnimationUtils.loadAnimation(this, R.anim.push_left_in);
            studyBack.startAnimation(slideLeftIn);
        }

    }

    // 따라쓰기 문제 색 변경
    // 문장의 |...| 부분을 7칸 빈칸으로 바꾸고 빈칸에 색을 입힌다
    private SpannableStringBuilder text_color(String keyword, String origin) {
        String start_txt = "", end_txt = "", won_txt = "";
        // Expects origin to contain an opening and a closing "|". It splits the sentence into
        // start_txt before the first mark, won_txt between the two marks and end_txt after the
        // last one.
        int check_num = origin.indexOf('|');
        int lastCheck_num = origin.lastIndexOf('|');

        // A substring failure here is only logged, and the affected parts stay empty.
        try {
            start_txt = origin.substring(0, check_num);
            won_txt = origin.substring(check_num + 1, lastCheck_num);
        } catch (Exception e) {
            e.printStackTrace();
        }
        end_txt = origin.substring(lastCheck_num + 1, origin.length());

        LogUtil.e(TAG, "start_txt--->" + start_txt);
        LogUtil.e(TAG, "end_txt--->" + end_txt);
        LogUtil.e(TAG, "빈칸갯수--->" + won_txt.length());
        LogUtil.e(TAG, "문제 정답--->" + won_txt);

        String temp = "";
        int end_pos = 0;

        // end_pos works out to check_num + 7 in both branches, because lastCheck_num equals
        // check_num + won_txt.length() + 1. For "I |go| home", check_num is 2 and lastCheck_num is
        // 5, so end_pos is 4 + 5 = 9, which spans the seven underscores at positions 2 to 8.
        if (won_txt.length() > 7) {
            end_pos = (lastCheck_num - 1) - (won_txt.length() - 7);
        } else {
            end_pos = lastCheck_num - 1 + (7 - won_txt.length());
        }

        // The blank is always seven characters long whatever the answer length, so the sentence
        // does not show how long the answer is.
        for (int i = 0; i < 7; i++) {
            temp = temp + "#";
        }
        LogUtil.e(TAG, "temp---->" + temp);
        String text = start_txt + temp + end_txt;

        // The "#" placeholders become underscores; the replace also converts any "#" already
        // present in start_txt or end_txt.
        text = text.replace("#", "_");
        SpannableStringBuilder sb = new SpannableStringBuilder(text);

        // The colour span starts at the position of the old first "|", which is where the blank
        // begins in the new text.
        sb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.btn_blue)),
                check_num, end_pos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return sb;
    }

    /**
     * Comma-terminated list of idx values for correctly answered words, such as "12,34,"; done
     * trims the trailing comma.
     */
    String strIdxArray = "";

    /**
     * Current distractor text from the choice array, compared against the correct word in setQuiz.
     */
    String wor_eng;

    // 속도에 따른 딜레이 후 다음 문제로 넘어간다.
    Runnable nextQuestionRunnable = new Runnable() {
        // Runs after each answer or timeout: it records the finished question and either schedules
        // the next one or ends the quiz.
        @Override
        public void run() {
            progressBar.cancel();
            progressBar.setProgress(0);
            list.add(getWordInfo(testIdx));
            // With maxCount 10 the last advance goes from testIdx 8 to 9; after question index 9
            // it resets to 0 and calls done.
            if (testIdx < maxCount - 1) {
                testIdx++;
                answerNo = 0;

                //스피드에 따라 딜레이 추가
                int speedDelay = 0;
                // The pause before the next question is the speed delay plus 500 ms, so speed 1
                // waits 1500 + 500 = 2000 ms; speed 3 falls into the else branch and waits 1500
                // ms.
                if (testSpeed == 0) //느림
                    speedDelay = 2000;
                else if (testSpeed == 1) //보통
                    speedDelay = 1500;
                else //빠름
                    speedDelay = 1000;

                mHandler.postDelayed(nextQuizSpeed, speedDelay + 500);


            } else {
                testIdx = 0;
                done();
            }

        }
    };
    /**
     * Updates the score against nTotalCnt and lays out the next question with the slide-in
     * animation.
     */
    private Runnable nextQuizSpeed = new Runnable() {

        @Override
        public void run() {

            txtscore.setText(Html.fromHtml("<font color=\"#333333\">" + ncorrectTotalCnt + " </font><font color=\"#aaaaaa\"> /" + nTotalCnt + " </font>"));

            setQuizSetting(true);
        }
    };

    /**
     * Each choice reports here. The first ACTION_DOWN per question scores it, and every later
     * press is swallowed until setQuiz clears isThrowEvent; ACTION_UP is also consumed, and other
     * actions return false.
     */
    public boolean onTouch(View v, MotionEvent event) {
        int[] choiceBackgrounds = new int[]{
                R.drawable.round_quiz_ok_btn, R.drawable.round_quiz_ok_btn, R.drawable.round_quiz_ok_btn, R.drawable.round_quiz_ok_btn
        };
        // The tag set in setQuiz is the slot index 0 to 3, read before the switch.
        selectNo = (Integer) v.getTag();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (isThrowEvent) {
                    return true;
                }
                isThrowEvent = true;

                examBtn[selectNo].setBackgroundResource(choiceBackgrounds[selectNo]);
                examImg[selectNo].setVisibility(View.VISIBLE);

                // Correct: adds ncorrectCnt to the total and records the word's idx in strIdxArray
                // for the finish screen.
                if (selectNo == randomKey) { // 정답인경우
                    SucessSound();
                    ncorrectTotalCnt += ncorrectCnt;
                    int idx = testList.get(selectNo).getIdx();
                    strIdxArray += idx + ",";

                    examBtn[selectNo].setBackgroundResource(choiceBackgrounds[selectNo]);
                    examBtn[selectNo].setTextColor(getResources().getColor(R.color.blue_day));
                    numBtn[selectNo].setTextColor(getResources().getColor(R.color.white));

                    examBtn[selectNo].setPaintFlags(examBtn[selectNo].getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
                    examImg[selectNo].setBackgroundResource(R.drawable.test_dictation_o);

                } else { // 오답인 경우
                    FailedSound();
                    failedVibrator();

                    examBtn[selectNo].setBackgroundResource(R.drawable.round_quiz_norbtn);
                    examImg[selectNo].setBackgroundResource(R.drawable.test_dictation_x);
                    numBtn[selectNo].setTextColor(getResources().getColor(R.color.test_theme_text));

                    questionBtn.findViewById(examBtn[randomKey].getId()).setBackgroundResource(choiceBackgrounds[randomKey]);
                    ((TextView) questionBtn.findViewById(examBtn[randomKey].getId())).setTextColor(getResources().getColor(R.color.blue_day));
                    numBtn[randomKey].setTextColor(getResources().getColor(R.color.white));

                    ((TextView) questionBtn.findViewById(examBtn[randomKey].getId())).setPaintFlags(examBtn[randomKey].getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
                    int resID = getResources().getIdentifier(("questionR") + (randomKey + 1), "id", getPackageName());
                    ImageView questionImg = findViewById(resID);
                    questionImg.setVisibility(View.VISIBLE);
                    questionImg.setBackgroundResource(R.drawable.test_dictation_o);
                }
                // Both outcomes hand over to answer, which queues the move to the next question.
                answer();

                return true;
            case MotionEvent.ACTION_UP:
                return true;
        }
        return false;

    }

    /**
     * Posting with no delay runs nextQuestionRunnable on a later pass of the main looper, not
     * inside the touch or timer callback.
     */
    public void answer() {
        // ----------------------------------------------------------------
        // 총 문제 개수에 따라 퀴즈의 시작과 완료를 결정한다.
        mHandler.postDelayed(nextQuestionRunnable, 0);
    }

    /**
     * Relaunches this activity for the same stage and chapter starting at style step 0, finishing
     * the current instance first.
     */
    public void setNextMove(Context ct, String stage,
                            String chapter, int part, boolean wordBookMode) {
        dbManager = (DatabaseManager) getApplication();
        dbManager.openContentDB();
        dbManager.getSelectStyleNo();
        dbManager.closeContentsDB();

        Intent i = new Intent(ct, BlankQuizActivity.class);

        i.putExtra("studyNextSteps", 0);
        i.putExtra("NEXT", 0);
        i.putExtra("CHAPTER", chapter);
        i.putExtra("STAGE", stage);
        i.putExtra("PART", part);
        i.putExtra("wordBookMode", wordBookMode);
        i.putExtra("stage", this.stage);
        i.putExtra("chapter", this.chapter);
        i.putExtra("finalMode", finalMode);
        i.putExtra("selectDays", selectDays);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        finish();
        startActivity(i);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

    }

    public void done() {

        // The finish screen opens only when finalMode is false.
        if (!finalMode) {
            LogUtil.e(TAG, "done()함수 호출 ---------2");

            // With no correct answers, "0,0" is sent as correct_num.
            if (strIdxArray.equals("") || strIdxArray.equals(null)) {
                strIdxArray = "0,0";

            }

            // Drops the trailing comma, so "12,34," becomes "12,34".
            String correctNum = strIdxArray.replaceAll(",$", "").replaceAll("$,", "");

            if (!wordBookMode) {
                dbManager = (DatabaseManager) getApplication();
                dbManager.openContentDB();

                // Outside word-book mode, the stage and chapter status is set to 2 before the
                // finish screen opens.
                dbManager.setStatus(stage, chapter, 2);
                dbManager.closeContentsDB();
                Intent i = new Intent(this, FinishStudyActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // The score is correct answers over nTotalCnt, such as "7/10"; the word-book
                // branch divides by maxCount instead.
                String score = String.valueOf(ncorrectTotalCnt) + "/" + String.valueOf(nTotalCnt);
                i.putExtra("selectDays", selectDays);
                i.putExtra("CHAPTER", strChapter);
                i.putExtra("STAGE", strStage);
                i.putExtra("SCORE", score);
                i.putExtra("chapter", chapter);
                i.putExtra("gamemode", GAME_MODE);
                i.putExtra("PART", part);
                i.putExtra("stage", stage);
                i.putExtra("wordBookMode", wordBookMode);
                i.putParcelableArrayListExtra("gamewordList", gameWordList);
                i.putExtra("correct_num", correctNum);
                i.putExtra("cnt", gameCnt4);
                startActivity(i);
                finish();

            } else {
                Intent i = new Intent(this, FinishStudyWordActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                String score = String.valueOf(ncorrectTotalCnt) + "/" + String.valueOf(maxCount);

                i.putExtra("SCORE", score);
                i.putExtra("wordBookMode", wordBookMode);
                LogUtil.e(TAG, "GAME_MODE-->" + GAME_MODE);
                i.putExtra("gamemode", GAME_MODE);

                i.putExtra("correct_num", correctNum);
                i.putParcelableArrayListExtra("gamewordList", gameWordList);
                i.putExtra("cnt", gameCnt4);
                startActivity(i);
                finish();

            }

        }

    }

    /**
     * Points added to ncorrectTotalCnt for each correct answer.
     */
    private int ncorrectCnt = 1;
    private int ncorrectTotalCnt;

    /**
     * Mode key sent to both finish screens as "gamemode".
     */
    private String GAME_MODE = "game5";

    /**
     * Stops audio when a MediaPlayer finishes.
     */
    public void onCompletion(MediaPlayer player) {
        AudioUtil.stopMediaSources();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        // Android calls this only when the activity handles the change itself, so the quiz state
        // stays and only the layout is rearranged.
        super.onConfigurationChanged(newConfig);

        orientScreen();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Drops any receiver left from an earlier resume, so only one is registered at a time.
        if (unlockReceiver != null) {
            unregisterReceiver(unlockReceiver);
            unlockReceiver = null;
        }

        KeyguardManager km = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        // While the keyguard is showing, the timer stays paused until UnlockReceiver sees
        // ACTION_USER_PRESENT; otherwise it resumes unless the guide dialog is still open.
        if (km.inKeyguardRestrictedInputMode()) {
            IntentFilter filter = new IntentFilter(Intent.ACTION_USER_PRESENT);
            unlockReceiver = new UnlockReceiver();
            registerReceiver(unlockReceiver, filter);
        } else {
            if (!isGuideDialogClosed()) {
                progressBar.pause();
            } else {
                progressBar.resume();
            }
        }
    }

    @Override
    protected void onPause() {
        // Pauses the timer whenever the activity leaves the foreground, so a question cannot time
        // out unseen.
        super.onPause();
        progressBar.pause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Marks the activity as backgrounded while isWindowFocused is false; onStart reads the
        // mark.
        if (!isWindowFocused) {
            isAppBackground = true;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // On a return from the background, opens the pause dialog once and sets foreground, so a
        // retry will recreate the activity.
        if (isAppBackground) {
            isAppBackground = false;
            onGameStop();
            foreground = true;
        }
    }

    private void onGameStop() {
        // Shows PopupDialog for REQUEST_TEST and pauses the timer, both on the UI thread.
        runOnUiThread(() -> {
            Intent dialog = new Intent(BlankQuizActivity.this, PopupDialog.class);
            dialog.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivityForResult(dialog, REQUEST_TEST);
            progressBar.pause();
        });
    }

    public void onBackPressed() {
        // Removes every pending callback on mHandler, so a queued next-question step cannot fire
        // after leaving; word-book mode returns to MyWordActivity and other modes simply finish.
        mHandler.removeCallbacksAndMessages(null);
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        if (wordBookMode) {
            Intent i = new Intent(this, MyWordActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            finish();
        } else {
            finish();
        }
    }

    private void RetryGame() {
        // After a return from the background, recreates the activity in place and clears
        // foreground; otherwise relaunches through setNextMove.
        if (foreground) {
            recreate();
            foreground = false;
        } else {
            if (wordBookMode) {
                // Relaunches through setNextMove, which passes on the extras initUI reads except
                // GAME_TYPE and finalStyle.
                setNextMove(this, strStage, strChapter, part, true);
            } else {
                setNextMove(this, strStage, strChapter, part, false);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters a receiver that is still waiting for unlock; an IllegalArgumentException
        // from one already unregistered is only logged.
        if (unlockReceiver != null) {
            try {
                unregisterReceiver(unlockReceiver);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Non-null only while the activity waits for the user to unlock the screen.
     */
    private UnlockReceiver unlockReceiver;

    /**
     * Resumes the timer when the user unlocks the device.
     */
    private class UnlockReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
                progressBar.resume();
                // Unregisters itself and clears unlockReceiver so onResume and onDestroy do not
                // unregister it again.
                if (unlockReceiver != null) {
                    unregisterReceiver(unlockReceiver);
                    unlockReceiver = null;
                }
            }

        }
    }

    @Override
    public void onFinishGuideDialog() {
        // Resumes the timer once the guide dialog opened in initUI is dismissed.
        super.onFinishGuideDialog();
        progressBar.resume();
    }
}
