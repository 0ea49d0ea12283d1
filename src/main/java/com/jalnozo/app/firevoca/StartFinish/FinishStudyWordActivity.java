/*
 * Shows the results screen after a word quiz. It reads the played words, the score and a
 * comma-separated list of correctly answered word idx values from the launching intent. It marks
 * the correct words, opens a score popup and builds one row per word through
 * TestConfirmListArrayAdapter. onSave stores the words the adapter reports as chosen and passes
 * every other played idx to setDeleteWord. The popup's retry button goes through RetryGame to
 * setNextMove, which relaunches the matching quiz activity. Home, back and the save-confirmation
 * OK button all return to MyWordActivity.
 */
package com.jalnozo.app.firevoca.StartFinish;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jalnozo.app.firevoca.FireVocaConfig;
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

public class FinishStudyWordActivity extends UIBaseActivity {
	private DatabaseManager dbManager;
	private boolean interMode;
	private boolean wordMode;
	private TextView studyCahpterTitle;
	private ArrayList<TestSet> addWord = new ArrayList<>();
	/**
	 * Starts true and is not changed in this class, so onSave ends by showing dialog 1 rather than
	 * navigating directly.
	 */
	private boolean wordBookMode = true;

	private ScrollView scrollView;
	private LinearLayout listContent;
	/**
	 * Positions within gamewordList, not word idx values; onSave maps each position to its word's
	 * idx.
	 */
	private ArrayList<Integer> minAddWord = new ArrayList<>();

	private WebView mWeb;
	String CorrectWords;
	String[] CorectNumArray;
	ArrayList<TestSet> gamewordList;
	/**
	 * idx values of the words stored by onSave, used to find which played words were not stored.
	 */
	private ArrayList<Integer> arrayWord = new ArrayList<>();
	private String saveNotWords = "";//DB저장안하게 처리한 단어

	/**
	 * idx of every played word, compared against arrayWord in onSave.
	 */
	private ArrayList<Integer> arrayTotalWord = new ArrayList<>();
	private int stage;
	private int chapter;

	private String strStage;
	private String strChapter;

