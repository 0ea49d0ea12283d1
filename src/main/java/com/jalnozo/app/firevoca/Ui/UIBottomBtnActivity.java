package com.jalnozo.app.firevoca.Ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.jalnozo.app.firevoca.R;

/**
 * Base of the quiz screens. Over the first question it shows how to play the quiz; closing that
 * guide calls onFinishGuideDialog, which the quizzes extend to resume their timer.
 */
abstract public class UIBottomBtnActivity extends UIBaseActivity {
    private Dialog guideDialog;

    /**
     * Shows the guide of guideType (7 pair, 12 word, 13 OX, 14 blank, 15 meaning) when index is
     * the first question.
     */
    public void initGuideDialog(int index, int guideType) {
        if (index != 0) {
            return;
        }
        guideDialog = new Dialog(this);
        guideDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        guideDialog.setContentView(R.layout.guide_dialog);
        ((TextView) guideDialog.findViewById(R.id.txt_guide)).setText(getGuideText(guideType));
        guideDialog.findViewById(R.id.btnclose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                guideDialog.dismiss();
            }
        });
        // The close button and the back key both end here.
        guideDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                onFinishGuideDialog();
            }
        });
        guideDialog.show();
    }

    private String getGuideText(int guideType) {
        switch (guideType) {
            case 7:
                return "영단어와 알맞은 뜻을 차례로 눌러 짝을 맞히세요.";
            case 12:
                return "뜻을 보고 알맞은 영단어를 고르세요.";
            case 13:
                return "영단어와 뜻이 맞으면 O, 틀리면 X를 누르세요.";
            case 14:
                return "예문의 빈칸에 들어갈 알맞은 단어를 고르세요.";
            default:
                return "영단어를 보고 알맞은 뜻을 고르세요.";
        }
    }

    /**
     * True while the quiz is in front with no guide over it, false while the guide is on screen.
     * The quizzes keep their timer paused on resume when this is false.
     */
    public boolean isGuideDialogClosed() {
        return guideDialog == null || !guideDialog.isShowing();
    }

    /** Called when the guide is closed. */
    public void onFinishGuideDialog() {
        guideDialog = null;
    }
}
