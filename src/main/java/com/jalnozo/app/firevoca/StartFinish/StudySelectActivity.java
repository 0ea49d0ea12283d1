/*
 * Receives the comma-joined STAGE and CHAPTER strings plus PART from the day pickers. It shows the
 * matching day titles and how many were chosen, then launches one of five quizzes. onCreate
 * resolves the titles through DatabaseManager.getTitle and stores the joined titles in selectDays.
 * Each goGameN handler maps through a gameN helper to a game code, and setNextMove picks the quiz
 * activity, forwards stage, chapter, part and selectDays, and finishes this screen. Back goes to
 * SelectVocaActivity; the DIALOG_NETWORK dialog ends the process.
 */
package com.jalnozo.app.firevoca.StartFinish;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnozo.app.firevoca.FireVocaConfig;
import com.jalnozo.app.firevoca.R;
import com.jalnozo.app.firevoca.SelectVocaActivity;
import com.jalnozo.app.firevoca.TestStudy.BlankQuizActivity;
import com.jalnozo.app.firevoca.TestStudy.OXQuizActivity;
import com.jalnozo.app.firevoca.TestStudy.PairQuizActivity;
import com.jalnozo.app.firevoca.TestStudy.WordQuizActivity;
import com.jalnozo.app.firevoca.Ui.UIBaseActivity;
import com.jalnozo.app.firevoca.db.DatabaseManager;
import com.jalnozo.app.firevoca.db.dataset.StudyStage;
import com.jalnozo.app.firevoca.log.LogUtil;

import java.util.ArrayList;

