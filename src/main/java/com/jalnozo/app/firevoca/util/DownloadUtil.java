/*
 * Makes sure, at startup, that the bundled database has been copied into the app's database folder
 * and that the listed sound and video files are in the external Sound folder, then downloads the
 * missing ones before handing control to the activity's main screen. The constructor posts a
 * delayed check. loadingTask then builds the list of missing files with checkDownloadSet and picks
 * a path with isConnectivity. It starts a DownloadTask right away or after a warning dialog. The
 * task makes up to ten passes over the shared downloadSet, and its result leads to onMainActivity
 * or to a retry prompt that starts a new task; destroy cancels both the pending check and the
 * running task.
 */
package com.jalnozo.app.firevoca.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.Toast;

import com.jalnozo.app.firevoca.IntroActivity;
import com.jalnozo.app.firevoca.db.DatabaseManager;
import com.jalnozo.app.firevoca.db.dataset.Exam;
import com.jalnozo.app.firevoca.db.dataset.Word;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class DownloadUtil
{
	private IntroActivity activity = null;
	/**
	 * Holds the latest task; a new one is created for each attempt because an AsyncTask runs only
	 * once.
	 */
	private DownloadTask downloadTask = null;
	private Handler handler = new Handler();
	/**
	 * Holds the file names still missing from the Sound folder. checkDownloadSet builds it and
	 * DownloadTask removes each name whose download succeeds.
	 */
	ArrayList<String> downloadSet = null;	
	WifiManager.WifiLock wifiLock = null;

	private String localDir = String.format("%s/%s", SDCard.getAbsolutePath(), DatabaseManager.FOLER_NAME); 
	
	/**
	 * Holds the number of files left to fetch; checkDownloadSet sets it, and it is reset to the
	 * set's size after each download pass.
	 */
	private int downloadMax = 0;
	private int downloadCnt = 0;
	/**
	 * Counts the download passes made by the current task, which stops at 10.
	 */
	private int tryCnt = 0;
	

	public void destroy()
	{
		// cancel(true) interrupts the background thread and leads to onCancelled, which dismisses
		// the dialog and releases the Wi-Fi lock.
		if(downloadTask != null)
			downloadTask.cancel(true);
		// Drops the delayed check if it hasn't run yet, so it can't start after destroy.
		if(timer != null)
			handler.removeCallbacks(timer);
	}
	
	public DownloadUtil(IntroActivity activity)
	{
		this.activity = activity;
		
		Toast.makeText(activity, "음원 및 동영상 파일을 체크합니다. \n다운로드 되지 않은 파일은 자동으로 다운로드 합니다.", Toast.LENGTH_SHORT).show();
		
		// timer is declared further down, but as a field initializer it is assigned before this
		// constructor body runs, so the posted Runnable is not null.
		handler.postDelayed(timer, 1000);
	}
	
	private void makeDirectory()
	{
		try
		{
			// The database copy comes first because checkDownloadSet queries it next. An
			// IOException from the copy or from creating the file is swallowed here, so
			// loadingTask goes on regardless.
			loadDatabase();
			
			File sound = new File(localDir + "/Sound/"); 
	    	if(!sound.isDirectory()) sound.mkdirs();
	    	// An empty .nomedia file tells Android's media scanner to skip this folder, which
	    	// keeps the downloaded sounds out of the device's media libraries.
	    	File nomediaSound = new File(sound, ".nomedia");
	    	if(!nomediaSound.exists())
	    	{
	    		nomediaSound.createNewFile();
	    	}
		}
		catch (IOException e)
		{
		}
	}
	
	public void loadDatabase() throws IOException
	{
		File databaseDir = new File(String.format("/data/data/%s/databases/", activity.getPackageName()));
		if(!databaseDir.isDirectory()) databaseDir.mkdir();

		AssetManager assetManager = activity.getAssets();
		int datanum = 0;
		
		InputStream inputStream = null;
		FileOutputStream fileOutputStream = null; 
		File outFile = null;
		try
		{
			inputStream = assetManager.open("databases/" + DatabaseManager.DATABASE);
			datanum = inputStream.available();
			byte[] buffer = null;
			
			// The whole asset is read in one call into a buffer sized from available(). A short
			// read throws instead of writing a truncated database, and a count of zero writes
			// nothing.
			if(datanum > 0)
			{
				buffer = new byte[datanum];
				if (inputStream.read(buffer) != datanum) throw new IOException("데이터베이스 이동을 완료하지 못했습니다.");
				
				outFile = new File(databaseDir, DatabaseManager.DATABASE);
				// An existing copy is kept, so the asset is written only when no file is there
				// yet.
				if (outFile.exists() == true) return;
					
				outFile.createNewFile();
				fileOutputStream = new FileOutputStream(outFile);
				fileOutputStream.write(buffer);
				
			}
			buffer = null;
		}
		catch (IOException e)
		{
			e.printStackTrace();
			// Rethrown after logging so that makeDirectory sees the failure.
			throw e;
		}
		finally
		{
			if (fileOutputStream != null) 
			{
				try
				{
					fileOutputStream.close();
				}
				catch (IOException e)
				{
				}
			}
			if (inputStream != null)
			{
				try
				{
					inputStream.close();
				}
				catch (IOException e)
				{
					
				}
			}
		}
	}
	
	//==============================================
	// ファイルダウンロードクラス
	//==============================================
	class DownloadTask extends AsyncTask<Void, Integer, Void>
	{
		private ProgressDialog dialog = null;
		private String resultMsg = null;
		private boolean isDownload = false;
		
		/**
		 * Because execute runs inside the constructor, creating a task also starts it, so it must
		 * be built on the UI thread as AsyncTask requires.
		 */
		public DownloadTask(boolean isDownload)
		{
			this.isDownload = isDownload;
			execute();
		}
		
		@Override
		protected void onCancelled()
		{
			super.onCancelled();
			if(dialog != null) dialog.dismiss();
			// Nulling the lock lets a later isConnectivity call acquire a fresh one.
			if(wifiLock != null) wifiLock.release();
			wifiLock = null;
		}
		@Override
		protected Void doInBackground(Void... arg0)
		{
			try
			{
				if(this.isDownload)
				{
					// Passes the total to onProgressUpdate, which sets the bar's maximum and shows
					// the dialog on the UI thread.
					if(downloadMax > 0) publishProgress(downloadMax);
					
					tryCnt = 0;
					// Each pass retries only the files still in downloadSet. The loop ends when a
					// pass leaves none or after the tenth pass.
					while(downloadMax > 0 && tryCnt < 10)
					{
						int max = downloadMax;

						resultMsg = null;
						for(int i=0; i<max; i++)
						{
							if(isCancelled()) throw new IOException("AsyncTask Cancelled.");
							String downLoadUrl = downloadSet.get(i);
							boolean isLoad = NetworkUtil.downloadFromUrl("http://files.example/voca/" + downLoadUrl, SDCard.getAbsolutePath() + "/" + DatabaseManager.FOLER_NAME + "/Sound/" + downLoadUrl, dialog);

							// A failed file stays in the set for the next pass.
							if(!isLoad) continue;
							
							// Removing a name shifts the next one into index i, so i and max step
							// back to visit it. With [a, b, c] where b fails: a is removed, b is
							// tried at index 0 and fails, then c at index 1 is removed, leaving
							// [b].
							downloadSet.remove(downLoadUrl);
							i--;
							max--;
							
							if(dialog != null) dialog.incrementProgressBy(1);
						}
						
						if(downloadCnt >= downloadMax)
						{
							resultMsg = null;
							break;
						}
						if(tryCnt > 10)
						{
							resultMsg = "다운로드를 완료하지 못한 파일이 있습니다.";
							break;
						}
						// The next pass covers only what is left, and reaching zero ends the while
						// loop.
						downloadMax = downloadSet.size();
						tryCnt++;
					}
					System.gc();
				}
			}
			catch (IOException e)
			{
				// An IOException from a download, a cancellation or a storage shortage stops all
				// passes, and its message is shown in the retry prompt.
				resultMsg = e.getMessage();
			}
			return null;
		}
		@Override
		protected void onPreExecute()
		{
			dialog = new ProgressDialog(activity);
		}
		
		@Override
		protected void onPostExecute(Void result)
		{
			if(dialog != null) dialog.dismiss();
			if(wifiLock != null)
			{
				wifiLock.release();
				wifiLock = null;
			}

			System.gc();

			// On the non-download path the task only moves on to the main screen and frees
			// NetworkUtil's shared buffer.
			if(!isDownload)
			{
				activity.onMainActivity();
				NetworkUtil.destroy();
				return;
			}
			
			// An error message takes precedence. Otherwise the count left by the last pass,
			// compared with downloadCnt, decides between a retry prompt and the main screen.
			if(resultMsg != null)
			{
				showRetryAlet("파일 다운로드", "데이터 다운로드에 실패하였습니다.\n" + resultMsg);
			}
			else if(downloadMax > downloadCnt)
			{
				resultMsg = "다운로드를 완료하지 못한 파일이 있습니다.";
				showRetryAlet("파일 다운로드", resultMsg);
			}
			else
			{
				activity.onMainActivity();
				NetworkUtil.destroy();
			}
		}
		@Override
		protected void onProgressUpdate(Integer... progress)
		{
			dialog.setMessage("음원 및 동영상 파일들을 다운로드 중입니다.");
			dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			dialog.setMax(progress[0]);
			dialog.setCancelable(false);
			// Consumes every event other than key-up, plus the first key-up of Back or Search, so
			// neither key dismisses the dialog while files download.
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener()
			{
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
				{
					if(event.getAction() != KeyEvent.ACTION_UP) return true;
					
					if((keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0)
					{
						return true;
					}
					return false;
				}
			});
			dialog.show();
		}
	}
	
	//==============================================
	// 起動1秒後にファイル確認を開始するTask。
	//==============================================
	private Runnable timer = new Runnable()
	{
		@Override
		public void run()
		{
			loadingTask();
		}
	};
	private void loadingTask()
	{
		if(!SDCard.isMounted())
		{
			alertDialog("SDCard", "SDCard가 장착되어 있지 않거나 USB연결이 외장메모리 관리로 되어있는지 확인한 후 실행시켜주십시오.");
			return;
		}
		
		makeDirectory();
		
		// Also fills downloadSet, which DownloadTask reads.
		downloadMax = checkDownloadSet();
		if(downloadMax > 0)
		{
			// 0 means Wi-Fi and starts at once, 1 means mobile only and first warns about data
			// charges, and -1 means no connection.
			int isConnectivity = isConnectivity();
			if(isConnectivity == 1) show3GNetworkkAlet();
			else if(isConnectivity == -1)
			{
				alertDialog("파일 다운로드", "다운로드 받지 못한 파일이 있습니다.\n네트워크 연결 상태를 확인하세요.");
			}
			else downloadTask = new DownloadTask(true);
		}
		else activity.onMainActivity();
	}
	
	public int isConnectivity()
	{
		ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		
		//--------------------------------------------
		// Mobile networkを確認します。
		//--------------------------------------------
		NetworkInfo mobile = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE); // null without a mobile radio
		boolean isMobileConn = mobile != null && mobile.isConnectedOrConnecting();
		
		//--------------------------------------------
		// WiFi connectionを確認します。
		//--------------------------------------------
		boolean isWifiConn = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnectedOrConnecting();
		
		//--------------------------------------------
		// WiFi接続されているならLockします。
		//--------------------------------------------
		if(isWifiConn)
		{
			// The null check acquires the lock just once until DownloadTask releases it. Acquiring
			// a reference-counted lock a second time would need a second release.
			if(wifiLock == null)
			{
				WifiManager wifi = (WifiManager)activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
				wifiLock = wifi.createWifiLock("wifilock");
				wifiLock.setReferenceCounted(true);
				wifiLock.acquire();
			}
			// Wi-Fi is checked first, so it wins when mobile data is also up.
			return 0;
		}
		if(isMobileConn) return 1;
		return -1;
	}
	
	public int checkDownloadSet()
	{
		// The content database opened here is closed before the file checks below.
		DatabaseManager manager = ((DatabaseManager)activity.getApplication());
		manager.openContentDB();
		
		String pathStr = SDCard.getAbsolutePath() + "/" + DatabaseManager.FOLER_NAME + "/Sound/";
		ArrayList<Word> words = null;
		ArrayList<Exam> exams = null;
		File file = new File(pathStr);
		downloadSet = new ArrayList<>();
		downloadSet.add("bgm.mp3");				// 背景音
		downloadSet.add("learn_ending.mp3");
		downloadSet.add("final_rotate.mp3");
		// Only chapter 1 is queried, over stages 1 to 15, adding getSoundEng from each word and
		// getSound from each exam entry.
		for(int i=0; i<1; i++)
		{
			for(int j=0; j<15; j++)
			{
				words = manager.queryWordSetByChapterAndStage(i+1, j+1, false);
				exams = manager.queryExamSetByChapterAndStage(i+1, j+1, false);
				for(int k=0; k<words.size(); k++)
					downloadSet.add(words.get(k).getSoundEng());
				for(int k=0; k<exams.size(); k++)
					downloadSet.add(exams.get(k).getSound());
				words = null;
				exams = null;
			}
		}
		
		manager.closeContentsDB();
		
		// Adds the video names numbered 1 to 24 after the sounds.
		for(int i=0; i<24; i++)
		{
			downloadSet.add("Hackers_teps_video" + (i+1) + ".mp4"); // 動映像
		}

		int size = downloadSet.size();
		// Names already present as files are dropped, so the result counts only missing files.
		// Stepping i and size back keeps the name shifted into index i from being skipped.
		for(int i=0; i<size; i++)
		{
			File f = new File(file, downloadSet.get(i));
			if(f.isFile())
			{
				downloadSet.remove(i);
				i--;
				size--;
			}
		}
		return downloadSet.size();
	}
	/**
	 * Shows the storage and no-network messages; its one button continues to the main screen, so
	 * the app goes on without the files.
	 */
	private void alertDialog(String title, String message)
	{
		new AlertDialog.Builder(activity)
		.setTitle(title)
		.setMessage(message)
		.setPositiveButton("확인", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				activity.onMainActivity();
			}
		})
		.show();
	}
	//=====================================;
	// 再試行するかどうか決めるprocess
	//=====================================;
	private void showRetryAlet(String title, String message)
	{
		// Yes starts a fresh DownloadTask over what is left in downloadSet, with tryCnt reset; No
		// continues to the main screen.
		new AlertDialog.Builder(activity)
		.setTitle(title)
		.setMessage(message + "\n재시도 하시겠습니까?")
		.setPositiveButton("예", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				downloadTask = new DownloadTask(true);
			}
		})
		.setNegativeButton("아니오", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				activity.onMainActivity();
			}
		})
		.show();
	}
	/**
	 * Back and Search are consumed as in the progress dialog, so the user must choose Download or
	 * Cancel. Cancel also frees NetworkUtil's shared buffer.
	 */
	private void show3GNetworkkAlet()
	{
		new AlertDialog.Builder(activity)
		.setTitle("파일 다운로드")
		.setMessage("LTE 또는 3G 설정 상태에서 음원 다운로드를 받을 경우 요금이 부과될 수 있습니다.")
		.setPositiveButton("다운로드", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				downloadTask = new DownloadTask(true);
			}
		})
		.setNegativeButton("취소", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				activity.onMainActivity();
				NetworkUtil.destroy();
			}
		})
		.setOnKeyListener(new DialogInterface.OnKeyListener()
		{
			@Override
			public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event)
			{
				if(event.getAction() != KeyEvent.ACTION_UP) return true;
				
				if((keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0)
				{
					return true;
				}
				return false;
			}
		})
		.show();
	}
}