	String strGameMode;
	/**
	 * Codes that setNextMove maps to quiz activities; RetryGame picks one from the game-mode
	 * string.
	 */
	final int GAME1 = 1;
	final int GAME2 = 2;
	final int GAME3 = 3;
	final int GAME4 = 4;
	final int GAME5 = 5;
	/**
	 * Read from the extras; RetryGame uses it to relaunch a "game2" run as GAME3 when it equals
	 * GAME_TYEP_3.
	 */
	int GAME_TYPE;
	String strScore;
	private DialogBox dialog;
	private int nCnt;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		// Detects every thread-policy violation but only logs it, so disk or network work on the
		// main thread does not crash the screen.
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectAll().penaltyLog().build());
		setContentView(R.layout.study_finish);

		initUI();
	}

	private void initUI() {
		dbManager = (DatabaseManager)getApplication();

		mWeb = findViewById(R.id.web);
		mWeb.setHorizontalScrollBarEnabled(true);
		mWeb.setHorizontalScrollbarOverlay(true);
		mWeb.getSettings().setJavaScriptEnabled(true);
		mWeb.setVerticalScrollBarEnabled(false);
		mWeb.loadUrl("https://banner.example/app_banner/banner.php");
		mWeb.setInitialScale(100);
		mWeb.setWebViewClient(new WebUnderBanner_ViewClient());
		gamewordList = getIntent().getParcelableArrayListExtra("gamewordList");
		if(gamewordList != null) {
			Log.d(TAG, "[gamewordList]단어장안에 단어갯수--->" + gamewordList.size());
			for(int i=0; i<gamewordList.size(); i++){
				// Stores each word's list position as its order, so the first word gets 0, the
				// second 1, and so on.
				gamewordList.get(i).setOrderWord(i);
			}
		}
		// Both default to -1 when the extra is absent.
		stage = getIntent().getIntExtra("stage", -1);
		chapter = getIntent().getIntExtra("chapter", -1);
		strGameMode = getIntent().getStringExtra("gamemode");

		Bundle extras = getIntent().getExtras();
		GAME_TYPE =  extras.getInt("GAME_TYPE");

		strStage = getIntent().getStringExtra("STAGE");
		strChapter = getIntent().getStringExtra("CHAPTER");
		CorrectWords = getIntent().getStringExtra("correct_num");

		// A missing score is shown as "0" in the popup.
		if(getIntent().getStringExtra("SCORE")==null){
			strScore = "0";
		}
		else {
			strScore = getIntent().getStringExtra("SCORE");
		}
		// Popup creation sits in a try block, so a failure there is only printed and setup
		// continues.
		try {
			dialog = new DialogBox(this, R.style.NoTitleTransDialog, strScore);
			dialog.getWindow().setLayout (FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// String.split drops trailing empty parts, so "12,40," gives ["12","40"]; an empty middle
		// part stays, so "12,,40" gives ["12","","40"].
		CorectNumArray = CorrectWords.split(",");
		for(String idxtext : CorectNumArray){ /*맞을때 idx 로그확인용*/
			LogUtil.e(TAG, "맞은 단어의 idx는::::->" + idxtext);
		}
		// Compares every word with every correct idx, so the cost is words × correct ids; a
		// repeated idx just sets the same mark again.
		for(int j=0;j<gamewordList.size();j++){
			for(int i=0 ;i< CorectNumArray.length ;i++){
				// Empty parts become "0" so that parseInt does not throw on them.
				if(CorectNumArray[i].isEmpty()) CorectNumArray[i] = "0";
				if(Integer.parseInt(CorectNumArray[i]) == gamewordList.get(j).getIdx()){
					LogUtil.e(TAG, String.format("[gamewordList]맞은 단어의 idx는->%d 단어-->%s", gamewordList.get(j).getIdx(), gamewordList.get(j).getWordEng()));
					// mark the word as answered correctly
					gamewordList.get(j).setCorrectWord(3);
				}
			}
		}
		nCnt = getIntent().getIntExtra("cnt",-1);
		ImageView mHome = findViewById(R.id.home);
		mHome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(FinishStudyWordActivity.this, MyWordActivity.class);
				startActivity(it);
				finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
		});

		studyCahpterTitle = findViewById(R.id.study_chpater_title);
		studyCahpterTitle.setText(getResources().getString(R.string.word_finish));
		scrollView = findViewById(R.id.contents_panel);

		listContent = findViewById(R.id.listContent);
		// Each row is built with getView and a null convertView and added to a LinearLayout inside
		// the ScrollView, so every row is inflated at once instead of being recycled.
		final TestConfirmListArrayAdapter testConfirmListArrayAdapter = new TestConfirmListArrayAdapter(this, R.layout.final_word_list, gamewordList, wordMode, interMode, CorrectWords);
		for (int i = 0; i < testConfirmListArrayAdapter.getCount(); i++)
		{
			View view = testConfirmListArrayAdapter.getView(i, null, scrollView);
			listContent.addView(view);
		}
		// Read only after every row has been built from the adapter.
		minAddWord = testConfirmListArrayAdapter.getMinAddWord();
	}

	public void onSave(View view) {
		ButtonSound();
		// Builds an id list from the chosen positions; for positions [0,2] with idx 15 and 22 this
		// gives "15,22," and the trailing comma is then removed.
		if(minAddWord.size() > 0) {
			String ids = "";
			for (int i=0; i<minAddWord.size(); i++) {
				ids+= gamewordList.get(minAddWord.get(i)).getIdx() + ",";
				arrayWord.add(gamewordList.get(minAddWord.get(i)).getIdx());
			}
			ids = ids.replaceAll(",$", "").replaceAll("$,", "");
			dbManager.openContentDB();
			// Once the stored word count is above 150, delFILO_word_Limit is called with the
			// number of words being added before they are written.
			if(dbManager.getMyWordCount()>150){
				dbManager.delFILO_word_Limit(String.valueOf(minAddWord.size()));
			}
			dbManager.setToeicVocaIsWord(ids);
			dbManager.closeContentsDB();
		}
		// arrayTotalWord, arrayWord and saveNotWords are fields, so a second onSave call appends
		// to the values left by the first.
		for(int i = 0;i<gamewordList.size() ; i++){
			arrayTotalWord.add(gamewordList.get(i).getIdx());
		}
		/*보통은 여기로 들어와서 DB저장안하게 처리한 단어를 구한다.*/
		for(int j = 0;j<arrayTotalWord.size();j++){
			// With played ids [15,18,22] and saved ids [15,22], saveNotWords becomes "18,".
			if(!arrayWord.contains(arrayTotalWord.get(j))){
				saveNotWords += String.valueOf(arrayTotalWord.get(j))+",";
			}
		}
		String notSavedIds = saveNotWords.replaceAll(",$", "").replaceAll("$,","").trim();
		LogUtil.e(TAG,"##저장안함..--------------------->"+notSavedIds);
		// Opens the database a second time; this part runs even when no word was chosen.
		dbManager.openContentDB();
		dbManager.setDeleteWord(notSavedIds);
		dbManager.saveMyWord();
		dbManager.closeContentsDB();

		if(wordBookMode){
			showDialog(1);
		} else {
			Intent intent = new Intent(this, MyWordActivity.class);
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void DaySelect(){
		Intent intent = new Intent(FinishStudyWordActivity.this, MyWordActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	private void RetryGame(){
		// Maps the mode string to a game code; any other mode value launches nothing.
		if(strGameMode.equals("game1"))
		{
			setNextMove(FinishStudyWordActivity.this, strStage, strChapter, GAME1);
		} else if(strGameMode.equals("game2"))
		{
			setNextMove(FinishStudyWordActivity.this, strStage, strChapter, GAME_TYPE == FireVocaConfig.GAME_TYEP_3 ? GAME3 : GAME2);
		} else if(strGameMode.equals("game3"))
		{
			setNextMove(FinishStudyWordActivity.this, strStage, strChapter, GAME3);
		} else if(strGameMode.equals("game4"))
		{
			setNextMove(FinishStudyWordActivity.this, strStage, strChapter, GAME4);
		} else if(strGameMode.equals("game5"))
		{
			setNextMove(FinishStudyWordActivity.this, strStage, strChapter, GAME5);
		}
	}

	public void setNextMove(Context context, String nextStage, String nextChapter, int game) {
		Intent intent = new Intent();

		// GAME2 and GAME3 both open WordQuizActivity and differ only in the GAME_TYPE extra they
		// pass.
		if (game == GAME4) {
			intent = new Intent(context, PairQuizActivity.class);
		} else if(game == GAME1){
			intent = new Intent(context, OXQuizActivity.class);
		} else if (game == GAME2) {
			intent = new Intent(context, WordQuizActivity.class);
			intent.putExtra("GAME_TYPE", FireVocaConfig.GAME_TYEP_2);
		} else if (game == GAME3) {
			intent = new Intent(context, WordQuizActivity.class);
			intent.putExtra("GAME_TYPE", FireVocaConfig.GAME_TYEP_3);
		} else if (game == GAME5) {
			intent = new Intent(context, BlankQuizActivity.class);
		}

		intent.putExtra("wordBookMode", true);
		intent.putExtra("studyNextSteps", 0);
		intent.putExtra("NEXT", 0);
		// If the quiz activity is already on the back stack, the activities above it are cleared
		// and that instance is reused rather than a new copy being stacked.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

		startActivity(intent);
		finish();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		if (id == 1) {
			// The builder's show() displays the dialog directly; the message view can only be
			// found and resized after the dialog is shown.
			AlertDialog ad = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT)
					.setMessage(R.string.myword_save)
					.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(FinishStudyWordActivity.this, MyWordActivity.class);
							startActivity(intent);
							finish();
							overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
						}
					})
					.show();
			TextView textView = ad.findViewById(android.R.id.message);
			textView.setTextSize(15);
		}
		return null;
	}

	@Override
	public void  onBackPressed() {
		// Returns to MyWordActivity, clearing anything above it on the stack.
		Intent intent = new Intent(this, MyWordActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	/**
	 * Full-screen score popup. As an inner class it reaches the outer dialog field and RetryGame;
	 * every button dismisses it, and retry also relaunches the quiz.
	 */
	public class DialogBox extends Dialog {
		public DialogBox(Context context, int theme, String Score)
		{
			super(context, theme);
			setContentView(R.layout.word_finalpop);		//<-----레이아웃
			TextView txtScore = findViewById(R.id.txtScore);
			// Appends a unit suffix to the score text, so "7" shows as "7개".
			txtScore.setText(Score+"개");
			View imgReView = findViewById(R.id.imgReView);
			imgReView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			View btnRetry = findViewById(R.id.btnRetry);
			btnRetry.setOnClickListener(view->{
				dialog.dismiss();
				RetryGame();
			});

			View ibClose = findViewById(R.id.iv_popclose);
			ibClose.setOnClickListener(view->{
				dialog.dismiss();
			});
		}
	}

	public class WebUnderBanner_ViewClient extends WebViewClient {
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}

		/*배너 링크는 외부 브라우저로 연다*/
		public boolean shouldOverrideUrlLoading(WebView view , String url ){
			// Returning true stops the WebView from loading the link itself.
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			return true;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
		{
			super.onReceivedError(view, errorCode, description, failingUrl);
			// Hides the banner when it fails to load, so no error page is left on screen.
			mWeb.setVisibility(View.GONE);
		}
	}
}
