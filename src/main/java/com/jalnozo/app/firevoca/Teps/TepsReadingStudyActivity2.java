/*
 * Shows the daily study page in a WebView under the shared header, with a spinner visible until
 * the page finishes loading. The home button and the back key leave by one path: clear the WebView
 * history, finish, then slide out to the right.
 */
package com.jalnozo.app.firevoca.Teps;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.jalnozo.app.firevoca.FireVocaConfig;
import com.jalnozo.app.firevoca.R;
import com.jalnozo.app.firevoca.Ui.UIBaseActivity;

/**
 * Daily English study (매일 공무원 영어 학습): the study page in a WebView under the usual header,
 * with a progress bar until the page finishes.
 */
public class TepsReadingStudyActivity2 extends UIBaseActivity {

    private WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since Android rejects window features requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.notice);
        ((TextView) findViewById(R.id.study_chpater_title)).setText("매일 공무원 영어 학습");
        findViewById(R.id.home).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ButtonSound();
                onBackPressed();
            }
        });
        findViewById(R.id.progress_web).setVisibility(View.VISIBLE);
        webView = findViewById(R.id.webkitWebView1);
        webView.getSettings().setJavaScriptEnabled(true);
        // Pages the study page opens load in place.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Runs after every finished load, but the spinner is made visible only in
                // onCreate, so later loads show none.
                findViewById(R.id.progress_web).setVisibility(View.GONE);
            }
        });
        webView.loadUrl(FireVocaConfig.DAILY_STUDY);
    }

    @Override
    public void onBackPressed() {
        // Back closes the screen rather than stepping back through pages the WebView visited.
        webView.clearHistory();
        finish();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }
}
