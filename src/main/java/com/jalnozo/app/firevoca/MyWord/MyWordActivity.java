/*
 * Shows the user's saved word list under a banner web view, lets the user switch an edit mode that
 * reveals save and delete-all controls, and opens a dialog offering five quiz games once at least
 * 15 words are saved. Every database access is bracketed by openContentDB and closeContentsDB on
 * the application-level DatabaseManager. After each change the list field is queried again and
 * pushed into the list adapter through setChangeMode. restore runs before the dialog and adapter
 * are built, so a recreated instance after rotation reuses the retained list and mode flags. The
 * dialog's game buttons start the chosen quiz activity and finish this screen.
 */
package com.jalnozo.app.firevoca.MyWord;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.TrafficStats;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnozo.app.firevoca.FireVocaConfig;
import com.jalnozo.app.firevoca.MainMenuActivity;
import com.jalnozo.app.firevoca.R;
import com.jalnozo.app.firevoca.TestStudy.BlankQuizActivity;
import com.jalnozo.app.firevoca.TestStudy.OXQuizActivity;
import com.jalnozo.app.firevoca.TestStudy.PairQuizActivity;
import com.jalnozo.app.firevoca.TestStudy.WordQuizActivity;
import com.jalnozo.app.firevoca.Ui.MyWordListArrayAdapter;
import com.jalnozo.app.firevoca.Ui.UIBaseActivity;
import com.jalnozo.app.firevoca.db.DatabaseManager;
import com.jalnozo.app.firevoca.db.dataset.MyWord;
import com.jalnozo.app.firevoca.db.dataset.StudyStage;
import com.jalnozo.app.firevoca.util.Network;

import java.util.ArrayList;
import java.util.HashMap;

public class MyWordActivity extends UIBaseActivity
{
	/**
	 * Tag applied to this thread's socket traffic in onCreate, so network use here can be told
	 * apart in traffic statistics.
	 */
	private static final int THREAD_ID = 10000;
	private ArrayList<MyWord> myWordList;
	ListView wordList;
	ImageView btn_close;
	TextView stageTitle;
	LinearLayout wordBook;
	LinearLayout all_delete, save, edit;
    private DatabaseManager dbManager;
    private DialogBox dialog;
    private WebView mWeb;
    /**
     * Passed to the adapter on every refresh; editMode is flipped by the edit and save buttons,
     * while the two hide flags change in this class only through restore.
     */
    boolean wordHideMode, interpretationHideMode, editMode;
	boolean searchMode = false;
	int isLandscape;

	LinearLayout study_word,linear_web,study_listening;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
        // Set before anything else so the tag covers the banner request made later in initUI.
        TrafficStats.setThreadStatsTag(THREAD_ID);
        // Must come before setContentView, which initUI's caller runs below, or the no-title
        // request is not honored.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

