package com.jalnozo.app.firevoca.Ui.progressbar;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.jalnozo.app.firevoca.Ui.timer.OnChangeTimerListener;
import com.jalnozo.app.firevoca.Ui.timer.OnCompleteTimerListener;

/**
 * Horizontal bar that counts up from its current progress by one every 10 ms on the UI thread.
 * 100 units are one second on screen. A tick that comes late, e.g. behind a screen redraw, adds
 * every 10 ms that has passed. When the progress reaches the max the timer stops and the
 * complete listener runs once.
 */
public class TimerProgressBar extends ProgressBar {
    private static final int TICK_MS = 10;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnCompleteTimerListener onCompleteTimerListener;
    private OnChangeTimerListener onChangeTimerListener;
    // fired: started and neither cancelled nor finished. paused: fired but held by pause().
    private boolean fired;
    private boolean paused;
    private long lastTick;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            int units = (int) ((SystemClock.uptimeMillis() - lastTick) / TICK_MS);
            lastTick += units * TICK_MS;
            setProgress(getProgress() + units);
            if (onChangeTimerListener != null) {
                onChangeTimerListener.onChangeTimer(TimerProgressBar.this);
            }
            if (getProgress() >= getMax()) {
                // Stopped before the listener runs, so the listener may fire a new count.
                fired = false;
                if (onCompleteTimerListener != null) {
                    onCompleteTimerListener.onCompleteTimer(TimerProgressBar.this);
                }
            } else {
                handler.postDelayed(this, TICK_MS);
            }
        }
    };

    public TimerProgressBar(Context context) {
        this(context, null);
    }

    public TimerProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }

    public TimerProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnCompleteTimerListener(OnCompleteTimerListener listener) {
        this.onCompleteTimerListener = listener;
    }

    public void setOnChangeTimerListener(OnChangeTimerListener listener) {
        this.onChangeTimerListener = listener;
    }

    /** Starts counting from the current progress. */
    public void fire() {
        handler.removeCallbacks(tick);
        fired = true;
        paused = false;
        lastTick = SystemClock.uptimeMillis();
        handler.postDelayed(tick, TICK_MS);
    }

    /** Holds a running timer. Does nothing when the timer is not running. */
    public void pause() {
        if (fired && !paused) {
            paused = true;
            handler.removeCallbacks(tick);
        }
    }

    /** Restarts only a fired timer that was paused, never a cancelled or finished one. */
    public void resume() {
        if (fired && paused) {
            paused = false;
            lastTick = SystemClock.uptimeMillis();
            handler.postDelayed(tick, TICK_MS);
        }
    }

    public void cancel() {
        fired = false;
        paused = false;
        handler.removeCallbacks(tick);
    }

    /** Adds to the progress without calling either listener. */
    public void addProgress(int value) {
        setProgress(getProgress() + value);
    }
}
