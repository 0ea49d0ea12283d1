/*
 * Runs a word-pair matching quiz: each page shows up to five English words in a left column and
 * the same words' Korean meanings in a reshuffled right column, and the player taps one of each to
 * pair them. onCreate reads the launch extras, dbUpdate_toeicVoca loads the words, style list and
 * speed from the database, and setQuizSetting with setQuiz draws each page by taking words out of
 * testList at random. The two click listeners compare the word idx stored in each button's tag; a
 * match shrinks both buttons, and each animation end calls setNext, which moves to the next page
 * or to done() once every shown button is gone. Unless the speed setting is 3, a TimerProgressBar
 * limits each page, and timerOverEvent moves on when it runs out. The stop button and a return
 * from the background open PopupDialog, whose result onActivityResult turns into retry, continue
 * or a jump to the selection screen.
 */
package com.jalnozo.app.firevoca.TestStudy;

import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.text.Html;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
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
import com.jalnozo.app.firevoca.Ui.customtheme.CustomTheme;
import com.jalnozo.app.firevoca.Ui.progressbar.TimerProgressBar;
import com.jalnozo.app.firevoca.db.DatabaseManager;
import com.jalnozo.app.firevoca.db.dataset.StyleIndex;
import com.jalnozo.app.firevoca.db.dataset.TestSet;
import com.jalnozo.app.firevoca.log.LogUtil;
import com.jalnozo.app.firevoca.util.ViewAttrUtil;
import com.jalnozo.app.firevoca.widget.PopupDialog;

import java.util.ArrayList;
import java.util.Random;

/**.
 * 짝맞추기 게임
 */
