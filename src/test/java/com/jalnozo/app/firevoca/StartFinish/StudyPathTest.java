/*
 * Walks the study path through Robolectric: picking days in a section's day grid, reaching the
 * quiz menu, then playing an OX quiz to the result screen and acting on it. Each test starts from
 * the database that setUp installs and a study speed of 3. QuizTest's static helpers (menu, start,
 * opened, playOx, words) open the quiz menu and play the quiz, and TestSupport's next and tap
 * follow started activities and press buttons by their text. The result-screen test reads back the
 * database, the main menu badge and the word book to check that the words saved are the rows
 * checked on screen. The last test drives the blank result list adapter directly, outside any
 * activity.
 */
package com.jalnozo.app.firevoca.StartFinish;

import static com.jalnozo.app.firevoca.TestStudy.QuizTest.menu;
import static com.jalnozo.app.firevoca.TestStudy.QuizTest.opened;
import static com.jalnozo.app.firevoca.TestStudy.QuizTest.playOx;
import static com.jalnozo.app.firevoca.TestStudy.QuizTest.start;
import static com.jalnozo.app.firevoca.TestStudy.QuizTest.words;
import static com.jalnozo.app.firevoca.TestSupport.idle;
import static com.jalnozo.app.firevoca.TestSupport.next;
import static com.jalnozo.app.firevoca.TestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnozo.app.firevoca.MainMenuActivity;
import com.jalnozo.app.firevoca.MyWord.MyWordActivity;
import com.jalnozo.app.firevoca.R;
import com.jalnozo.app.firevoca.SelectVocaActivity;
import com.jalnozo.app.firevoca.TestStudy.OXQuizActivity;
import com.jalnozo.app.firevoca.TestStudy.PairQuizActivity;
import com.jalnozo.app.firevoca.TestSupport;
import com.jalnozo.app.firevoca.Ui.TestConfirmListArrayBlankAdapter;
import com.jalnozo.app.firevoca.db.DatabaseManager;
import com.jalnozo.app.firevoca.db.dataset.MyWord;
import com.jalnozo.app.firevoca.db.dataset.TestSet;
import com.jalnozo.app.firevoca.db.dataset.TestSet_Exam;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** From the section menu to the quiz menu, and the result screen of a day quiz. */
@RunWith(RobolectricTestRunner.class)
public class StudyPathTest {
    /**
     * The handle TestSupport.install returns; the tests use it to read a day's quiz words and the
     * saved word book.
     */
    private DatabaseManager db;

    @Before
    public void setUp() {
        db = TestSupport.install();
        // QuizTest's timer test shows that at speed 3 the question timer does not run out within a
        // minute, so the quizzes here wait for the answers the test gives.
        TestSupport.speed(3);
    }

    @Test
    public void chosenDaysOfAPartReachTheQuizMenu() {
        SelectVocaActivity voca = Robolectric.buildActivity(SelectVocaActivity.class).setup().get();
        // next fails unless the tap started SelectPart3Act, the day grid of section 3.
        tap(voca, "섹션 3");
        SelectPart3Act grid = next(SelectPart3Act.class);

        // With no day chosen, starting only toasts press_day and opens nothing.
        tap(grid, "학습 시작");
        assertEquals(grid.getString(R.string.press_day), ShadowToast.getTextOfLatestToast());

        // Six days are tapped, 11 through 16. The require_5days toast shows that the sixth tap is
        // refused, so five days stay chosen.
        for (int day = 11; day <= 16; day++) {
            tap(grid, "DAY " + day);
        }
        assertEquals(grid.getString(R.string.require_5days), ShadowToast.getTextOfLatestToast());
        tap(grid, "학습 시작");

        StudySelectActivity menu = next(StudySelectActivity.class);
        // The menu gets one entry per chosen day: five days of section 3 give "3,3,3,3,3", and
        // days 11 to 15 arrive as chapters 1 to 5, counted from the first day of the part.
        assertEquals("3,3,3,3,3", menu.getIntent().getStringExtra("STAGE"));
        assertEquals("1,2,3,4,5", menu.getIntent().getStringExtra("CHAPTER"));
        assertEquals("DAY 11,12,13,14,15", ((TextView) menu.findViewById(R.id.txtSelTitle)).getText().toString());
        assertEquals("선택된 Day - 5개", ((TextView) menu.findViewById(R.id.seltxt1)).getText().toString());
    }

    @Test
    public void resultScreenChecksTheMissedWordsAndSavesTheCheckedOnes() {
        // The main menu is built, then paused and stopped, so it can later be restarted and
        // resumed as if the user came back to it, and its badge is refreshed.
        ActivityController<MainMenuActivity> main = Robolectric.buildActivity(MainMenuActivity.class).setup().pause().stop();
        List<TestSet> day = words(db, "1", "2");
        // The first two questions are answered wrong, so the score dialog reads 8/10 and missed
        // holds exactly those two English words.
        Set<String> missed = playOx(start(menu("1", "2", 1), "OX문제", OXQuizActivity.class), day, 2);
        FinishStudyActivity finish = next(FinishStudyActivity.class);
        Dialog score = ShadowDialog.getLatestDialog();
        assertEquals("8/10개", ((TextView) score.findViewById(R.id.txtScore)).getText().toString());
        // The review button only closes the dialog and leaves the word list beneath it.
        score.findViewById(R.id.imgReView).performClick();
        assertFalse(score.isShowing());

        LinearLayout rows = finish.findViewById(R.id.listContent);
        assertEquals(10, rows.getChildCount());
        Set<String> checked = new HashSet<>();
        View more = null;
        // Each of the ten rows must show the wrong mark exactly for a missed word. The loop
        // collects the rows that start checked and keeps the last unchecked row in more.
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            String eng = ((TextView) row.findViewById(R.id.text01)).getText().toString();
            assertEquals(eng, missed.contains(eng) ? R.drawable.img_incorrect : R.drawable.img_correct,
                    resId(row.findViewById(R.id.img_ox)));
            if (resId(row.findViewById(R.id.star_img)) == R.drawable.list_check_on) checked.add(eng);
            else more = row;
        }
        // Missed words start checked and no others do. With two missed, eight rows are unchecked,
        // so more is set here.
        assertEquals(missed, checked);
        more.findViewById(R.id.star_img).performClick(); // a word answered right, checked by hand
        checked.add(((TextView) more.findViewById(R.id.text01)).getText().toString());

