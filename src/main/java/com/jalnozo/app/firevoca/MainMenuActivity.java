/*
 * Drives the app's main menu: on creation it registers a push identity once, moves words saved in
 * a JSON preference into the database, counts study days and wires the menu buttons.
 * DatabaseManager is the application object, and most database work here sits between an
 * openContentDB and a closeContentsDB call. The word badge is filled in initUI and refreshed in
 * onResume, which first trims the stored words against a limit of 150. Menu handlers log a
 * select_content analytics event and then start the next screen; the study, book, lecture and
 * report handlers first check the network. Pressing back asks for confirmation, then adds the
 * session's seconds to the stored study time, empties the cache directory and ends the process.
 */
package com.jalnozo.app.firevoca;

import android.animation.ValueAnimator;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.TrafficStats;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.jalnozo.app.common.ApiService;
import com.jalnozo.app.common.ui.recommend.RecommendLayer;
import com.jalnozo.app.common.ui.want.WantToAct;
import com.jalnozo.app.common.util.PreferenceManager;
import com.jalnozo.app.firevoca.MyWord.MyWordActivity;
import com.jalnozo.app.firevoca.Setting.SettingMenuActivity;
import com.jalnozo.app.firevoca.Teps.TepsReadingStudyActivity2;
import com.jalnozo.app.firevoca.Ui.UIBaseActivity;
import com.jalnozo.app.firevoca.db.DatabaseManager;
import com.jalnozo.app.firevoca.db.dataset.MyWord;
import com.jalnozo.app.firevoca.log.LogUtil;
import com.jalnozo.app.firevoca.util.AudioUtil;
import com.jalnozo.app.firevoca.util.NetworkManager;
import com.jalnozo.app.firevoca.util.ViewAttrUtil;
import com.igaworks.adbrix.IgawAdbrix;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainMenuActivity extends UIBaseActivity implements MediaPlayer.OnCompletionListener {

	static String TAG = "MainMenuActivity";
	
	private DatabaseManager dbManager;

	
	/**
	 * Replaced, not appended to, by each queryAllMyWordList call in initUI and onResume, so its
	 * size is the current stored word count.
	 */
	private ArrayList<MyWord> myWordList = new ArrayList<MyWord>();

	NetworkManager mNetManager;
	AsyncTask<Void, Void, Void> mRegisterTask;
	/**
	 * Read only by onDownloadCompleteListener and reset in onPause; if both flags are true, two
	 * screens are started one after the other.
	 */
	boolean GAME_MODE = false;
	boolean WORD_MODE = false;

	// 기본 변수 (teps)
	public static int hackersTepsMode = 0;
	/**
	 * Static, so it outlives this activity; the exit path sets it back to 0 before ending the
	 * process.
	 */
	public static int hackersTepsSetting = 0;

	/**
	 * Tag passed to TrafficStats so that traffic from sockets opened on this thread is counted
	 * under this value.
	 */
	private static final int THREAD_ID = 10003;

	private int orientation;

	// [단어장 처리]
	TextView txtStage;
	TextView txtBadge;

	private FirebaseAnalytics mFirebaseAnalytics;


	@Override
	public void onCreate(Bundle savedInstanceState) {

		// Lifts StrictMode thread checks on the main thread, so disk and network calls made here
		// are not flagged.
		if (android.os.Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}

		// A window feature has to be requested before any content view is set, which is why this
		// comes ahead of super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

		dbManager = (DatabaseManager)getApplicationContext();
		dbManager.openContentDB();

		// UID 기반 Push정보를 발행
		setUUID();
		dbManager.closeContentsDB();
		// 네트워크를 통한 바이트 수령량을 추적.
		TrafficStats.setThreadStatsTag(THREAD_ID);

		setContentView(R.layout.menu_select);

		// 애드브릭스 리텐션 로그
		IgawAdbrix.retention("메인화면");

		FirebaseMessaging.getInstance().subscribeToTopic("news");

		// [단어장 처리] 단어장 저장된 pref -> 디비에 저장
		dbManager.openContentDB();
		// Must run before initUI, so that the badge count read there already includes words copied
		// from the preference.
		onUpdateMyWord();
		dbManager.closeContentsDB();

		initUI();

		setupRecommend();
	}

	private void setupRecommend(){
		// BottomSheetBehavior.from throws if the view's layout params carry no bottom sheet
		// behavior, so the layout must declare one for recommend_layer.
		final RecommendLayer recommendLayer = findViewById(R.id.recommend_layer);
		recommendLayer.load(FireVocaConfig.APP_CODE);
		BottomSheetBehavior bottomSheetBehavior = BottomSheetBehavior.from(recommendLayer);
		recommendLayer.setupBottomBehavior(bottomSheetBehavior);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (mRegisterTask != null) {
			mRegisterTask.cancel(true);
		}

	}

	private void initUI() {

		mNetManager = new NetworkManager();
		// Only shows a warning toast; the screen is still built when offline.
		if (mNetManager.isNetworkConneted() == false) {

			Toast.makeText(MainMenuActivity.this,
					R.string.dialog_network_warning, Toast.LENGTH_LONG).show();
		}

		txtStage = findViewById(R.id.study_chpater_title);
		txtStage.setText(getResources().getString(R.string.app_name));
		txtBadge = findViewById(R.id.txt_badge);

		// [단어장 처리]
		Date dt = new Date();
		SimpleDateFormat format1 = new SimpleDateFormat("yyyyMMdd");
		String todayDate = format1.format(dt);
		dbManager.openContentDB();

		myWordList = dbManager.queryAllMyWordList();

		String badgeCount = String.valueOf(myWordList.size());
		txtBadge.setVisibility(View.VISIBLE);
		// Both branches show the same text, because a size below 1 can only be 0.
		if (myWordList.size() < 1) {
			txtBadge.setText("0");
		} else {
			txtBadge.setText(badgeCount);
		}

		// Counts distinct days the menu was opened: with a stored yyyyMMdd string equal to today
		// nothing changes, while a missing or different value is overwritten and the total goes up
		// by one.
		if (dbManager.getToday() == null) {
			dbManager.setToday(todayDate);
			dbManager.setTotalDay(dbManager.getTotalDay() + 1);
		} else if (!dbManager.getToday().equalsIgnoreCase(todayDate)) {
			dbManager.setToday(todayDate);
			dbManager.setTotalDay(dbManager.getTotalDay() + 1);
		}

		// Marks the session start; onKeyDown subtracts it from the exit time to get the study
		// seconds.
		dbManager.setStudyStartTime(new Date());
		dbManager.closeContentsDB();
		new ViewAttrUtil(MainMenuActivity.this);

		// Builds a wobble from two endless reversing animations: a rotation between -0.5 and 0.5
		// degrees about the view's centre every 50 ms, and a horizontal shift between -2 and 2
		// pixels every 200 ms.
		final AnimationSet animBtn = new AnimationSet(false);
		final RotateAnimation rotateLeft = new RotateAnimation(-0.5f, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rotateLeft.setDuration(50);
		rotateLeft.setRepeatMode(ValueAnimator.REVERSE);
		rotateLeft.setRepeatCount(ValueAnimator.INFINITE);
		animBtn.addAnimation(rotateLeft);
		final TranslateAnimation moveRight = new TranslateAnimation(-2.0f, 2.0f, 0.0f, 0.0f);
		moveRight.setDuration(200);
		moveRight.setRepeatMode(ValueAnimator.REVERSE);
		moveRight.setRepeatCount(ValueAnimator.INFINITE);
		animBtn.addAnimation(moveRight);

		// [환경설정]
		ImageView btnSet = findViewById(R.id.setting);
		btnSet.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Already on the UI thread inside onClick, so the runnable runs immediately rather
				// than being queued from another thread.
				runOnUiThread( new Runnable() {

					@Override
					public void run() {
						if(mFirebaseAnalytics!=null) {
							Bundle params = new Bundle();
							params.putString("page", "환경설정");
							mFirebaseAnalytics.logEvent("select_content", params);
						}

						ButtonSound();
						Intent intent = new Intent(MainMenuActivity.this, SettingMenuActivity.class);
						startActivity(intent);
						overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
					}
				});
			}
		});

		// [불편신고]
		ImageView btnCall = findViewById(R.id.call);
		btnCall.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ButtonSound();
				// DIALOG_NETWORK is the offline dialog, and every network-dependent button uses it.
				if (mNetManager.isNetworkConneted() == false) // 네트워크 상태 체크
					showDialog(DIALOG_NETWORK);
				else {
					if(mFirebaseAnalytics!=null) {
						Bundle params = new Bundle();
						params.putString("page", "불편신고");
						mFirebaseAnalytics.logEvent("select_content", params);
					}

					Intent intent = new Intent(MainMenuActivity.this, WantToAct.class);
					intent.putExtra("app_code_key", FireVocaConfig.APP_CODE);
					startActivity(intent);
				}

			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();

		// The progress dialog is inherited from the base class; dismissing it here stops one left
		// showing from a screen opened earlier.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}

		dbManager = (DatabaseManager)getApplicationContext();
		dbManager.openContentDB();
		// Surplus over 150 words; for example, 160 stored words give 10, which is passed as a
		// string. At exactly 150 the call still happens, with "0".
		int mCount = dbManager.getMyWordCount() - 150;
		if (mCount >= 0) {
			dbManager.delFILO_word(String.valueOf(mCount));
		}

		myWordList = dbManager.queryAllMyWordList();
		String badgeCount = String.valueOf(myWordList.size());

		LogUtil.e(TAG, "Count of 나만의 단어장---->" + "" + myWordList.size());
		txtBadge.setVisibility(View.VISIBLE);
		txtBadge.setText(badgeCount);

		dbManager.closeContentsDB();
	}

	// [단어장 처리] pref DB 를 -> 디비에 저장
	public int onUpdateMyWord() {

		int row = 0;
		LogUtil.e(TAG, "[나만의 단어장] 저장된 메모리 DB에 저장. ");

		String mKey = DatabaseManager.SETTINGS_PLAYER_JSON;
		ArrayList<String> mMyWords = getMyWordStringArrayPref(mKey);
		LogUtil.e(TAG, "내부 데이터 갯수  : " + mMyWords.size());

		// [나만의 단어장 동기화]
		if (mMyWords != null) {
			// The list returned by getMyWordStringArrayPref is never null, so this check always
			// passes.
			for (String x : mMyWords) {

				int idx = dbManager.select_idx(x);

				if(idx > 0){
					dbManager.update_idx(idx);
					row ++;
				}
			}
		}
		return row;
	}

	/**
	 * Takes the single View parameter that a layout's android:onClick binding requires, as do
	 * onTwitter, onYoutube and the go* handlers.
	 */
	public void onFacebook(View v) {
		Intent facebookIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/vendorpage/"));
		startActivity(facebookIntent);
	}

	public void onTwitter(View v) {
		Intent twitIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/vendorpage"));
		startActivity(twitIntent);
	}

	public void onYoutube(View v) {
		Intent youTubeIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/channel/VENDOR_CHANNEL_ID/"));
		startActivity(youTubeIntent);
	}

	
	/**
	 * Returns an empty list, never null, when the key is missing or the stored text is not a JSON
	 * array, because the JSONArray constructor throws before any word is added.
	 */
	private ArrayList<String> getMyWordStringArrayPref(String key) {
		SharedPreferences prefs = android.preference.PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		String json = prefs.getString(key, null);
		ArrayList<String> words = new ArrayList<String>();
		if (json != null) {
			try{
				JSONArray a = new JSONArray(json);
				for (int i = 0; i < a.length(); i++) {
					String word = a.optString(i);
					words.add(word);
				}
			}catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return words;
	}

	
	// Push 등록 정보 발행 (최초 1회)
	public void setUUID() {
		PreferenceManager customPref = new PreferenceManager(getApplicationContext());

		boolean isFirstSetting = true;

		// An empty stored UUID means no registration has succeeded yet, so each start repeats the
		// attempt until one succeeds.
		if (!customPref.getPreference().getString("PREF_PUSH_UUID", "").isEmpty()) {

			isFirstSetting = false;
		}
		
		if (isFirstSetting) {
			FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
				// On a failed token fetch nothing is stored, and the next start tries again.
				if (!task.isSuccessful()) {
					return;
				}

				// The UUID is stored before the server call and read back just below. If
				// registration fails, it is cleared, so the next start registers again.
				customPref.setDefaultPref("PREF_PUSH_UUID", UUID.randomUUID().toString());
				customPref.setDefaultPref("PREF_PUSH_TOKEN", task.getResult());


				// UID 발행
				ApiService API = ApiService.Companion.create(false);
				Call<ResponseBody> call = API.pushRegistResponseBody(
						FireVocaConfig.APP_CODE,
						customPref.getPreference().getString("PREF_PUSH_UUID", ""),
						Build.MODEL,
						"android",
						task.getResult(),
						dbManager.pref_Load_Push(),
						dbManager.pref_Load_Adv(),
						dbManager.pref_Load_Night_Push_AD()
				);

				call.enqueue(new Callback<ResponseBody>() {
					@Override
					public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
						LogUtil.e(TAG, "Success-->" + response.toString());
						// Retrofit treats only 2xx codes as successful, so any other status clears
						// the UUID just as a transport failure in onFailure does.
						if (!response.isSuccessful()) {
							customPref.setDefaultPref("PREF_PUSH_UUID", "");
						}
					}

					@Override
					public void onFailure(Call<ResponseBody> call, Throwable t) {
						customPref.setDefaultPref("PREF_PUSH_UUID", "");
					}
				});
			});
		}
	}

	/**
	 *
	 @{ 어휘학습}
	 */

	public void goStartStudy(View v) {
		// Unlike the other study handlers, this one has no network check and starts the screen
		// before logging the event.
		Intent intent = new Intent(MainMenuActivity.this, SelectVocaActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);

		if(mFirebaseAnalytics!=null){
			Bundle params = new Bundle();
			params.putString("page", "어휘학습");
			mFirebaseAnalytics.logEvent("select_content", params);
		}
	}

	// 다운 로드 완료 되면 시작
	@Override
	public void onDownloadCompleteListener() {
		super.onDownloadCompleteListener();
		ButtonSound();

		if(mFirebaseAnalytics!=null) {
			Bundle params = new Bundle();
			params.putString("page", "소방보카 어휘학습 시작하기");
			mFirebaseAnalytics.logEvent("select_content", params);
		}

		// Each flag is checked separately; onPause clears both, so a completion that arrives after
		// the menu is paused opens nothing unless a flag is set again.
		if (WORD_MODE) {
			Intent intent = new Intent(MainMenuActivity.this, MyWordActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}
		if (GAME_MODE) {
			Intent intent = new Intent(MainMenuActivity.this, SelectVocaActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}
	}

	@Override
	public void onDownLoadCancle() {
		super.onDownLoadCancle();
	}

	/**
	 *
	 @{ 나만의 단어장 }
	 */

	public void goMemoList(View v) {
		if(mFirebaseAnalytics!=null) {
			Bundle params = new Bundle();
			params.putString("page", "나만의 단어장");
			mFirebaseAnalytics.logEvent("select_content", params);
		}

		dbManager = (DatabaseManager)getApplicationContext();
		dbManager.openContentDB();
		dbManager.queryAllMyWordList();
		dbManager.closeContentsDB();

		ButtonSound();
		Intent intent = new Intent(MainMenuActivity.this, MyWordActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	/**
	 *
	 @{ 공무원 영어 }
	 */

	public void goStudy1(View v) {

		if(mFirebaseAnalytics!=null) {
			Bundle params = new Bundle();
			params.putString("page", "매일 공무원 영어 학습");
			mFirebaseAnalytics.logEvent("select_content", params);
		}
		 
		// Logs the analytics event even when offline, before returning early; goStudy2 and
		// goStudy3 do the same.
		if (mNetManager.isNetworkConneted() == false) {
			showDialog(DIALOG_NETWORK);
			return;
		}

		ButtonSound();
		Intent intent = new Intent(MainMenuActivity.this, TepsReadingStudyActivity2.class);
		startActivity(intent);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	/**
	 *
	 @{ 공무원 영어 교재}
	 */

	public void goStudy2(View v) {
		if(mFirebaseAnalytics!=null) {
			Bundle params = new Bundle();
			params.putString("page", "샘플소방 영어 교재 소개");
			mFirebaseAnalytics.logEvent("select_content", params);
		}
		
		if (mNetManager.isNetworkConneted() == false) {
			showDialog(DIALOG_NETWORK);
			return;
		}

		ButtonSound();
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://mbooks.vendor.example/?c=book_list"));
		startActivity(intent);
		
	}

	/**
	 *
	 @{ 소방 무료강의 }
	 */

	public void goStudy3(View v) {

		if(mFirebaseAnalytics!=null) {
			Bundle params = new Bundle();
			params.putString("page", "소방  무료강의");
			mFirebaseAnalytics.logEvent("select_content", params);
		}
		 
		if (mNetManager.isNetworkConneted() == false) {
			showDialog(DIALOG_NETWORK);
			return;
		}

		ButtonSound();
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://mstudy.vendor.example/?c=study_list&cate=1&free_yn=y&app=y"));
		startActivity(intent);
	}

	// 앱 종료시 캐시 삭제 및 값 리셋
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			// Consuming the back key with true keeps the activity from finishing on its own; only
			// the dialog's positive button ends the app.
			new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT)
					.setTitle(getString(R.string.exit_title))
					.setMessage(getString(R.string.exit_message))
					.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,           int whichButton) {

							AudioUtil.stopMediaSources();
							dbManager = (DatabaseManager)getApplicationContext();
							Date startTime = dbManager.getStudyStartTime();
							Date currentTime = new Date();
							// Elapsed milliseconds since setStudyStartTime, truncated to whole
							// seconds: 1,999 ms counts as 1 s, and 330,000 ms as 330 s.
							long mill = currentTime.getTime() - startTime.getTime();
							int diffsec = (int)(mill / 1000L);
							dbManager.openContentDB();
							// A stored total of 0 takes the else branch, which writes diffsec
							// alone; this equals 0 plus diffsec, so both branches store the same
							// sum.
							if (dbManager.getTotalStudyTime() != 0) {
								int time = dbManager.getTotalStudyTime();
								dbManager.setTotalStudyTime(time + diffsec);
							} else {
								dbManager.setTotalStudyTime(diffsec);
							}

							dbManager.setFirstMemory(false);
							dbManager.closeContentsDB();
							hackersTepsSetting = 0;
							clearApplicationCache(null);
							System.gc();
							// Ends the process at once, so the cache and database writes above
							// have to finish before this line.
							System.exit(0);
							ActivityManager am = (ActivityManager)MainMenuActivity.this.getSystemService(ACTIVITY_SERVICE);
							am.restartPackage(MainMenuActivity.this.getPackageName());

						}
					})
					.setNegativeButton(android.R.string.no, null).show();

			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	// 앱 종료시 캐시 삭제 및 값 리셋
	private void clearApplicationCache(java.io.File dir) {
		if(dir==null)
			dir = getCacheDir();
		if(dir==null)
			return;
		
		java.io.File[] children = dir.listFiles();
		// Any exception stops the walk without a report, and files already deleted stay deleted.
		try{
			for(int i=0;i<children.length;i++)
				if(children[i].isDirectory())
					clearApplicationCache(children[i]);
				else children[i].delete();
		} catch(Exception e) {}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Cleared on every pause, so a mode only lasts while this screen stays in the foreground.
		GAME_MODE = false;
		WORD_MODE = false;
	}

}
