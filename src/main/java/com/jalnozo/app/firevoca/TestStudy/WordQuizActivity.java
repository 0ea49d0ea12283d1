/*
 * Runs a timed four-choice vocabulary quiz. onCreate loads words through the application's
 * DatabaseManager, shuffles them into questionList and hands off to setQuizSetting and setQuiz,
 * which build one question with four choice buttons. A touch on a choice (onTouch) or the timer
 * running out marks the result and calls answer(), which posts nextQuestionRunnable. That runnable
 * records a miss, advances testIdx and, after a speed-dependent delay, posts nextQuizSpeed to
 * rebuild the screen, until the last question sends control to done() and a finish screen. The
 * per-question fields testIdx, randomKey, selectNo, answerNo and isThrowEvent are shared by all of
 * these steps, while a pause popup's result and the lifecycle callbacks pause, resume or restart
 * the TimerProgressBar.
 */
package com.jalnozo.app.firevoca.TestStudy;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnozo.app.firevoca.FireVocaConfig;
import com.jalnozo.app.firevoca.MyWord.MyWordActivity;
import com.jalnozo.app.firevoca.R;
import com.jalnozo.app.firevoca.StartFinish.FinishStudyActivity;
import com.jalnozo.app.firevoca.StartFinish.FinishStudyWordActivity;
import com.jalnozo.app.firevoca.StartFinish.SelectPart1Act;
import com.jalnozo.app.firevoca.StartFinish.SelectPart2Act;
import com.jalnozo.app.firevoca.StartFinish.SelectPart3Act;
import com.jalnozo.app.firevoca.Ui.UIBottomBtnActivity;
import com.jalnozo.app.firevoca.Ui.customtheme.CustomTheme;
import com.jalnozo.app.firevoca.Ui.progressbar.TimerProgressBar;
import com.jalnozo.app.firevoca.Ui.timer.OnChangeTimerListener;
import com.jalnozo.app.firevoca.Ui.timer.OnCompleteTimerListener;
import com.jalnozo.app.firevoca.db.DatabaseManager;
import com.jalnozo.app.firevoca.db.dataset.TestSet;
import com.jalnozo.app.firevoca.log.LogUtil;
import com.jalnozo.app.firevoca.util.AudioUtil;
import com.jalnozo.app.firevoca.util.ViewAttrUtil;
import com.jalnozo.app.firevoca.widget.PopupDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * The activity itself is the touch listener for every choice button; onTouch finds the touched
 * slot from the tag that setQuiz stores on each button.
 */
public class WordQuizActivity extends UIBottomBtnActivity implements View.OnTouchListener {

    LinearLayout time;
    TextView timer;
    /**
     * examBtn, examImg and numBtn are rebuilt on every setQuiz call as the four choice buttons,
     * their result marks and their number labels, in slot order 0 to 3. A slot index such as
     * randomKey or selectNo therefore addresses all three arrays alike.
     */
    TextView[] examBtn, numBtn;
    ImageView examImg[], btnstop, close;
    TextView question, title, questionM1, questionM2, questionM3, questionM4;

    /**
     * FireVocaConfig.GAME_TYEP_2 shows the Korean meaning and asks for the English word; any other
     * value shows the English word and asks for the meaning.
     */
    int GAME_TYPE;
    int part;

    private String strChapter, strStage;
    /**
     * nTotalCnt is the number of questions. ncorrectCnt counts correct touches and is copied into
     * ncorrectTotalCnt, which the score label and FinishStudyActivity show.
     */
    private int nTotalCnt, ncorrectTotalCnt, ncorrectCnt;
    private DatabaseManager dbManager;
    TextView numM1, numM2, numM3, numM4;
    LinearLayout questionBtn, linear01;
    int nGameMode;
    LinearLayout questionBtnLand1, questionBtnLand2;
    int isLandscape;
    private LinearLayout control;
    private LinearLayout id_score;
    private LinearLayout id_timer;
    /**
     * Word count read from the game2 or game3 preference according to GAME_TYPE, and passed to
     * every word query.
     */
    int gameCnt3;
    /**
     * Set to 1 when the activity is created in landscape, otherwise 0; setQuiz schedules
     * pronunciation only while getOrientation() returns this same value.
     */
    int isViewStart;