public class PairQuizActivity extends UIBottomBtnActivity {
    /**
     * The left and right selections kept as TextViews so their text colour can be reset; the
     * matching *SameView fields below hold the same views for background changes and the shrink
     * animation.
     */
    TextView rightSameButton, leftSameButton; // 가상버튼
    View rightSameView, leftSameView; // 가상뷰
    /**
     * Upper bound on how many words final mode keeps after shuffling; for example, 130 loaded
     * words leave 100 in play.
     */
    private static int MAXCOUNT = 100;
    /**
     * Correct pairs so far, set equal to ncorrectCnt after each match and shown as the left number
     * of the score.
     */
    private int ncorrectTotalCnt;
    private int ncorrectCnt;
    /**
     * Number of words loaded from the database, taken before final mode trims the list, and shown
     * as the right number of the score.
     */
    private int nTotalCnt;
    private UnlockReceiver unlockReceiver;
    /**
     * Five fixed slots per column; slots at or past buttonMax are hidden on short pages.
     */
    TextView[] leftBtn = new TextView[5];
    TextView[] rightBtn = new TextView[5];
    TextView tv_position, btnside_pass, btnPass;
    /**
     * The idx of each correctly matched word, each followed by a comma, sent to the result screen
     * as correct_num.
     */
    String strIdxArray = "";
    private String strChapter, strStage;
    /**
     * gameCnt comes from the saved game4 count preference and is passed to the word queries and
     * result screens; idx is set to the slot index of the last tapped right button.
     */
    int gameCnt, idx;
    /**
     * testIdx is the 0-based page index; delKey counts the buttons hidden on the current page, two
     * for each matched pair.
     */
    int testIdx, delKey; // 문제배열번호, 삭제될번호
    private int part;
    int stage, chapter;
    private DatabaseManager dbManager;
    /**
     * Shrinks as setQuiz draws the words for each page, so every word appears on one page only.
     */
    private ArrayList<TestSet> testList = new ArrayList<>(); // 테스트할 문제 리스트
    /**
     * tempKeyListL is the current page's words in left-column order and tempKeyListR the same
     * words reshuffled for the right column; slot i of a column shows entry i of its list.
     */
    ArrayList<TestSet> tempKeyListL, tempKeyListR;
    ArrayList<TestSet> tempKeyList; // 랜덤박스
    /**
     * Output of setRandomListKey: the words it drew, in the order drawn.
     */
    private ArrayList<TestSet> randKeyList = new ArrayList<>();
    private ArrayList<StyleIndex> styleIndexList = new ArrayList<>();
    /**
     * One int[3] per left word shown, holding its stage, chapter and idx.
     */
    private ArrayList<int[]> listB = new ArrayList<>();
    LinearLayout studyBack;
    ImageView btnstop;
    TextView title;
    private TextView txtscore;
    private boolean isMenuOpen;
    private boolean finalMode = false; // 마무리 문제 풀이 모드
    private boolean wordBookMode = false; // 단어장 복습 모드
    /**
     * studyNextSteps indexes styleIndexList when setQuizSetting picks the style outside final
     * mode.
     */
    int studyNextSteps,maxCount; // 스타일 단계, 문제개수
    /**
     * 1-based number of the page on screen; PassBtn treats n_CurPage == maxCount as the last page.
     */
    int n_CurPage;
    int finalStyle; // 마무리문제 풀이모드 스타일번호
    /**
     * Random index into randKeyList, drawn in dbUpdate_toeicVoca and setRandomListKey.
     */
    int randomKey; // 랜덤 키
    int GAME_TYPE;
    TimerProgressBar timerProgressBar;
    LinearLayout linear01, time;
    TextView timer;
    static boolean isWindowFocused;
    private LinearLayout left_linear, right_linear;
    private LinearLayout study_main_layout;
    private LinearLayout topgroup, control, id_score, id_timer, id_side;
    /**
     * Blocks taps while a matched pair is being handled and after a page is finished, until
     * setQuiz draws the next page.
     */
    private boolean isThrowEvent;
    /**
     * Set in onStop when the window had no focus, so that onStart opens the pause popup on return.
     */
    private boolean isAppBackground;
    /**
     * True after the pause popup was opened on return from the background; RetryGame then calls
     * recreate() instead of relaunching through setNextMove.
     */
    boolean foreground;
    /**
     * Created with the activity, so its posted runnables run on the main thread where the views
     * are touched.
     */
    private Handler mHandler = new Handler();
    /**
     * buttonMax is the number of pairs on the current page: 5, or fewer when fewer words are left.
     */
    int buttonMax, isLandscape;
    /**
     * Length of one page's timer in progress-bar units, chosen in setProgressBar from testSpeed.
     */
    int maxTime;
    /**
     * 0 slow, 1 medium, 2 fast, 3 no time limit.
     */
    int testSpeed;
    /**
     * Incremented on every setNext call, so by two per matched pair; answerCount / 2 is logged as
     * the match count.
     */
    private int answerCount = 0;
    private String GAME_MODE = "game4";
    /**
     * Padding in pixels that orientScreen applies to the two button columns.
     */
    int PORT_MARGIN = 40, LAND_MARGIN = 20;
    String selectDays = "";
    /**
     * Request code shared by both places that open PopupDialog, checked in onActivityResult.
     */
    private int REQUEST_TEST = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView, as window features cannot be requested once content is
        // set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // Both policies only log violations; nothing is crashed or blocked.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                .detectAll()
                .penaltyLog()
                .build());

        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                .detectAll()
                .penaltyLog()
                .build());
        setContentView(R.layout.activity_matchgame);
        // The cast works because the application object of this app is the DatabaseManager.
        gameCnt = ((DatabaseManager) getApplicationContext()).pref_Load_game4Cnt();

       // 테마 설정
        new ViewAttrUtil(this).applyDarkPressedState(findViewById(R.id.home), R.id.home);

        isLandscape = getOrientation();
        //버튼 클릭이벤트 처리

        btnPass = findViewById(R.id.txtPass);
        // orientScreen shows this side pass button only in landscape and btnPass only in portrait.
        btnside_pass = findViewById(R.id.btnspass);
        tv_position = findViewById(R.id.tv_position);
        btnside_pass.setOnClickListener(view -> PassBtn());
        left_linear = findViewById(R.id.left_linear);
        topgroup = findViewById(R.id.topgroup);
        right_linear = findViewById(R.id.right_linear);
        control = findViewById(R.id.control);
        id_timer = findViewById(R.id.id_timer);
        id_score = findViewById(R.id.id_score);
        id_side = findViewById(R.id.id_side);
        time = findViewById(R.id.time);
        timerProgressBar = findViewById(R.id.progressBar);
        timer = findViewById(R.id.timer);
        linear01 = findViewById(R.id.linear01);
        leftBtn[0] = findViewById(R.id.leftBtn1);
        leftBtn[1] = findViewById(R.id.leftBtn2);
        leftBtn[2] = findViewById(R.id.leftBtn3);
        leftBtn[3] = findViewById(R.id.leftBtn4);
        leftBtn[4] = findViewById(R.id.leftBtn5);
        rightBtn[0] = findViewById(R.id.rightBtn1);
        rightBtn[1] = findViewById(R.id.rightBtn2);
        rightBtn[2] = findViewById(R.id.rightBtn3);
        rightBtn[3] = findViewById(R.id.rightBtn4);
        rightBtn[4] = findViewById(R.id.rightBtn5);
        studyBack = findViewById(R.id.study_main_layout);
        txtscore = findViewById(R.id.txtscore);
        study_main_layout = findViewById(R.id.study_main_layout);
        left_linear = findViewById(R.id.left_linear);
        right_linear = findViewById(R.id.right_linear);
        // The dimension resource is already in pixels, so COMPLEX_UNIT_PX keeps it from being
        // scaled a second time.
        for (int i = 0; i < 5; i++) {
            leftBtn[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.matchgame_txt));
            rightBtn[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.matchgame_txt));
        }

        btnstop = findViewById(R.id.btnstop);
        // 일시정지
        btnstop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timerProgressBar.pause();
                Intent intent = new Intent(PairQuizActivity.this, PopupDialog.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivityForResult(intent, REQUEST_TEST);
            }
        });
        // For themes other than the default, the layout background is replaced with a fully
        // transparent colour.
        if (CustomTheme.themeIndex != 0) {
            studyBack.setBackgroundDrawable(new ColorDrawable(0));
        }
        // Missing extras fall back to the defaults given here, e.g. stage -1, finalStyle -1 and
        // PART 1.
        strStage = getIntent().getStringExtra("STAGE");
        strChapter = getIntent().getStringExtra("CHAPTER");
        studyNextSteps = getIntent().getIntExtra("studyNextSteps", 0);
        stage = getIntent().getIntExtra("stage", -1);
        chapter = getIntent().getIntExtra("chapter", -1);
        finalMode = getIntent().getBooleanExtra("finalMode", false);
        finalStyle = getIntent().getIntExtra("finalStyle", -1);
        GAME_TYPE = getIntent().getExtras().getInt("GAME_TYPE");
        wordBookMode = getIntent().getBooleanExtra("wordBookMode", false);
        part = getIntent().getIntExtra("PART", 1);
        selectDays = getIntent().getStringExtra("selectDays");
        title = findViewById(R.id.study_chpater_title);

        ImageView home = findViewById(R.id.home);

        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ButtonSound();
                onBackPressed();
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            }
        });
        // Must run before the lines below, which read testList and its size.
        dbUpdate_toeicVoca();
        // 전처리
        gameWordList = (ArrayList<TestSet>) testList.clone();
        // Pages of five rounded up: 12 words give 12 / 5 = 2, plus 1 for the remainder of 2, so 3
        // pages holding 5, 5 and 2 pairs; final mode fixes 6 pages.
        maxCount = testList.size() / 5;
        if (finalMode) {
            maxCount = 6;
        } else {
            int n = testList.size() % 5;
            if (n > 0) {
                maxCount += 1;
            }
        }
        // false, so the first page appears without the slide-in animation.
        setQuizSetting(false);
        // 가이드
        try {
            // While this guide dialog is open, onResume keeps the timer paused, and
            // onFinishGuideDialog resumes it; failures are only printed.
            initGuideDialog(idx, 7);
        } catch (Exception e) {
            e.printStackTrace();
        }

        //방향회전
        orientScreen();
    }

    public ArrayList<TestSet> gameWordList = new ArrayList<>();
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-applies the portrait or landscape layout when the configuration changes without
        // restarting the activity.
        orientScreen();
    }

    /**.
     * 일시정지 팝업 결과 처리
     * @param requestCode requestcode
     * @param resultCode resultcode
     * @param data intent
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The popup returns a "mode" extra of "retry", "continue" or "select". Any other value, a
        // cancelled popup or null data leaves the timer to onResume.
        if (requestCode == REQUEST_TEST && resultCode == RESULT_OK) {
            if (data != null) {
                String sendText = data.getExtras().getString("mode");
                // This local shadows the field and is only logged; later decisions use the field
                // read in onCreate.
                boolean wordBookMode = data.getBooleanExtra("wordBookMode", false);
                LogUtil.e(TAG, "data 파트--->" + part);
                LogUtil.e(TAG, "data 단어장모드--->" + wordBookMode);
                // The three checks are independent, but the mode string can match at most one of
                // them.
                if (sendText.equals("retry")) {
                    LogUtil.e(TAG, "sendText-1->" + sendText);
                    RetryGame();
                }
                if (sendText.equals("continue")) {
                    LogUtil.e(TAG, "sendText-2->" + sendText);
                    ContinueGame();
                }
                if (sendText.equals("select")) {
                    DaySelect();
                    LogUtil.e(TAG, "sendText-3->" + sendText);
                }
            }
        }
    }
    /**.
     * next button
     */
    public void onPass(View v) {
        PassBtn();
    }

    private void PassBtn() {
        // An empty list becomes "0,0", so correct_num is never sent empty.
        if (strIdxArray.equals("") || strIdxArray.equals(null)) {
            strIdxArray = "0,0";
        }
        // On the last page, pass ends the quiz at once with the current score instead of moving
        // on.
        if (n_CurPage == maxCount) {
            // 정답인 단어들 배열로 저장
            String correctNum = strIdxArray.replaceAll(",$", "").replaceAll("$,", "");
            String score = String.valueOf(ncorrectTotalCnt) + "/" + String.valueOf(nTotalCnt);

            // The word book result screen gets no PART or selectDays; the FinishStudyActivity
            // branch below sends both.
            if (wordBookMode) {
                Intent intent = new Intent(PairQuizActivity.this, FinishStudyWordActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("CHAPTER", strChapter);
                intent.putExtra("STAGE", strStage);
                intent.putExtra("SCORE", score);
                intent.putExtra("GAME_TYPE", GAME_TYPE);
                intent.putExtra("gamemode", GAME_MODE);
                intent.putExtra("wordBookMode", wordBookMode); //단어장모드
                intent.putExtra("cnt", gameCnt);
                intent.putExtra("correct_num", correctNum);
                intent.putParcelableArrayListExtra("gamewordList", gameWordList);
                startActivity(intent);
                finish();
            } else {
                // 다 풀었다면 결과 화면으로
                Intent intent = new Intent(PairQuizActivity.this, FinishStudyActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("CHAPTER", strChapter);
                intent.putExtra("STAGE", strStage);
                intent.putExtra("SCORE", score);
                intent.putExtra("selectDays", selectDays);
                intent.putExtra("PART", part);
                intent.putExtra("wordBookMode", wordBookMode);
                intent.putExtra("gamemode", GAME_MODE);
                intent.putExtra("GAME_TYPE", GAME_TYPE);
                intent.putExtra("cnt", gameCnt);
                intent.putExtra("correct_num", correctNum);
                intent.putParcelableArrayListExtra("gamewordList", gameWordList);
                startActivity(intent);
                finish();
            }
        } else {
            // 다음 문제
            if (testSpeed == 3) {
                timerOverEvent();
            } else {
                // With a running timer, only the bar's progress is set back to 0.
                timerProgressBar.setProgress(0);
            }
        }
    }

    private void orientScreen() { // 화면 회전
        ImageView topBg = findViewById(R.id.top_bg);
        ImageView bottomBg = findViewById(R.id.bottom_bg);
        // Portrait puts the two columns side by side, each stacking its buttons vertically;
        // landscape stacks the two columns, each laying its buttons out in a row.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) { // 모바일 세로보기
            topBg.setVisibility(View.VISIBLE);
            bottomBg.setVisibility(View.VISIBLE);
            btnPass.setVisibility(View.VISIBLE);
            btnside_pass.setVisibility(View.GONE);
            control.setOrientation(LinearLayout.VERTICAL);
            control.setWeightSum(1);
            topgroup.setWeightSum(1);
            // Score and timer share the top group evenly in portrait; landscape uses a 70/30 split
            // instead.
            id_score.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 0.5f));
            id_timer.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 0.5f));
            control.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 0.2f));
            id_side.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 0.8f));
            studyBack.setOrientation(LinearLayout.HORIZONTAL);
            left_linear.setOrientation(LinearLayout.VERTICAL);
            right_linear.setOrientation(LinearLayout.VERTICAL);
            left_linear.setPadding(PORT_MARGIN, 0, 0, 0);
            right_linear.setPadding(0, 0, PORT_MARGIN, 0);
        } else {
            LogUtil.e(TAG, "가로.......");
            topBg.setVisibility(View.GONE);
            bottomBg.setVisibility(View.GONE);
            btnPass.setVisibility(View.GONE);
            btnside_pass.setVisibility(View.VISIBLE);
            control.setOrientation(LinearLayout.HORIZONTAL);
            control.setWeightSum(1);
            topgroup.setWeightSum(1);
            id_timer.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 0.3f));
            id_score.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 0.7f));
            control.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 0.2f));
            id_side.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 0.8f));
            studyBack.setOrientation(LinearLayout.VERTICAL);
            left_linear.setOrientation(LinearLayout.HORIZONTAL);
            right_linear.setOrientation(LinearLayout.HORIZONTAL);
            left_linear.setPadding(LAND_MARGIN, 0, LAND_MARGIN, 0);
            right_linear.setPadding(LAND_MARGIN, 0, LAND_MARGIN, 0);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Only a stop while the window has no focus is treated as leaving for the background.
        if(!isWindowFocused){
            isAppBackground = true;
        }
    }

    @Override
    public void onStart () {
        super.onStart();
        // Coming back from the background opens the pause popup and sets foreground, which changes
        // how RetryGame restarts.
        if (isAppBackground) {
            isAppBackground = false;
            onGameStop();
            foreground = true;
        }
    }
    private void onGameStop() {
        // The popup is started before the timer is paused, both on the UI thread.
        runOnUiThread(() -> {
            Intent intent = new Intent(PairQuizActivity.this, PopupDialog.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivityForResult(intent, REQUEST_TEST);
            timerProgressBar.pause();
        });
    }
    /**.
     * DB에서 테스트 단어 목록, 스타일 목록, 학습 속도를 불러온다.
     */
    public void dbUpdate_toeicVoca() {
        dbManager = (DatabaseManager) getApplicationContext();
        // Every query here is bracketed by openContentDB and closeContentsDB.
        dbManager.openContentDB();
        if (!wordBookMode) {
            LogUtil.e(TAG, "strStage--->" + strStage);
            LogUtil.e(TAG, "strChapter--->" + strChapter);
            LogUtil.e(TAG, "gameCnt--->" + gameCnt);
            // Queries by stage and chapter; nTotalCnt is taken right after, before any trimming.
            testList = dbManager.queryToeicVocaTestWord(finalMode, wordBookMode, strStage, strChapter, gameCnt);
            nTotalCnt = testList.size();

            // 마무리문제모드
            if (finalMode) {
                randKeyList = new ArrayList<>();
                Random rand = new Random(System.currentTimeMillis());
                // Draws entries at random and removes each from testList, stopping at MAXCOUNT or
                // when testList is empty; 40 words give all 40 in random order, 130 give 100 and
                // drop the other 30.
                for (int i = 0; i < MAXCOUNT && !testList.isEmpty(); i++) {
                    int n;
                    if (testList.size() == 1) {
                        n = 0;
                    } else {
                        n = rand.nextInt(testList.size());
                    }
                    randKeyList.add(testList.get(n));
                    testList.remove(n);
                }
                // nextInt needs a positive bound, so randKeyList must hold at least one entry here.
                randomKey = rand.nextInt(randKeyList.size());
                testList = randKeyList;
            }
        } else {
            // testList is still empty on the first call from onCreate, so it ends up holding just
            // the word book query result.
            ArrayList<TestSet> alTestList = dbManager.queryTestWord(finalMode,wordBookMode,gameCnt);
            testList.addAll(alTestList);
            nTotalCnt = testList.size();
        }

        // styleIndexList is later indexed with studyNextSteps by setQuizSetting.
        int styleNo = dbManager.getSelectStyleNo();
        styleIndexList = dbManager.queryStyleIndexByStyleNo(styleNo);
        testSpeed = dbManager.getStudySpeed();
        dbManager.closeContentsDB();
    }

    private void setProgressBar(){ // 0-완만, 1-중간, 2-빠름, 3-노제한
        // Speed 3 leaves the bar untouched and installs no listeners, so a page never times out.
        if (testSpeed == 3) { //노제한
            return;
        } else {
            timerProgressBar.cancel();
            timerProgressBar.setProgress(0);
        }
        // Speeds 0, 1 and 2 give 2000, 1500 and 1000 units; any other value keeps the previous
        // maxTime.
        if(testSpeed == 0){
            maxTime = 2000;
        } else if (testSpeed == 1){ //중간
            maxTime = 1500;
        } else if (testSpeed == 2) {    //빠름
            maxTime = 1000;
        }
        timerProgressBar.setMax(maxTime);
        if (testSpeed == 3) {
            return;
        } else {
            // Running out of time before all pairs are matched ends the page through
            // timerOverEvent.
            timerProgressBar.setOnCompleteTimerListener(bar -> { // 문제를 맞추지 못했을 경우
                timerOverEvent();
            });

            timerProgressBar.setOnChangeTimerListener(timerProgressBar -> {
                // Seconds are progress / 100 and the rest is progress % 100, so progress 1234
                // shows "12:34".
                int s = timerProgressBar.getProgress() / 100;
                int ms = (timerProgressBar.getProgress()%100);
                timer.setText(String.format("%02d:%02d",s,ms));
            });
            // Starts counting; setProgressBar runs at the start of every page, so each page gets a
            // fresh timer.
            timerProgressBar.fire();
        }
    }

    private void timerOverEvent () {
        // Ignored while a match is being handled or a page has already ended.
        if (isThrowEvent) {
            return;
        }
        FailedSound();
        failedVibrator();
        timerProgressBar.addProgress(300);
        // Disables all ten buttons so no taps arrive between the time-out and the next page;
        // setQuiz enables them again.
        for (int i = 0; i < leftBtn.length; i++) {
            leftBtn[i].setEnabled(false);
            rightBtn[i].setEnabled(false);
        }
        // Same advance rule as setNext: the next page follows after 2000 ms at speed 0, 1000 ms at
        // speed 1 and 500 ms otherwise, and after the last page done() runs.
        if (testIdx < maxCount-1) {
            testIdx++;
            delKey = 0;
            int delay = testSpeed == 0 ? 2000 : testSpeed == 1 ? 1000 : 500;
            mHandler.postDelayed(nextQuizSpeed, delay);
        } else { // 마지막 문제 후 done()이동
            // 제출 및 점수 결과화면
            delKey = 0;
            testIdx = 0;
            done();
        }
    }

    /**
     * Draws maxBtn entries from list at random, removing each from list and the first equal entry
     * from testList; list must hold at least maxBtn entries. randomKey is 0 unless more than one
     * word was drawn.
     */
    private void setRandomListKey(int maxBtn, ArrayList<TestSet> list) {
        randKeyList = new ArrayList<>();
        Random rand = new Random(System.currentTimeMillis());
        for (int i = 0; i < maxBtn; i++) {
            int n;
            if (list.size() == 1) {
                n = 0;
            } else {
                n = rand.nextInt(list.size());
            }
            randKeyList.add(list.get(n));
            // Taking the word out of testList keeps it off later pages; on the second call from
            // setQuiz these words are already gone from testList.
            testList.remove(list.get(n));
            list.remove(n);
        }
        if (randKeyList.size() > 1) {
            randomKey = rand.nextInt(randKeyList.size());
        } else {
            randomKey = 0;
        }
    }
    /**.
     * 화면설정
     * @param isNext 다음문제 여부
     */
    @SuppressLint("DefaultLocale")
    private void setQuizSetting(boolean isNext) {  // 한 화면에서 처리
        dbManager = (DatabaseManager) getApplicationContext();
        dbManager.openContentDB();
        int styleNo;
        // Outside final mode the style comes from styleIndexList at studyNextSteps, which must be
        // a valid index there.
        if (finalMode) {
            styleNo = finalStyle;
        } else {
            styleNo = styleIndexList.get(studyNextSteps).getStyleIndex();
        }
        dbManager.queryStyleTitleByStyleIndex(styleNo);
        dbManager.closeContentsDB();
        // 정답수 바꾸기
        String str = "<font color=\"#333333\">" + ncorrectTotalCnt + " </font><font color=\"#aaaaaa\"> /" + nTotalCnt + " </font>";
        txtscore.setText(Html.fromHtml(str));
        //정답갯수
        LogUtil.e(TAG, String.format("정답갯수->%s", answerCount / 2));
        if (finalMode) {
            // Final mode counts words rather than pages: page 2 of 6 shows "10 / 30".
            String strCurPage = "<b>" + ((testIdx + 1) * 5) + "</b> / " + maxCount * 5;
            title.setText(Html.fromHtml(String.format("%d%s%s", stage, getString(R.string.final_text_title), strCurPage)));
        } else {
            // Normal mode counts pages, e.g. "2 / 3".
            String strCurPage = "<b>" + (testIdx + 1) + "</b> / " + maxCount;
            title.setText("짝맞추기");
            tv_position.setText(Html.fromHtml(strCurPage));
        }
        n_CurPage = testIdx + 1;
        setQuiz(isNext);
    }

    private void setQuiz(boolean isNext) {
        // The timer restarts before the buttons are drawn.
        setProgressBar();
        if (testList.size() > 5) {
            buttonMax = 5;
        } else {
            buttonMax = testList.size();
        }
        // The first draw takes the page's words out of testList; the second draws every one of
        // those words again in a new random order, so left [A,B,C] may become right [C,A,B].
        tempKeyList = (ArrayList<TestSet>) testList.clone();
        setRandomListKey(buttonMax, tempKeyList);
        tempKeyListL = (ArrayList<TestSet>) randKeyList.clone();
        tempKeyList = (ArrayList<TestSet>) randKeyList.clone();
        setRandomListKey(buttonMax, tempKeyList);
        tempKeyListR = (ArrayList<TestSet>) randKeyList.clone();
        // Records stage, chapter and idx of each left word; setNext removes an entry by idx as
        // pairs are matched.
        for(int i = 0; i < tempKeyListL.size(); i++){
            int temp[] = new int[3];
            temp[0] = tempKeyListL.get(i).getStage();
            temp[1] = tempKeyListL.get(i).getChapter();
            temp[2] = tempKeyListL.get(i).getIdx();
            listB.add(temp);
        }
        for (int i = 0; i < leftBtn.length; i++) {
            leftBtn[i].setEnabled(true);
            rightBtn[i].setEnabled(true);
            // Unused slots are hidden: a page of 2 pairs hides slots 2, 3 and 4 in both columns.
            if (i >= buttonMax) {
                leftBtn[i].setVisibility(View.GONE);
                rightBtn[i].setVisibility(View.GONE);
            } else {
                leftBtn[i].setVisibility(View.VISIBLE);
                rightBtn[i].setVisibility(View.VISIBLE);

                // English words go left and Korean meanings right; a pair matches when both tags
                // hold the same idx.
                leftBtn[i].setText(tempKeyListL.get(i).getWordEng());
                // The tag carries the word's idx the listeners compare. The id is then
                // overwritten with the slot index 0-4, which the listeners use to index
                // tempKeyListL and tempKeyListR, so these views no longer carry their layout ids.
                leftBtn[i].setTag(tempKeyListL.get(i).getIdx()); //태그를 설정하여 번호를 같이 보냄..
                leftBtn[i].setId(i);
                leftBtn[i].setTextColor(getResources().getColor(R.color.test_normal_text));
                leftBtn[i].setOnClickListener(matchingTagLeftListener);
                if (isLandscape == 0){
                    leftBtn[i].setBackgroundResource(R.drawable.test_pair_btn);
                } else {
                    leftBtn[i].setBackgroundResource(R.drawable.test_pair_btn);
                }

                rightBtn[i].setText(tempKeyListR.get(i).getWordKor());
                rightBtn[i].setTag(tempKeyListR.get(i).getIdx());
                rightBtn[i].setId(i);
                rightBtn[i].setTextColor(getResources().getColor(R.color.test_normal_text));
                rightBtn[i].setOnClickListener(matchingTagRightListener);

                if (isLandscape == 0){
                    rightBtn[i].setBackgroundResource(R.drawable.test_pair_btn);
                }else{
                    rightBtn[i].setBackgroundResource(R.drawable.test_pair_btn);
                }
            }
        }
        // Taps are accepted again once the new page is drawn.
        isThrowEvent = false;
        // Only pages after the first slide in.
        if (isNext) {
            Animation anim = AnimationUtils.loadAnimation(this, R.anim.push_left_in);
            studyBack.startAnimation(anim);
        }
    }

    /**
     * Handles left-column taps. The left choice is kept in leftSameView and leftSameButton and
     * the right choice in rightSameView and rightSameButton.
     */
    private View.OnClickListener matchingTagLeftListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            // Taps are ignored while a match is being handled or a page has ended.
            if (isThrowEvent) {
                return;
            }
            // leftKey 0 means no left word is selected; tapping a second left word first restores
            // the earlier one's look.
            if (leftKey != 0) {
                if (isLandscape == 0) {
                    leftSameView.setBackgroundResource(R.drawable.test_pair_btn);
                } else {
                    leftSameView.setBackgroundResource(R.drawable.test_pair_btn);
                }
                leftSameButton.setTextColor(getResources().getColor(R.color.test_normal_text));
            }
            if (isLandscape == 0) {
                v.setBackgroundResource(R.drawable.round_quiz_ok_btn);
            } else {
                v.setBackgroundResource(R.drawable.round_quiz_ok_btn);
            }
            final TextView tvKey = (TextView) v;
            tvKey.setTextColor(getResources().getColor(R.color.blue_day));
            // The tag holds the word idx set in setQuiz.
            leftKey = (int)v.getTag();
            leftSameView = v;
            leftSameButton = tvKey;
            // A right word is already chosen, so compare the two idx.
            if (rightKey > 0) {
                // Equal idx means the same word; the lock is set at once so no tap gets in before
                // the runnable runs.
                if (leftKey == rightKey) {
                    isThrowEvent = true;
                    // A zero delay still runs the result on a later pass of the main looper, after
                    // this click returns.
                    mHandler.postDelayed(new Runnable() {
                        public void run() {
                            SucessSound();
                            ncorrectCnt++;
                            ncorrectTotalCnt = ncorrectCnt;
                            // 정답수 바꾸기
                            String str = "<font color=\"#333333\">" + ncorrectTotalCnt + " </font><font color=\"#aaaaaa\"> /" + nTotalCnt + " </font>";
                            txtscore.setText(Html.fromHtml(str));
                            int viewId = v.getId();
                            // v's id is its slot index, so this reads the matched word's idx from
                            // the left list.
                            int tidx = tempKeyListL.get(viewId).getIdx();
                            strIdxArray+= tidx + ",";
                            Animation anim = AnimationUtils.loadAnimation(PairQuizActivity.this, R.anim.shrink_to_middle);
                            anim.setAnimationListener(new Animation.AnimationListener(){
                                @Override
                                public void onAnimationEnd(Animation arg0) {
                                    tvKey.setVisibility(View.INVISIBLE);
                                    // Each of the two shrink animations calls setNext, so one pair
                                    // counts twice towards delKey.
                                    setNext();
                                }
                                @Override
                                public void onAnimationRepeat(Animation animation) {}
                                @Override
                                public void onAnimationStart(Animation animation) {}
                            });
                            tvKey.startAnimation(anim);
                            Animation anims = AnimationUtils.loadAnimation(PairQuizActivity.this, R.anim.shrink_to_middle);
                            anims.setAnimationListener(new Animation.AnimationListener(){
                                @Override
                                public void onAnimationEnd(Animation arg0) {
                                    rightSameView.setVisibility(View.INVISIBLE);
                                    setNext();
                                }
                                @Override
                                public void onAnimationRepeat(Animation animation) {}
                                @Override
                                public void onAnimationStart(Animation animation) {}
                            });

                            rightSameView.startAnimation(anims);
                        }
                    }, 0);
                } else {
                    // A mismatch restores both buttons and clears both selections; the score and
                    // the timer are left alone.
                    mHandler.postDelayed(new Runnable() {
                        public void run() {
                            FailedSound();
                            failedVibrator();
                            if (isLandscape == 0) {
                                v.setBackgroundResource(R.drawable.test_pair_btn);
                            } else {
                                v.setBackgroundResource(R.drawable.test_pair_btn);
                            }
                            if (isLandscape == 0) {
                                rightSameView.setBackgroundResource(R.drawable.test_pair_btn);
                            } else {
                                rightSameView.setBackgroundResource(R.drawable.test_pair_btn);
                            }
                            tvKey.setTextColor(getResources().getColor(R.color.test_normal_text));
                            rightSameButton.setTextColor(getResources().getColor(R.color.test_normal_text));
                            leftKey = 0;
                            rightKey = 0;
                        }
                    }, 0);
                }
            }
        }
    };

    private View.OnClickListener matchingTagRightListener = new View.OnClickListener() {
        public void onClick(final View v) {
            if (isThrowEvent) {
                return;
            }
            if (rightKey != 0) {
                if (isLandscape == 0) {
                    rightSameView.setBackgroundResource(R.drawable.test_pair_btn);
                } else {
                    rightSameView.setBackgroundResource(R.drawable.test_pair_btn);
                }
                rightSameButton.setTextColor(getResources().getColor(R.color.test_normal_text));
            }
            if (isLandscape == 0) {
                v.setBackgroundResource(R.drawable.round_quiz_ok_btn);
            } else {
                v.setBackgroundResource(R.drawable.round_quiz_ok_btn);
            }
            final TextView tvKey = (TextView) v;
            tvKey.setTextColor(getResources().getColor(R.color.blue_day));
            rightKey = (int)v.getTag();
            // The slot index is kept so the runnable can read the word from tempKeyListR.
            idx = v.getId();
            rightSameView = v;
            rightSameButton = tvKey;
            // Selection order does not matter: whichever side is tapped second does the
            // comparison.
            if (leftKey > 0) {
                if (leftKey == rightKey) {
                    isThrowEvent = true;
                    mHandler.postDelayed(new Runnable() {
                        public void run() {
                            SucessSound();
                            ncorrectCnt++;
                            ncorrectTotalCnt = ncorrectCnt;
                            int tidx = tempKeyListR.get(idx).getIdx();
                            strIdxArray+=tidx +",";
                            // 정답수 바꾸기
                            String str = "<font color=\"#333333\">" + ncorrectTotalCnt + " </font><font color=\"#aaaaaa\"> /" + nTotalCnt + " </font>";
                            txtscore.setText(Html.fromHtml(str));

                            Animation anim = AnimationUtils.loadAnimation(PairQuizActivity.this, R.anim.shrink_to_middle);
                            anim.setAnimationListener(new Animation.AnimationListener(){
                                @Override
                                public void onAnimationEnd(Animation arg0) {
                                    tvKey.setVisibility(View.INVISIBLE);
                                    setNext();
                                }
                                @Override
                                public void onAnimationRepeat(Animation animation) {}
                                @Override
                                public void onAnimationStart(Animation animation) {}
                            });
                            tvKey.startAnimation(anim);
                            Animation anims = AnimationUtils.loadAnimation(PairQuizActivity.this, R.anim.shrink_to_middle);
                            anims.setAnimationListener(new Animation.AnimationListener(){
                                @Override
                                public void onAnimationEnd(Animation arg0) {
                                    leftSameView.setVisibility(View.INVISIBLE);
                                    setNext();
                                }
                                @Override
                                public void onAnimationRepeat(Animation animation) {}
                                @Override
                                public void onAnimationStart(Animation animation) {}
                            });
                            leftSameView.startAnimation(anims);
                        }
                    }, 0);
                } else {
                    mHandler.postDelayed(new Runnable() {
                        public void run() {
                            // 정답수 바꾸기
                            String str = "<font color=\"#333333\">" + ncorrectTotalCnt + " </font><font color=\"#aaaaaa\"> /" + nTotalCnt + " </font>";
                            txtscore.setText(Html.fromHtml(str));

                            FailedSound();
                            failedVibrator();
                            if (isLandscape == 0) {
                                v.setBackgroundResource(R.drawable.test_pair_btn);
                            } else {
                                v.setBackgroundResource(R.drawable.test_pair_btn);
                            }
                            if (isLandscape == 0) {
                                leftSameView.setBackgroundResource(R.drawable.test_pair_btn);
                            } else {
                                leftSameView.setBackgroundResource(R.drawable.test_pair_btn);
                            }
                            tvKey.setTextColor(getResources().getColor(R.color.test_normal_text));
                            leftSameButton.setTextColor(getResources().getColor(R.color.test_normal_text));
                            leftKey = 0;
                            rightKey = 0;
                        }
                    }, 0);
                }
            }
        }
    };

    /**
     * Word idx of the current left and right selections, 0 when nothing is selected.
     */
    int leftKey, rightKey;

    /**
     * Runs after the page delay: stops and resets the bar, redraws the score and draws the next
     * page with the slide-in; setQuiz starts the timer again.
     */
    private Runnable nextQuizSpeed = new Runnable() {
        public void run() {
            timerProgressBar.cancel();
            timerProgressBar.setProgress(0);
            String str = "<font color=\"#333333\">" + ncorrectTotalCnt + " </font><font color=\"#aaaaaa\"> /" + nTotalCnt + " </font>";
            txtscore.setText(Html.fromHtml(str));
            setQuizSetting(true);
        }
    };
    /**.
     * 다음단어
     */
    private void setNext() {
        // Removes the matched word's entry by idx. On the second call for the same pair,
        // leftKey is already 0.
        for (int i = 0; i <listB.size(); i++) {
            // Matches on leftKey, so only the first of a pair's two calls finds and removes the
            // entry; leftKey is already 0 on the second.
            if(listB.get(i)[2] == leftKey){
                listB.remove(i);
            }
        }
        leftKey = 0;
        rightKey = 0;
        // delKey and answerCount each grow by one per hidden button.
        delKey++;
        answerCount++;
        // The page ends when delKey reaches twice buttonMax: the 10th call on a 5-pair page, the
        // 4th on a 2-pair page.
        if(delKey > (buttonMax*2)-1){
            // 다음 페이지로 이동
            if (testIdx < maxCount-1) {
                testIdx++;
                delKey = 0;
                int delay = testSpeed == 0 ? 2000 : testSpeed == 1 ? 1000 : 500;
                mHandler.postDelayed(nextQuizSpeed, delay);
            } else { // 마지막 문제 후 done()이동
                // 제출 및 점수 결과화면
                delKey = 0;
                testIdx = 0;
                done();
            }
            // Taps stay blocked until the next page is drawn.
            isThrowEvent = true;
        } else {
            // Below the limit, taps reopen on every call, including after the first of a pair's
            // two calls.
            isThrowEvent = false;
        }
    }
    /**.
     * 짝맞추기 끝났을 때.
     */
    public void done() {
        // Only outside final mode does done() open a result screen; in final mode it returns
        // without acting.
        if (!finalMode) {
            // 정답인 단어들 배열로 저장
            String correctNum = strIdxArray.replaceAll(",$", "").replaceAll("$,", "");
            LogUtil.e(TAG, "단어장 모드-->" + wordBookMode);
            if (!wordBookMode) {
                // 다 풀었다면 결과 화면으로
                LogUtil.e("=================1=============================");
                Intent intent = new Intent(PairQuizActivity.this, FinishStudyActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                String score = String.valueOf(ncorrectTotalCnt) + "/" + String.valueOf(nTotalCnt);
                intent.putExtra("selectDays", selectDays);
                intent.putExtra("SCORE",score);
                intent.putExtra("CHAPTER", strChapter);
                intent.putExtra("STAGE", strStage);
                intent.putExtra("PART", part);
                intent.putExtra("wordBookMode", wordBookMode); //단어장모드
                intent.putExtra("gamemode", GAME_MODE);
                intent.putExtra("cnt", gameCnt);
                intent.putExtra("correct_num", correctNum);
                intent.putParcelableArrayListExtra("gamewordList", gameWordList);
                startActivity(intent);
                finish();
            } else {
                LogUtil.e("=================2=============================");
                Intent intent = new Intent(PairQuizActivity.this, FinishStudyWordActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("SCORE",String.valueOf(ncorrectTotalCnt) + "/" + String.valueOf(nTotalCnt));
                intent.putExtra("CHAPTER", strChapter);
                intent.putExtra("STAGE", strStage);
                intent.putExtra("gamemode", GAME_MODE);
                intent.putExtra("wordBookMode", wordBookMode); //단어장모드
                intent.putExtra("cnt", gameCnt);
                intent.putExtra("correct_num", correctNum);
                intent.putParcelableArrayListExtra("gamewordList", gameWordList);
                startActivity(intent);
                finish();
            }
        }
    }
    /**.
     * Go to the select days screen
     */
    private void DaySelect() {
        LogUtil.e(TAG, "파트--->" + part);
        Intent intent;
        // Word book mode returns to MyWordActivity; otherwise PART 1, 2 or 3 picks its selection
        // screen, and any other value uses the part 1 screen.
        if (wordBookMode) {
            intent = new Intent(PairQuizActivity.this, MyWordActivity.class);
        } else {
            if (part == 1) {
                intent = new Intent(PairQuizActivity.this, SelectPart1Act.class);
            } else if (part == 2) {
                intent = new Intent(PairQuizActivity.this, SelectPart2Act.class);
            } else if (part == 3) {
                intent = new Intent(PairQuizActivity.this, SelectPart3Act.class);
            } else {
                intent = new Intent(PairQuizActivity.this, SelectPart1Act.class);
            }
        }
        // CLEAR_TOP with SINGLE_TOP reuses an existing instance of the target and closes the
        // activities above it.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);

        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        finish();
    }
    /**.
     * Resume the timer
     */
    private void ContinueGame() {
        // Resumes the timer paused when the popup opened.
        timerProgressBar.resume();
    }
    /**.
     * Restart the game
     */
    private void RetryGame() {
        // After a return from the background the activity is recreated with its original intent;
        // otherwise it is relaunched through setNextMove.
        if (foreground) {
            recreate();
            foreground = false;
        } else {
            // 현재 스타일로 다시 재생
            if (wordBookMode) {
                // mode true relaunches in word book mode, false in normal mode.
                setNextMove(PairQuizActivity.this, strStage, strChapter, part, true);
            } else {
                setNextMove(PairQuizActivity.this, strStage, strChapter, part, false);
            }
        }
    }
    /**
     * Relaunches this quiz with studyNextSteps 0; extras not passed here fall back to the defaults
     * read in onCreate, such as finalMode false, stage -1 and GAME_TYPE 0.
     */
    public void setNextMove(Context context, String strStage, String strChapter, int part, boolean mode) {
        dbManager = (DatabaseManager) getApplication();
        dbManager.openContentDB();
        // 저장기록이 없을 때 셋팅하기
        int styleNo = dbManager.getSelectStyleNo();
        //저장기록이 하나도 없을 때 디폴트값으로 0이 전달되기 때문에 1로 지정함.
        if(styleNo == 0){
            styleNo = 1;
        }
        // This list is loaded into the instance that finishes just below; the new instance loads
        // its own in dbUpdate_toeicVoca.
        styleIndexList = dbManager.queryStyleIndexByStyleNo(styleNo);
        dbManager.closeContentsDB();
        Intent intent = new Intent(context, PairQuizActivity.class);
        intent.putExtra("studyNextSteps", 0);
        intent.putExtra("NEXT", 0);
        intent.putExtra("CHAPTER", strChapter);
        intent.putExtra("STAGE", strStage);
        intent.putExtra("PART", part);
        intent.putExtra("wordBookMode", mode);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        finish();
        startActivity(intent);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    @Override
    protected void onResume () {
        super.onResume();
        // Drops a receiver left over from an earlier resume so that at most one is registered.
        if (unlockReceiver != null) {
            unregisterReceiver(unlockReceiver);
            unlockReceiver = null;
        }
        KeyguardManager keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
        // True while the lock screen is shown.
        boolean isLock = keyguardManager.inKeyguardRestrictedInputMode();

        // While locked, the timer stays paused from onPause until UnlockReceiver sees the device
        // unlocked.
        if (isLock) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_USER_PRESENT);
            unlockReceiver = new UnlockReceiver();
            registerReceiver(unlockReceiver, filter);
        } else {
            // With the screen unlocked, the timer runs only if the guide dialog has been closed.
            if (!isGuideDialogClosed()) {
                timerProgressBar.pause();
            } else {
                timerProgressBar.resume();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Every pause, including opening the popup, stops the timer; onResume decides when it runs
        // again.
        timerProgressBar.pause();
    }

    @Override
    public void onBackPressed() {
        // In word book mode the player goes back to MyWordActivity; otherwise the activity just
        // finishes.
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        if (wordBookMode) {
            Intent intent = new Intent(PairQuizActivity.this, MyWordActivity.class);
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
        // Unregisters a receiver still waiting for an unlock when the activity ends.
        if (unlockReceiver != null) {
            unregisterReceiver(unlockReceiver);
        }
        LogUtil.e(TAG, "onDestory().......................");
    }

    @Override
    public void onFinishGuideDialog() {
        super.onFinishGuideDialog();
        // Closing the guide starts the timer that onResume held paused.
        timerProgressBar.resume();
    }

    /**
     * Waits for ACTION_USER_PRESENT, sent when the user unlocks the device, and then resumes the
     * quiz timer.
     */
    private class UnlockReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // After resuming, the receiver unregisters itself and clears the field so onResume and
            // onDestroy do not unregister it again.
            if (action.equals(Intent.ACTION_USER_PRESENT)) {
                timerProgressBar.resume();
                if (unlockReceiver != null) {
                    unregisterReceiver(unlockReceiver);
                    unlockReceiver = null;
                }
            }
        }
    }
}//End Activity
