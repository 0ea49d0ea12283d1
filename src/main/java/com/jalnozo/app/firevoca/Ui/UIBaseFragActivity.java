/*
 * Base for AppCompat activities that applies stored settings but holds no sound players of its
 * own. Before super.onCreate, onCreate reads the sound flag, orientation and theme index from the
 * application's DatabaseManager. It then sets the static CustomTheme.themeIndex and the requested
 * orientation and stops AudioUtil sources. Unlike UIBaseActivity, getOrientation here only reports
 * a landscape flag and does not apply it, while Orientation applies a given value without reading
 * storage.
 */
package com.jalnozo.app.firevoca.Ui;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.jalnozo.app.firevoca.Ui.customtheme.CustomTheme;
import com.jalnozo.app.firevoca.db.DatabaseManager;
import com.jalnozo.app.firevoca.util.AudioUtil;

import java.util.ArrayList;

abstract public class UIBaseFragActivity extends AppCompatActivity implements OnCompletionListener{
	public String TAG;
	private int orientation;

	private int vibrator;
	private int sound;
	private int isLandscape;
	int effect_sound;
	private DatabaseManager dbManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {



		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		TAG = this.getClass().getSimpleName();

			dbManager = (DatabaseManager) this.getApplicationContext();
			dbManager.openContentDB();
			effect_sound = dbManager.getSound();		
			orientation = dbManager.getLandScape();
			// The theme index is a static shared by all screens, set here before super.onCreate
			// runs.
			CustomTheme.themeIndex = dbManager.getBackgroundTheme();
			dbManager.closeContentsDB();

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// 폰 방향
		switch (orientation) {
		case 0:
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
			break;
		case 1:
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			break;
		case 2:
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			break;
		}

		AudioUtil.stopMediaSources();
		super.onCreate(savedInstanceState);
	}

	///파일 이름으로
	public void playSpeech(String target) {

		ArrayList<String> mediaURL = new ArrayList<String>();
		mediaURL.add(String.format("/sdcard/HackersTeps/Sound/%s", target));
	}

	/**
	 * Applies 0, 1 or 2 as unspecified, landscape or portrait; other values change nothing.
	 */
	public void Orientation(int orientation) {
		switch (orientation) {
		case 0:
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
			break;
		case 1:
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			break;
		case 2:
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			break;
		}

	}

	public int getOrientation(){

			dbManager = (DatabaseManager) this.getApplicationContext();
			dbManager.openContentDB();
			orientation = dbManager.getLandScape();
			dbManager.closeContentsDB();

		// Stored 1 returns 1 and stored 2 returns 0. Anything else returns the display's rotation
		// from the deprecated Display.getOrientation, so a device turned to rotation 270 returns
		// 3, not 1.
		if (orientation == 1) {

			isLandscape = 1;
		} else if (orientation == 2) {
			isLandscape = 0;
		} else {

			isLandscape = getWindowManager().getDefaultDisplay().getOrientation();

		}

		return isLandscape;
	}

public void getVibratorOnOff() {

		dbManager = (DatabaseManager) this.getApplicationContext();
		dbManager.openContentDB();
		vibrator = dbManager.getVibration();
		dbManager.closeContentsDB();

	}

	public void getSoundOnOff() {

		dbManager = (DatabaseManager) this.getApplicationContext();
		dbManager.openContentDB();
		sound = dbManager.getSound();
		dbManager.closeContentsDB();

	}

	protected void failedVibrator() {
		getVibratorOnOff();
		// Vibrates for 100 ms only when the stored vibration value, read on this call, is 0.
		if (vibrator == 0) {
			Vibrator vibe = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
			vibe.vibrate(100);
		}
	}

	private void clearMedia() {
		AudioUtil.stopMediaSources();
	}

	protected void onNotClearPause() {
		// Runs the superclass pause logic without the clearMedia step that onPause adds.
		super.onPause();
	}

	@Override
	protected void onPause() {
		super.onPause();

		clearMedia();
	}

	@Override
	protected void onResume() {
		super.onResume();
			// Refreshes the cached effect_sound on each resume; the orientation is not read again
			// here.
			dbManager = (DatabaseManager) this.getApplicationContext();
			dbManager.openContentDB();
			effect_sound = dbManager.getSound();
			dbManager.closeContentsDB();
	}

	@Override
	protected void onStop() {
		super.onStop();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onCompletion(MediaPlayer mp) {}
}
