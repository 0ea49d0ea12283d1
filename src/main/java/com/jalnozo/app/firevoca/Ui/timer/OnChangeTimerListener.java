package com.jalnozo.app.firevoca.Ui.timer;

import com.jalnozo.app.firevoca.Ui.progressbar.TimerProgressBar;

/**
 * Called on the UI thread after every tick of the bar.
 */
public interface OnChangeTimerListener {
    void onChangeTimer(TimerProgressBar progressBar);
}