    /**
     * Holds the loaded word list until getRandomListKey empties it in onCreate. From then on,
     * setQuiz refills it with the four choice entries of the current question, indexed by slot.
     */
    private ArrayList<TestSet> testList = new ArrayList<>();
    /**
     * Copied from testList before the shuffle empties it, so it keeps the loaded words in query
     * order for FinishStudyActivity.
     */
    public ArrayList<TestSet> gameWordList = new ArrayList<>();
    LinearLayout studyBack;
    ImageView questionR1, questionR2, questionR3, questionR4;
    /**
     * No of the current correct word. The value 0 tells setQuiz to draw a new set of choices, and
     * nextQuestionRunnable resets it to 0 before each new question.
     */
    private int answerNo;
    /**
     * Position of the current question in questionList, ranging from 0 to maxCount - 1.
     */
    private int testIdx;
    /**
     * Slot the user touched, or -1 after a timeout; since randomKey is always 0 to 3, a timeout
     * never counts as correct.
     */
    private int selectNo;
    private int answerCount;
    private int stage, studyNextSteps, chapter;
    /**
     * Question words in shuffled order; the question at testIdx must appear among the four
     * choices.
     */
    private ArrayList<TestSet> questionList = new ArrayList<>();
    /**
     * One {stage, chapter, no} entry per missed question, built by getWordInfo.
     */
    private ArrayList<int[]> list = new ArrayList<>();
    private int maxCount;
    private String GAME_MODE = "game2";
    TimerProgressBar timerProgressBar;
    /**
     * Slot, from 0 to 3, that holds the correct answer in testList and in the button arrays.
     */
    private int randomKey;
    private boolean wordBookMode = false;
    private boolean finalMode;
    private int finalStyle;
    /**
     * Stays 0 unless finalMode copies finalStyle into it in setQuiz; playWordRunnable only speaks
     * for the values 8 and 10.
     */
    private int studyChapterStyle = 0;
    Handler mHandler = new Handler();
    private int nGameStyle;
    private TextView txtscore;
    /**
     * True from the first answer until the next setQuiz finishes. It blocks further touches, and a
     * late timer completion, from scoring the same question twice.
     */
    private boolean isThrowEvent = false;
    TextView tv_position;
    private int qusKorMaxLen, qusEngMaxLen, qusExMaxLen = 0;
    private int btnMaxLen;
    private int maxTime;
    private int testSpeed;
    /**
     * Checked by setQuiz, together with the orientation test, before it schedules pronunciation.
     */
    private boolean unLockSound = true;
    private UnlockReceiver unlockReceiver;

