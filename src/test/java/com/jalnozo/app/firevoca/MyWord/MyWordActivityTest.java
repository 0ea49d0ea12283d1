/*
 * Robolectric tests of the wordbook screen MyWordActivity, opened as a user reaches it from
 * MainMenuActivity, and of the five quizzes it starts and the FinishStudyWordActivity result
 * screen they end on. Each test installs a fresh database through TestSupport.install. save flags
 * chosen words and takes the wordbook snapshot. The screens are then driven by clicks, and timeOut
 * lets every quiz question expire by advancing the clock with idle. restart clears the wordbook
 * flags before reopening, so a check after it shows only what the snapshot kept.
 */
package com.jalnozo.app.firevoca.MyWord;

import static com.jalnozo.app.firevoca.TestSupport.flat;
import static com.jalnozo.app.firevoca.TestSupport.idle;
import static com.jalnozo.app.firevoca.TestSupport.next;
import static com.jalnozo.app.firevoca.TestSupport.nextIntent;
import static com.jalnozo.app.firevoca.TestSupport.speed;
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
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnozo.app.firevoca.MainMenuActivity;
import com.jalnozo.app.firevoca.R;
import com.jalnozo.app.firevoca.StartFinish.FinishStudyWordActivity;
import com.jalnozo.app.firevoca.TestStudy.BlankQuizActivity;
import com.jalnozo.app.firevoca.TestStudy.OXQuizActivity;
import com.jalnozo.app.firevoca.TestStudy.PairQuizActivity;
import com.jalnozo.app.firevoca.TestStudy.WordQuizActivity;
import com.jalnozo.app.firevoca.TestSupport;
import com.jalnozo.app.firevoca.db.DatabaseManager;
import com.jalnozo.app.firevoca.db.dataset.MyWord;
import com.jalnozo.app.firevoca.db.dataset.StudyStage;
import com.jalnozo.app.firevoca.db.dataset.TestSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** My wordbook from the main menu, its quizzes and their result screen. */
@RunWith(RobolectricTestRunner.class)
public class MyWordActivityTest {
    /**
     * GAMES[g] is the dialog button of game g + 1. CHOICES are the four answer views whose texts
     * timeOut checks.
     */
    private static final int[] GAMES = {R.id.game1, R.id.game2, R.id.game3, R.id.game4, R.id.game5};
    private static final int[] CHOICES = {R.id.questionM1, R.id.questionM2, R.id.questionM3, R.id.questionM4};
    private DatabaseManager db;

    @Before
    public void setUp() {
        db = TestSupport.install();
    }

    // ---- the jobs ----

    @Test
    public void wordbookListsEditsAndDeletesAndEachChangeOutlivesARestart() {
        // On a fresh install the list is empty, the empty-wordbook image is visible and linear_web
        // is hidden.
        MyWordActivity my = openFromMainMenu();
        assertEquals(0, list(my).getCount());
        assertEquals(View.VISIBLE, my.findViewById(R.id.IMG_MYWORDBOOK_NOIMAGE).getVisibility());
        assertEquals(View.GONE, my.findViewById(R.id.linear_web).getVisibility());

        // Six words with distinct spelling, meaning and example are saved. Reopening from the main
        // menu must show exactly their English spellings.
        List<TestSet> saved = distinctWords(6);
        save(saved);
        my = openFromMainMenu();
        Set<String> expected = eng(saved);
        assertEquals(expected, shown(my));
        assertEquals(View.GONE, my.findViewById(R.id.IMG_MYWORDBOOK_NOIMAGE).getVisibility());
        // Outside edit mode the rows hide their delete buttons.
        assertEquals(View.GONE, row(my, 0).findViewById(R.id.btn_delete).getVisibility());

        my.findViewById(R.id.mode_edit).performClick();
        assertEquals(View.VISIBLE, my.findViewById(R.id.mode_save).getVisibility());
        assertEquals(View.VISIBLE, my.findViewById(R.id.all_delete).getVisibility());
        // The first row's word leaves the expected set before its delete button is clicked, so
        // expected then holds the five that should remain.
        View first = row(my, 0);
        expected.remove(((TextView) first.findViewById(R.id.text01)).getText().toString());
        first.findViewById(R.id.btn_delete).performClick();
        // Saving leaves edit mode and hides delete-all and the row buttons. The five words must
        // remain both now and after restart, so the deletion reached the snapshot.
        my.findViewById(R.id.mode_save).performClick();
        assertEquals(View.GONE, my.findViewById(R.id.all_delete).getVisibility());
        assertEquals(View.GONE, row(my, 0).findViewById(R.id.btn_delete).getVisibility());
        assertEquals(expected, shown(my));
        assertEquals(expected, shown(restart()));

        my = openFromMainMenu();
        my.findViewById(R.id.mode_edit).performClick();
        my.findViewById(R.id.all_delete).performClick();
        // Delete-all goes through a confirmation whose positive button must be pressed. idle(0)
        // then runs the posted work before the count is read.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertEquals(0, list(my).getCount());
        my = restart();
        assertEquals(0, list(my).getCount());
        assertEquals(View.VISIBLE, my.findViewById(R.id.IMG_MYWORDBOOK_NOIMAGE).getVisibility());
    }

