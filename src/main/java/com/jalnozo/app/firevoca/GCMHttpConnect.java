/*
 * Registers this device's push settings with a server on a background thread. run tags the
 * thread's traffic and calls download, which POSTs the device id, registration id, app code and
 * the two push flags as a form body. run then posts a message to a main-looper Handler so the
 * caller's Request.OnComplete runs on the UI thread. download parses a JSON "result" field into an
 * int and returns 0 on any failure. getUUID supplies the device id: from MediaDrm on Android 10
 * and later, and built from telephony and settings ids before that.
 */
package com.jalnozo.app.firevoca;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.MediaDrm;
import android.media.UnsupportedSchemeException;
import android.net.TrafficStats;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.jalnozo.app.firevoca.log.LogUtil;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

import org.json.JSONObject;

public class GCMHttpConnect extends Thread {
	
	
	/**
	 * Invoked on the main thread after the first POST ends, whether or not it succeeded.
	 */
	public interface Request {
		void OnComplete();
	}
	private final static String TAG = "GCMHttpConnect";

	private Request mRequest;
	private String mUrl;
	private String mRegid;
	private int mPushState;
	private int mNightPushState;
	private String mUuid_yn;
	private Context mContext;

	/**
	 * Passed to TrafficStats so this thread's socket traffic is counted under its own tag in
	 * network statistics.
	 */
	private final static int THREAD_ID = 10003;

	public GCMHttpConnect(Context c,String strUrl,String strRegid, int pushState,int night_pushState, String uuid_yn, Request req) {
		mUrl = strUrl;
		mRequest = req;
		mRegid = strRegid;
		mPushState =  pushState;
		mNightPushState = night_pushState;
		mUuid_yn = uuid_yn;
		mContext = c;

	}

	@Override
	public void run() {
		TrafficStats.setThreadStatsTag(THREAD_ID);
		int nDownload = download(mUrl);
		Message msg = new Message();
		msg.what = 0;
		mHandler.sendMessage(msg);
		// A result code of 4 triggers exactly one more POST with the same body. The completion
		// message has already been sent by then, so OnComplete does not wait for this retry.
		if (nDownload == 4) {
			download(mUrl);
		}
	}

	/**
	 * Bound to the main looper so OnComplete runs on the UI thread even though run executes on
	 * this worker thread.
	 */
	Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (mRequest != null)
				mRequest.OnComplete();
		};
	};

	/**
	 * Returns the integer parsed from the response's "result" field, or 0 when connecting,
	 * writing, reading or JSON parsing throws.
	 */
	public int download(String url) {

		StringBuilder sb = new StringBuilder();
		int nReturn = 0;
		try {
			URL destUrl = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) FirebasePerfUrlConnection
					.instrument(destUrl.openConnection());
			conn.setDefaultUseCaches(false);

			conn.setDoInput(true);

			conn.setDoOutput(true);

			conn.setRequestMethod("POST");
			conn.setConnectTimeout(10 * 1000);


			// Pairs are joined without URL encoding, e.g.
			// app_device_id=...&reg_id=...&app_code=...&ad_yn=1&night_yn=0&new_push=Y.
			StringBuilder pushBuff = new StringBuilder();
			pushBuff.append("app_device_id=");
			pushBuff.append(getUUID());
			pushBuff.append("&");
			pushBuff.append("reg_id=");
			pushBuff.append(mRegid);
			pushBuff.append("&");
			pushBuff.append("app_code=");
			pushBuff.append(FireVocaConfig.APP_CODE);
			pushBuff.append("&");
			pushBuff.append("ad_yn=");
			pushBuff.append(mPushState);
			pushBuff.append("&");
			pushBuff.append("night_yn=");
			pushBuff.append(mNightPushState);
			pushBuff.append("&");
			pushBuff.append("new_push=");
			pushBuff.append(mUuid_yn);

            LogUtil.e(TAG, "Send---------------------->"+pushBuff.toString());

			// Opening the output stream connects, so the request method and timeout above must
			// already be set.
			OutputStream os = conn.getOutputStream();
			String push = pushBuff.toString();
			os.write(push.getBytes("utf-8"));

			os.flush();
			os.close();

			InputStream is = conn.getInputStream();

			BufferedReader reader = new BufferedReader(new InputStreamReader(is), 8 * 1024);

			String line = null;
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
			reader.close();
			conn.disconnect();

			// Lines are rejoined and trimmed before parsing; getString returns text for a numeric
			// or string value, so both "result":1 and "result":"1" give 1 after parseInt.
			String strResult = sb.toString().trim();

			try {
				JSONObject json = new JSONObject(strResult);
				String strReturn = json.getString("result").toString();
				nReturn = Integer.parseInt(strReturn);

			} catch (Exception e) {
				Log.w(TAG, e.getMessage());
			}

		} catch (Exception e) {
			Log.d(TAG, e.getMessage());
			e.printStackTrace();

		}
		return nReturn;
	}

	@SuppressWarnings("deprecation")
	public String getUUID() throws UnsupportedSchemeException {

		String uuid = "";

		// On API 29 and later the id is MediaDrm's device-unique-id property, Base64-encoded and
		// trimmed to drop the trailing newline that Base64.DEFAULT adds.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			UUID DRM_UUID = new UUID(-1301668207276963122L, -6645017420763422227L);

			MediaDrm drm = new MediaDrm(DRM_UUID);
			byte[] id = drm.getPropertyByteArray(MediaDrm.PROPERTY_DEVICE_UNIQUE_ID);
			drm.close();
			uuid = Base64.encodeToString(id, Base64.DEFAULT).trim();

		} else {
			final TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);

            // Without READ_PHONE_STATE the older path returns an empty id instead of reading
            // telephony values.
            if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
				return "";
            }
			final String tmDevice, tmSerial, androidId;
			// Prefixing "" turns a null return into the text "null", so hashCode is never called
			// on null.
			tmDevice = "" + tm.getDeviceId();
			tmSerial = "" + tm.getSimSerialNumber();

			androidId = ""
					+ Settings.Secure.getString(mContext.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);

			// The high 64 bits come from the Android id's hash. The low bits put the device id
			// hash in the upper 32 and OR in the SIM serial hash, e.g. hashes 1 and 2 give
			// 0x0000000100000002.
			UUID deviceUuid = new UUID(androidId.hashCode(), ((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
			uuid = deviceUuid.toString();
		}

		return uuid;
	}

}