		// Logs every StrictMode violation on the UI thread, such as the database work done in
		// click handlers, instead of stopping the app.
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
			.detectAll()
			.penaltyLog()
			.build());

		myWordList = new ArrayList<MyWord>();
    	
        setContentView(R.layout.my_word);
        initUI();
	}
	
	private void initUI(){
		// 화면 회전 상태 받아오기
		isLandscape = getOrientation();
		
		// The application context is the DatabaseManager, so every screen works with one shared
		// instance whose connection this class opens and closes around each use.
		dbManager = (DatabaseManager) this.getApplicationContext();
    	dbManager.openContentDB();
    	myWordList = dbManager.queryAllMyWordList();

		linear_web = findViewById(R.id.linear_web);
		mWeb = findViewById(R.id.myword_web);
		mWeb.setHorizontalScrollBarEnabled(true);
		mWeb.setHorizontalScrollbarOverlay(true);
		WebSettings ws = mWeb.getSettings();
		ws.setJavaScriptEnabled(true);
		mWeb.setVerticalScrollBarEnabled(false);
		mWeb.loadUrl("https://banner.example/app_banner/app_voca.php");
		mWeb.setInitialScale(100);
		// The client below opens banner links in an outside app and hides the banner when the page
		// fails to load.
		mWeb.setWebViewClient(new WebUnderBanner_ViewClient());
		mWeb.setVisibility(View.VISIBLE);

		// With saved words the empty-state image is hidden; with none the banner is hidden so the
		// image shows instead.
		if(dbManager.getMyWordCount() > 0)
		{
			findViewById(R.id.IMG_MYWORDBOOK_NOIMAGE).setVisibility(View.GONE);
		}
		else
		{
			linear_web.setVisibility(View.GONE);
		}
    	
    	dbManager.closeContentsDB();
    	
    	// Must run before the dialog and adapter are built so that retained flags after rotation
    	// shape both.
    	restore();	//screen rotate 설정
    	// The DialogBox constructor runs its own queries and builds its stage labels, so its data
    	// is fixed when the screen is created.
    	dialog = new DialogBox(this, R.style.NoTitleTransDialog);
        dialog.getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        // Neither back nor an outside touch closes it; only the close button or starting a game
        // dismisses it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false); // 바깥부분 터치않되도록하기

		//픽업기본 셋팅
        wordBook = this.findViewById(R.id.wordBook);
		wordBook.setVisibility(View.VISIBLE);
		
		wordList = findViewById(R.id.word_list);

    	//픽업헤더 셋팅
		stageTitle = findViewById(R.id.study_chpater_title);
		stageTitle.setText(getResources().getString(R.string.myWordBook));
		// 네트워크 연결 불가 시 배너 숨김
		if(Network.getConnectivityStatus(this)==Network.NOT_CONNECTED)
		{
			linear_web.setVisibility(View.GONE);
		}

    	all_delete = findViewById(R.id.all_delete);
    	// Delete-all asks for confirmation, then resets the words, queries the now reset list,
    	// saves, closes the database and redraws the list.
    	all_delete.setOnClickListener(
		new OnClickListener() {
    		public void onClick(View v) {
    			ButtonSound();
				new AlertDialog.Builder(MyWordActivity.this, AlertDialog.THEME_HOLO_LIGHT)
					.setTitle(getString(R.string.myword_alarm))
					.setMessage(getString(R.string.myword_alldelete))
					.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dbManager = (DatabaseManager) getApplicationContext();
							dbManager.openContentDB();
							// The reset must come before the query, or the list shown would still
							// hold the deleted words.
							dbManager.setResetMyWord(); // 전체 삭제 먼저 처리
							myWordList = dbManager.queryAllMyWordList();
							dbManager.saveMyWord();
	    					dbManager.closeContentsDB();
	    					setChangeMode(myWordList, wordHideMode, interpretationHideMode, editMode, searchMode);
						}
					}
				)
				.setNegativeButton(android.R.string.no, null)
				.show();
            		}
        	}
        );
		
    	edit = findViewById(R.id.mode_edit);
		save = findViewById(R.id.mode_save);
		// Entering edit mode swaps the visible buttons and redraws the current list with editMode
		// flipped to true, without a new query.
		edit.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				ButtonSound();
				edit.setVisibility(View.INVISIBLE);
		    	save.setVisibility(View.VISIBLE);
		    	all_delete.setVisibility(View.VISIBLE);
		    	editMode = !editMode;
				setChangeMode(myWordList, wordHideMode, interpretationHideMode, editMode, searchMode);
			}
		});
		// Leaving edit mode queries the list again and calls saveMyWord before redrawing, so edits
		// made in the list reach the stored word book.
		save.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				ButtonSound();
				edit.setVisibility(View.VISIBLE);
	    		save.setVisibility(View.INVISIBLE);
				all_delete.setVisibility(View.GONE);
				
				dbManager = (DatabaseManager) getApplicationContext();
	    		dbManager.openContentDB();
	    		myWordList = dbManager.queryAllMyWordList();
	    		dbManager.saveMyWord();
	    		dbManager.closeContentsDB();
				
				editMode = !editMode;
				setChangeMode(myWordList, wordHideMode, interpretationHideMode, editMode, searchMode);
			}
		});
    	ImageView home = findViewById(R.id.home);
    	home.setOnClickListener(
    		new OnClickListener() {
        		public void onClick(View v) {
            			ButtonSound();
            			// onBackPressed below brings up the main menu, and finish then removes
            			// this screen, since the override does not finish it.
            			onBackPressed();
            			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            			finish();
                }
    		}
    	);
    	
    	study_word = findViewById(R.id.study_word);
    	// The list is queried again so the 15-word check uses the current count: 14 words show the
    	// toast, 15 or more open the game dialog.
    	study_word.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				ButtonSound();
    			dbManager = (DatabaseManager) getApplicationContext();
				dbManager.openContentDB();
				myWordList = dbManager.queryAllMyWordList();
				dbManager.closeContentsDB();
				
				if(myWordList.size() < 15)
				{
					Toast(); // 토스트 출력
				}
				else
				{
					if(myWordList.size() > 0) // MY 영단어장 데이터가 있다면
		    		{
						// A transparent window background lets only the dialog layout show over
						// the word list.
						dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
						dialog.show();
						overridePendingTransition( 0, 0 );
		    		}
					else // MY 영단어장 데이터가 없다면
					{	
						new AlertDialog.Builder(MyWordActivity.this)
						.setTitle(getString(R.string.myword_study))
						.setMessage(getString(R.string.myword_noword))
						.setPositiveButton(getString(android.R.string.ok), null)
						.show();
					}
				}
			}
		});
    	
    	// After rotation restore may have set editMode, so the buttons are set to match; in view
    	// mode the retained list is replaced by a fresh query.
    	if(!editMode)
    	{
	    	edit.setVisibility(View.VISIBLE);
	    	save.setVisibility(View.INVISIBLE);
	    	all_delete.setVisibility(View.GONE);
	    			
	    	dbManager = (DatabaseManager) getApplicationContext();
			dbManager.openContentDB();
			myWordList = dbManager.queryAllMyWordList();
			dbManager.closeContentsDB();
    	}
    	else
    	{
    		edit.setVisibility(View.INVISIBLE);
	    	save.setVisibility(View.VISIBLE);
	    	all_delete.setVisibility(View.VISIBLE);
    	}
    	// Built once here; later refreshes reuse this adapter through setChangeMode, which needs
    	// it to exist.
    	MyWordListArrayAdapter adapter = new MyWordListArrayAdapter(this, R.layout.my_word_list, 
    			myWordList, wordHideMode, interpretationHideMode, editMode, searchMode, true);
    	wordList.setAdapter(adapter);
	}

	public class WebUnderBanner_ViewClient extends WebViewClient

	{

		@Override

		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}

		@Override

		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Every navigation inside the banner is handed to an outside app through ACTION_VIEW,
			// and returning true keeps the web view from loading it itself.
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			return true;
		}

		@Override
		public void onReceivedError(WebView view, int error, String description, String failingUrl) {
			super.onReceivedError(view, error, description, failingUrl);
			// Hiding both the web view and its container removes the banner's space when the page
			// fails.
			mWeb.setVisibility(View.GONE);
			linear_web.setVisibility(View.GONE);
		}
	}


	/**
	 * Switches edit mode like the edit and save buttons, but queries the list only when leaving
	 * edit mode and does not call saveMyWord; afterwards it always shows the empty-state image and
	 * hides the banner.
	 */
	public void setFinishButton()
	{
		if(!editMode)
    	{
	    	edit.setVisibility(View.INVISIBLE);
	    	save.setVisibility(View.VISIBLE);
	    	all_delete.setVisibility(View.VISIBLE);
    	}
    	else
    	{
	    	edit.setVisibility(View.VISIBLE);
	    	save.setVisibility(View.INVISIBLE);
			all_delete.setVisibility(View.GONE);
				
			dbManager = (DatabaseManager) this.getApplicationContext();
	    	dbManager.openContentDB();
	    	myWordList = dbManager.queryAllMyWordList();
	    	dbManager.closeContentsDB();
    	}
    	editMode = !editMode;
		setChangeMode(myWordList, wordHideMode, interpretationHideMode, editMode, searchMode);
		findViewById(R.id.IMG_MYWORDBOOK_NOIMAGE).setVisibility(View.VISIBLE);
		findViewById(R.id.linear_web).setVisibility(View.GONE);
		findViewById(R.id.myword_web).setVisibility(View.GONE);
	}

	/**
	 * Message shown when the study button finds fewer than 15 saved words.
	 */
	void Toast() {
		Toast.makeText(this, "단어가 15개이상 있어야 게임이 가능합니다.", Toast.LENGTH_SHORT).show();
	}

	/**
	 * Hands the given list and flags to the existing adapter and redraws it, then writes fixed
	 * listening settings to the database, so any earlier listening choices are overwritten on each
	 * refresh.
	 */
	public void setChangeMode(ArrayList<MyWord> words, boolean wordToggle, boolean inToggle, boolean editToggle, boolean searchToggle)
	{
		MyWordListArrayAdapter adapter = (MyWordListArrayAdapter) wordList.getAdapter();
		adapter.setChangeMode(words, wordToggle, inToggle, editToggle, searchToggle,true);
		adapter.notifyDataSetChanged();
		adapter.setResources(this);


		dbManager.openContentDB();
		dbManager.setListeningSeq(0, true); // 순차 모드
		dbManager.setListeningStart(1, true); // 등록 시작 단어 인덱스 설정
		dbManager.setListeningEnd(60, true); // 등록 끝 단어 인덱스 설정
		dbManager.setListeningModeSetting(0);
		dbManager.closeContentsDB();

	}
	
	@Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the dialog window from outliving the activity it belongs to.
        dialog.dismiss();
    }

	@Override
	public Object onRetainNonConfigurationInstance() {
		// The keys must match those read in restore, which casts each value back to its type.
		HashMap<String, Object> data = new HashMap<String, Object>();
		data.put("myWordList", myWordList);
		data.put("wordHideMode", wordHideMode);
		data.put("interpretationHideMode", interpretationHideMode);
		data.put("editMode", editMode);
		data.put("searchMode", searchMode);
		return data;
	}
	
	@SuppressWarnings("unchecked")
	private void restore() {
		// Null on a fresh start, so the fields keep their defaults and initUI queries the list.
		Object object = getLastNonConfigurationInstance();
		if (object != null) {
			HashMap<String, Object> data = (HashMap<String, Object>) object;
			myWordList = (ArrayList<MyWord>) data.get("myWordList");
			wordHideMode = (Boolean) data.get("wordHideMode");
			interpretationHideMode = (Boolean) data.get("interpretationHideMode");
			editMode = (Boolean) data.get("editMode");
			searchMode = (Boolean) data.get("searchMode");
		}
	}
	
	// 다이얼로그 클래스 게임1 ~ 게임5 선택
	public class DialogBox extends Dialog {
		/**
		 * Shadows the activity's word list; each entry is an int array whose first two values are
		 * passed to queryStudyCount.
		 */
		private ArrayList<int[]> myWordList;
        private ArrayList<StudyStage> stageList;
        private int[][] startIndexs;
        private int[][] endIndexs;
        /**
         * Adjusted study counts, one per entry and in the same order as myWordList.
         */
        ArrayList<Integer> arrayNumList = new ArrayList<Integer>();
		public DialogBox(final Context context, int theme) {// 생성자 함수
			super(context, theme);
			
			setContentView(R.layout.myword_dialog);

			// Assigns the activity's dbManager field, which the constructor then uses.
			dbManager = (DatabaseManager)MyWordActivity.this.getApplicationContext();
	     	dbManager.openContentDB();
	     	//스테이지(과)와 챕터와 스테이지(날짜)를 꺼내오는 부분
	     	myWordList = dbManager.queryMyWordStageAndChapter();
	     	stageList = dbManager.queryStudyStageMenu();
	     	dbManager.closeContentsDB();
	     	int j=0;
	     	String[] temp = new String[myWordList.size()];
	     	startIndexs = new int[myWordList.size()][];
	     	endIndexs = new int[myWordList.size()][];
	     	for(int i=0;i<myWordList.size();i++){
	     			// STAGE 별 학습진행 수
	     			int[] num = myWordList.get(i);
						dbManager.openContentDB();
						// The raw count is used twice below: adjusted for the label number, and
						// unadjusted as the index into stageList.
						final int studyPrg = dbManager.queryStudyCount(num[0],num[1]);
						dbManager.closeContentsDB();
						int studyCount = 0;
						// Worked values: 50 gives 47, 48 gives 46, 40 gives 38, 30 gives 29, 20
						// gives 20, 12 gives 13 and 5 gives 6.
						if(studyPrg > 48)
						{
							studyCount = studyPrg -3;
						}
						else if(studyPrg > 36)
						{
							studyCount = studyPrg -2;
						}
						else if(studyPrg > 24)
						{
							studyCount = studyPrg -1;
						}
						else if(studyPrg > 12)
						{
							studyCount = studyPrg;
						}
						else
						{
							studyCount = studyPrg + 1;
						}
						arrayNumList.add(studyCount);
						// stageList must hold more than studyPrg entries, or get throws.
						temp[i] = String.format("%d. %s", studyCount, stageList.get(studyPrg).getTitle());
			     		startIndexs[i] = myWordList.get(i);
			     		// j advances with i, so endIndexs receives the same entries as
			     		// startIndexs.
			     		endIndexs[j] = myWordList.get(i);
						j++;	     		
	     		}
	     	
	     	findViewById(R.id.game1).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int nextSteps = 0;
					// Every game button passes a nextSteps of 0; only the game type differs.
					setWordbookModeNextMove(context,nextSteps,GameType.GAME1);
				}
	      	});
	     	findViewById(R.id.game2).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int nextSteps = 0;
					setWordbookModeNextMove(context,nextSteps,GameType.GAME2);
				}
	      	});
	     	findViewById(R.id.game3).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int nextSteps = 0;
					setWordbookModeNextMove(context,nextSteps,GameType.GAME3);
				}
	      	});
	     	findViewById(R.id.game4).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int nextSteps = 0;
					setWordbookModeNextMove(context,nextSteps,GameType.GAME4);
				}
	      	});
	     	findViewById(R.id.game5).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int nextSteps = 0;
					setWordbookModeNextMove(context,nextSteps,GameType.GAME5);
				}
	      	});

		 	// When a previous dialog left btn_close set, its bitmap is recycled before the field
		 	// is pointed at this dialog's close button.
		 	if(btn_close != null) {
				((BitmapDrawable)btn_close.getDrawable()).getBitmap().recycle();

		 	btn_close = findViewById(R.id.btnclose);
		 	}
		 	else
		 	{
				btn_close = findViewById(R.id.btnclose);
		 	}
		 	btn_close.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
	      	});

			findViewById(R.id.btnclose).setOnClickListener(
					view -> dialog.dismiss()
			);

		}
		/**
		 * Each game maps to an activity and a GAME_TYPE code: GAME1 OX 20, GAME2 Word 21, GAME3
		 * Word 22, GAME4 Pair 22, GAME5 Blank 23. wordBookMode tells the quiz it was started from
		 * the wordbook.
		 */
		public void setWordbookModeNextMove(Context context,int nextSteps, GameType type)
		{

			Intent intent = new Intent();

			if(type == GameType.GAME1)
			{
				intent = new Intent(context , OXQuizActivity.class);
				intent.putExtra("GAME_TYPE", FireVocaConfig.GAME_TYEP_1);
			}
			else if(type == GameType.GAME2)
			{
				intent = new Intent(context , WordQuizActivity.class);
				intent.putExtra("GAME_TYPE", FireVocaConfig.GAME_TYEP_2);
			}
			else if(type == GameType.GAME3)
			{
				intent = new Intent(context , WordQuizActivity.class);
				intent.putExtra("GAME_TYPE", FireVocaConfig.GAME_TYEP_3);
			}
			else if(type == GameType.GAME4)
			{
				intent = new Intent(context,  PairQuizActivity.class);
				intent.putExtra("GAME_TYPE", FireVocaConfig.GAME_TYEP_3);
			}
			else if(type == GameType.GAME5)
			{
				intent = new Intent(context , BlankQuizActivity.class);
				intent.putExtra("GAME_TYPE", FireVocaConfig.GAME_TYEP_4);
			}
			intent.putExtra("studyNextSteps", nextSteps);	//다음에 꺼낼 StudyChterTitle
			intent.putExtra("wordBookMode", true);	//해당퀴즈가 단어장 연동 소스인지 체크하기 위한 변수
			// If the quiz activity is already in the task, the activities above it are cleared and
			// that instance gets this intent instead of a new one.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			// dialog is the activity's field, which refers to this dialog once the constructor has
			// returned.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			
			// Finishing takes the word list off the back stack behind the quiz.
			finish();
		}
	}
	/**
	 * Identifies which of the five dialog buttons was pressed, and so which quiz and GAME_TYPE
	 * value are used.
	 */
	enum GameType
	{
		GAME1,
		GAME2,
		GAME3,
		GAME4,
		GAME5,
	}
	@Override
	public void onBackPressed() 
	{
		// super is not called, so back brings the main menu forward and clears the activities
		// above it instead of just finishing this screen.
		Intent intent = new Intent(this, MainMenuActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
	}
}
