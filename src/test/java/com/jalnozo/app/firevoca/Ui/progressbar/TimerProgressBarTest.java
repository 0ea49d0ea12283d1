/*
 * Checks how TimerProgressBar counts on the main looper's clock once its max is set to 50. Each
 * idle() call moves fake time forward, and the timer adds one step for every 10 ms while it is
 * fired and not paused. The two listeners keep a count of change callbacks, the last progress they
 * were shown, and a count of completions. The tests cover counting up to the max, a single
 * completion, and how pause, resume and cancel interact.
 */
package com.jalnozo.app.firevoca.Ui.progressbar;

import static com.jalnozo.app.firevoca.TestSupport.idle;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TimerProgressBarTest {
    /**
     * Created fresh for each test in setUp, so the counters below also start at zero each time.
     */
    private TimerProgressBar bar;
    private int changes;
    /**
     * The progress the change listener last received, which can differ from getProgress() if a
     * tick's callback has not run yet.
     */
    private int shownProgress;
    private int completes;

    @Before
    public void setUp() {
        // On screen, as in the quizzes: redraws there can hold a tick back.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        bar = new TimerProgressBar(activity);
        activity.setContentView(bar);
        bar.setMax(50);
        bar.setOnChangeTimerListener(b -> {
            changes++;
            shownProgress = b.getProgress();
        });
        bar.setOnCompleteTimerListener(b -> completes++);
    }

    @Test
    public void countsUpEveryTenMillisAndCompletesOnceAtMax() {
        // At 10 ms per step, 100 ms of idle time gives 10 steps.
        bar.fire();
        idle(100);
        assertEquals(10, bar.getProgress());
        assertEquals(10, shownProgress);
        assertEquals(0, completes);

        // Another 1000 ms would add 100 more steps, but progress stops at 50 and the complete
        // listener runs exactly once.
        idle(1000);
        assertEquals(50, bar.getProgress());
        assertEquals(50, shownProgress);
        assertEquals(1, completes);
        // Saved so the check below can prove that no change callback ran after completion.
        int changesAtEnd = changes;

        // A finished timer neither resumes nor completes again, even past its max.
        bar.addProgress(300);
        bar.resume();
        idle(1000);
        assertEquals(1, completes);
        assertEquals(changesAtEnd, changes);
    }

    @Test
    public void pauseHoldsTheCountAndResumeRestartsOnlyAFiredPausedTimer() {
        // Safe before fire(): nothing starts.
        bar.pause();
        bar.resume();
        idle(100);
        assertEquals(0, bar.getProgress());

        bar.fire();
        // 50 ms gives 5 steps; the 200 ms spent paused adds none; 50 ms after resume brings the
        // total to 10.
        idle(50);
        bar.pause();
        idle(200);
        assertEquals(5, bar.getProgress());
        bar.resume();
        idle(50);
        assertEquals(10, bar.getProgress());

        bar.pause();
        // After cancel, resume no longer restarts the timer, so 200 ms later the count is still 10
        // and it has not completed.
        bar.cancel();
        bar.resume();
        idle(200);
        assertEquals(10, bar.getProgress());
        assertEquals(0, completes);
    }
}
