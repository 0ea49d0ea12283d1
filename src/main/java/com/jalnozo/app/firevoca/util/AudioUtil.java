/*
 * Plays short audio clips through one MediaPlayer held in a static field and shared by all
 * callers. playMediaSources creates or resets that player. loadMediaSource asks the application
 * object for the clip's container file, byte offset and length, and points the player at that
 * slice. The other methods stop, seek, pause, resume or query the same player when one exists.
 */
package com.jalnozo.app.firevoca.util;

import android.content.Context;
import android.media.MediaPlayer;

import com.jalnozo.app.firevoca.db.DatabaseManager;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;

public class AudioUtil {

	private static DatabaseManager application;
	private static boolean isSoundOn = true;
	private static MediaPlayer mediaPlayer;
	private static int maxVolume;
	private static int streamID;
	private static HashMap<Integer, Integer> soundMap = new HashMap();
	private static String TAG = "AudioUtil";

	public AudioUtil() {
	}

	public static void setApplications(Context context) {
		application = (DatabaseManager) context.getApplicationContext();
	}

	public static boolean loadMediaSource(Context context, String FileName) {
		StringBuffer strFileName = new StringBuffer(FileName);
		
		// 파일명에서 확장자 확인
		if(!FileName.contains(".")) {
			strFileName.append(".mp3");
		}
		
		String strAudioFileName = strFileName.toString();
		strAudioFileName = strAudioFileName
				.substring(strAudioFileName.lastIndexOf("/") + 1);
		setApplications(context);
		String[] zfileInfo = application.getZfileInfo(strAudioFileName);

		// zfileInfo에 들어있는 값을 읽어들이는 코드
		FileInputStream inputStream = null;
		// This expects mediaPlayer to exist and be freshly reset, as playMediaSources arranges.
		// The stream can be closed in finally because MediaPlayer no longer needs the caller's
		// descriptor once setDataSource returns.
		try {
			String path = ExternalStorage.INSTANCE.getPath(DatabaseManager.FOLER_NAME, zfileInfo[0]);
			inputStream = new FileInputStream(path);
			FileDescriptor fd = inputStream.getFD();
			// Long.parseLong throws NumberFormatException, an IllegalArgumentException, on a
			// malformed offset or length, which makes this method return false.
			long offset = Long.parseLong(zfileInfo[1]);
			long plength = Long.parseLong(zfileInfo[2]);
			mediaPlayer.setDataSource(fd, offset, plength);
			mediaPlayer.prepare();
			return true;

		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			// An IllegalStateException is reported as success, so playMediaSources still calls
			// start.
			e.printStackTrace();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {

			if (inputStream != null)
			{
				try
				{
					inputStream.close();
				} catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
		return false;
	}

	public static boolean isSoundOn() {
		return isSoundOn;
	}

	public static boolean playMediaSources(final Context context,
			List<String> sources, int idx, final MediaPlayer.OnCompletionListener listener) {
		// With sound off or an empty list nothing plays, yet true is returned as on success; an
		// idx outside the list throws IndexOutOfBoundsException.
		if (!isSoundOn()) return true;
		if (sources.size() == 0) return true;
		
		// 멀티미디어 플레이어 초기화.
		if(mediaPlayer == null){
			mediaPlayer = new MediaPlayer();
			// On a playback error the player is released and the field cleared, so the next call
			// builds a new one.
			mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					mediaPlayer.release();
					mediaPlayer = null;
					return true;
				}
			});
			
		}else if(mediaPlayer.isPlaying()){
			mediaPlayer.stop();
		}
		
		mediaPlayer.setOnCompletionListener(listener);
		// reset returns a reused player to its idle state, which setDataSource needs before a new
		// clip can be loaded.
		mediaPlayer.reset();
		
		// 파일을 읽어들인다.
		Boolean success = loadMediaSource(context, sources.get(idx));
		if (!success) {
			return false;
		} else {
			mediaPlayer.start();	//미디어 플레이어를 실행시킨다.
		}
		return true;
	}

	public static boolean playMediaSources(final Context context,
			List<String> sources, final MediaPlayer.OnCompletionListener listener) {
		return playMediaSources(context, sources, 0, listener);
	}

	public static void stopMediaSources() {
		// A paused player is neither stopped nor released here, so it stays in the field.
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.stop();	//미디어 중지
			mediaPlayer.release();	//미디어 플레이어를 닫는다
			mediaPlayer = null;
		}
	}

	public static void seekMediaSources(int position) {
		if (mediaPlayer != null) {
			mediaPlayer.seekTo(position);
		}
	}

	public static void pauseMediaSources() {
		if (mediaPlayer != null) {
			mediaPlayer.pause();
		}
	}

	public static void resumeMediaSources() {
		if (mediaPlayer != null) {
			mediaPlayer.start();
		}
	}

	public static int getPlayTime() {
		if (mediaPlayer != null) {
			return mediaPlayer.getDuration(); // 재생시간
		}
		return 0;
	}

	public static int getCurrentTime() {
		if (mediaPlayer != null) {
			return mediaPlayer.getCurrentPosition(); // 현재 재생 위치
		}
		return 0;
	}

	public static void play(int id) {
	}
}