public class StudySelectActivity extends  UIBaseActivity{
	/**
	 * Dialog id handled by onCreateDialog.
	 */
	public static final int DIALOG_NETWORK = 996;
	String strStage,strChapter;
	private DatabaseManager dbManager;
	private SharedPreferences.Editor editor;
	private SharedPreferences pref;
	/**
	 * Joined day titles built in onCreate and forwarded to every quiz as "selectDays".
	 */
	String selectDays="";
	int part;
	private ArrayList<StudyStage> stageArraylist = new ArrayList<>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); // 타이틀바 없애기
		super.onCreate(savedInstanceState);
		setContentView(R.layout.study_select);
		LogUtil.e(TAG,"onCreate()............");
		Intent intent = getIntent();
		strStage = intent.getStringExtra("STAGE");
		strChapter = intent.getStringExtra("CHAPTER");
		// The day pickers send 2 or 3; a missing PART reads as 0.
		part = intent.getExtras().getInt("PART");

		TextView cnttext = findViewById(R.id.seltxt1);
		TextView titleTxt=findViewById(R.id.txtSelTitle);
		dbManager = (DatabaseManager)getApplicationContext();
		dbManager.openContentDB();
		pref = getSharedPreferences("Pref", MODE_PRIVATE);
		editor = pref.edit();
        String title = "";
		String day="";
		// On null, onCreate returns at once, so closeContentsDB, the title text and the home
		// button setup all run only on the else path.
		if (dbManager.getTitle(strStage, strChapter) == null) {
			return;
		}else{
			stageArraylist = dbManager.getTitle(strStage, strChapter);
			LogUtil.e(TAG,"Size of getTitle-->"+stageArraylist.size());
			// Titles "1" and "3" give title = "1,3,"; day is recomputed each pass from the whole
			// string with its trailing comma cut, ending as "1,3" and shown as "DAY 1,3".
			for(int i = 0; i<stageArraylist.size(); i++){
				title+= stageArraylist.get(i).getTitle()+",";
				day=title.replaceAll(",$","");
				day=day.replaceAll("$,","");
			}
			LogUtil.e(TAG,"DAY---->"+day);
			titleTxt.setText("DAY "+day);
			selectDays=day;
			// The count equals the number of rows getTitle returned, not the number of days
			// picked.
			cnttext.setText(String.format("선택된 Day - %d개",stageArraylist.size()));
		}
		dbManager.closeContentsDB();
		TextView txt_titletxt = findViewById(R.id.study_chpater_title);
		txt_titletxt.setText("문제 선택");
		ImageView gohome = findViewById(R.id.home);
		// Home shares the back behavior.
		gohome.setOnClickListener(cilck->{
			onBackPressed();
		});

	}
	/**
	 * goGame1 maps to code 3 (OX), goGame2 to 4 (word quiz, style 8), goGame3 to 41 (word quiz,
	 * style 41), goGame4 to 7 (pair) and goGame5 to 5 (blank).
	 */
	public void goGame1(View v) {
		game3();
	}
	public void goGame2(View v) {
		game4();
	}
	public void goGame3(View v) {
		game41();
	}
	public void goGame4(View v) {
		game2();
	}
	public void goGame5(View v) {
		game5();
	}

	/**
	 * gameCode selects the target activity and its GAME_TYPE, with GameStyle extras for codes 4,
	 * 41 and 5. A code not listed leaves gameIntent as a bare Intent with no target.
	 */
	public void setNextMove(Context context, String stage, String chapter, int gameCode){
		dbManager = (DatabaseManager)getApplication();
		dbManager.openContentDB();
		dbManager.getSelectStyleNo();
		dbManager.closeContentsDB();
		Intent gameIntent = new Intent();
		if(gameCode == 7 ) {
			gameIntent = new Intent(context,PairQuizActivity.class) ;
			gameIntent.putExtra("GAME_TYPE",FireVocaConfig.GAME_TYEP_4);
		}else if(gameCode == 3){
			gameIntent = new Intent(context,OXQuizActivity.class) ;
			gameIntent.putExtra("GAME_TYPE",FireVocaConfig.GAME_TYEP_1);
		}else if(gameCode == 4 ) {
			gameIntent = new Intent(context,WordQuizActivity.class) ;
			gameIntent.putExtra("GameStyle",8);
			gameIntent.putExtra("GAME_TYPE",FireVocaConfig.GAME_TYEP_2);
		}else if(gameCode == 41 ){
			gameIntent = new Intent(context,WordQuizActivity.class);
			gameIntent.putExtra("GameStyle",41);
			gameIntent.putExtra("GAME_TYPE",FireVocaConfig.GAME_TYEP_3);
		}else if(gameCode == 5 ) {
			gameIntent = new Intent(context,BlankQuizActivity.class);
			gameIntent.putExtra("GameStyle",10);
			gameIntent.putExtra("GAME_TYPE",FireVocaConfig.GAME_TYEP_5);
		}

		// These extras are added for every game code.
		gameIntent.putExtra("studyNextSteps",0);
		gameIntent.putExtra("PART",part);
		gameIntent.putExtra("NEXT",0);
		gameIntent.putExtra("CHAPTER", chapter);
		gameIntent.putExtra("STAGE",stage);
		gameIntent.putExtra("selectDays",selectDays);
		// CLEAR_TOP with SINGLE_TOP reuses an existing quiz instance in the task and removes
		// activities above it; finish then takes this screen out of the back stack.
		gameIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				|Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(gameIntent);
		finish();
	}

	private void game2() {
		setNextMove( StudySelectActivity.this , strStage , strChapter,7);
	}

	private void game3() {
		setNextMove( StudySelectActivity.this , strStage , strChapter,3);
	}

	private void game4() {
		setNextMove( StudySelectActivity.this , strStage , strChapter,4);
	}

	private void game41() {
		setNextMove( StudySelectActivity.this , strStage , strChapter,41);
	}
	private void game5() {
		setNextMove( StudySelectActivity.this , strStage , strChapter,5);
	}

	@Override
	protected void onDestroy(){
		super.onDestroy();
	}
	@Override
	protected void onStop() {
		super.onStop();
		// Clearing the list on stop frees the title rows, which are only needed during onCreate.
		initData();
	}
	public void initData(){
		stageArraylist.clear();
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	@Override
	public void onBackPressed() {
		initData();
		final Intent intent = new Intent(this, SelectVocaActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
			case DIALOG_NETWORK:
				return new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.dialog_network_title))
						.setMessage(getResources().getString(R.string.dialog_network_message)).setPositiveButton(getResources().getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								moveTaskToBack(true);
								finish();
								android.os.Process.killProcess(android.os.Process.myPid());

							}

						}).create();
			default:
				return null;
		}
	}


}
