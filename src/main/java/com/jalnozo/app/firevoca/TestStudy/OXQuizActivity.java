/*
 * Runs a timed true-or-false vocabulary quiz. Each round shows an English word with either its own
 * meaning or one borrowed from one of the first ten entries, and the player taps O or X before a
 * TimerProgressBar runs out. onCreate reads the launch extras and loads the words and study speed
 * through dbUpdate, then setQuizSetting and setQuiz draw the first question. Each tap or timeout
 * scores the question, records it and posts either nextQuizSpeed or done on mHandler. The click
 * handler, the timeout listener and the finish step all share testIdx, i_result and the score
 * counters, and the stop button or a return from the background opens a PopupDialog whose result
 * can retry, resume or go back to selection.
 */
package com.jalnozo.app.firevoca.TestStudy;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.jalnozo.app.firevoca.Ui.timer.OnChangeTimerListener;
import com.jalnozo.app.firevoca.Ui.timer.OnCompleteTimerListener;
import com.jalnozo.app.firevoca.db.DatabaseManager;
import com.jalnozo.app.firevoca.db.dataset.TestSet;
import com.jalnozo.app.firevoca.log.LogUtil;
import com.jalnozo.app.firevoca.util.AudioUtil;
import com.jalnozo.app.firevoca.widget.PopupDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

/**
 * Implements View.OnClickListener itself, so one onClick handles both the O and X buttons; helpers
 * such as initGuideDialog, FailedSound and isGuideDialogClosed come from UIBottomBtnActivity.
 */
public class OXQuizActivity extends UIBottomBtnActivity implements View.OnClickListener{

	// Game Setting
	int studyNextSteps;
	/**
	 * finalMode is read from the launch intent; it fixes maxCount at 30, shuffles the loaded words
	 * and makes done skip the finish screen.
	 */
	boolean finalMode;
	int finalStyle;
	int GAME_TYPE;
	
	

	private LinearLayout id_score,id_timer;
	
	private Display display;
	public void setOrientation(int orientation) {
		
	}

	int stage;
	int chapter;
	boolean wordBookMode;

	/**
	 * Words for this session as loaded by dbUpdate; testIdx indexes into it, and X distractors
	 * come from its first ten entries.
	 */
	private ArrayList<TestSet> testList=new ArrayList<TestSet>();

    /**
     * One {stage, chapter, no} triple is appended for each question answered or timed out, in play
     * order.
     */
    private ArrayList<int[]> listB = new ArrayList<int[]>();
	/**
	 * Shallow copy of testList taken right after loading, handed to the finish screen as a
	 * parcelable list.
	 */
	public ArrayList<TestSet> gameWordList=new ArrayList<TestSet>();
	ImageView btnstop;
    /**
     * Number of questions in the session: 30 in final mode, otherwise the list size; the last
     * index played is maxCount - 1.
     */
    private int maxCount;
	/**
	 * testIdx is the current question; ncorrectCnt and ncorrectTotalCnt rise together on each
	 * right answer, and nTotalCnt is the score denominator, set only outside final mode.
	 */
	private int testIdx, ncorrectCnt, ncorrectTotalCnt,nTotalCnt;
	/**
	 * maxTime is the timer length in progress units chosen by testSpeed; testSpeed comes from the
	 * database, and a value of 3 turns the timer off.
	 */
	int maxTime,testSpeed;
	int isLandscape;
	
	TextView tv_position;
	LinearLayout control;
	
	//View
	ImageView incorrectMarkView;
	
	private LinearLayout linear01;
	private ImageView BTN_O, BTN_X;
	private ImageView BTN_O_RESULT, BTN_X_RESULT;
	private  int displayWidth,displayHeight;
	private String strStage,strChapter;
	TextView title;
	int idx;
    LinearLayout studyBack,time;
    /**
     * Static, so all instances share it; onStop treats a false value as the app going to the
     * background.
     */
    static boolean isWindowFocused = false;

    TimerProgressBar timerProgressBar ;
    private UnlockReceiver unlockReceiver;


