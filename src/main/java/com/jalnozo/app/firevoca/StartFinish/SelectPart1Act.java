/*
 * Lets the user pick study days from a grid and then starts study setup for them. The day list
 * comes from the database via queryStageMenuList; the grid's column count is the screen width
 * divided into 105 dp cells. A banner WebView sits above the grid. onResume reruns initUi and
 * rebuilds the grid adapter, so the selection starts empty each time the screen resumes.
 * goStudySetting turns the adapter's selected items into comma-separated chapter and stage strings
 * for StudySelectActivity.
 */
package com.jalnozo.app.firevoca.StartFinish;

import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalnozo.app.firevoca.R;
import com.jalnozo.app.firevoca.Ui.UIBaseActivity;
import com.jalnozo.app.firevoca.db.DatabaseManager;
import com.jalnozo.app.firevoca.db.dataset.StudyStage;
import com.jalnozo.app.firevoca.widget.adapters.SelPart1Adapter;

import java.util.ArrayList;

public class SelectPart1Act extends UIBaseActivity implements View.OnTouchListener,SelPart1Adapter.OnListItemSelectedInterface {
	SelPart1Adapter mPart1Adapter;
	TextView txtStage;
	TextView txt_startgame;
	RecyclerView recyclerView;
	LayoutInflater inflater;
	Configuration mConfig;
	private WebView mWeb2;
	ArrayList<StudyStage> stageList = new ArrayList<StudyStage>();
	private DatabaseManager dbManager;
	/**
	 * Written to preferences as "page_2nd" in onPause.
	 */
	int pagecount = 0;
	private SharedPreferences pref;
	private SharedPreferences.Editor editor;

