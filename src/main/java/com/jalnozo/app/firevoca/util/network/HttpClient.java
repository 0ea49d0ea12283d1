/*
 * Sends HTTP requests through HttpURLConnection instrumented by Firebase Performance. Both post
 * methods and get start a new thread. On that thread they pass the listener either the status code
 * and response stream, or a negative error code and null, and then disconnect, so the listener
 * must read the stream before it returns. getInputStream instead runs synchronously and keeps its
 * connection in conn and the length in l_ContentLength. get_ContentLength reads that length
 * afterwards and connect_close releases the connection, and a second call replaces both.
 */
package com.jalnozo.app.firevoca.util.network;

import android.util.Log;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.BufferedInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

public class HttpClient {
	/**
	 * Milliseconds; every method here uses it only as a read timeout, never as a connect timeout.
	 */
	public static final int TIMEOUT = 10000;
	public final static int ERROR_CODE_ID_MALFORMED = -100;
	public final static int ERROR_CODE_ID_IO = -101;
    static HttpURLConnection conn = null;
    static private long l_ContentLength;


	public static void post(final String getUrl, final byte[] postData,
			final HttpOnResponseListener onResp) {

		new Thread(() -> {

			HttpURLConnection con = null;
			try {
				URL url = new URL(getUrl);
				con = (HttpURLConnection) FirebasePerfUrlConnection
						.instrument(url.openConnection());
				con.setDoOutput(true);
				con.setDoInput(true);
				con.setReadTimeout(TIMEOUT);
				con.setUseCaches(false);
				con.setRequestMethod("POST");
				con.setRequestProperty("Accept", "*/*");
				con.setRequestProperty("Accept-Language", "ko");
				con.setRequestProperty("User-Agent", "");
				con.setRequestProperty("Connection", "Keep-Alive");
				con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				con.setRequestProperty("Content-Length",
						Integer.toString(postData.length));
				// Sleeps 200 ms before and after opening the output stream; an interrupt here ends
				// the request without calling the listener.
				Thread.sleep(200);

				OutputStream os = con.getOutputStream();
				Thread.sleep(200);
				os.write(postData);
				os.close();

				if (onResp != null) {
					// getResponseCode runs before getInputStream, and getInputStream throws
					// IOException for error statuses such as 404. Those responses therefore reach
					// the listener as ERROR_CODE_ID_IO rather than with their own code.
					onResp.onResponse(con.getResponseCode(), getUrl,
							con.getInputStream());
				}

			} catch (MalformedURLException e) {
				e.printStackTrace();
				if (onResp != null) {
					onResp.onResponse(ERROR_CODE_ID_MALFORMED, getUrl, null);
				}
			} catch (IOException e) {
				e.printStackTrace();
				if (onResp != null) {
					onResp.onResponse(ERROR_CODE_ID_IO, getUrl, null);
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			} finally {
				if (con != null) {
					// Disconnecting closes the response stream, so it cannot be read after
					// onResponse returns.
					con.disconnect();
				}
			}
		}).start();
	}

	public static void post(final String getUrl, final String postData,
			final HttpOnResponseListener onResp) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection con = null;
				try {
					URL url = new URL(getUrl);
					con = (HttpURLConnection) FirebasePerfUrlConnection
							.instrument(url.openConnection());
					con.setReadTimeout(TIMEOUT);
					con.setUseCaches(false);
					con.setRequestMethod("POST");

					DataOutputStream wr = new DataOutputStream(
							con.getOutputStream());
					// The string is sent as UTF-8 bytes, and no Content-Type header is set here.
					wr.write(postData.getBytes("UTF-8"));
					wr.flush();
					wr.close();

					if (onResp != null) {
						onResp.onResponse(con.getResponseCode(), getUrl,
								con.getInputStream());
					}

				} catch (MalformedURLException e) {
					e.printStackTrace();
					if (onResp != null) {
						onResp.onResponse(ERROR_CODE_ID_MALFORMED, getUrl,
								null);
					}
				} catch (IOException e) {
					e.printStackTrace();
					if (onResp != null) {
						onResp.onResponse(ERROR_CODE_ID_IO, getUrl, null);
					}
				} finally {
					if (con != null) {
						con.disconnect();
					}
				}
			}
		}).start();
	}

	public static void get(final String getUrl,
			final HttpOnResponseListener onResp) {

		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection con = null;
				try {
					URL url = new URL(getUrl);
					con = (HttpURLConnection) FirebasePerfUrlConnection
							.instrument(url.openConnection());
					// No request method is set, so the default GET is used.
					con.setDoInput(true);
					con.setReadTimeout(TIMEOUT);
					con.setUseCaches(false);
					if (onResp != null) {
						onResp.onResponse(con.getResponseCode(), getUrl,
								con.getInputStream());
					}

				} catch (MalformedURLException e) {
					e.printStackTrace();
					if (onResp != null) {
						onResp.onResponse(ERROR_CODE_ID_MALFORMED, getUrl,
								null);
					}
				} catch (IOException e) {
					e.printStackTrace();
					if (onResp != null) {
						onResp.onResponse(ERROR_CODE_ID_IO, getUrl, null);
					}
				} finally {
					if (con != null) {
						con.disconnect();
					}
				}
			}
		}).start();

	}
	/*
	 * index -> 스트림 다운로드 받기 시작할 부분 (Range 헤더로 지정)
	 */
	public static InputStream getInputStream(String getUrl, long index) {
		InputStream in = null;
		try {
			URL url = new URL(getUrl);
            conn = (HttpURLConnection) FirebasePerfUrlConnection
					.instrument(url.openConnection());
			conn.setDoInput(true); // inputStream 사용 여부
			conn.setReadTimeout(TIMEOUT);// 10000milliseconds
			conn.setUseCaches(false);

			// Asks for everything from byte index onward; index 5000 gives bytes=5000-, which
			// resumes after the first 5000 bytes.
			String data = "bytes=" + index + "-";
			conn.setRequestProperty("Range", data); // 파일 범위 지정
			conn.connect();
            l_ContentLength = conn.getContentLength();
			in = new BufferedInputStream(conn.getInputStream());

			List<String> responseHeader = conn.getHeaderFields().get(
					"Content-Length");
			// getContentLength gives -1 when the length is missing or too large for an int, so the
			// header is parsed as a long. If the header itself is absent, the resulting
			// NullPointerException is caught and the already opened stream is still returned.
			if (l_ContentLength == -1) {
                l_ContentLength = Long.parseLong(responseHeader.get(0));
			}

		} catch (Exception e) {
			// A failure is only logged, and the result is null if it happened before the stream
			// was opened.
			Log.i("test", e.toString());
		}
		return in;
	}

	/**
	 * For a ranged request this is the remaining byte count, not the size of the whole file.
	 */
	static public long get_ContentLength() {
		return l_ContentLength;
	}

	static public void connect_close() {
		if (conn != null) {
			conn.disconnect();
			conn = null;
		}

	}

}