    @Test
    public void eachWordbookQuizRunsOnTheWordbookAndItsResultRetriesIt() {
        // Twenty distinct words give each quiz enough material for ten questions, each on a
        // different word.
        Set<String> book = eng(save(distinctWords(20)));
        speed(2);
        MyWordActivity my = openFromMainMenu();
        // Games 2 and 3 both open WordQuizActivity. The quiz's GAME_TYPE extra tells them apart.
        Class<?>[] quizzes = {OXQuizActivity.class, WordQuizActivity.class, WordQuizActivity.class,
                PairQuizActivity.class, BlankQuizActivity.class};
        for (int g = 0; g < 5; g++) {
            Activity quiz = startGame(my, g, quizzes[g]);
            // The third game must open with the "단어뜻맞히기" title at question 1 of 10.
            if (g == 2) {
                assertEquals("단어뜻맞히기", flat(quiz, R.id.study_chpater_title));
                assertEquals("1/10", flat(quiz, R.id.tv_position));
            }
            Set<String> asked = timeOut(quiz);
            // The pair quiz (index 3) is left out of the ten-different-questions check.
            if (g != 3) assertEquals(10, asked.size()); // each question a different word
            FinishStudyWordActivity finish = next(FinishStudyWordActivity.class);
            // Games 2 and 3 both report "game2"; the others report g + 1. For example, g = 2 gives
            // "game2" and g = 4 gives "game5".
            assertEquals("game" + (g == 2 ? 2 : g + 1), finish.getIntent().getStringExtra("gamemode"));
            // Every question timed out, so the score is 0 of 10. The ten result rows must all be
            // words from the wordbook.
            assertEquals("0/10개", flat(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.txtScore));
            assertEquals(10, resultRows(finish).size());
            assertTrue(book.containsAll(resultRows(finish)));

            // Retry must restart the same quiz class in wordbook mode. The two word quizzes must
            // also keep their GAME_TYPE.
            ShadowDialog.getLatestDialog().findViewById(R.id.btnRetry).performClick();
            Intent retry = nextIntent();
            assertEquals(quizzes[g].getName(), retry.getComponent().getClassName());
            assertTrue(retry.getBooleanExtra("wordBookMode", false));
            if (g == 1 || g == 2) {
                assertEquals(quiz.getIntent().getIntExtra("GAME_TYPE", 0), retry.getIntExtra("GAME_TYPE", 0));
            }
            // The retried quiz is built and left by home, which must lead back to MyWordActivity
            // for the next game.
            Activity again = Robolectric.buildActivity(quizzes[g].asSubclass(Activity.class), retry).setup().get();
            again.findViewById(R.id.home).performClick();
            my = next(MyWordActivity.class);
        }
    }