	int nSumCnt = 0;
	int nCnt = 0;
	/**
	 * The initial 6 is replaced by mNoOfColumns before any grid is built.
	 */
	int spancount = 6;
	int mNoOfColumns ;
	/**
	 * Column width in dp used by calculateNoOfColumns.
	 */
	int ImgWidth = 105;
	/**
	 * Five-element array handed to every new SelPart1Adapter.
	 */
	int[] data = new int[5];
	public void onCreate(Bundle savedInstanceState)
	{
		pref = getSharedPreferences("Pref", MODE_PRIVATE);
		editor = pref.edit();
		// Must be requested before setContentView adds the content view.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.startstudy2nd_menu);

		mNoOfColumns = calculateNoOfColumns(getApplicationContext(),ImgWidth);
		initUi();

		ImageView home = findViewById(R.id.home);
		txt_startgame  = findViewById(R.id.study_type_setting);


		home.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// sendKeyDownUpSync blocks until the key is handled and cannot be called on the
				// main thread, so it runs on a new thread; the injected BACK reaches
				// onBackPressed.
				new Thread(new Runnable() {
					@Override
					public void run() {
						Instrumentation inst = new Instrumentation();
						inst.sendKeyDownUpSync(KeyEvent.KEYCODE_BACK);
						overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
						finish();
					}
				}).start();
			}
		});
	}

	@Override
	public void onItemSelected(View view, int position) {
		// The start label turns white once at least one day is selected; reaching exactly five
		// selections shows the require_5days message.
		if(mPart1Adapter.getSelectCount()>0){
			txt_startgame.setTextColor(getResources().getColor(R.color.white));
		} else{
			txt_startgame.setTextColor(getResources().getColor(R.color.gray_white));
		}
		if(mPart1Adapter.getSelectCount()==5){
			Toast();
		}
	}

	void Toast(){
		Toast.makeText(this, getString(R.string.require_5days), Toast.LENGTH_SHORT).show();
	}
	void Toast_goGame(){
		Toast.makeText(this, getString(R.string.press_day), Toast.LENGTH_SHORT).show();
	}

	/**
	 * Replaces stageList with a fresh query each time it runs, opening and closing the database
	 * around the call.
	 */
	private void queryStageMenuList() {

		dbManager = (DatabaseManager) getApplication();
		dbManager.openContentDB();

		stageList = dbManager.queryGetDays();

		dbManager.closeContentsDB();
	}

	public void goStudySetting(View v) {//여기서 갯수 채크해준다....게임시작...
		// With nothing selected, only the press_day message is shown.
		if(mPart1Adapter.getSelectCount()<1) {
			Toast_goGame();
		}
		else {

			String stage = "";
			String chapter = "";
			ArrayList<Integer> selectItemlist = mPart1Adapter.SelectItem();

			// Selected items are 1-based, hence the -1; items [1,3] read stageList entries 0 and
			// 2, giving for example "c1,c3," before the trailing comma is removed.
			for (int selectedItem : selectItemlist) {
				chapter += (stageList.get(selectedItem-1).getChapter() + ",");
				stage += (stageList.get(selectedItem-1).getStage() + ",");
			}

			chapter = chapter.replaceAll(",$", "");
			stage = stage.replaceAll(",$", "");

			mPart1Adapter.notifyDataSetChanged();
			Intent it = new Intent(this, StudySelectActivity.class);//설정에 보낸다...
			it.putExtra("STAGE", stage);
			it.putExtra("CHAPTER", chapter);
			it.putExtra("gamemode2", 1);
			it.putExtra("PART", 1);
			startActivity(it);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		// commit writes synchronously before the screen pauses; nSumCnt is also reset here.
		editor.putInt("page_2nd", pagecount);
		editor.commit();
		nSumCnt = 0;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs again after onCreate's call, so the banner and the day list are reloaded on every
		// resume.
		initUi();

		mConfig = getResources()
				.getConfiguration();
		// Both orientations use mNoOfColumns; the column count differs only because that value is
		// recalculated from the current width.
		if (mConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			spancount = mNoOfColumns;
		} else if (mConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			spancount = mNoOfColumns;
		}
		setupGridRecyclerView(spancount);
	}
	private void initUi() {
		RelativeLayout img_guide = findViewById(R.id.img_guide);
		img_guide.setVisibility(View.GONE);

		mWeb2 = findViewById(R.id.day_web);
		mWeb2.setHorizontalScrollBarEnabled(true);
		mWeb2.setHorizontalScrollbarOverlay(true);
		mWeb2.getSettings().setJavaScriptEnabled(true);
		mWeb2.setVerticalScrollBarEnabled(false);
		mWeb2.loadUrl("https://banner.example/app_banner/banner.php");
		mWeb2.setInitialScale(100);
		mWeb2.setWebViewClient(new WebUnderBanner_ViewClient());
		mWeb2.setVisibility(View.VISIBLE);
		// Stops parent views from intercepting the banner's gestures so it can scroll; returning
		// false still lets the WebView handle the event.
		mWeb2.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				WebView webView = (WebView) v;
				webView.requestDisallowInterceptTouchEvent(true);
				return false;
			}
		});
		img_guide.setVisibility(View.VISIBLE);

		queryStageMenuList();

		recyclerView = findViewById (R.id.recyclerView);

		inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

		txtStage = findViewById(R.id.study_chpater_title);
	}

	/**
	 * At 1080 px wide and density 3, the width is 360 dp; 360/105 = 3.43, plus 0.5 is 3.93, which
	 * truncates to 3 columns.
	 */
	public static int calculateNoOfColumns(Context context, float columnWidthDp) { // For example columnWidthdp=105
		DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		float screenWidthDp = displayMetrics.widthPixels / displayMetrics.density;
		return (int) (screenWidthDp / columnWidthDp + 0.5); // +0.5 for correct rounding to int.
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		txtStage.setText("DAY 선택");
		// Recomputes the column count from the new width before rebuilding the grid.
		mNoOfColumns = calculateNoOfColumns(getApplicationContext(),ImgWidth);
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			spancount = mNoOfColumns;
			setupGridRecyclerView(spancount);
		} else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			spancount = mNoOfColumns;
			setupGridRecyclerView(spancount);
		}
	}

	private void setupGridRecyclerView(int spanCount) {
		getResources();
		// A new adapter is created on every call, so any earlier selection is lost.
		RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(SelectPart1Act.this, spanCount);
		recyclerView.setLayoutManager(mLayoutManager);

		mPart1Adapter = new SelPart1Adapter(this,data,this);
		recyclerView.setAdapter(mPart1Adapter);
	}

	public class WebUnderBanner_ViewClient extends WebViewClient {

		/*배너 링크는 외부 브라우저로 연다*/
		public boolean shouldOverrideUrlLoading(WebView view , String url ){
			// Returning true keeps the link out of the banner WebView.
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			return true;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
		{
			super.onReceivedError(view, errorCode, description, failingUrl);
			// Hides the banner when its page fails to load.
			mWeb2.setVisibility(View.GONE);
		}
	}

	@Override
	public void onBackPressed() {
		// Uses the slide-right animation and finishes without calling super.
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		finish();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false leaves every touch event unconsumed.
		return false;
	}
}
