/*
 * Shows a web page whose address comes from the application object, under a header with a back
 * button, and keeps a spinner visible until a page finishes loading. onCreate builds the screen,
 * turns on JavaScript, starts the load and attaches two clients. The WebView client sends link
 * navigations out to other apps through ACTION_VIEW and hides the spinner. The Chrome client
 * leaves JavaScript alerts to the default handling. Back closes the screen with a slide animation.
 */
package com.jalnozo.app.firevoca.Setting;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalnozo.app.firevoca.R;
import com.jalnozo.app.firevoca.Ui.UIBaseActivity;
import com.jalnozo.app.firevoca.db.DatabaseManager;
import com.jalnozo.app.firevoca.util.ViewAttrUtil;

public class AppGuideActivity extends UIBaseActivity{

	private WebView _webView;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The no-title request must come before setContentView, because window features can't be
		// requested once content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.notice);
		ViewAttrUtil viewAttrUtil = new ViewAttrUtil(this);
		ImageView backButton =  findViewById(R.id.home);
        viewAttrUtil.applyDarkPressedState(backButton, R.id.home);
        ((TextView)findViewById(R.id.study_chpater_title)).setText(getResources().getString(R.string.guide));
        findViewById(R.id.home).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ButtonSound();
				onBackPressed();
			}
		});
        // Kept as a field so onBackPressed can clear its history.
        _webView = findViewById(R.id.webkitWebView1);
        WebSettings ws = _webView.getSettings();
        ws.setJavaScriptEnabled(true);
        
        ProgressBar progressWeb = findViewById(R.id.progress_web);
        // Stays visible until onPageFinished hides it.
        progressWeb.setVisibility(View.VISIBLE);
        
        // The cast assumes the application class is DatabaseManager; any other application class
        // would throw ClassCastException here.
        DatabaseManager globalContext = (DatabaseManager) getApplicationContext();
        String urlString = globalContext.get_hackersApp();
        _webView.loadUrl(urlString);
        _webView.setWebViewClient(new HackersWebViewClient());
        _webView.setWebChromeClient(new HackersWebChromeClient());
	}
	
	 // 웹뷰를 위한 클라이언트
    private class HackersWebViewClient extends WebViewClient{
		/**
		 * Returning true keeps the WebView on the page it first loaded: every link the page
		 * follows is handed to whichever app handles ACTION_VIEW for it. If no app can, the
		 * link does nothing.
		 */
		public boolean shouldOverrideUrlLoading(WebView view, String urlString) {
          	Intent urlIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlString));
          	try {
          		startActivity(urlIntent);
          	} catch (ActivityNotFoundException e) {
          		e.printStackTrace();
          	}
          	return true;
    	}
		public void onPageFinished (WebView view, String url) {
			super.onPageFinished(view, url); // 상위 클래스에서 한번더 처리되도록
			// onPageFinished can fire more than once, for example on redirects, and hiding an
			// already hidden spinner does no harm.
			ProgressBar progressWeb = findViewById(R.id.progress_web);
			progressWeb.setVisibility(View.GONE);
        }
    }
    
 // 웹뷰를 위한 크롬 클라이언트
    private class HackersWebChromeClient extends WebChromeClient{
    	/**
    	 * Passing straight to super keeps the WebView's default alert behaviour.
    	 */
    	public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
        	return super.onJsAlert(view, url, message, result);
        }
    }
    
    //	백버튼 처리
    @Override
    public void onBackPressed() {
    	// Both the hardware back key and the header button close the whole screen instead of
    	// stepping back through visited pages, and the WebView's back-forward list is dropped
    	// first.
    	_webView.clearHistory();
		finish();
		overridePendingTransition(R.anim.push_left_in , R.anim.push_left_out);
    };

}