    String selectDays = "";
    /**
     * Idx values of correctly answered words, each followed by a comma, e.g. "12,34,"; done()
     * trims the last comma before passing the list on.
     */
    String strIdxArray = "";
    /**
     * Request code shared by both PopupDialog launches, so that onActivityResult handles the pause
     * popup's answer in either case.
     */
    private int REQUEST_TEST = 1;
    private boolean isMenuOpen;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // A window feature has to be requested before content is added, so this runs ahead of
        // super.onCreate and setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The starting orientation is captured here so that setQuiz can tell whether the screen
        // has since been rotated.
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isViewStart = 1;
        } else {
            isViewStart = 0;
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selectgame);

        //버튼에 색 추가
        ViewAttrUtil viewAttrUtil = new ViewAttrUtil(this);
        viewAttrUtil.applyDarkPressedState(findViewById(R.id.home),R.id.home);

        isLandscape = getOrientation();


        control = findViewById(R.id.control);

        id_timer = findViewById(R.id.id_timer);
        id_score = findViewById(R.id.id_score);

        tv_position = findViewById(R.id.tv_position);

        time = findViewById(R.id.time);
        timerProgressBar = findViewById(R.id.progressBar);
        timer = findViewById(R.id.timer);

        linear01 = findViewById(R.id.linear01);
        questionBtn = findViewById(R.id.questionBtn);

        question = findViewById(R.id.question);

        questionBtnLand1 = findViewById(R.id.questionBtnLand1);
        questionBtnLand2 = findViewById(R.id.questionBtnLand2);

        txtscore = findViewById(R.id.txtscore);

        title = findViewById(R.id.study_chpater_title);
        studyBack = findViewById(R.id.study_main_layout);

        // For any theme other than index 0, the study background is made transparent.
        if (CustomTheme.themeIndex != 0) {
            studyBack.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        strStage = getIntent().getStringExtra("STAGE");
        strChapter = getIntent().getStringExtra("CHAPTER");
        nGameStyle = getIntent().getExtras().getInt("GameStyle");
        GAME_TYPE = getIntent().getExtras().getInt("GAME_TYPE");


        if (GAME_TYPE == FireVocaConfig.GAME_TYEP_2) {

            gameCnt3 = ((DatabaseManager) getApplicationContext()).pref_Load_game2Cnt();

        } else {

            gameCnt3 = ((DatabaseManager) getApplicationContext()).pref_Load_game3Cnt();

        }

        // When these extras are absent, the defaults apply: stage and chapter become -1, finalMode
        // becomes false and PART becomes 1.
        studyNextSteps = getIntent().getIntExtra("studyNextSteps", 0);
        stage = getIntent().getIntExtra("stage", -1);
        chapter = getIntent().getIntExtra("chapter", -1);
        finalMode = getIntent().getBooleanExtra("finalMode", false);
        finalStyle = getIntent().getIntExtra("finalStyle", -1);
        nGameMode = getIntent().getExtras().getInt("gamemode");
        wordBookMode = getIntent().getBooleanExtra("wordBookMode", false);
        part = getIntent().getIntExtra("PART", 1);
        selectDays = getIntent().getStringExtra("selectDays");



        ImageView home = findViewById(R.id.home);

        // The home button plays the button sound and then follows the same path as the back key.
        home.setOnClickListener(v -> {

            ButtonSound();
            onBackPressed();


        });
        // dbUpdate reads wordBookMode, finalMode, strStage, strChapter and gameCnt3, so it must
        // run after all of them are set.
        dbUpdate();

        // The clone must be taken before getRandomListKey runs, because that call removes every
        // entry from testList.
        gameWordList =  (ArrayList<TestSet>) testList.clone();

        questionR1 = findViewById(R.id.questionR1);
        questionR2 = findViewById(R.id.questionR2);
        questionR3 = findViewById(R.id.questionR3);
        questionR4 = findViewById(R.id.questionR4);

        questionM1 = findViewById(R.id.questionM1);
        questionM2 = findViewById(R.id.questionM2);
        questionM3 = findViewById(R.id.questionM3);
        questionM4 = findViewById(R.id.questionM4);

        numM1 = findViewById(R.id.num1);
        numM2 = findViewById(R.id.num2);
        numM3 = findViewById(R.id.num3);
        numM4 = findViewById(R.id.num4);

        // Passing testList.size() draws every word once, so questionList becomes the whole list in
        // random order and testList is left empty; for example, 20 loaded words give 20 questions.
        ArrayList<TestSet> questionDataList = getRandomListKey(testList.size(), testList);
        questionList.addAll(questionDataList);
        if (wordBookMode) {
            maxCount = questionList.size();
        } else {
            maxCount = questionList.size();
        }
        nTotalCnt = maxCount;

        // restore() runs after the fresh draw, so after a configuration change the retained lists
        // and position replace the new shuffle.
        restore();
        // The first question is shown without the slide-in animation.
        setProgressBar();
        setQuizSetting(false);

        if (GAME_TYPE == FireVocaConfig.GAME_TYEP_2) {
            initGuideDialog(testIdx, 12);
        } else {
            initGuideDialog(testIdx, 15);
        }

        btnstop = findViewById(R.id.btnstop);

        btnstop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The timer is paused before the popup opens; a "continue" result resumes it in
                // onActivityResult.
                timerProgressBar.pause();

                Intent intent = new Intent(WordQuizActivity.this,PopupDialog.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                WordQuizActivity.this.startActivityForResult(intent,REQUEST_TEST);

            }
        });

        orientScreen();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only an OK result from the pause popup is acted on; its "mode" extra selects retry,
        // continue or day selection, and any other value does nothing.
        if (requestCode == REQUEST_TEST && resultCode == RESULT_OK) {

            String estr = data.getExtras().getString("mode");

            if (estr.equals("retry")) {

                RetryGame();

            }
            if (estr.equals("continue")) {

                timerProgressBar.resume();

            }
            if (estr.equals("select")) {

                DaySelect();

            }

        }

    }

    private void RetryGame() {

        // foreground is set by onStart after a return from the background, so in that case the
        // quiz restarts in place with recreate(); otherwise setNextMove starts a fresh instance.
        if (foreground) {

            recreate();
            foreground = false;

        } else {

            if (wordBookMode) {

                // The two calls differ only in the wordBookMode flag passed on.
                setNextMove(this, strStage, strChapter, part, true, GAME_TYPE);

            } else {

                setNextMove(this, strStage, strChapter, part, false, GAME_TYPE);

            }
        }
    }

    private void DaySelect() {

        Intent intent;

        // Word-book quizzes return to MyWordActivity; otherwise the selection screen for the
        // current part is opened.
        if (wordBookMode) {

            intent = new Intent(this, MyWordActivity.class);

        } else {

            // Any unlisted part goes to SelectPart1Act.
            switch (part) {

                case 1:
                    intent = new Intent(this, SelectPart1Act.class);
                    break;
                case 2:
                    intent = new Intent(this, SelectPart2Act.class);
                    break;
                case 3:
                    intent = new Intent(this, SelectPart3Act.class);
                    break;
                default:
                    intent = new Intent(this, SelectPart1Act.class);
                    break;
            }
        }
        // SINGLE_TOP with CLEAR_TOP brings an existing selection screen forward and clears the
        // activities above it, and finish() then removes this quiz.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);

        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        finish();

    }

    /**
     * Portrait stacks the score and timer areas at 0.5 weight each and shows the top and bottom
     * images. Landscape lays them side by side at 0.7 and 0.3 weight and hides those images.
     */
    private void orientScreen() {

        ImageView top_bg = findViewById(R.id.top_bg);
        ImageView bottom_bg = findViewById(R.id.bottom_bg);

        LinearLayout studyLayout = findViewById(R.id.study_layout);

        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

            studyLayout.setOrientation(LinearLayout.VERTICAL);
            top_bg.setVisibility(View.VISIBLE);
            bottom_bg.setVisibility(View.VISIBLE);
            control.setOrientation(LinearLayout.VERTICAL);
            control.setWeightSum(1);
            id_score.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 0.5f));
            id_timer.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 0.5f));

        } else {

            studyLayout.setOrientation(LinearLayout.HORIZONTAL);
            top_bg.setVisibility(View.GONE);
            bottom_bg.setVisibility(View.GONE);

            control.setOrientation(LinearLayout.HORIZONTAL);
            control.setWeightSum(1);

            id_score.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 0.7f));
            id_timer.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 0.3f));

        }
    }

    /**
     * Queries the question words and the study speed between openContentDB and closeContentsDB.
     * testSpeed then drives both the timer length and the delay between questions.
     */
    public void dbUpdate() {

        dbManager = (DatabaseManager) this.getApplicationContext();
        dbManager.openContentDB();

        if (wordBookMode == false) {
            // Both branches pass gameCnt3; word-book mode uses the overload that takes only the
            // count.
            testList = dbManager.queryToeicVocaTestWord(finalMode, wordBookMode, strStage, strChapter, gameCnt3);
        } else {
            testList = dbManager.queryToeicVocaTestWord(gameCnt3);
        }

        testSpeed = dbManager.getStudySpeed();

        dbManager.closeContentsDB();
    }

    /**
     * The runnable reads testList.get(randomKey) when it runs, not when it is posted; answer()
     * removes it so it cannot speak after the choices change.
     */
    private Runnable playWordRunnable = new Runnable() {
        @Override
        public void run() {
            if(studyChapterStyle == 8) {
                playSpeech(testList.get(randomKey).getSoundEng());
            } else if(studyChapterStyle == 10) {
                playSpeech(testList.get(randomKey).getSoundEng());
            }
        }
    };

    /**
     * Runs once per answered or timed-out question. It stops the timer, counts the result, logs a
     * miss into list, and either schedules the next question or ends the quiz.
     */
    private Runnable nextQuestionRunnable = new Runnable() {
        @Override
        public void run() {
            timerProgressBar.cancel();
            timerProgressBar.setProgress(0);

            // A correct touch leaves selectNo equal to randomKey; a wrong touch, or -1 from a
            // timeout, records the question word instead.
            if(selectNo == randomKey) {
                answerCount++;
            } else {
                list.add(getWordInfo(testIdx));
            }

            // Example: with maxCount 10, testIdx 8 moves to 9 and shows one more question, while
            // testIdx 9 ends the quiz.
            if (testIdx < maxCount - 1) {
                testIdx++;
                // Resetting answerNo makes the next setQuiz draw new choices rather than reuse the
                // current ones.
                answerNo = 0;

                int nDelayTime;

                // The delay before the next question is 1500 ms for speed 0, 1200 ms for speed 1,
                // and 1000 ms for any other speed, including 3, which has no timer.
                if (testSpeed == 0) {
                    nDelayTime = 1000;
                } else if (testSpeed == 1) {
                    nDelayTime = 700;
                } else {
                    nDelayTime = 500;
                }

                mHandler.postDelayed(nextQuizSpeed, nDelayTime + 500);
            } else {
                // testIdx is reset before done() hands the results to the finish screen.
                testIdx = 0;
                done();
            }
        }
    };

    /**
     * Refreshes the score label and rebuilds the screen with the slide-in animation.
     */
    private Runnable nextQuizSpeed = new Runnable() {
        @Override
        public void run() {

            txtscore.setText(Html.fromHtml("<font color=\"#333333\">" + ncorrectTotalCnt + " </font>"
                    + "<font color=\"#aaaaaa\"> /" + nTotalCnt + " </font>"));

            setQuizSetting(true);
        }
    };

    /**
     * Reads from questionList, so the entry describes the asked word rather than the touched
     * choice.
     */
    private int[] getWordInfo(int nIndex) {
        TestSet item = questionList.get(nIndex);

        return new int[]{item.getStage(), item.getChapter(), item.getNo()};
    }

    /**
     * Sets up and starts the countdown for one question. Speed 3 returns immediately, so that
     * speed has no timer, no timeout and no time label updates.
     */
    private void setProgressBar() {
        if (testSpeed == 3) {
            return;
        }

        timerProgressBar.cancel();
        timerProgressBar.setProgress(0);


        // Speeds 0, 1 and 2 give maximums of 1000, 700 and 500 progress units.
        if(testSpeed == 0) {
            maxTime = 1000;
        }else if(testSpeed == 1) {
            maxTime = 700;
        }else if(testSpeed == 2) {
            maxTime = 500;
        }

        timerProgressBar.setMax(maxTime);

        if(testSpeed == 3) {
            return;
        }

        timerProgressBar.setOnCompleteTimerListener(new OnCompleteTimerListener() {
            @Override
            public void onCompleteTimer(TimerProgressBar timer) {
                // If the user has already answered, the timeout is ignored so the question is not
                // scored twice.
                if (isThrowEvent) return;

                FailedSound();
                failedVibrator();
                // Disabling the four buttons stops further input until setQuiz enables them again.
                questionM1.setEnabled(false);
                questionM2.setEnabled(false);
                questionM3.setEnabled(false);
                questionM4.setEnabled(false);

                int[] okBgs = {R.drawable.round_quiz_ok_btn, R.drawable.round_quiz_ok_btn,
                        R.drawable.round_quiz_ok_btn, R.drawable.round_quiz_ok_btn};

                // The correct choice is highlighted so that the user sees the answer after a
                // timeout.
                View btn = questionBtn.findViewById(examBtn[randomKey].getId());
                btn.setBackgroundResource(okBgs[randomKey]);
                ((TextView) btn).setTextColor(getResources().getColor(R.color.orange_color));
                ((TextView) btn).setPaintFlags(examBtn[randomKey].getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
                // The identifier resolves to questionR1 to questionR4, the same views as examImg,
                // using a 1-based suffix.
                int id = getResources().getIdentifier("questionR" + (randomKey + 1), "id", getPackageName());
                ImageView img = findViewById(id);
                img.setVisibility(View.VISIBLE);
                img.setBackgroundResource(R.drawable.test_dictation_o);

                // -1 never equals a slot index, so nextQuestionRunnable records this question as
                // missed.
                selectNo = -1;
                answer();
            }
        });

        timerProgressBar.setOnChangeTimerListener(new OnChangeTimerListener() {
            @Override
            public void onChangeTimer(TimerProgressBar timer) {
                // The progress value is split into two fields; for example, progress 735 shows
                // "07:35".
                int hundreds = timer.getProgress() / 100;
                int tens = timer.getProgress() % 100;

                WordQuizActivity.this.timer.setText(String.format("%02d:%02d", hundreds, tens));
            }
        });

        timerProgressBar.fire();
    }

    /**
     * Draws up to size entries without repetition by removing each pick from the passed list, so
     * the caller's list shrinks. For example, asking 4 from a list of 10 returns 4 entries and
     * leaves 6.
     */
    private ArrayList<TestSet> getRandomListKey(int size, ArrayList<TestSet> list) {
        // A request larger than the list is capped, so an empty list yields an empty result.
        if (size > list.size()) {
            size = list.size();
        }

        int index;
        ArrayList<TestSet> newList = new ArrayList<>();
        Random random = new Random(System.currentTimeMillis());

        for (int i = 0; i < size; i++) {
            // With a single entry, index 0 is the only choice, which is the same index nextInt(1)
            // would give.
            if (list.size() == 1) {
                index = 0;
            } else {
                index = random.nextInt(list.size());
            }

            newList.add(list.get(index));

            list.remove(index);
        }

        return newList;
    }

    /**
     * Refreshes the score and the position label before building the question; for example,
     * testIdx 2 with maxCount 10 shows "3 / 10".
     */
    private void setQuizSetting(boolean animation) {
        dbManager = (DatabaseManager) this.getApplicationContext();
        dbManager.openContentDB();

        txtscore.setText(Html.fromHtml("<font color=\"#333333\">" + ncorrectTotalCnt + " </font>"
                + "<font color=\"#aaaaaa\"> /" + nTotalCnt + " </font>"));

        // The title and position label are set only for the two known game types.
        if(GAME_TYPE == FireVocaConfig.GAME_TYEP_2) {
            String tmp = "<b>" + (testIdx + 1) + "</b> / " + maxCount;
            title.setText("단어 맞히기");
            tv_position.setText(Html.fromHtml(tmp));
        }else if(GAME_TYPE == FireVocaConfig.GAME_TYEP_3){
            String tmp = "<b>" + (testIdx + 1) + "</b> / " + maxCount;
            title.setText("단어 뜻 맞히기");
            tv_position.setText(Html.fromHtml(tmp));
        }

        dbManager.closeContentsDB();

        setQuiz(animation);
    }

    @SuppressWarnings("deprecation")
    private void setQuiz(boolean animation) {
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

        numM1.setTextColor(getResources().getColor(R.color.exam_nor));
        numM2.setTextColor(getResources().getColor(R.color.exam_nor));
        numM3.setTextColor(getResources().getColor(R.color.exam_nor));
        numM4.setTextColor(getResources().getColor(R.color.exam_nor));

        // A new set of choices is drawn only when answerNo is 0. After restore(), the non-zero
        // restored answerNo makes this call reuse the retained testList and randomKey.
        if (answerNo == 0) {
            setProgressBar();
            // testList is cleared so that it holds exactly the entries drawn below.
            testList.clear();

            dbManager = (DatabaseManager) this.getApplicationContext();
            dbManager.openContentDB();

            TestSet item = questionList.get(testIdx);
            int nStage = item.getStage();
            int nChapter = item.getChapter();

            ArrayList<TestSet> dataList;
            // Word-book mode draws choice candidates from the exam-word query; otherwise the same
            // query as dbUpdate is repeated.
            if (wordBookMode == true) {
                dataList = dbManager.queryToeicVocaExamWord(gameCnt3);
            } else {
                dataList = dbManager.queryToeicVocaTestWord(finalMode, wordBookMode, strStage, strChapter, gameCnt3);
            }

            // Draws up to four candidates and removes them from dataList.
            ArrayList<TestSet> randomDataList = getRandomListKey(4, dataList);
            testList.addAll(randomDataList);
            // The first draw already removed its picks from dataList, so this top-up can only add
            // entries not yet chosen.
            if (testList.size() < 4) {
                //필요한만큼만 보내주는 정책
                ArrayList<TestSet> randomDataList2 = getRandomListKey((4 - testList.size()), dataList);
                testList.addAll(randomDataList2);
            }

            // isMissing stays true when the current question word is absent from the four choices. A
            // match needs the same IDX.
            boolean isMissing = true;

            for (TestSet item2 : testList) {
                if (questionList.get(testIdx).getIdx() == item2.getIdx()) {
                    isMissing = false;
                    // indexOf gives the slot of the first entry equal to the matched item, and
                    // that slot becomes the answer position.
                    randomKey = testList.indexOf(item2);
                    break;
                }
            }

            Random random = new Random(System.currentTimeMillis());

            // When the question word is not among the candidates, it replaces the candidate in a
            // random slot from 0 to 3.
            if (isMissing) {
                randomKey = random.nextInt(4);
                testList.set(randomKey, questionList.get(testIdx));
            }

            dbManager.closeContentsDB();
        }

        // In final mode the final style decides whether playWordRunnable speaks.
        if (finalMode == true) {
            studyChapterStyle = finalStyle;
        }

        // The question shows the answer slot's meaning for GAME_TYEP_2 and its English word
        // otherwise, so the correct button must show the opposite side.
        if (GAME_TYPE == FireVocaConfig.GAME_TYEP_2) {   //단어 맞히기

            question.setText(testList.get(randomKey).getWordKor());

        } else {                           //단어 뜻 맞히기

            question.setText(testList.get(randomKey).getWordEng());

        }

        question.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.test_question_fontSize25));
        question.setGravity(Gravity.CENTER);

        // The stop call cuts off any sound still playing before the new pronunciation is
        // scheduled.
        if((isViewStart == getOrientation()) && unLockSound){

            AudioUtil.stopMediaSources();

            // Pronunciation waits 500 ms and is skipped while the guide dialog is open.
            if (isGuideDialogClosed()) {
                mHandler.postDelayed(playWordRunnable, 500);
            }
        }

        examBtn = new TextView[]{questionM1, questionM2, questionM3, questionM4};
        examImg = new ImageView[]{questionR1, questionR2, questionR3, questionR4};
        numBtn = new TextView[]{numM1, numM2, numM3, numM4};

        dbManager.openContentDB();
        // answerNo is set to the answer's No here; a non-zero value makes later setQuiz calls for
        // this question keep the same choices.
        answerNo = testList.get(randomKey).getNo();
        String strEnglish = testList.get(randomKey).getWordEng();
        String strKorean = testList.get(randomKey).getWordKor();

        // Rows are read per slot, with column 0 as the English word and column 2 as the meaning;
        // row 5 serves as a spare when a slot's row matches the answer text.
        String dummyWordArray[][];
        if (wordBookMode == true) {
            dummyWordArray = dbManager.queryChoiceWord(strEnglish, 15, 1);
        } else {
            dummyWordArray = dbManager.queryChoice(testList.get(randomKey).getWordEng(),
                    testList.get(randomKey).getStage(), testList.get(randomKey).getChapter(), 40, 0);
        }

        dbManager.closeContentsDB();

        LogUtil.e(TAG, "정답" + (randomKey + 1) + ", no = " + answerNo);
        LogUtil.e(TAG, String.format("정답 영어 단어: %s,뜻:%s", strEnglish, strKorean));

        // Only the answer slot shows text from testList. The other three buttons show rows from
        // dummyWordArray, so the other testList entries only decide where the answer sits.
        for (int btnIndex = 0; btnIndex < 4; btnIndex++) {
            if (GAME_TYPE == FireVocaConfig.GAME_TYEP_2) {   //단어 맞히기

                // The tag stores the slot index that onTouch reads back as selectNo.
                examBtn[btnIndex].setTag(btnIndex);

                if (btnIndex == randomKey) {

                    String strWordEng = testList.get(randomKey).getWordEng();
                    examBtn[btnIndex].setText(strWordEng);

                    // English text longer than 20 characters uses the smaller button font.
                    if (strWordEng.length() > 20) {
                        examBtn[btnIndex].setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.test_answer_btn_smallSize));
                    } else {
                        examBtn[btnIndex].setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.test_answer_btn_fontSize));
                    }
                    examBtn[btnIndex].setOnTouchListener(this);

                } else {

                    // A row whose English word equals the answer is replaced with row 5, so the
                    // correct word cannot appear twice.
                    if (!testList.get(randomKey).getWordEng().equals(dummyWordArray[btnIndex][0])) {
                        String strEng = dummyWordArray[btnIndex][0];
                        LogUtil.e(TAG, "##단어 찾기 / 보기는-->" + dummyWordArray[btnIndex][0]);
                        examBtn[btnIndex].setText(strEng);

                        if (strEng.length() > 20) {
                            examBtn[btnIndex].setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.test_answer_btn_smallSize));
                        } else {
                            examBtn[btnIndex].setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.test_answer_btn_fontSize));
                        }
                        examBtn[btnIndex].setOnTouchListener(this);

                    } else {

                        // In this branch the text size and touch listener are not set again; the
                        // button keeps whatever earlier questions gave it.
                        examBtn[btnIndex].setText(dummyWordArray[5][0]);
                        LogUtil.e(TAG, " 정답과 같은  보기-->" + dummyWordArray[btnIndex][0]);

                    }

                }

            } else {                           //단어 뜻 맞히기

                examBtn[btnIndex].setTag(btnIndex);

                if (btnIndex == randomKey) {

                    String strWordKor = testList.get(randomKey).getWordKor();
                    examBtn[btnIndex].setText(strWordKor);


                    // Meanings always use the normal button font size, with no length check.
                    examBtn[btnIndex].setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.test_answer_btn_fontSize));

                    examBtn[btnIndex].setOnTouchListener(this);

                } else {
                    // A row whose meaning equals the answer is replaced with row 5's meaning.
                    if (!testList.get(randomKey).getWordKor().equals(dummyWordArray[btnIndex][2])) {
                        String strKor = dummyWordArray[btnIndex][2];

                        examBtn[btnIndex].setText(strKor);

                        examBtn[btnIndex].setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.test_answer_btn_fontSize));

                        examBtn[btnIndex].setOnTouchListener(this);

                    } else {

                        examBtn[btnIndex].setText(dummyWordArray[5][2]);
                        LogUtil.e(TAG, " 정답과 같은  보기-->" + dummyWordArray[btnIndex][0]);

                    }

                }
            }
        }

        // Input is accepted again only now that all four buttons are filled.
        isThrowEvent = false;

        // Only follow-up questions animate in, because nextQuizSpeed passes true.
        if (animation) {
            Animation anim = AnimationUtils.loadAnimation(this, R.anim.push_left_in);
            studyBack.startAnimation(anim);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        //bring in color
        int[] okBgs = {R.drawable.round_quiz_ok_btn, R.drawable.round_quiz_ok_btn,
                R.drawable.round_quiz_ok_btn, R.drawable.round_quiz_ok_btn};

        //compare button number
        selectNo = (int) v.getTag();

        // The tag holds the slot index that setQuiz stored on each button.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:

                // Only the first ACTION_DOWN per question is scored; isThrowEvent stays true until
                // setQuiz rebuilds the buttons.
                if (!isThrowEvent) {

                    isThrowEvent = true;
                    examBtn[selectNo].setBackgroundResource(okBgs[selectNo]);
                    examImg[selectNo].setVisibility(View.VISIBLE);

                    // A correct touch plays the success sound, raises the counters and records the
                    // word's Idx for done().
                    if (selectNo == randomKey) {

                        SucessSound();
                        answerCount++;
                        ncorrectTotalCnt = ++ncorrectCnt;

                        Integer num = testList.get(selectNo).getIdx();
                        // Each Idx is followed by a comma, e.g. "12," then "12,34,".
                        strIdxArray = strIdxArray + num + ",";
                        ncorrectTotalCnt = ncorrectCnt;

                        examBtn[selectNo].setBackgroundResource(okBgs[selectNo]);
                        examBtn[selectNo].setTextColor(getResources().getColor(R.color.blue_day));
                        numBtn[selectNo].setTextColor(getResources().getColor(R.color.white));
                        examBtn[selectNo].setPaintFlags(examBtn[selectNo].getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
                        examImg[selectNo].setBackgroundResource(R.drawable.test_dictation_o);

                    } else {

                        // A wrong touch marks the touched slot with the X image and then
                        // highlights the correct slot.
                        FailedSound();

                        failedVibrator();

                        examBtn[selectNo].setBackgroundResource(R.drawable.round_quiz_norbtn);
                        examImg[selectNo].setBackgroundResource(R.drawable.test_dictation_x);
                        numBtn[selectNo].setTextColor(getResources().getColor(R.color.test_theme_text));

                        // The correct button is looked up by id inside questionBtn and given the
                        // OK background and bold text.
                        View btn = questionBtn.findViewById(examBtn[randomKey].getId());
                        btn.setBackgroundResource(okBgs[randomKey]);
                        ((TextView) btn).setTextColor(getResources().getColor(R.color.blue_day));
                        numBtn[randomKey].setTextColor(getResources().getColor(R.color.white));
                        ((TextView) btn).setPaintFlags(examBtn[randomKey].getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
                        int id = getResources().getIdentifier("questionR" + (randomKey + 1), "id", getPackageName());
                        ImageView img = findViewById(id);
                        img.setVisibility(View.VISIBLE);
                        img.setBackgroundResource(R.drawable.test_dictation_o);

                    }

                    answer();
                }
                // Returning true for DOWN consumes the gesture, so the UP event also reaches this
                // listener and is consumed.
                return true;

            case MotionEvent.ACTION_UP:

                return true;

            default:
                return false;

        }
    }

    /**
     * The pending pronunciation is removed first so it cannot play over the next question; the
     * next step then runs on the next handler pass.
     */
    public void answer() {
        mHandler.removeCallbacks(playWordRunnable);
        mHandler.postDelayed(nextQuestionRunnable, 0);
    }

    /**
     * Relaunches this activity with only the listed extras. The stage, chapter, finalMode and
     * similar extras are left out, so the new instance starts from their defaults.
     */
    public void setNextMove(Context context, String strStage, String strChapter,
                            int part, boolean wordBookMode, int gameType) {
        dbManager = (DatabaseManager) getApplication();
        dbManager.openContentDB();
        dbManager.getSelectStyleNo();
        dbManager.closeContentsDB();

        Intent intent = new Intent(context, WordQuizActivity.class);

        intent.putExtra("studyNextSteps", 0);
        intent.putExtra("NEXT", 0);
        intent.putExtra("CHAPTER", strChapter);
        intent.putExtra("STAGE", strStage);
        intent.putExtra("PART", part);
        intent.putExtra("wordBookMode", wordBookMode);
        intent.putExtra("GAME_TYPE", gameType);

        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // finish() runs before startActivity, so the old instance is closing while the new one
        // starts.
        finish();
        startActivity(intent);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * Sends the results to a finish screen when the quiz is not in final mode; in final mode this
     * method launches nothing.
     */
    public void done() {
        if (finalMode == false) {

            // With no correct answers, the list becomes "0,0".
            if (strIdxArray.equals("") || strIdxArray.equals(null)) {
                strIdxArray = "0,0";
            }
            // The first replacement strips a trailing comma; for example, "12,34," becomes
            // "12,34".
            String correctNum = strIdxArray.replaceAll(",$", "").replaceAll("$,", "");

            if (wordBookMode == false) {
                dbManager = (DatabaseManager) getApplication();
                dbManager.openContentDB();
                // The chapter status is updated to 2 for the stage and chapter int extras before
                // the finish screen opens.
                dbManager.setStatus(stage, chapter, 2);
                dbManager.closeContentsDB();

                Intent intent = new Intent(this, FinishStudyActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The score is passed as correct over total; for example, 7 correct out of 10
                // questions gives "7/10".
                String strScore = String.valueOf(ncorrectTotalCnt) + "/" + String.valueOf(nTotalCnt);
                intent.putExtra("selectDays",selectDays);
                intent.putExtra("gamemode", GAME_MODE);
                intent.putExtra("CHAPTER", strChapter);
                intent.putExtra("STAGE", strStage);
                intent.putExtra("SCORE", strScore);
                intent.putExtra("GAME_TYPE", GAME_TYPE);
                intent.putExtra("correct_num",correctNum);
                intent.putExtra("cnt", gameCnt3);
                intent.putExtra("PART", part);
                intent.putExtra("chapter", chapter);
                intent.putExtra("stage", stage);
                intent.putExtra("wordBookMode", wordBookMode);
                intent.putParcelableArrayListExtra("gamewordList", gameWordList);
                startActivity(intent);
                finish();

            } else {

                // Word-book results go to FinishStudyWordActivity, which receives the shuffled
                // questionList instead of gameWordList.
                Intent intent = new Intent(this, FinishStudyWordActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                String strScore = String.valueOf(ncorrectCnt) + "/" + String.valueOf(maxCount);
                intent.putExtra("SCORE", strScore);
                intent.putExtra("gamemode", GAME_MODE);
                intent.putExtra("GAME_TYPE", GAME_TYPE);
                intent.putExtra("correct_num", correctNum);
                intent.putExtra("cnt", gameCnt3);
                intent.putParcelableArrayListExtra("gamewordList", questionList);
                startActivity(intent);
                finish();
            }
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Media is stopped when playback completes.
        AudioUtil.stopMediaSources();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-applies the orientation-specific layout weights whenever the configuration changes.
        orientScreen();
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        // The keys must match the ones restore() reads. Only these fields are carried across a
        // configuration change; the score counters and strIdxArray are not included.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("stage", stage);
        map.put("chapter", chapter);
        map.put("studyNextSteps", studyNextSteps);
        map.put("testIdx", testIdx);
        map.put("answerCount", answerCount);
        map.put("list", list);
        map.put("finalMode", finalMode);
        map.put("finalStyle", finalStyle);
        map.put("finalStyle", finalStyle);
        map.put("testList", testList);
        map.put("questionList", questionList);
        map.put("randomKey", randomKey);
        map.put("answerNo", answerNo);
        return map;
    }

    @SuppressWarnings("unchecked")
    private void restore() {
        // Values are read back through toString and parseInt, so every int key must hold a number.
        Map<String, Object> map = (Map<String, Object>) getLastNonConfigurationInstance();
        if (map != null) {
            stage = Integer.parseInt(map.get("stage").toString());
            chapter = Integer.parseInt(map.get("chapter").toString());
            studyNextSteps = Integer.parseInt(map.get("studyNextSteps").toString());
            testIdx = Integer.parseInt(map.get("testIdx").toString());
            answerCount = Integer.parseInt(map.get("answerCount").toString());
            list = (ArrayList<int[]>) map.get("list");
            finalMode = (Boolean) map.get("finalMode");
            finalStyle = Integer.parseInt(map.get("finalStyle").toString());
            testList = (ArrayList<TestSet>) map.get("testList");
            questionList = (ArrayList<TestSet>) map.get("questionList");
            randomKey = Integer.parseInt(map.get("randomKey").toString());
            answerNo = Integer.parseInt(map.get("answerNo").toString());
        }
    }

    /**
     * 잠금화면일 경우 USER_PRESENT에 대한 broadcast를
     * 수신하도록 receiver를 등록한다.
     **/
    @Override
    protected void onResume() {
        super.onResume();

        // Any earlier receiver is unregistered first, so at most one UnlockReceiver is registered
        // at a time.
        if (unlockReceiver != null) {
            unregisterReceiver(unlockReceiver);
            unlockReceiver = null;
        }

        // On the lock screen, the timer waits for ACTION_USER_PRESENT instead of resuming at once.
        if ((((KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE))
                .inKeyguardRestrictedInputMode())) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_USER_PRESENT);
            unlockReceiver = new UnlockReceiver();
            registerReceiver(unlockReceiver, filter);

        } else {

            // Outside the lock screen the timer stays paused while the guide is on screen
            // (isGuideDialogClosed() false) and runs again otherwise.
            if (!isGuideDialogClosed()) {
                timerProgressBar.pause();
            } else {
                timerProgressBar.resume();
            }
        }
    }

    /**
     * 기기의 잠금 해제(USER_PRESENT)를 감지하는 클래스
     */
    private class UnlockReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // After unlock, the timer resumes and the receiver unregisters itself, so it fires
            // only once.
            if (intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
                timerProgressBar.resume();

                if (unlockReceiver != null) {
                    unregisterReceiver(unlockReceiver);
                    unlockReceiver = null;
                }
            }
        }
    }

    /**
     * Being static, this flag is shared by all instances of this activity.
     */
    static boolean isWindowFocused;
    boolean foreground;
    private boolean isAppBackground;

    @Override
    protected void onStop() {
        super.onStop();
        // The app is treated as sent to the background only when onStop runs while isWindowFocused
        // is false.
        if (!isWindowFocused) {
            isAppBackground = true;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Coming back from the background opens the pause popup; foreground then makes a "retry"
        // result call recreate().
        if (isAppBackground) {
            isAppBackground = false;
            onGameStop();
            foreground = true;
        }
    }

    private void onGameStop() {
        // The popup is started and the timer paused on the UI thread.
        runOnUiThread(() -> {

            Intent intent = new Intent(WordQuizActivity.this,PopupDialog.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivityForResult(intent,REQUEST_TEST);

            timerProgressBar.pause();

        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Every pause stops the countdown; onResume, an unlock, or the guide closing starts it
        // again.
        timerProgressBar.pause();
    }

    @Override
    public void onBackPressed() {

        // Word-book quizzes return to MyWordActivity, clearing the activities above it; other
        // quizzes simply finish.
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);

        if (wordBookMode == true) {
            Intent intent = new Intent(this, MyWordActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The receiver may already be unregistered, in which case the IllegalArgumentException is
        // caught and only printed.
        if (unlockReceiver != null) {
            try {
                unregisterReceiver(unlockReceiver);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * onResume keeps the timer paused while the guide is showing, so closing the guide resumes it
     * here.
     */
    @Override
    public void onFinishGuideDialog() {
        super.onFinishGuideDialog();
        timerProgressBar.resume();
    }

}
