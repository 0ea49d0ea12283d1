/*
 * Checks which media data files on external storage are shorter than the sizes recorded in the
 * application's DatabaseManager, then downloads the missing bytes in a background AsyncTask.
 * onDownloadMode builds the list of unfinished file indices and opens a dialog through showDialog,
 * which onCreateDialog builds. Confirming that dialog checks free space and starts
 * DownloadFileAsync, which appends to each partial file and reports progress in kilobytes. One
 * cancel flag is shared by the UI thread and the task: the progress dialog's button and onPause
 * set it, and the read loop polls it. When the task ends, the sizes are checked again and
 * onDownloadCompleteListener runs only if no file has bytes left.
 */
package com.jalnozo.app.firevoca;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.AsyncTask.Status;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.jalnozo.app.firevoca.db.DatabaseManager;
import com.jalnozo.app.firevoca.log.LogUtil;
import com.jalnozo.app.firevoca.util.ExternalStorage;
import com.jalnozo.app.firevoca.util.NetworkManager;
import com.jalnozo.app.firevoca.util.network.HttpClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketException;
import java.util.ArrayList;

public class DownLoadManagerActivity extends Activity{

    /**
     * Dialog ids passed to showDialog and matched in onCreateDialog.
     */
    public static final int DIALOG_TIMEOUT = 993;
    public static final int DIALOG_DOWNLOAD = 995;
    public static final int DIALOG_DOWNLOAD_NETWORK = 996;
    public static final int DIALOG_NETWORK = 997;
    public static final int DIALOG_SDCARD_USE = 998;
    public static final int DIALOG_SDCARD_CHECK = 999;
    public static final int DIALOG_DOWNLOAD_PROGRESS = 1000;

    public final static int WORD_SAVE_SIZE = 150;
    public final static String FOLER_NAME = DatabaseManager.FOLER_NAME;//폴더

    static String TAG = "DownLoadManagerActivity";

    NetworkManager mNetManager;
    /**
     * Sets the length of the four per-file arrays in onCreate. The same index refers to the same
     * file in each of them.
     */
    public int mMediaFileCount = 0;//파일개수
    public String[] mMediaGroupFiles; //파일 이름
    public int[] mMediaGroupLengths;  //전체 파일의 Size값
    public int[] mMediaGroupRebuilds; //파일 개정 번호
    /**
     * Expected length minus the bytes on disk. A missing file has length 0, so a 5000-byte file
     * that is absent has 5000 remaining, and 0 means the file is complete.
     */
    long[] mRemains;//남은 데이타 파일의 크기
    int i_useMB = 0;//사용중인 MB
    public String[] mMediaGroupUrls;

    public ProgressDialog mProgressDialog;
    DownloadFileAsync downLoad;
    /**
     * Indices of unfinished files, stored as decimal strings and turned back into ints with
     * Integer.parseInt. Its order must match the order of the names passed to the task, because
     * doInBackground reads both lists by the same position.
     */
    ArrayList<String> array_remaind = new ArrayList<String>();

    DatabaseManager mApp;
    private SQLiteDatabase _DB = null;//데이타 베이스

    int i_max_count;
    /**
     * Sum of all expected file lengths in bytes. doInBackground divides it by 1024 to get the
     * progress dialog's maximum in kilobytes.
     */
    int i_max;
    /**
     * Written on the UI thread and read by the background loop once per chunk. When it is true,
     * the running download stops at its next read.
     */
    boolean b_check_cancle;
    public static final String INSERT_PAGE = "http://dev.vocaapp.example/?m=app&a=set_gcm";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mNetManager = new NetworkManager();

