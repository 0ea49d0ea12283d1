/*
 * Shows the notice list in a StartWebview, under a header titled by the "title" intent extra. The
 * notice address is first stored on the shared AddrConstrants singleton from the app code and then
 * read back for loading. Any URI the web view hands to the start action opens in StartBrowserAct
 * with a fixed title. Back finishes the screen with a slide animation.
 */
package com.jalnozo.app.firevoca.Setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.jalnozo.app.common.data.AddrConstrants;
import com.jalnozo.app.common.ui.web.StartBrowserAct;
import com.jalnozo.app.common.ui.web.StartWebview;
import com.jalnozo.app.firevoca.FireVocaConfig;
import com.jalnozo.app.firevoca.R;
import com.jalnozo.app.firevoca.Ui.UIBaseActivity;
import com.jalnozo.app.firevoca.util.ViewAttrUtil;

public class NoticeActivity extends UIBaseActivity {
    private StartWebview webView;
    String get_title;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.notice);
        // Without extras, get_title stays null.
        if (getIntent().getExtras() != null) {
            this.get_title = getIntent().getStringExtra("title");
        }
        new ViewAttrUtil(this).applyDarkPressedState(findViewById(R.id.home), R.id.home);
        ((TextView) findViewById(R.id.study_chpater_title)).setText(this.get_title);
        findViewById(R.id.home).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ButtonSound();
                onBackPressed();
            }
        });
        this.webView = findViewById(R.id.webview);
        // Sets the address from the app code before the getter reads it back on the next line.
        AddrConstrants.INSTANCE.setNOTICE_LIST(FireVocaConfig.APP_CODE);
        this.webView.loadUrl(AddrConstrants.INSTANCE.getNOTICE_LIST());
        // Each URI passed to this callback opens in a separate browser screen and does not load in
        // this view. The lambda returns null because its interface expects a return value.
        this.webView.setStartAction(uri -> {
            Intent intent = new Intent(this, StartBrowserAct.class);
            intent.putExtra("URI_KEY", uri.toString());
            intent.putExtra("TITLE_KEY", "공지사항");
            startActivity(intent);
            return null;
        });
    }

    @Override
    public void onBackPressed() {
        // Back does not return to earlier notice pages; it closes the screen.
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
}