        // Saving asks for confirmation with the myword_save message; the positive button saves and
        // finishes the result screen.
        tap(finish, "나만의 단어장에 저장");
        AlertDialog saved = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(finish.getString(R.string.myword_save), shadowOf(saved).getMessage().toString());
        saved.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertTrue(finish.isFinishing());

        // The word book table must now hold exactly the checked words: the two missed words plus
        // the one checked by hand, three in all.
        db.openContentDB();
        Set<String> kept = new HashSet<>();
        for (MyWord w : db.queryAllMyWordList()) kept.add(w.getWordEng());
        db.closeContentsDB();
        assertEquals(checked, kept);
        main.restart().resume(); // back on the main menu
        // The badge shows the same count of three saved words.
        assertEquals("3", ((TextView) main.get().findViewById(R.id.txt_badge)).getText().toString());
        // A freshly built word book lists the same three words.
        ListView wordbook = Robolectric.buildActivity(MyWordActivity.class).setup().get().findViewById(R.id.word_list);
        Set<String> listed = new HashSet<>();
        for (int i = 0; i < wordbook.getCount(); i++) listed.add(((MyWord) wordbook.getItemAtPosition(i)).getWordEng());
        assertEquals(checked, listed);
    }

    @Test
    public void resultRetryStartsTheSameQuizAndGoDayReturnsToThePartsDays() {
        List<TestSet> day = words(db, "2", "2");
        // The first round is answered with no wrong answers.
        playOx(start(menu("2", "2", 2), "OX문제", OXQuizActivity.class), day, 0);
        next(FinishStudyActivity.class);
        // Retry on the score dialog must reopen the OX quiz with the same stage and chapter
        // extras.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnRetry).performClick();
        OXQuizActivity again = opened(OXQuizActivity.class);
        assertEquals("2", again.getIntent().getStringExtra("STAGE"));
        assertEquals("2", again.getIntent().getStringExtra("CHAPTER"));

        // The second round is answered all wrong, so the result screen receives "0/10".
        playOx(again, day, 10);
        FinishStudyActivity finish = next(FinishStudyActivity.class);
        assertEquals("0/10", finish.getIntent().getStringExtra("SCORE"));
        // Go-day opens part 2's day grid, which matches the part 2 given to menu, and closes the
        // result screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnGoDay).performClick();
        next(SelectPart2Act.class);
        assertTrue(finish.isFinishing());
    }

    /**
     * Compares icons by resource id: it reads the drawable resource that Robolectric recorded as
     * the view's background.
     */
    private static int resId(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    @Test
    public void aQuizButtonStartsItsQuizOnce() {
        StudySelectActivity menu = menu("1", "1", 1);
        tap(menu, "짝맞추기");
        // All started intents are drained and the pair quiz starts are counted, so a second start
        // from one tap would fail the check of exactly one. The menu must also finish itself.
        int quizzes = 0;
        for (Intent it; (it = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (it.getComponent() != null && it.getComponent().getClassName().equals(PairQuizActivity.class.getName())) quizzes++;
        }
        assertEquals(1, quizzes);
        assertTrue(menu.isFinishing());
    }

    @Test
    public void blankResultListKeepsEachCheckOnceAndTogglesOnTheFirstTap() {
        // A bare Activity is enough as context because the adapter is driven directly.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<TestSet_Exam> words = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            TestSet_Exam word = new TestSet_Exam();
            word.setWordExamEng("word" + i);
            word.setWordKor("뜻" + i);
            word.setCorrectWord(i == 0 ? 3 : 0); // the first answered right, the second missed
            words.add(word);
        }
        // getMinAddWord holds the positions of checked rows. Binding the missed row twice must
        // still list position 1 only once.
        TestConfirmListArrayBlankAdapter adapter = new TestConfirmListArrayBlankAdapter(activity, R.layout.final_word_list, words, false, false, "0,0");
        ListView list = new ListView(activity);
        View right = adapter.getView(0, null, list);
        View missed = adapter.getView(1, null, list);
        adapter.getView(1, missed, list); // the row bound again as the list scrolls back
        assertEquals(Arrays.asList(1), adapter.getMinAddWord());
        assertEquals(R.drawable.list_check_on, resId(missed.findViewById(R.id.star_img)));

        // One tap on each star toggles it: the right word becomes checked and the missed one
        // unchecked, leaving only position 0 in the list.
        right.findViewById(R.id.star_img).performClick();
        missed.findViewById(R.id.star_img).performClick();
        assertEquals(Arrays.asList(0), adapter.getMinAddWord());
        assertEquals(R.drawable.list_check_on, resId(right.findViewById(R.id.star_img)));
        assertEquals(R.drawable.list_check_off, resId(missed.findViewById(R.id.star_img)));
    }
}