        // The arrays are sized only here, so the media group count must stay the same for the life
        // of this activity.
        mApp = (DatabaseManager)getApplicationContext();
        mMediaFileCount = mApp.get_MediaGroup_length();
        mMediaGroupFiles = new String[mMediaFileCount];
        mMediaGroupLengths = new int[mMediaFileCount];
        mMediaGroupRebuilds = new int[mMediaFileCount];
        mRemains = new long[mMediaFileCount];
    }

    @Override
    protected void onResume() {
        super.onResume();
        // WRITE_EXTERNAL_STORAGE is a runtime permission from API 23 on, so the code asks for it
        // on every resume until it is granted, using request code 1.
        if(Build.VERSION.SDK_INT >= 23){
            // Marshmallow+ Permission APIs
            int permissionCheck = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if(permissionCheck != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE }, 1);
            }
        }
    }
    //다운로드가 필요한 파일 확인
    public void onDownloadMode(){

        // Without writable storage no size can be checked, so the storage dialog is shown instead.
        if(ExternalStorage.INSTANCE.getExternalStorageWriteable()) {

            // Removing the list's own contents empties it, so calling this method again does not
            // add the same indices twice.
            if(!array_remaind.isEmpty())
                array_remaind.removeAll(array_remaind);

            i_max_count = 0;
            i_max = 0;

            for (int i = 0; i < mMediaFileCount; i++) {

                i_max_count++;
                mMediaGroupFiles[i] = mApp.get_MediaGroup_File(i);
                mMediaGroupLengths[i] = mApp.get_MediaGroup_Length(i);
                mMediaGroupRebuilds[i] = mApp.get_MediaGroup_Rebuild(i);

                String filePath = ExternalStorage.INSTANCE.getPath(FOLER_NAME, mMediaGroupFiles[i]);
                File f = new File(filePath);
                long l = f.length();
                mRemains[i] = (mMediaGroupLengths[i] - l);

                if (mRemains[i] != 0)
                    array_remaind.add("" + i);

                // Every file is added to the total, including complete ones, so that progress can
                // start from the bytes already present.
                i_max += mMediaGroupLengths[i];
            }

            // A download dialog appears only if some file is incomplete. Which one depends on the
            // network state. If every file is complete, the method goes straight to the completion
            // hook.
            if(!array_remaind.isEmpty()) {
                if(mNetManager.isNetworkConneted()) {
                    showDialog(DIALOG_DOWNLOAD);
                }else {
                    showDialog(DIALOG_DOWNLOAD_NETWORK);
                }
            }else {
                onDownloadCompleteListener();
            }
        }else {
            showDialog(DIALOG_SDCARD_CHECK);
        }
    }

    /**
     * Empty here. It is called from onDownloadMode and onPostExecute whenever no file has bytes
     * remaining.
     */
    public void onDownloadCompleteListener(){
    }

    //외부 메모리 폴더 지우기
    void DeleteDir(final String sDir){
        File file = new File(sDir);
        File[] childFileList = file.listFiles();
        // Works depth first: subfolders are emptied and removed before their parent.
        for(File childFile : childFileList){
            if(childFile.isDirectory()) {
                DeleteDir(childFile.getAbsolutePath());
            }else {
                childFile.delete();
            }
        }
        // The folder itself is deleted last, because a directory that still holds entries cannot
        // be deleted.
        file.delete();
    }

    public void onDownLoadCancle(){
        b_check_cancle = true;
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case DIALOG_DOWNLOAD:
                OnClickListener saveListener = new OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // On confirm, the code collects the names of the unfinished files, adds up
                        // their remaining bytes, and starts a download only if storage can hold
                        // that total. Cancel does nothing.
                        switch (which) {
                            case AlertDialog.BUTTON_POSITIVE:
                                long iLen = 0;
                                mMediaGroupUrls = new String[array_remaind.size()];
                                for(int i = 0; i < array_remaind.size(); i++) {
                                    // The array is filled with file names, not full addresses.
                                    // doInBackground adds the base address to each name.
                                    mMediaGroupUrls[i] = mMediaGroupFiles[Integer.parseInt(array_remaind.get(i))];
                                    iLen += mRemains[Integer.parseInt(array_remaind.get(i))];
                                }
                                if (ExternalStorage.INSTANCE.isFileSystemAvailable(iLen)) {

                                    if (downLoad != null) {
                                        // If an earlier task has not finished, the shared flag is
                                        // set to stop it before the new task starts. The new
                                        // task's onPreExecute then clears the flag again.
                                        if (downLoad.getStatus() != Status.FINISHED) {
                                            onDownLoadCancle();
                                        }
                                    }

                                    downLoad = new DownloadFileAsync();
                                    downLoad.execute(mMediaGroupUrls);
                                } else {
                                    // If space is short, the megabyte figure is stored before
                                    // showing the dialog, because that dialog formats its message
                                    // from i_useMB.
                                    i_useMB = ExternalStorage.INSTANCE.getFileSystemSize(iLen);//MB값을 넣어주기
                                    showDialog(DIALOG_SDCARD_USE);
                                }
                                break;
                            case AlertDialog.BUTTON_NEGATIVE:
                                break;
                        }
                    }
                };
                AlertDialog.Builder builder = new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_LIGHT);
                builder.setMessage(R.string.dialog_firstDown_message);
                builder.setTitle(R.string.myword_alarm);
                builder.setPositiveButton(R.string.dialog_ok, saveListener);
                builder.setNegativeButton(R.string.dialog_cancle, saveListener);
                return builder.create();
            case DIALOG_DOWNLOAD_PROGRESS:
                String title = getString(R.string.app_name);
                String message = getString(R.string.dialog_download_message);
                String btnCans = getString(R.string.dialog_download_cancel);
                OnClickListener listener = new OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onDownLoadCancle();
                    }
                };
                // Back cannot dismiss this dialog, so its one button is the only way to stop a
                // download from it. The button only sets the flag, and the task does the cleanup.
                mProgressDialog = new ProgressDialog(this,AlertDialog.THEME_HOLO_LIGHT);
                mProgressDialog.setTitle(title);
                mProgressDialog.setMessage(message);
                mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                mProgressDialog.setCancelable(false);
                mProgressDialog.setButton(AlertDialog.BUTTON_POSITIVE, btnCans, listener);
                mProgressDialog.show();
                return mProgressDialog;
            case DIALOG_DOWNLOAD_NETWORK:
                AlertDialog.Builder builders = new AlertDialog.Builder(this);
                builders.setTitle(R.string.dialog_network_title);
                builders.setMessage(R.string.network_down_error_message);
                builders.setPositiveButton(R.string.dialog_ok, new OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                return builders.create();
            case DIALOG_NETWORK:
                AlertDialog.Builder builderss = new AlertDialog.Builder(this);
                builderss.setTitle(R.string.dialog_network_title);
                builderss.setMessage(R.string.network_error_message);
                builderss.setPositiveButton(R.string.dialog_ok, new OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                return builderss.create();
            case DIALOG_SDCARD_USE:
                String strUse = getString(R.string.download_message_use_storage);
                AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
                builder1.setTitle(R.string.dialog_sdcard_connect_title);
                builder1.setMessage(String.format(strUse, i_useMB));
                builder1.setPositiveButton(R.string.dialog_ok, null);
                return builder1.create();
            case DIALOG_SDCARD_CHECK:
                String sdMessage = getString(R.string.dialog_sdcard_message);
                AlertDialog.Builder builder2 = new AlertDialog.Builder(this);
                builder2.setMessage(sdMessage);
                builder2.setPositiveButton(R.string.dialog_ok, null);
                return builder2.create();
            case DIALOG_TIMEOUT:AlertDialog.Builder builder3 = new AlertDialog.Builder(this);
                builder3.setMessage(R.string.dialog_timeout_message);
                builder3.setPositiveButton(R.string.dialog_ok, null).create();
                return builder3.create();
            default:
                break;
        }
        return null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen stops a running download at its next chunk. Partial files stay on
        // disk so a later run can resume them.
        onDownLoadCancle();
    }

    /**
     * Receives the names of the unfinished files. It streams each one in 2048-byte chunks onto the
     * end of its local file and publishes progress in kilobytes.
     */
    class DownloadFileAsync extends AsyncTask<String, Integer, String> {

        FileOutputStream output = null;
        InputStream input = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showDialog(DIALOG_DOWNLOAD_PROGRESS);
            // Clears the flag before doInBackground runs, so a cancel request from an earlier task
            // does not stop this one.
            b_check_cancle = false;
        }

        @Override
        protected String doInBackground(String... arguments) {
            // If the flag is already set when work starts, the task cancels itself and
            // onPostExecute never runs.
            if(b_check_cancle) {
                cancel(b_check_cancle);
                return null;
            }

            long myProgressVal = 0;
            long iLen = 0;
            byte[] data = new byte[2048];//2Kb
            String[] strings = new String[2];
            int  iMax = 0, iTmp = 0;
            long total = 0;

            for(int i = 0; i < arguments.length; i++) {
                String filePath = ExternalStorage.INSTANCE.getPath(FOLER_NAME, arguments[i]);
                File f = new File(filePath);
                iTmp = (int)f.length();

                iMax = mMediaGroupLengths[Integer.parseInt(array_remaind.get(i))];
                // Adds up the bytes still missing across the files to download. For example, with
                // files of 1000 and 2000 bytes and 400 bytes of the first on disk, iLen is 600 +
                // 2000 = 2600.
                iLen += iMax - iTmp;
            }

            // Progress starts at the bytes already present. In the example above that is 3000 −
            // 2600 = 400 bytes, so the bar begins at 0 KB of a 2 KB maximum after the division.
            myProgressVal = i_max - iLen;
            i_max /= 1024;
            mProgressDialog.setMax(i_max);
            strings[0] = "" + myProgressVal/1024;

            String folderpath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + FOLER_NAME;
            File myfolder = Environment.getExternalStorageDirectory();
            File AppDir = new File(myfolder, FOLER_NAME);
            if(AppDir.exists()) {
                try {
                    String tmpName = "";
                    File[] files = AppDir.listFiles();

                    // If any entry in the folder is named WORD_1_.dat through WORD_5_.dat, the
                    // whole folder is deleted. Any exception during this scan is ignored.
                    for (File file : files) {
                        if (file.isFile())
                            tmpName = file.getName();
                        if (tmpName.equals("WORD_1_.dat") || tmpName.equals("WORD_2_.dat")) {
                            LogUtil.e(TAG, "기존 데이터 삭제한다.....");
                            DeleteDir(folderpath);//기존 외부의 폴더 지우기
                        } else if (tmpName.equals("WORD_3_.dat") || tmpName.equals("WORD_4_.dat")) {
                            LogUtil.e(TAG, "기존 데이터 삭제한다.....");
                            DeleteDir(folderpath);//기존 외부의 폴더 지우기
                        } else if (tmpName.equals("WORD_5_.dat")) {
                            LogUtil.e(TAG, "기존 데이터 삭제한다.....");
                            DeleteDir(folderpath);//기존 외부의 폴더 지우기
                        }
                    }
                }catch (Exception e){}
            }else {
                LogUtil.e(TAG, "Folder is not ......");
            }

            try {
                // Recreates the folder in case the step above deleted it, so the output streams
                // below have a place to write.
                ExternalStorage.INSTANCE.creatFolder(FOLER_NAME);

                for (int i = 0; i < arguments.length; i++) {

                    String filePath = ExternalStorage.INSTANCE.getPath(FOLER_NAME, arguments[i]);
                    File f = new File(filePath);
                    long l = f.length();

                    String tmpForderPath = "";

                    tmpForderPath = "http://cdn.vocaapp.example/app/GosiVoca_5th/";

                    // 이미 받은 크기부터 이어받기
                    input = HttpClient.getInputStream(tmpForderPath + arguments[i], l);

                    if (input != null) {
                        // Opened in append mode, so the new bytes go after the partial data
                        // already on disk instead of replacing it.
                        output = new FileOutputStream(filePath, true);
                        int count = 0;
                        while((count = input.read(data)) != -1) {
                            // Checked after each read, so a cancel takes effect within one chunk
                            // of at most 2048 bytes.
                            if(b_check_cancle) {
                                cancel(b_check_cancle);
                                return null;
                            }
                            myProgressVal += count;
                            output.write(data, 0, count);
                            strings[0] = "" + myProgressVal / 1024;
                            // Progress is published only when the kilobyte count reaches a
                            // multiple of 100. For example, 204800 bytes gives 200 KB, 200 % 100 =
                            // 0, and 200 is published.
                            total = (myProgressVal / 1024) % 100;
                            if(total == 0){
                                publishProgress(Integer.parseInt(strings[0]));
                            }
                        }
                        //outputStream
                        output.flush();
                        // Forces the written bytes to the storage device before closing, so the
                        // file length checked later matches what was received.
                        output.getFD().sync();
                        output.close();
                        input.close();
                        HttpClient.connect_close();
                        //다운로드 완료 기록
                        mApp.updateDownload(arguments[i]);
                    }
                }
            }catch(SocketException e) {
                // A socket error stops the task and replaces the progress dialog with the timeout
                // dialog. Dialog calls must run on the UI thread, so they go through
                // runOnUiThread.
                onDownLoadCancle();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissDialog(DIALOG_DOWNLOAD_PROGRESS);//Progress 종료 해줌
                        showDialog(DIALOG_TIMEOUT);
                    }
                });
                // The flag is true here, so this cancel call may interrupt the task. The task then
                // ends in onCancelled instead of onPostExecute.
                cancel(b_check_cancle);
            }catch (IOException e) {
                // Other I/O errors cancel the task without a message. Whatever was written so far
                // stays on disk for a later resume.
                onDownLoadCancle();
                cancel(b_check_cancle);
            }
            return null;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // Flushes, syncs and closes any open streams so the partial file keeps every byte
            // received, then closes the connection and removes the progress dialog.
            try {
                if(output != null) {
                    output.flush();
                    output.getFD().sync();
                    output.close();
                }
                if(input != null) {
                    input.close();
                }
                HttpClient.connect_close();
                dismissDialog(DIALOG_DOWNLOAD_PROGRESS);
            } catch (IOException e) {
                e.printStackTrace();
            }
            onDownLoadCancle();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // Receives the kilobyte count sent by publishProgress and moves the bar on the UI
            // thread.
            mProgressDialog.setProgress(values[0]);
        }

        @Override
        protected void onPostExecute(String unused) {
            if (mProgressDialog != null)
                mProgressDialog.dismiss();

            // Clears the flag so that a later onDownloadMode call can start a new download.
            b_check_cancle = false;

            if(!array_remaind.isEmpty())
                array_remaind.removeAll(array_remaind);

            //다시 설정해줘야 함
            for(int i = 0; i < mMediaFileCount; i++){
                // Measures every file again instead of trusting the loop. A file that ended early
                // still counts as unfinished.
                String filePath = ExternalStorage.INSTANCE.getPath(FOLER_NAME, mMediaGroupFiles[i]);
                File f = new File(filePath);
                long l = f.length();
                mRemains[i] = (mMediaGroupLengths[i] - l);
                if(mRemains[i] != 0 )
                    array_remaind.add("" + i);

                i_max += mMediaGroupLengths[i];
            }

            // The completion hook runs only if every file on disk now exactly matches its expected
            // length.
            if(array_remaind.isEmpty()) {
                onDownloadCompleteListener();
            }
        }

    }
}
