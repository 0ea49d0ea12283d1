/*
 * Callback taking a status or negative error code, the URL and the response stream.
 */
package com.jalnozo.app.firevoca.util.network;

import java.io.InputStream;

public interface HttpOnResponseListener {
	public void onResponse(int responseCode, String url, InputStream in);
	
}