	/**
	 * Set when onStart returns from the background, so that RetryGame rebuilds this instance with
	 * recreate instead of relaunching.
	 */
	private boolean  foreground=false;

    /**
     * Created on the main thread, so the next-question and done runnables posted here run on the
     * UI thread; onBackPressed clears them.
     */
    Handler mHandler = new Handler();

	int part=1;
	/**
	 * strIdxArray collects the database idx of each correctly answered word, each followed by a
	 * comma, for example "12,45,".
	 */
	String strIdxArray="", selectDays="";
	private DatabaseManager dbManager;
	private String GAME_MODE="game1";

	private boolean isMenuOpen;
	
	private TextView txtscore;
	int answerCount=0;
	TextView timer;

    private boolean isAppBackground;

	@Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ox_game);

        tv_position = findViewById(R.id.tv_position);

		DatabaseManager dm = (DatabaseManager) getApplicationContext();
		// Loaded before dbUpdate, which passes it to the word queries; done later forwards it to
		// the finish screen as "cnt".
		gameCnt1 = dm.pref_Load_game2Cnt();
		control=findViewById(R.id.control);
		id_timer=findViewById(R.id.id_timer);
		id_score=findViewById(R.id.id_score);
		BTN_O = findViewById(R.id.BTN_OXQUIZ_O);
		BTN_X = findViewById(R.id.BTN_OXQUIZ_X);
		
		BTN_O_RESULT = findViewById(R.id.BTN_OXQUIZ_O_RESULT);
		BTN_X_RESULT = findViewById(R.id.BTN_OXQUIZ_X_RESULT);

		display = ((WindowManager) getSystemService(WINDOW_SERVICE))
				.getDefaultDisplay();
		isLandscape = getOrientation();





		time=findViewById(R.id.time);
		
		timerProgressBar=findViewById(R.id.progressBar);
		timer=findViewById(R.id.timer);
		linear01=findViewById(R.id.linear01);
		
		txtscore=findViewById(R.id.txtscore);
		
		txt_kor = findViewById(R.id.hint);
		title=findViewById(R.id.study_chpater_title);
		studyBack=findViewById(R.id.study_main_layout);
		txt_eng = findViewById(R.id.question);
		
		incorrectMarkView=new ImageView(this);
    	incorrectMarkView.setImageResource(R.drawable.img_x);
    	incorrectMarkView.setScaleType(ImageView.ScaleType.CENTER);
    	RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    	params.addRule(RelativeLayout.CENTER_IN_PARENT);
    	incorrectMarkView.setLayoutParams(params);
		
		// Extracting intent information
		stage = getIntent().getIntExtra("stage", -1);
		chapter = getIntent().getIntExtra("chapter", -1);
		wordBookMode = getIntent().getBooleanExtra("wordBookMode", false);
		// getExtras() must be non-null here; a missing GAME_TYPE or PART key reads as 0.
		GAME_TYPE = getIntent().getExtras().getInt("GAME_TYPE");
		studyNextSteps = getIntent().getIntExtra("studyNextSteps", 0);
		finalMode = getIntent().getBooleanExtra("finalMode", false);
		finalStyle = getIntent().getIntExtra("finalStyle", -1);

		strStage = getIntent().getStringExtra("STAGE");
		strChapter = getIntent().getStringExtra("CHAPTER");

		part = getIntent().getExtras().getInt("PART");
		
		LogUtil.e(TAG, "onCreate()....part-->"+part);
		LogUtil.e(TAG, String.format("staStage-->%s, strChaper-->%s",strStage,strChapter));
		
		selectDays = getIntent().getStringExtra("selectDays");
		
		// Runs after the extras are read because the query uses strStage, strChapter, finalMode
		// and wordBookMode; it also sets testSpeed, which setProgressBar needs.
		dbUpdate();
		// Copied before any play, so the finish screen receives the words in their loaded order,
		// or in shuffled order in final mode.
		gameWordList=(ArrayList<TestSet>) testList.clone();


		
		((ImageView) findViewById(R.id.home)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ButtonSound();
				onBackPressed();
			}
		});
		
		// Set after loading because, outside final mode, maxCount equals the number of loaded
		// words; nTotalCnt then takes the same value as the score denominator.
		if (finalMode) {
            maxCount = 30;
		} else {
            if (wordBookMode) {
                maxCount = testList.size();
			} else {
				maxCount  = testList.size();
			}
			nTotalCnt = maxCount;
		}
		
		// Starts the timer once; setQuiz, reached through setQuizSetting, cancels and restarts it
		// for the first question.
		setProgressBar();
		
		setQuizSetting(false);
		
		try {
            // The guide dialog is shown on entry; while it is open onResume keeps the timer
            // paused, and onFinishGuideDialog resumes it.
            initGuideDialog(idx, 13);
            btnstop = findViewById(R.id.btnstop);
            btnstop.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

					// Pauses before opening the popup so the question cannot time out behind it;
					// the popup's choice comes back through onActivityResult.
					timerProgressBar.pause();
					Intent intent = new Intent(OXQuizActivity.this, PopupDialog.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivityForResult(intent, REQUEST_TEST);

				}

			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		BTN_O.setOnClickListener(this);
		BTN_X.setOnClickListener(this);
		
		// Applies the layout for the current orientation once all views are found;
		// onConfigurationChanged repeats this step.
		orientScreen();
	}
	
	/**
	 * Rearranges the same views by orientation. Portrait shows the top and bottom images and
	 * splits score and timer evenly. Landscape hides those images, lays the main area side by side
	 * and gives the score 0.7 of the control bar and the timer 0.3.
	 */
	private void orientScreen() {
		LinearLayout linear = findViewById(R.id.study_main_layout);
		LinearLayout space = findViewById(R.id.select_layout);
		ImageView top = findViewById(R.id.top_bg);
		ImageView bottom = findViewById(R.id.bottom_bg);
		
		// 세로 모드
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			top.setVisibility(View.VISIBLE);
			bottom.setVisibility(View.VISIBLE);
			control.setOrientation(LinearLayout.VERTICAL);
			control.setWeightSum((float) 1.0);
			id_score.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT,(float)0.5));
			id_timer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT,(float)0.5));
			linear.setOrientation(LinearLayout.VERTICAL);
			space.setOrientation(LinearLayout.HORIZONTAL);
			
		}else{
			top.setVisibility(View.GONE);
			bottom.setVisibility(View.GONE);
			linear.setOrientation(LinearLayout.HORIZONTAL);
			space.setOrientation(LinearLayout.VERTICAL);
			
			control.setOrientation(LinearLayout.HORIZONTAL);
			control.setWeightSum((float) 1.0);
			id_score.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT,(float)0.7));
			id_timer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT,(float)0.3));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The popup returns a "mode": retry restarts, continue resumes the timer, select returns
		// to selection. A cancelled result or any other value leaves the timer to onResume.
		if (requestCode == REQUEST_TEST) {
			if (resultCode == RESULT_OK) {
				if (data!=null) {
					String mode = data.getStringExtra("mode");
					if (mode.equals("retry"))
						RetryGame();
					if (mode.equals("continue"))
						timerProgressBar.resume();
					if (mode.equals("select"))
						DaySelect();
				}
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// A stop while isWindowFocused is false is remembered, so the next onStart opens the pause
		// popup.
		if (!OXQuizActivity.isWindowFocused) {
            isAppBackground = true;
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Only a return after onStop set isAppBackground opens the popup; foreground then makes a
		// retry rebuild this instance.
		if (isAppBackground) {
            isAppBackground = false;
            onGameStop();
            foreground=true;
		}
	}

	/**
	 * Opens the same pause popup as the stop button, adding part and wordBookMode, and pauses the
	 * timer; runOnUiThread keeps these view calls on the main thread.
	 */
	private void onGameStop() {
		 runOnUiThread(new Runnable() {
			 @Override
			 public void run() {
				 Intent intent = new Intent(OXQuizActivity.this, PopupDialog.class);
				 intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				 intent.putExtra("part", part);
				 intent.putExtra("wordBookMode",wordBookMode);
				 startActivityForResult(intent,REQUEST_TEST);
				 timerProgressBar.pause();
			 }
		 });
	}
	
	private void RetryGame() {

			// The relaunch through setNextMove passes on STAGE, CHAPTER, PART, wordBookMode, the int
			// stage and chapter, finalMode and selectDays.
			if (foreground) {
                // recreate rebuilds this activity with its current intent, so onCreate reloads the
                // words and the score starts again from zero.
                recreate();
                foreground = false;
			} else {
				if (this.wordBookMode) {
					setNextMove(OXQuizActivity.this, strStage, strChapter, part,true);
				} else {
					setNextMove(OXQuizActivity.this, strStage, strChapter, part,false);
				}
			}
	}
	
	/**
	 * Leaves the quiz for the matching selection screen. Word-book mode goes to MyWordActivity;
	 * otherwise part 2 or 3 picks its own screen, and any other part, including 1, opens
	 * SelectPart1Act. CLEAR_TOP reuses that screen if it is already in the stack, and finish
	 * removes the quiz.
	 */
	private void DaySelect() {

		LogUtil.e(TAG, "파트--->"+part);
		Intent intent = null;
		if (wordBookMode) {
			intent = new Intent(OXQuizActivity.this, MyWordActivity.class);
		} else {
			if (part == 1) {
				intent = new Intent(OXQuizActivity.this,SelectPart1Act.class);
			} else if (part == 2) {
				intent = new Intent(OXQuizActivity.this,SelectPart2Act.class);
			} else if (part == 3) {
				intent = new Intent(OXQuizActivity.this,SelectPart3Act.class);
			} else {
				intent = new Intent(OXQuizActivity.this,SelectPart1Act.class);
			}
			
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		overridePendingTransition(R.anim.push_right_in,  R.anim.push_right_out );
		finish();
		
	}
	
    /**
     * Opens the content database, fills testList and reads testSpeed, then closes it. Word-book
     * mode queries by gameCnt1 alone; the other mode also passes the flags and the stage and
     * chapter strings. Final mode shuffles either result.
     */
    public void dbUpdate() {

 		dbManager = (DatabaseManager)getApplicationContext();
 		dbManager.openContentDB();
 		
 		if (!wordBookMode) {

 				testList = dbManager.queryToeicVocaTestWord(finalMode, wordBookMode, strStage, strChapter, gameCnt1);

 					if(finalMode) {

							Collections.shuffle(testList);
						}

 		}else {

 		         testList = dbManager.queryToeicVocaTestWord(gameCnt1);


 		         if(finalMode) {

						Collections.shuffle(testList);
					}

 		}

		testSpeed = dbManager.getStudySpeed();
		dbManager.closeContentsDB();
	}
	
    
    private TextView txt_eng;
	TextView txt_kor;
    int gameCnt1;
	int i_result;
	private int REQUEST_TEST = 1;
	
	/**
	 * Restarts the countdown for the current question and rebinds its listeners; with testSpeed 3
	 * it returns at once, so there is no timer and no timeout.
	 */
	private void setProgressBar() {

		if (testSpeed == 3 )
			return;
		
		timerProgressBar.cancel();
		timerProgressBar.setProgress(0);
		// Speeds 0, 1 and 2 give maxTime 1000, 700 and 500; the change listener divides by 100, so
		// a progress equal to maxTime reads 10:00, 07:00 or 05:00.
		if (testSpeed == 0) {
            maxTime=10*100;
		}else if(testSpeed == 1){
            maxTime=7*100;
		}else if(testSpeed == 2){
            maxTime=5*100;
		}
		timerProgressBar.setMax(maxTime);
		
		if(testSpeed == 3)
			return;
		
		// A timeout counts as a miss. It plays the failure feedback, locks both buttons, shows the
		// mark for the right answer, records the word in listB and advances the same way onClick
		// does. ncorrectCnt is not raised, though answerCount still rises when the right answer
		// was O.
		timerProgressBar.setOnCompleteTimerListener(new OnCompleteTimerListener() {
			
			@Override
			public void onCompleteTimer(TimerProgressBar progressBar) {

					FailedSound();
					failedVibrator();
					BTN_O.setEnabled(false);
					BTN_X.setEnabled(false);
					if (i_result == 0) {
						answerCount++;
						BTN_O_RESULT.setVisibility(View.VISIBLE);
					} else {
						BTN_X_RESULT.setVisibility(View.VISIBLE);
					}
			
					int [] s = {testList.get(testIdx).getStage(),testList.get(testIdx).getChapter(),testList.get(testIdx).getNo()};
					listB.add(s);
				
					if (testIdx < maxCount - 1) {
						testIdx++;
						
                        int delay=0;
                        if(testSpeed==0){
                            delay=2000;
                        }else if(testSpeed==1){
                            delay=1000;
                        }else {
                            delay=500;
                        }
                        mHandler.postDelayed(nextQuizSpeed, delay);
					} else {
						testIdx = 0;
                        mHandler.postDelayed(done, 500);
					}
				
			}
		});
		
		timerProgressBar.setOnChangeTimerListener(new OnChangeTimerListener() {
			
			@Override
			public void onChangeTimer(TimerProgressBar progressBar) {
				// Splits progress into hundreds and remainder: a progress of 735 shows as 07:35.
				int sec = (progressBar.getProgress() / 100);
				int mSec = progressBar.getProgress() % 100;
				timer.setText(String.format("%02d:%02d", sec, mSec));	
			}
		});
		
		// fire starts the bar only after max and both listeners are set.
		timerProgressBar.fire();
	}
	
    /**
     * Posted after an answer. It stops and clears the timer, refreshes the score text and shows
     * the question at the already advanced testIdx with the slide-in animation.
     */
    private Runnable nextQuizSpeed = new Runnable() {

			@Override
			public void run() {
				timerProgressBar.cancel();
				timerProgressBar.setProgress(0);
				txtscore.setText(Html.fromHtml("<font color=\"#333333\">" + ncorrectTotalCnt +" </font>"+ "<font color=\"#aaaaaa\"> " + "/" + nTotalCnt+" </font>"));

				setQuizSetting(true);

			}
		};

    /**
     * Posted 500 ms after the last answer; it only forwards to done().
     */
    private Runnable done = new Runnable() {

			@Override
			public void run() {
				done();
			}
		};


	/**
	 * Relaunches the quiz as a new activity with the given stage, chapter, part and mode,
	 * finishing this instance before starting the new one. Extras not set here, such as GAME_TYPE
	 * and finalStyle, fall back to the defaults read in onCreate.
	 */
	public void setNextMove(Context context, String strStage,String strChapter, int part,boolean wordBookMode){
		dbManager=(DatabaseManager) getApplication();
		dbManager.openContentDB();
		
		dbManager.getSelectStyleNo();
		
		dbManager.closeContentsDB();
		Intent intent = new Intent(context, OXQuizActivity.class);
		intent.putExtra("studyNextSteps", 0);
		intent.putExtra("NEXT", 0);
		intent.putExtra("CHAPTER", strChapter);
		intent.putExtra("STAGE", strStage);
		intent.putExtra("PART", part);
		intent.putExtra("wordBookMode", wordBookMode);
		intent.putExtra("stage", stage);
		intent.putExtra("chapter", chapter);
		intent.putExtra("finalMode", finalMode);
		intent.putExtra("selectDays", selectDays);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		finish();
		startActivity(intent);
		overridePendingTransition(R.anim.push_left_in,
				R.anim.push_left_out);

	}
    
    /**
     * Refreshes the score as ncorrectTotalCnt / nTotalCnt and the position as testIdx+1 of
     * maxCount, for example "3 / 20" for testIdx 2 with 20 questions, then builds the question.
     */
    private void setQuizSetting(boolean animation) {
		txtscore.setText(Html.fromHtml("<font color=\"#333333\">" + ncorrectTotalCnt +" </font>"+ "<font color=\"#aaaaaa\"> " + "/" + nTotalCnt+" </font>"));
		String str_txt = "<b>" + (testIdx+1) + "</b> / " + maxCount;
		title.setText("OX문제");
		tv_position.setText(Html.fromHtml(str_txt));
		setQuiz(animation);
	}
    
    /**
     * Resets the board for testList[testIdx]: stops audio, hides both result marks, re-enables the
     * buttons and restarts the timer before choosing the shown meaning. testIdx must be below
     * testList.size().
     */
    private void setQuiz(boolean animation) {

    	AudioUtil.stopMediaSources();
    	BTN_O_RESULT.setVisibility(View.GONE);
    	BTN_X_RESULT.setVisibility(View.GONE);
		BTN_O.setEnabled(true);
		BTN_X.setEnabled(true);

		setProgressBar();

    	textMaxLen = 10;
        textMaxLastLen = 20;

        //현재 문제의 영단어를 가지고 온다.
        String strEnglishWord = testList.get(testIdx).getWordEng();
        LogUtil.e(TAG, "문제---->"+strEnglishWord);
        txt_eng.setText(strEnglishWord);
		if(txt_eng.length() > textMaxLen) {
            txt_eng.setTextSize(0, getResources().getDimension(R.dimen.test_question_fontSize25));

			
		}else{
            txt_eng.setTextSize(0, getResources().getDimension(R.dimen.test_question_fontSize25));
        }
		if (CustomTheme.themeIndex == 0) {
            txt_eng.setTextColor(getResources().getColor(R.color.test_normal_text));
		} else {
            txt_eng.setTextColor(getResources().getColor(R.color.test_normal_text));
		}
    	// Distractors come only from the first ten words; with a single word nmax is 1 and
    	// i_result is forced to 0, so every question expects O.
    	int nmax=Math.min(10, testList.size());

    	Random rand = new Random();
    	i_result = nmax > 1 ? rand.nextInt(2) : 0;
    	LogUtil.e(TAG, "i_result-->"+i_result);

        if(i_result == 0) {
    		//정답은 O이다.
           LogUtil.e(TAG, "정답은 O...");
           txt_kor.setText(testList.get(testIdx).getWordKor());
        }else {

			LogUtil.e(TAG, "정답은 X...");
			// Example: with testIdx 3 and nmax 10, a draw of 3 is rejected and a draw of 7 shows
			// word 7's meaning; with testIdx 15 the first draw always differs.
			int otherIdx = 0;
			String answerStr = "";
			// Draws indexes from the first nmax (at most 10) entries until one differs from testIdx, so an
			// X item never shows the current word's own meaning.
			while (true) {
				otherIdx = rand.nextInt(nmax);
				answerStr = testList.get(otherIdx).getWordKor();
				if (testIdx != otherIdx) {
					break;
				}
			}
			LogUtil.e(TAG, "정답은 X-->"+answerStr);
			txt_kor.setText(answerStr);
		}

    	// OR-ing the flag keeps the other paint flags and has no further effect when repeated on
    	// each question.
    	txt_kor.setPaintFlags((txt_kor.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG));

		// Only questions after the first slide in; onCreate passes false.
		if (animation) {
            Animation ani = AnimationUtils.loadAnimation(this,
                    R.anim.push_left_in);

            studyBack.startAnimation(ani);
		}
                	
	}

	int textMaxLen,textMaxLastLen;
	
	/**
	 * Ends a non-final session. It marks the stage and chapter with status 2, then opens the
	 * finish screen with the score string (for example "7/20"), the correct idx list and the word
	 * list. In final mode it does nothing.
	 */
	public void done() {

		if (!finalMode) {
			// With no correct answers the list becomes "0,0".
			if(strIdxArray.equals("") || strIdxArray.equals(null)){
				strIdxArray="0,0";
			}

			// Drops the trailing comma: "12,45," becomes "12,45".
			String strResult = strIdxArray.replaceAll(",$", "");
            strResult = strResult.replaceAll("$,", "");
			if (wordBookMode == false) {
				dbManager = (DatabaseManager) getApplication();
				dbManager.openContentDB();
				
				dbManager.setStatus(stage, chapter, 2);
				
				dbManager.closeContentsDB();
				
				Intent intent = new Intent(OXQuizActivity.this, FinishStudyActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_SINGLE_TOP);
				String ncorrect = String.valueOf(ncorrectTotalCnt) + "/"
						+ String.valueOf(nTotalCnt);
				intent.putExtra("selectDays", selectDays);
				intent.putExtra("CHAPTER", strChapter);
				intent.putExtra("STAGE", strStage);
				intent.putExtra("SCORE", ncorrect);
				intent.putExtra("PART", part);
				intent.putExtra("chapter", chapter);
				intent.putExtra("stage", stage);
				intent.putExtra("wordBookMode", wordBookMode);
				intent.putExtra("gamemode", GAME_MODE);
				intent.putExtra("PART", part);
				intent.putExtra("correct_num", strResult);
				intent.putExtra("cnt", gameCnt1);
				intent.putParcelableArrayListExtra("gamewordList", gameWordList);

				startActivity(intent);
				finish();
			} else {
				// The word-book finish screen receives only the score, mode, correct list, count
				// and word list, not the stage, chapter or part.
				dbManager = (DatabaseManager) getApplication();
				dbManager.openContentDB();
				
				dbManager.setStatus(stage, chapter, 2);
				
				dbManager.closeContentsDB();
				Intent intent = new Intent(OXQuizActivity.this,
						FinishStudyWordActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_SINGLE_TOP);
				String ncorrect = String.valueOf(ncorrectTotalCnt) + "/"
						+ String.valueOf(nTotalCnt);
				intent.putExtra("SCORE", ncorrect);
				intent.putExtra("gamemode", GAME_MODE);
				intent.putExtra("correct_num", strResult);
				intent.putExtra("cnt", gameCnt1);
				intent.putParcelableArrayListExtra("gamewordList", gameWordList);
				startActivity(intent);
				finish();
			}
		}
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Re-applies the orientation layout without reloading the quiz.
		super.onConfigurationChanged(newConfig);
		orientScreen();
	}
    

	@Override
	public void onCompletion(MediaPlayer mediaplayer) {
		// Stops the audio sources when a MediaPlayer reports completion.
		AudioUtil.stopMediaSources();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Drops any receiver left from an earlier resume. If the screen is still locked, the timer
		// stays paused until ACTION_USER_PRESENT arrives; otherwise it resumes only once the guide
		// dialog is closed.
		if (unlockReceiver != null) {
            unregisterReceiver(unlockReceiver);
            unlockReceiver = null;
		}
		KeyguardManager keyguardManager = (KeyguardManager)getSystemService(Context.KEYGUARD_SERVICE);
		if (keyguardManager.inKeyguardRestrictedInputMode()) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_USER_PRESENT);
            unlockReceiver = new UnlockReceiver();
            registerReceiver(unlockReceiver, filter);
		}else{
			if (!isGuideDialogClosed())
                timerProgressBar.pause();
			else
				timerProgressBar.resume();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
        // Pairs with the resume in onResume or UnlockReceiver, so no time runs while the screen is
        // hidden.
        timerProgressBar.pause();
	}
	
	/** Unlock 브로드 캐스트 리시버 */
	private class UnlockReceiver extends BroadcastReceiver {

		/**
		 * Resumes the timer once the user unlocks, then unregisters itself and clears the field,
		 * so onResume and onDestroy do not unregister it again.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			// 키가드가 Off 되면 broadcast됨
			if (intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
                timerProgressBar.resume();
				
				if (unlockReceiver != null) {
                    unregisterReceiver(unlockReceiver);
                    unlockReceiver = null;
				}
			}
		}
	}
    
    @Override
    public void onBackPressed() {
		// Removes the pending next-question and done callbacks before leaving, so neither runs
		// after the screen closes; word-book mode returns to MyWordActivity, and the other mode
		// simply finishes.
		mHandler.removeCallbacksAndMessages(null);
		overridePendingTransition(R.anim.push_right_in,  R.anim.push_right_out );

        if (wordBookMode) {
			// 단어장 모드에서는 내 단어장 화면으로 돌아간다.
			Intent intent = new Intent(OXQuizActivity.this, MyWordActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP );
			startActivity(intent);
			finish();
		} else {
            finish();
		}
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        
    	// The receiver may already be unregistered, so the IllegalArgumentException from
    	// unregisterReceiver is caught and only printed.
    	if (unlockReceiver != null) {
			try	{
                unregisterReceiver(unlockReceiver);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}
    }

    @Override
    public void onFinishGuideDialog() {
        super.onFinishGuideDialog();
        // Starts the timer that onResume held paused while the guide was open.
        timerProgressBar.resume();
    }

	@Override
	public void onClick(View v) {
		// Both buttons follow the same steps: stop and zero the timer, lock the buttons so each
		// question takes one answer, score, record in listB, then schedule the next step.
		switch (v.getId()) {
		case R.id.BTN_OXQUIZ_O: {
			timerProgressBar.cancel();
			timerProgressBar.setProgress(0);
			BTN_O.setEnabled(false);
			BTN_X.setEnabled(false);

				// O is right only when i_result is 0; a right answer raises both correct counters
				// and appends the word's idx to strIdxArray.
				if (i_result == 0) {
					answerCount++;
					ncorrectTotalCnt = ++ncorrectCnt;

					SucessSound();
					int idx = testList.get(testIdx).getIdx();
					strIdxArray += idx + ",";

					LogUtil.e(TAG, "맞은 번호는----------------------------"+">"+idx);
					BTN_O_RESULT.setVisibility(View.VISIBLE);
				} else {
					FailedSound();
					failedVibrator();
					BTN_X_RESULT.setVisibility(View.VISIBLE);
				}
				int [] s = {testList.get(testIdx).getStage(),testList.get(testIdx).getChapter(),testList.get(testIdx).getNo()};
				listB.add(s);

				// The delay before the next question follows testSpeed: 2000 ms for 0, 1000 ms for
				// 1 and 500 ms otherwise. After the last index, for example testIdx 19 with
				// maxCount 20, testIdx returns to 0 and done runs after 500 ms.
				if (testIdx < maxCount - 1) {
					testIdx++;
					int delay=0;
					if(testSpeed==0){
						delay=2000;
					}else if(testSpeed==1){
						delay=1000;
					}else {
						delay=500;
					}
					mHandler.postDelayed(nextQuizSpeed, delay);
				} else {
					testIdx = 0;
					mHandler.postDelayed(done, 500);
				}

			break;
		}

		case R.id.BTN_OXQUIZ_X: {

			timerProgressBar.cancel();
			timerProgressBar.setProgress(0);
			BTN_O.setEnabled(false);
			BTN_X.setEnabled(false);


				// Mirror of the O case: X is right when i_result is 1.
				if (i_result == 0) {
					FailedSound();
					failedVibrator();
					BTN_O_RESULT.setVisibility(View.VISIBLE);
				} else {
					ncorrectTotalCnt = ++ncorrectCnt;
					int idx = testList.get(testIdx).getIdx();
					strIdxArray += idx+",";

					SucessSound();

					BTN_X_RESULT.setVisibility(View.VISIBLE);
					answerCount++;
				}
				int [] s = {testList.get(testIdx).getStage(),testList.get(testIdx).getChapter(),testList.get(testIdx).getNo()};
				listB.add(s);

				if (testIdx < maxCount - 1) {
					testIdx++;
					int delay=0;
					if(testSpeed==0){
						delay=2000;
					}else if(testSpeed==1){
						delay=1000;
					}else {
						delay=500;
					}
					mHandler.postDelayed(nextQuizSpeed, delay);
				} else {
					testIdx = 0;
					mHandler.postDelayed(done, 500);
				}

			break;
		}
			
		default:
			break;
		}
		
	}
}
