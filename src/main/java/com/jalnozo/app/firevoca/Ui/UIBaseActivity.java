/*
 * Base activity that applies stored user settings and plays short effect sounds. Settings come
 * from the application object cast to DatabaseManager, with each read wrapped in openContentDB and
 * closeContentsDB. Orientation is applied before super.onCreate and again on resume and back
 * press. effect_sound is cached on create and resume, while the sound and vibration flags are read
 * again on each call. Every sound method first stops AudioUtil sources and releases all held
 * players, so at most one effect player is held at a time, and onStop releases them too.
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

import com.jalnozo.app.firevoca.DownLoadManagerActivity;
import com.jalnozo.app.firevoca.R;
import com.jalnozo.app.firevoca.db.DatabaseManager;
import com.jalnozo.app.firevoca.util.AudioUtil;

import java.util.ArrayList;

abstract public class UIBaseActivity extends DownLoadManagerActivity implements OnCompletionListener{
	public String TAG;
	private int orientation;
	private MediaPlayer mSound_btn;
	private MediaPlayer mSound_success;
	private MediaPlayer mSound_fail;
	private MediaPlayer mSound_start;


	private int vibrator;
	private int sound;
	private int isLandscape;
	int effect_sound;
	private DatabaseManager dbManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
            getOrientation();


		super.onCreate(savedInstanceState);

		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		TAG = this.getClass().getSimpleName();


			// The application object must be a DatabaseManager, or this cast throws
			// ClassCastException; the same holds for every settings read in this class.
			dbManager = (DatabaseManager) this.getApplicationContext();
			dbManager.openContentDB();
			effect_sound = dbManager.getSound();
			dbManager.closeContentsDB();

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);


		AudioUtil.stopMediaSources();

	}


	public void playSpeech(String target) {

		ArrayList<String> mediaURL = new ArrayList<String>();
		mediaURL.add(String.format("/sdcard/HackersTeps/Sound/%s", target));

	}

	 /**
	  * Maps stored value 0, 1 or 2 to unspecified, landscape or portrait; any other value leaves
	  * the requested orientation unchanged. It returns the stored value itself, not the
	  * orientation in effect.
	  */
	 public int getOrientation(){

		dbManager = (DatabaseManager) this.getApplicationContext();
		dbManager.openContentDB();
		orientation = dbManager.getLandScape();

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

		dbManager.closeContentsDB();
		return orientation;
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

	/**
	 * Vibrates for 100 ms only when the stored vibration value, read anew on each call, is 0.
	 */
	protected void failedVibrator() {
		getVibratorOnOff();
		if (vibrator == 0) {
			Vibrator vibe = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
			vibe.vibrate(100);
		}
	}

	protected void ButtonSound()
	{
		AudioUtil.stopMediaSources();
		getSoundOnOff();
		// Releasing every held player first keeps only one effect alive and frees the previous
		// MediaPlayer before a new one is created.
		closePlayer();


      	// The sound plays only when the stored sound setting, just read above, is 0.
      	if(sound == 0){
      		mSound_btn = MediaPlayer.create(this, R.raw.button);
			mSound_btn.start();
      	}

	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// After the back press, the stored orientation is applied again to this activity.
		getOrientation();
	}

	public void closePlayer() {

		// Each player is set to null after release, so calling this twice, or with nothing held,
		// does nothing more.
		if (mSound_btn != null) {
	        mSound_btn.release();
	        mSound_btn = null;
	    }

		if (mSound_success != null) {
	        mSound_success.release();
	        mSound_success = null;
	    }

		if (mSound_start != null) {
	        mSound_start.release();
	        mSound_start = null;
	    }

		if (mSound_fail != null) {
	        mSound_fail.release();
	        mSound_fail = null;
	    }
	}

	protected void StartSound()
	{
		AudioUtil.stopMediaSources();
		getSoundOnOff();
		closePlayer();
      		// Like ButtonSound, it plays only when the stored sound setting, just read above, is 0.
      		if(sound == 0){
      			mSound_start = MediaPlayer.create(this, R.raw.sound_studystart);
      			mSound_start.start();
      		}
	}

	protected void FailedSound()
	{
		AudioUtil.stopMediaSources();
		getSoundOnOff();
		closePlayer();
        	// Unlike ButtonSound, this tests effect_sound, cached in onCreate and onResume, not
        	// the sound value just read by getSoundOnOff.
        	if(effect_sound == 0){
        		mSound_fail = MediaPlayer.create(this, R.raw.test_failed);
				mSound_fail.start();
        	}

	}

	protected void SucessSound()
	{
		AudioUtil.stopMediaSources();
		getSoundOnOff();
	    closePlayer();
      		// As in FailedSound, the cached effect_sound decides here, not the freshly read sound.
      		if(effect_sound == 0){
      			mSound_success = MediaPlayer.create(this, R.raw.test_success);
      			mSound_success.start();
      		}
	}

	private void clearMedia()
	{
		AudioUtil.stopMediaSources();
	}

	/**
	 * Runs the superclass pause logic without the clearMedia step that onPause adds.
	 */
	protected void onNotClearPause()
	{
		super.onPause();
	}

	@Override
	protected void onPause() {
		super.onPause();

		clearMedia();
	}

	@Override
	protected void onResume() {
		// Orientation is applied again before super.onResume, and effect_sound is refreshed after
		// it, so a setting changed on another screen takes effect on return.
		getOrientation();

		super.onResume();
			dbManager = (DatabaseManager) this.getApplicationContext();
			dbManager.openContentDB();
			effect_sound = dbManager.getSound();
			dbManager.closeContentsDB();
	}

	@Override
	protected void onStop() {
		super.onStop();

		closePlayer();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		
	}

}
