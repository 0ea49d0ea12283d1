package com.jalnozo.app.firevoca.Ui.timer;

import com.jalnozo.app.firevoca.Ui.progressbar.TimerProgressBar;

/**
 * Called once on the UI thread when the bar's progress reaches its max.
 */
public interface OnCompleteTimerListener {
    void onCompleteTimer(TimerProgressBar progressBar);
}
