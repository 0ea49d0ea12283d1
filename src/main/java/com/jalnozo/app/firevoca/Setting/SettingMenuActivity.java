/*
 * Settings menu whose entries each call a go method with the clicked View. Each entry first logs a
 * "select_content" analytics event carrying that entry's page name. The network-dependent entries
 * then ask NetworkManager whether a connection exists. If one does, they open their destination.
 * If not, they show the one network-error dialog built by onCreateDialog. Back brings forward the
 * existing MainMenuActivity.
 */
package com.jalnozo.app.firevoca.Setting;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.jalnozo.app.common.data.AddrConstrants;
import com.jalnozo.app.common.ui.want.WantToAct;
import com.jalnozo.app.common.util.MarketUtil;
import com.jalnozo.app.firevoca.FireVocaConfig;
import com.jalnozo.app.firevoca.MainMenuActivity;
import com.jalnozo.app.firevoca.R;
import com.jalnozo.app.firevoca.Ui.UIBaseActivity;
import com.jalnozo.app.firevoca.db.DatabaseManager;
import com.jalnozo.app.firevoca.log.LogUtil;
import com.jalnozo.app.firevoca.util.NetworkManager;

public class SettingMenuActivity extends UIBaseActivity {
    /**
     * Passed to showDialog and matched in onCreateDialog; any other id produces no dialog.
     */
    public static final int DIALOG_NETWORK = 996;
    LinearLayout layoutLand;
    LinearLayout layoutPort;
    private FirebaseAnalytics mFirebaseAnalytics;
    NetworkManager mNetManager;

    public void onCreate(Bundle savedInstanceState) {
        // Window.FEATURE_NO_TITLE must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_menu);
        // The go methods check this for null before logging.
        this.mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        this.mNetManager = new NetworkManager();
        initUI();
    }

    private void initUI() {
        this.layoutPort = findViewById(R.id.layoutPort);
        findViewById(R.id.study_chpater_title).setVisibility(View.GONE);
        findViewById(R.id.home).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // onBackPressed only starts MainMenuActivity and doesn't finish this screen, so
                // this button also swaps in the push_right transition and calls finish. The
                // hardware back key runs onBackPressed alone.
                onBackPressed();
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                finish();
            }
        });
    }

    public void goStudySetting(View v) {
        if (this.mFirebaseAnalytics != null) {
            Bundle params = new Bundle();
            params.putString("page", "일반설정");
            this.mFirebaseAnalytics.logEvent("select_content", params);
        }
        ButtonSound();
        // Study settings need no connection, so unlike the other entries there is no network check
        // here.
        startActivity(new Intent(this, StudySettingActivity.class));
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    public void goGuide(View v) {
        if (this.mFirebaseAnalytics != null) {
            Bundle params = new Bundle();
            params.putString("page", "해커스어플");
            this.mFirebaseAnalytics.logEvent("select_content", params);
        }
        if (this.mNetManager.isNetworkConneted()) {
            ButtonSound();
            // The recommendation URL depends on both the app code and the market the app was
            // installed from.
            String url = AddrConstrants.INSTANCE.getRecommendPage(FireVocaConfig.APP_CODE, MarketUtil.INSTANCE.getMarket(this));
            LogUtil.e(this.TAG, "Hackser APPs site--->" + url);
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            return;
        }
        // showDialog builds DIALOG_NETWORK through onCreateDialog once and reuses it afterwards.
        showDialog(DIALOG_NETWORK);
    }

    public void goInfo(View v) {
        if (this.mFirebaseAnalytics != null) {
            Bundle params = new Bundle();
            params.putString("page", "공지사항");
            this.mFirebaseAnalytics.logEvent("select_content", params);
        }
        if (this.mNetManager.isNetworkConneted()) {
            ButtonSound();
            Intent intent = new Intent(this, NoticeActivity.class);
            // NoticeActivity reads this extra as its header title.
            intent.putExtra("title", getString(R.string.notice));
            startActivity(intent);
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            return;
        }
        showDialog(DIALOG_NETWORK);
    }

    public void goHackers(View v) {
        if (this.mFirebaseAnalytics != null) {
            Bundle params = new Bundle();
            params.putString("page", "해커스에 바란다");
            this.mFirebaseAnalytics.logEvent("select_content", params);
        }
        if (!this.mNetManager.isNetworkConneted()) {
            showDialog(DIALOG_NETWORK);
        } else {
            ButtonSound();
            Intent intent = new Intent(this, WantToAct.class);
            // WantToAct receives the app code through the "app_code_key" extra; no transition
            // override follows.
            intent.putExtra("app_code_key", DatabaseManager.getGlobalApplicationContext().mAPP_CODE);
            startActivity(intent);
        }
    }

    /**
     * Zero shows the portrait layout and hides the landscape one. Any other value does the
     * reverse, so setOrientation(1) leaves layoutLand visible and layoutPort gone.
     */
    public void setOrientation(int mOrientation) {
        if (mOrientation == 0) {
            this.layoutLand.setVisibility(View.GONE);
            this.layoutPort.setVisibility(View.VISIBLE);
            return;
        }
        this.layoutLand.setVisibility(View.VISIBLE);
        this.layoutPort.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void onBackPressed() {
        Intent intent = new Intent(this, MainMenuActivity.class);
        // With FLAG_ACTIVITY_SINGLE_TOP and FLAG_ACTIVITY_CLEAR_TOP, an
        // existing MainMenuActivity is brought forward with the activities above it closed, rather
        // than a new one being stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        // Slides right, the opposite of the push_left animation used when entering sub-screens.
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Null tells showDialog there is no dialog for that id.
        if (id != DIALOG_NETWORK) {
            return null;
        }
        return new AlertDialog.Builder(this)
                .setTitle(getResources().getString(R.string.dialog_network_title))
                .setMessage(getResources().getString(R.string.network_error_message))
                .setPositiveButton(getResources().getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
                    // The listener is empty; the OK button just dismisses the dialog.
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).create();
    }
}
