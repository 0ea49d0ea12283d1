/*
 * Checks that the main menu's daily study button opens TepsReadingStudyActivity2 with its title
 * and loads FireVocaConfig.DAILY_STUDY in its web view. A progress view shows until the
 * page-finished callback hides it. Both the home button and the back key must finish the page
 * while the main menu stays open. The second visit taps the same main menu activity, so the button
 * still works after the first page has closed.
 */
package com.jalnozo.app.firevoca.Teps;

import static com.jalnozo.app.firevoca.TestSupport.next;
import static com.jalnozo.app.firevoca.TestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.jalnozo.app.firevoca.FireVocaConfig;
import com.jalnozo.app.firevoca.MainMenuActivity;
import com.jalnozo.app.firevoca.R;
import com.jalnozo.app.firevoca.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Daily English from the main menu, and home and back to it. */
@RunWith(RobolectricTestRunner.class)
public class TepsReadingStudyActivity2Test {

    @Test
    public void mainMenuOpensTheDailyPageAndHomeAndBackReturn() {
        TestSupport.install();
        MainMenuActivity main = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        tap(main, "매일 공무원 영어 학습");
        TepsReadingStudyActivity2 daily = next(TepsReadingStudyActivity2.class);

        assertEquals("매일 공무원 영어 학습", ((TextView) daily.findViewById(R.id.study_chpater_title)).getText().toString());
        WebView page = daily.findViewById(R.id.webkitWebView1);
        assertEquals(FireVocaConfig.DAILY_STUDY, shadowOf(page).getLastLoadedUrl());
        View progress = daily.findViewById(R.id.progress_web);
        assertEquals(View.VISIBLE, progress.getVisibility());
        // Robolectric's WebView loads nothing, so the page-finished callback is called by hand
        // through the shadow; it must take the progress view from visible to gone.
        shadowOf(page).getWebViewClient().onPageFinished(page, FireVocaConfig.DAILY_STUDY);
        assertEquals(View.GONE, progress.getVisibility());

        daily.findViewById(R.id.home).performClick();
        assertTrue(daily.isFinishing());

        tap(main, "매일 공무원 영어 학습");
        daily = next(TepsReadingStudyActivity2.class);
        daily.onBackPressed();
        assertTrue(daily.isFinishing());
        assertFalse(main.isFinishing());
    }
}
