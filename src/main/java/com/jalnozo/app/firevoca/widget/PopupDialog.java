package com.jalnozo.app.firevoca.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.jalnozo.app.firevoca.R;

/**
 * Pause menu of the quizzes, shown with a dialog theme over the paused quiz. Every way out returns
 * RESULT_OK with the String extra "mode": "retry", "continue" or "select". Back continues.
 */
public class PopupDialog extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popup_dialog);
        setFinishOnTouchOutside(false);
        findViewById(R.id.btn_retry).setOnClickListener(this);
        findViewById(R.id.btn_continue).setOnClickListener(this);
        findViewById(R.id.btn_select).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_retry) {
            finishWithMode("retry");
        } else if (id == R.id.btn_select) {
            finishWithMode("select");
        } else {
            finishWithMode("continue");
        }
    }

    @Override
    public void onBackPressed() {
        finishWithMode("continue");
    }

    private void finishWithMode(String mode) {
        Intent data = new Intent();
        data.putExtra("mode", mode);
        data.putExtra("wordBookMode", getIntent().getBooleanExtra("wordBookMode", false));
        setResult(RESULT_OK, data);
        finish();
    }
}