    @Test
    public void backFromAResultLeavesItAndTheNextQuizShowsItsOwnResult() {
        save(distinctWords(20));
        speed(2);
        timeOut(startGame(openFromMainMenu(), 3, PairQuizActivity.class));
        FinishStudyWordActivity pair = next(FinishStudyWordActivity.class);
        // The result popup is closed first so that back reaches the screen itself.
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_popclose).performClick();
        pair.onBackPressed();
        // left open, it would be the screen the next quiz's CLEAR_TOP|SINGLE_TOP brings back
        assertTrue(pair.isFinishing());
        // The following quiz must reach a result screen of its own, showing "game5" and its own
        // 0/10 score rather than the previous one.
        timeOut(startGame(next(MyWordActivity.class), 4, BlankQuizActivity.class));
        assertEquals("game5", next(FinishStudyWordActivity.class).getIntent().getStringExtra("gamemode"));
        assertEquals("0/10개", flat(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.txtScore));
    }

    // ---- the rules they rest on ----

    @Test
    public void listShowsTheOldest150SavesOldestFirst() throws InterruptedException {
        db.openContentDB();
        // Five words are saved first.
        db.setToeicVocaIsWord("1,2,3,4,5");
        List<String> older = keys(db.queryAllMyWordList());
        Thread.sleep(1100); // save_date has a resolution of one second
        StringBuilder later = new StringBuilder("101");
        // The ids 101 to 250 make 150 later saves, giving 155 words in all.
        for (int idx = 102; idx <= 250; idx++) later.append(',').append(idx);
        db.setToeicVocaIsWord(later.toString());
        assertEquals(155, db.getMyWordCount());
        db.closeContentsDB();

        // as a result screen's save opens it
        MyWordActivity my = Robolectric.buildActivity(MyWordActivity.class).setup().get();
        List<MyWord> rows = new ArrayList<>();
        for (int i = 0; i < list(my).getCount(); i++) rows.add((MyWord) list(my).getItem(i));
        // The list stops at 150 of the 155. Its first five rows are the earlier saves in their
        // saved order, so five of the later saves are left out.
        assertEquals(150, rows.size());
        assertEquals(older, keys(rows.subList(0, 5)));
    }

    @Test
    public void gamesOpenOnlyFrom15Words() {
        List<TestSet> words = distinctWords(15);
        // Fourteen words are one short of the 15 a game needs.
        save(words.subList(0, 14));
        MyWordActivity my = openFromMainMenu();
        my.findViewById(R.id.study_word).performClick();
        idle(0);
        // The study button only shows a toast, and no game dialog may be open.
        assertEquals("단어가 15개이상 있어야 게임이 가능합니다.", ShadowToast.getTextOfLatestToast());
        Dialog latest = ShadowDialog.getLatestDialog();
        assertFalse(latest != null && latest.isShowing() && latest.findViewById(R.id.game1) != null);

        // After the 15th word is saved, the same screen, not reopened, must now open the game
        // dialog.
        save(words);
        my.findViewById(R.id.study_word).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.game1).isShown());
    }

    @Test
    public void resultSaveKeepsTheCheckedAndTheRemovedStayGoneAfterARestart() {
        // All twenty words start kept. The OX quiz is timed out so that every word is missed.
        Set<String> kept = eng(save(distinctWords(20)));
        speed(2);
        timeOut(startGame(openFromMainMenu(), 0, OXQuizActivity.class));
        FinishStudyWordActivity finish = next(FinishStudyWordActivity.class);
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_popclose).performClick();
        // Two more result screens are built from the same intent. Leaving one by back and the
        // other by home must each start MyWordActivity, while the first result screen stays for
        // the save below.
        for (boolean home : new boolean[] {false, true}) { // back and home on the same result
            FinishStudyWordActivity same = Robolectric.buildActivity(FinishStudyWordActivity.class, finish.getIntent()).setup().get();
            ShadowDialog.getLatestDialog().findViewById(R.id.iv_popclose).performClick();
            if (home) same.findViewById(R.id.home).performClick(); else same.onBackPressed();
            assertEquals(MyWordActivity.class.getName(), nextIntent().getComponent().getClassName());
        }

        ViewGroup rows = finish.findViewById(R.id.listContent);
        for (int i = 0; i < 3; i++) { // every word was missed, so every row starts checked
            // Clicking the star unchecks a row, and that word leaves the kept set.
            rows.getChildAt(i).findViewById(R.id.star_img).performClick();
            kept.remove(((TextView) rows.getChildAt(i).findViewById(R.id.text01)).getText().toString());
        }
        // Saving is confirmed through the dialog's positive button. idle(0) runs the posted save
        // before the checks.
        tap(finish, "나만의 단어장에 저장");
        AlertDialog saved = ShadowAlertDialog.getLatestAlertDialog();
        saved.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        // 20 words minus the 3 unchecked leave 17. These must be shown both now and after a
        // restart.
        assertEquals(17, kept.size());
        assertEquals(kept, shown(next(MyWordActivity.class)));
        assertEquals(kept, shown(restart()));
    }

    // ---- the user's part ----

    /** The main menu as the app starts it (it restores the wordbook snapshot), then 나만의 단어장. */
    private MyWordActivity openFromMainMenu() {
        // Built with no intent, as the app's own launch creates it.
        MainMenuActivity main = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        tap(main, "나만의 단어장");
        return next(MyWordActivity.class);
    }

    /** The app started again on a database whose wordbook flags are as a fresh copy has them. */
    private MyWordActivity restart() {
        db.openContentDB();
        // Clears the wordbook flags, so the screen can only show what the last snapshot restores.
        db.setResetMyWord();
        db.closeContentsDB();
        return openFromMainMenu();
    }

    /** study_word, the game's button in the dialog, and the quiz's guide closed. */
    private Activity startGame(MyWordActivity my, int game, Class<?> cls) {
        // Opens the game dialog, picks the game and checks wordBookMode. It then closes the quiz's
        // guide dialog and runs pending work, so the quiz's timer is running when it returns.
        my.findViewById(R.id.study_word).performClick();
        ShadowDialog.getLatestDialog().findViewById(GAMES[game]).performClick();
        Activity quiz = next(cls.asSubclass(Activity.class));
        assertTrue(quiz.getIntent().getBooleanExtra("wordBookMode", false));
        ShadowDialog.getLatestDialog().findViewById(R.id.btnclose).performClick();
        idle(0);
        return quiz;
    }

    /**
     * Lets every question run out of time, to the result screen. Each second it notes the question
     * and checks that the four choices (where the quiz has them) are four different texts.
     */
    private Set<String> timeOut(Activity quiz) {
        Set<String> asked = new HashSet<>();
        String finish = FinishStudyWordActivity.class.getName();
        // Allows at most 300 simulated seconds. The loop stops as soon as the app has queued
        // FinishStudyWordActivity.
        for (int s = 0; s < 300; s++) {
            Intent last = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            if (last != null && last.getComponent() != null && finish.equals(last.getComponent().getClassName())) break;
            TextView question = quiz.findViewById(R.id.question);
            // The question text is recorded each second. A question seen over several seconds is
            // stored once, so the set size counts distinct questions.
            if (question != null) asked.add(question.getText().toString());
            if (quiz.findViewById(R.id.questionM1) != null) {
                Set<String> choices = new HashSet<>();
                for (int id : CHOICES) choices.add(((TextView) quiz.findViewById(id)).getText().toString());
                // Blank choices are dropped, so the four choices must be four distinct non-empty
                // texts.
                choices.remove("");
                assertEquals(question.getText() + " " + choices, 4, choices.size());
            }
            // Moves the clock on one second, so the current question's timer counts down.
            idle(1_000);
        }
        return asked;
    }

    // ---- small things ----

    /** Words of distinct spelling, meaning and form, from all days. */
    private List<TestSet> distinctWords(int n) {
        db.openContentDB();
        // Both lists start with 0, then add each day's stage and chapter, so the query covers
        // every day, up to 1000 words.
        StringBuilder stages = new StringBuilder("0");
        StringBuilder chapters = new StringBuilder("0");
        for (StudyStage day : db.queryGetDays()) {
            stages.append(',').append(day.getStage());
            chapters.append(',').append(day.getChapter());
        }
        List<TestSet> words = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        for (TestSet t : db.queryToeicVocaExamWord(false, false, stages.toString(), chapters.toString(), 1000)) {
            // The non-short-circuit & runs all three set additions, so a rejected word's spelling,
            // meaning and example still block later duplicates. The size check stops taking words
            // after n.
            if (words.size() < n && seen.add(t.getWordEng()) & seen.add(t.getWordKor()) & seen.add("|" + t.getWordExamEng())) {
                words.add(t);
            }
        }
        db.closeContentsDB();
        // Fails if the database lacks n words that are distinct in all three fields.
        assertEquals(n, words.size());
        return words;
    }

    /** Flags the words and takes the snapshot, as a result screen's save does. */
    private List<TestSet> save(List<TestSet> words) {
        StringBuilder ids = new StringBuilder();
        // Joins the ids with commas and no leading comma, for example "3,7,12".
        for (TestSet t : words) ids.append(ids.length() > 0 ? "," : "").append(t.getIdx());
        db.openContentDB();
        db.setToeicVocaIsWord(ids.toString());
        // Takes the snapshot the main menu restores. Without it, the flags alone would not survive
        // restart.
        db.saveMyWord();
        db.closeContentsDB();
        return words;
    }

    private static Set<String> eng(List<TestSet> words) {
        Set<String> set = new HashSet<>();
        for (TestSet t : words) set.add(t.getWordEng());
        return set;
    }

    private static List<String> keys(List<MyWord> words) {
        List<String> list = new ArrayList<>();
        // The stage, chapter and number key identifies a saved word regardless of its text.
        for (MyWord w : words) list.add(w.getStage() + "," + w.getChapter() + "," + w.getNo());
        return list;
    }

    private static ListAdapter list(MyWordActivity my) {
        return ((ListView) my.findViewById(R.id.word_list)).getAdapter();
    }

    private static View row(MyWordActivity my, int position) {
        ListView view = my.findViewById(R.id.word_list);
        // A null convertView makes the adapter build a new row, so the row reflects the adapter's
        // current data rather than a view already on screen.
        return view.getAdapter().getView(position, null, view);
    }

    /** The words the list shows. */
    private static Set<String> shown(MyWordActivity my) {
        Set<String> set = new HashSet<>();
        for (int i = 0; i < list(my).getCount(); i++) {
            set.add(((TextView) row(my, i).findViewById(R.id.text01)).getText().toString());
        }
        // Equal sizes mean no word appears in two rows.
        assertEquals(list(my).getCount(), set.size());
        return set;
    }

    /**
     * The result rows are child views of listContent, not adapter items, so they are read from the
     * views directly.
     */
    private static List<String> resultRows(FinishStudyWordActivity finish) {
        ViewGroup rows = finish.findViewById(R.id.listContent);
        List<String> list = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            list.add(((TextView) rows.getChildAt(i).findViewById(R.id.text01)).getText().toString());
        }
        return list;
    }
}
