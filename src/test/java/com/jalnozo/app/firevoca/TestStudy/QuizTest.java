/*
 * Plays each kind of quiz the quiz menu offers (OX, word, meaning, pair and blank) and checks
 * questions, sounds, vibration, scores and the extras handed to the result screen, together with
 * the timer, the pause popup, screen lock and retry. The public static helpers are shared with
 * StudyPathTest: menu builds the quiz menu with stage, chapter and part extras, start taps a quiz
 * button, and opened builds the started quiz and closes the guide dialog over it. Right answers
 * are worked out from the day's words, read straight from the database, by matching the text on
 * screen against each word's English, meaning or example form. Time moves only through idle, and
 * the sounds played are read from what TestSupport records.
 */
package com.jalnozo.app.firevoca.TestStudy;

import static com.jalnozo.app.firevoca.TestSupport.flat;
import static com.jalnozo.app.firevoca.TestSupport.idle;
import static com.jalnozo.app.firevoca.TestSupport.lastSound;
import static com.jalnozo.app.firevoca.TestSupport.next;
import static com.jalnozo.app.firevoca.TestSupport.nextIntent;
import static com.jalnozo.app.firevoca.TestSupport.sounds;
import static com.jalnozo.app.firevoca.TestSupport.speed;
import static com.jalnozo.app.firevoca.TestSupport.tap;
import static com.jalnozo.app.firevoca.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnozo.app.firevoca.R;
import com.jalnozo.app.firevoca.StartFinish.FinishStudyActivity;
import com.jalnozo.app.firevoca.StartFinish.SelectPart3Act;
import com.jalnozo.app.firevoca.StartFinish.StudySelectActivity;
import com.jalnozo.app.firevoca.TestSupport;
import com.jalnozo.app.firevoca.Ui.progressbar.TimerProgressBar;
import com.jalnozo.app.firevoca.db.DatabaseManager;
import com.jalnozo.app.firevoca.db.dataset.TestSet;
import com.jalnozo.app.firevoca.widget.PopupDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The five quizzes from the quiz menu to the result screen, their timer and the pause menu. */
@RunWith(RobolectricTestRunner.class)
public class QuizTest {
    /**
     * The four choice views of the word and meaning quizzes; other takes the first or second of
     * them as a wrong pick.
     */
    private static final int[] CHOICES = {R.id.questionM1, R.id.questionM2, R.id.questionM3, R.id.questionM4};
    private DatabaseManager db;

    @Before
    public void setUp() {
        // The speed is set in each test instead, because the timer test needs two different
        // speeds.
        db = TestSupport.install();
    }

    // ---- the jobs ----

    @Test
    public void oxQuizShowsAMeaningAndTakesOOrX() {
        speed(3);
        List<TestSet> day = words(db, "1", "1");
        OXQuizActivity quiz = start(menu("1", "1", 1), "OX문제", OXQuizActivity.class);
        Set<String> asked = new HashSet<>();
        // Ten questions: only the first is answered wrong, the other nine right.
        for (int i = 0; i < 10; i++) {
            // The position is one-based, and the score counts only the answers before it. For
            // example, after the third answer with only the first wrong, the score reads 2/10.
            assertEquals((i + 1) + "/10", flat(quiz, R.id.tv_position));
            asked.add(flat(quiz, R.id.question));
            answerOx(quiz, day, i > 0);
            assertTrue(lastSound(i > 0 ? R.raw.test_success : R.raw.test_failed));
            assertEquals(100, shadowOf(vibrator()).getMilliseconds()); // only the first answer was wrong
            // The 600 ms let the quiz move to the next question before the next position check.
            idle(600);
            // After the tenth answer the result screen opens, so there is no score to read.
            if (i < 9) assertEquals(i + "/10", flat(quiz, R.id.txtscore));
        }
        // Ten distinct words asked means no word came up twice.
        assertEquals(10, asked.size());
        // Nine right answers give mode game1, score 9/10 and nine distinct IDX values.
        assertFinished(next(FinishStudyActivity.class), "game1", "9/10", 9);
    }

    @Test
    public void wordQuizAsksTheMeaningAndTakesTheWord() {
        db.pref_Save_game2Cnt(20); // as the settings screen saves it
        speed(3);
        // Two days are given (stage 1, chapters 1 and 2); the saved count of 20 sets the quiz
        // length, which playChoices checks through the counter from 1/20 to 20/20.
        List<TestSet> days = words(db, "1,1", "1,2");
        WordQuizActivity quiz = start(menu("1,1", "1,2", 1), "단어 맞히기", WordQuizActivity.class);
        assertEquals("단어 맞히기", text(quiz, R.id.study_chpater_title));
        playChoices(quiz, days, 20, true);
        assertFinished(next(FinishStudyActivity.class), "game2", "19/20", 19);
    }

    @Test
    public void meaningQuizAsksTheWordAndTakesTheMeaning() {
        speed(3);
        List<TestSet> day = words(db, "2", "3");
        // Both word forms run in WordQuizActivity and report mode game2; the meaning form is told
        // apart by GAME_TYPE 22.
        WordQuizActivity quiz = start(menu("2", "3", 2), "단어 뜻 맞히기", WordQuizActivity.class);
        assertEquals("단어 뜻 맞히기", text(quiz, R.id.study_chpater_title));
        playChoices(quiz, day, 10, false);
        FinishStudyActivity finish = next(FinishStudyActivity.class);
        assertFinished(finish, "game2", "9/10", 9);
        assertEquals(22, finish.getIntent().getIntExtra("GAME_TYPE", 0));
    }

    @Test
    public void everyChoiceOfAFirstQuestionTakesATouch() {
        for (int i = 0; i < 16; i++) { // a choice left without a listener shows up on a quarter of the starts
            WordQuizActivity quiz = start(menu("1", "1", 1), i % 2 == 0 ? "단어 맞히기" : "단어 뜻 맞히기", WordQuizActivity.class);
            // Answers are taken through touch events, so each of the four choices needs a touch
            // listener from the very first question.
            for (int id : CHOICES) {
                assertNotNull(shadowOf((View) quiz.findViewById(id)).getOnTouchListener());
            }
            // Each round's quiz is finished before the next one starts.
            quiz.finish();
        }
    }

    @Test
    public void pairQuizMatchesAPageAndMovesToTheNext() {
        speed(3);
        List<TestSet> day = words(db, "1", "4");
        PairQuizActivity quiz = start(menu("1", "4", 1), "짝맞추기", PairQuizActivity.class);
        // The ten words are split over two pages of five pairs each.
        for (int page = 1; page <= 2; page++) {
            assertEquals(page + "/2", flat(quiz, R.id.tv_position));
            List<TextView> left = shown(quiz, R.id.left_linear), right = shown(quiz, R.id.right_linear);
            assertEquals(5, left.size());
            if (page == 1) { // a wrong pair stays on the page
                left.get(0).performClick();
                // A wrong pair: the first left word with the meaning of the second left word.
                pairOf(right, day, left.get(1).getText()).performClick();
                idle(0);
                assertTrue(lastSound(R.raw.test_failed));
                assertEquals(5, shown(quiz, R.id.left_linear).size());
            }
            // Matching each pair hides both of its words, so after five matches both columns are
            // empty. The 600 ms idle then lets the next page or the result screen come.
            for (TextView word : left) {
                word.performClick();
                pairOf(right, day, word.getText()).performClick();
                idle(400);
                assertTrue(lastSound(R.raw.test_success));
            }
            assertEquals(0, shown(quiz, R.id.left_linear).size());
            assertEquals(0, shown(quiz, R.id.right_linear).size());
            idle(600);
        }
        assertFinished(next(FinishStudyActivity.class), "game4", "10/10", 10);
    }

    @Test
    public void pairQuizRefusesTheCrossedPairOfTwoDaysSameNumberedWords() {
        speed(3);
        List<TestSet> days = words(db, "1,1", "1,3");
        for (int i = 0; i < 30; i++) { // a page holds two words of the same number about every other start
            PairQuizActivity quiz = start(menu("1,1", "1,3", 1), "짝맞추기", PairQuizActivity.class);
            List<TextView> left = shown(quiz, R.id.left_linear);
            for (TextView a : left) for (TextView b : left) {
                TestSet x = find(days, a.getText().toString(), TestSet::getWordEng), y = find(days, b.getText().toString(), TestSet::getWordEng);
                // Only two different words with the same number, taken from the two chapters, are
                // tried. Pairing one with the other's meaning must be refused with the failed
                // sound, and all five left words must stay.
                if (x == y || x.getNo() != y.getNo()) continue;
                a.performClick();
                pairOf(shown(quiz, R.id.right_linear), days, b.getText()).performClick();
                idle(400);
                assertTrue(lastSound(R.raw.test_failed));
                assertEquals(5, shown(quiz, R.id.left_linear).size());
                // The test stops at the first such pair; it fails if none turns up in 30 starts.
                return;
            }
            quiz.finish();
        }
        throw new AssertionError("no page held two words of the same number");
    }

    @Test
    public void blankQuizBlanksTheMarkedFormAndTakesIt() {
        speed(3);
        List<TestSet> day = words(db, "3", "7");
        BlankQuizActivity quiz = start(menu("3", "7", 3), "예문빈칸넣기", BlankQuizActivity.class);
        for (int i = 0; i < 10; i++) {
            String sentence = flat(quiz, R.id.question);
            TestSet word = null;
            for (TestSet w : day) {
                // The example is kept in three parts split by '|', the middle one being the marked
                // form. Blanking it with seven underscores and removing whitespace must give the
                // flattened question, so "a b|c|d" becomes "ab_______d".
                String[] cut = w.getExamEng().split("\\|");
                if ((cut[0] + "_______" + cut[2]).replaceAll("\\s", "").equals(sentence)) word = w;
            }
            assertNotNull("no sentence of the day blanks to " + sentence, word);
            TextView answer = choose(quiz, day, word.getWordExamEng(), TestSet::getWordExamEng);
            // Only the first question is answered wrong, through a choice other than the answer.
            touch(i > 0 ? answer : other(quiz, answer));
            assertTrue(lastSound(i > 0 ? R.raw.test_success : R.raw.test_failed));
            idle(1600);
        }
        assertFinished(next(FinishStudyActivity.class), "game5", "9/10", 9);
    }

    @Test
    public void timerRunsByStudySpeedAndATimeoutIsAMiss() {
        speed(3);
        // At speed 3 a minute passes without the quiz moving past question 1 or playing any sound.
        WordQuizActivity still = start(menu("1", "5", 1), "단어 맞히기", WordQuizActivity.class);
        idle(60_000);
        assertEquals("1/10", flat(still, R.id.tv_position));
        assertTrue(sounds.isEmpty());

        speed(2);
        WordQuizActivity timed = start(menu("1", "5", 1), "단어 맞히기", WordQuizActivity.class);
        // At speed 2 nothing is heard at 4.9 s; the first timeout comes 200 ms later, at 5.1 s.
        // Each later one comes 5.1 s after the 1 s pause that follows the one before.
        idle(4_900);
        assertTrue(sounds.isEmpty());
        for (int i = 1; i <= 10; i++) {
            assertEquals(i + "/10", flat(timed, R.id.tv_position));
            sounds.clear();
            idle(i == 1 ? 200 : 5_100); // the fast timer runs 5 s
            assertTrue(lastSound(R.raw.test_failed));
            idle(1_000);
        }
        // A timeout vibrates 100 ms, just as a wrong answer does.
        assertEquals(100, shadowOf(vibrator()).getMilliseconds());
        FinishStudyActivity finish = next(FinishStudyActivity.class);
        // Ten timeouts score 0/10 with no IDX counted.
        assertFinished(finish, "game2", "0/10", 0);
    }

    @Test
    public void pauseMenuContinuesRetriesOrGoesBackToTheDaysOfThePart() {
        WordQuizActivity quiz = start(menu("3", "1", 3), "단어 뜻 맞히기", WordQuizActivity.class);
        TimerProgressBar bar = quiz.findViewById(R.id.progressBar);
        idle(1_000);
        // Progress grows while the timer runs, so after one second it is above zero.
        int before = bar.getProgress();
        assertTrue(before > 0);

        // The pause button opens the popup. The bar must hold still for 3 s, and continuing must
        // start it again.
        ShadowActivity.IntentForResult popup = stop(quiz);
        idle(3_000);
        assertEquals(before, bar.getProgress());
        popup(quiz, popup, "계속하기");
        idle(1_000);
        assertTrue(bar.getProgress() > before);

        // Retry finishes the quiz and starts a new WordQuizActivity with the same stage, chapter,
        // part 3 and GAME_TYPE 22.
        popup(quiz, stop(quiz), "다시하기");
        assertTrue(quiz.isFinishing());
        Intent retry = nextIntent();
        assertEquals(WordQuizActivity.class.getName(), retry.getComponent().getClassName());
        assertEquals("3", retry.getStringExtra("STAGE"));
        assertEquals("1", retry.getStringExtra("CHAPTER"));
        assertEquals(3, retry.getIntExtra("PART", 0));
        assertEquals(22, retry.getIntExtra("GAME_TYPE", 0));

        // "select" goes back to the day grid of part 3 from every quiz
        String[] games = {"OX문제", "단어 맞히기", "짝맞추기", "예문빈칸넣기"};
        // For each quiz button, the started quiz is built from its intent and paused, and "다른 Day
        // 선택" is picked. That must open SelectPart3Act, the grid of part 3, and finish the quiz.
        for (String game : games) {
            StudySelectActivity menu = menu("3", "1", 3);
            tap(menu, game);
            Intent started = nextIntent();
            Activity each = Robolectric.buildActivity(cls(started), started).setup().get();
            idle(0);
            popup(each, stop(each), "다른 Day 선택");
            assertEquals(game, SelectPart3Act.class.getName(), nextIntent().getComponent().getClassName());
            assertTrue(each.isFinishing());
        }
    }

    // ---- the user's part ----

    /** The quiz menu as SelectPartNAct opens it for the days with these stage and chapter lists. */
    public static StudySelectActivity menu(String stage, String chapter, int part) {
        // Stage and chapter are comma-joined lists with one entry per day. PART picks the day grid
        // that "select" and go-day return to.
        Intent it = new Intent(RuntimeEnvironment.getApplication(), StudySelectActivity.class)
                .putExtra("STAGE", stage).putExtra("CHAPTER", chapter).putExtra("gamemode2", 1).putExtra("PART", part);
        return Robolectric.buildActivity(StudySelectActivity.class, it).setup().get();
    }

    /** Taps the quiz button and closes the guide that opens over the quiz. */
    public static <T extends Activity> T start(StudySelectActivity menu, String button, Class<T> cls) {
        tap(menu, button);
        return opened(cls);
    }

    /** Starts the quiz the app asked for and closes the guide that opens over it. */
    public static <T extends Activity> T opened(Class<T> cls) {
        // next fails unless cls is the activity started. The guide must be the latest dialog, and
        // its close button is tapped before any answer is given.
        T quiz = next(cls);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnclose).performClick();
        idle(0);
        return quiz;
    }

    /**
     * Reads up to 100 words of the given stage and chapter lists, opening the content database
     * before the query and closing it after; the tests match the text on screen against this pool.
     */
    public static List<TestSet> words(DatabaseManager db, String stage, String chapter) {
        db.openContentDB();
        List<TestSet> list = db.queryToeicVocaExamWord(false, false, stage, chapter, 100);
        db.closeContentsDB();
        return list;
    }

    /** Answers the OX question on screen, right or wrong; a meaning not the word's own must be another word's. */
    private static void answerOx(OXQuizActivity quiz, List<TestSet> day, boolean right) {
        // The question shows the word's English. The hint shows a meaning, either the word's own
        // or another day word's.
        TestSet word = find(day, text(quiz, R.id.question), TestSet::getWordEng);
        String shown = text(quiz, R.id.hint);
        boolean own = word.getWordKor().equals(shown);
        if (!own) assertNotNull(shown, find(day, shown, TestSet::getWordKor));
        // O is right exactly when the meaning is the word's own. For example, a wrong answer
        // wanted on a foreign meaning also presses O.
        quiz.findViewById(own == right ? R.id.BTN_OXQUIZ_O : R.id.BTN_OXQUIZ_X).performClick();
        idle(0);
    }

    /** Plays the OX quiz to its end, the first questions answered wrong; returns the words missed. */
    public static Set<String> playOx(OXQuizActivity quiz, List<TestSet> day, int wrong) {
        Set<String> missed = new HashSet<>();
        for (int i = 0; i < 10; i++) {
            // The word is recorded before answering because answering moves the quiz on.
            if (i < wrong) missed.add(text(quiz, R.id.question));
            answerOx(quiz, day, i >= wrong);
            idle(600);
        }
        return missed;
    }

    /**
     * When askMeaning is true, the question shows a meaning and the choices show English words
     * (the word quiz); when false, it is the reverse. Only the first answer is wrong.
     */
    private static void playChoices(Activity quiz, List<TestSet> days, int count, boolean askMeaning) {
        for (int i = 0; i < count; i++) {
            assertEquals((i + 1) + "/" + count, flat(quiz, R.id.tv_position));
            String question = text(quiz, R.id.question);
            TestSet word = find(days, question, askMeaning ? TestSet::getWordKor : TestSet::getWordEng);
            TextView answer = askMeaning ? choose(quiz, days, word.getWordEng(), TestSet::getWordEng)
                    : choose(quiz, days, word.getWordKor(), TestSet::getWordKor);
            touch(i > 0 ? answer : other(quiz, answer));
            assertTrue(lastSound(i > 0 ? R.raw.test_success : R.raw.test_failed));
            idle(1_600);
            if (i < count - 1) assertEquals(i + "/" + count, flat(quiz, R.id.txtscore));
        }
    }

    /** The one choice showing the answer; the other three must show other words of the days. */
    private static TextView choose(Activity quiz, List<TestSet> days, String answer, Field field) {
        TextView found = null;
        Set<String> texts = new HashSet<>();
        for (int id : CHOICES) {
            TextView choice = quiz.findViewById(id);
            String text = choice.getText().toString();
            texts.add(text);
            assertNotNull(text, find(days, text, field));
            if (text.equals(answer)) found = choice;
        }
        // Four distinct texts means no choice repeats another.
        assertEquals(4, texts.size());
        assertNotNull(answer, found);
        return found;
    }

    private static TextView other(Activity quiz, TextView answer) {
        // Picks the first choice unless that is the answer, then the second, so the pick is never
        // the right choice.
        return quiz.findViewById(answer.getId() == CHOICES[0] ? CHOICES[1] : CHOICES[0]);
    }

    private static void touch(View choice) {
        // A DOWN then an UP event reach the choice's touch listener; performClick would only reach
        // a click listener.
        choice.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        choice.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        idle(0);
    }

    /**
     * Only visible children count, so matched words that are hidden drop out of the list.
     */
    private static List<TextView> shown(Activity quiz, int column) {
        List<TextView> list = new ArrayList<>();
        LinearLayout layout = quiz.findViewById(column);
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i).getVisibility() == View.VISIBLE) list.add((TextView) layout.getChildAt(i));
        }
        return list;
    }

    /**
     * Looks up the meaning of the English word in the day's list and returns the right-column view
     * that shows it.
     */
    private static TextView pairOf(List<TextView> right, List<TestSet> day, CharSequence eng) {
        String kor = find(day, eng.toString(), TestSet::getWordEng).getWordKor();
        for (TextView t : right) {
            if (kor.contentEquals(t.getText())) return t;
        }
        throw new AssertionError("no meaning of " + eng + " on the page");
    }

    private static ShadowActivity.IntentForResult stop(Activity quiz) {
        quiz.findViewById(R.id.btnstop).performClick();
        // The pause button must start PopupDialog for a result. nextIntent is called so that later
        // nextIntent checks read the start that follows the popup.
        ShadowActivity.IntentForResult asked = shadowOf(quiz).getNextStartedActivityForResult();
        nextIntent();
        assertEquals(PopupDialog.class.getName(), asked.intent.getComponent().getClassName());
        return asked;
    }

    /** Taps a button of the pause menu and hands its result back to the quiz. */
    private static void popup(Activity quiz, ShadowActivity.IntentForResult asked, String button) {
        // The popup is built from the intent the quiz asked for. After the tap, its result code
        // and data are handed to the quiz as an activity result.
        PopupDialog popup = Robolectric.buildActivity(PopupDialog.class, asked.intent).setup().get();
        tap(popup, button);
        shadowOf(quiz).receiveResult(asked.intent, shadowOf(popup).getResultCode(), shadowOf(popup).getResultIntent());
        idle(0);
    }

    /** The result screen got this quiz's score and the IDX of each word answered right. */
    private static void assertFinished(FinishStudyActivity finish, String mode, String score, int right) {
        Intent it = finish.getIntent();
        assertEquals(mode, it.getStringExtra("gamemode"));
        assertEquals(score, it.getStringExtra("SCORE"));
        String ids = it.getStringExtra("correct_num");
        // correct_num is a comma list of IDX values, and duplicates fold into one in the set, so
        // "12,15,12" counts 2. With no right answer the list is "0,0" and counts as 0.
        assertEquals(right, right == 0 && ids.equals("0,0") ? 0 : new HashSet<>(Arrays.asList(ids.split(","))).size());
    }

    // ---- small things ----

    interface Field {
        /**
         * Selects one text field of a TestSet, so find and choose can match screen text against
         * the English word, the meaning or the example form.
         */
        String of(TestSet t);
    }

    /**
     * Returns the first exact match or null; callers assert on the null to name the text that
     * matched no word.
     */
    private static TestSet find(List<TestSet> list, String text, Field field) {
        for (TestSet t : list) {
            if (field.of(t).equals(text)) return t;
        }
        return null;
    }

    private static Vibrator vibrator() {
        return (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> cls(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    // ---- the OX and blank quizzes' pause, lock, timeout and retry ----

    /** Taps the quiz button and builds the quiz the menu asked for, with its guide closed. */
    private static org.robolectric.android.controller.ActivityController<? extends Activity> controlled(String button) {
        // These quizzes use stage 1, chapter 1, part 1. The controller is returned so that the
        // tests can pause and resume the quiz.
        tap(menu("1", "1", 1), button);
        Intent started = nextIntent();
        org.robolectric.android.controller.ActivityController<? extends Activity> quiz = Robolectric.buildActivity(cls(started), started).setup();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnclose).performClick();
        idle(0);
        return quiz;
    }

    @Test
    public void quizTimersRunAgainWhenTheQuizResumes() {
        // For each quiz, pausing must freeze the bar for 2 s, and resuming must start it moving
        // again.
        for (String game : new String[]{"OX문제", "예문빈칸넣기", "짝맞추기", "단어 맞히기"}) {
            org.robolectric.android.controller.ActivityController<? extends Activity> quiz = controlled(game);
            TimerProgressBar bar = quiz.get().findViewById(R.id.progressBar);
            idle(1_000);
            quiz.pause();
            int held = bar.getProgress();
            idle(2_000);
            assertEquals(game, held, bar.getProgress());
            quiz.resume();
            idle(1_000);
            assertTrue(game, bar.getProgress() > held);
        }
    }

    @Test
    public void oxAndBlankResumeUnlockedAgainAfterAResumeUnderTheLock() {
        android.app.KeyguardManager keyguard = (android.app.KeyguardManager) RuntimeEnvironment.getApplication().getSystemService(Context.KEYGUARD_SERVICE);
        for (String game : new String[]{"OX문제", "예문빈칸넣기"}) {
            org.robolectric.android.controller.ActivityController<? extends Activity> quiz = controlled(game);
            // Keyguard restricted input mode models a locked screen around the first resume; the
            // resumes after unlocking must still leave the timer advancing.
            shadowOf(keyguard).setinRestrictedInputMode(true);
            quiz.pause().resume().pause();
            shadowOf(keyguard).setinRestrictedInputMode(false);
            quiz.resume().pause().resume(); // the second unlocked resume threw
            TimerProgressBar bar = quiz.get().findViewById(R.id.progressBar);
            int held = bar.getProgress();
            idle(1_000);
            assertTrue(game, bar.getProgress() > held);
        }
    }

    @Test
    public void anOxAnswerTouchedAfterATimeoutIsNotTaken() {
        speed(2);
        org.robolectric.android.controller.ActivityController<? extends Activity> quiz = controlled("OX문제");
        idle(5_100); // the fast timer runs 5 s
        assertTrue(lastSound(R.raw.test_failed));
        // A touch on O after the timeout must not count: the quiz is on question 2/10 and the
        // score stays 0/10.
        touch(quiz.get().findViewById(R.id.BTN_OXQUIZ_O));
        idle(1_000);
        assertEquals("2/10", flat(quiz.get(), R.id.tv_position));
        assertEquals("0/10", flat(quiz.get(), R.id.txtscore));
    }

    @Test
    public void oxAndBlankRetryKeepTheDaysAndTheirNumbers() {
        for (String game : new String[]{"OX문제", "예문빈칸넣기"}) {
            tap(menu("1", "1", 1), game);
            // Lowercase stage and chapter extras are added to the start intent; retry must carry
            // them, along with selectDays and the same component.
            Intent started = nextIntent().putExtra("stage", 1).putExtra("chapter", 1);
            Activity quiz = Robolectric.buildActivity(cls(started), started).setup().get();
            idle(0);
            popup(quiz, stop(quiz), "다시하기");
            Intent retry = nextIntent();
            assertEquals(game, started.getComponent(), retry.getComponent());
            assertEquals(game, started.getStringExtra("selectDays"), retry.getStringExtra("selectDays"));
            assertEquals(game, 1, retry.getIntExtra("stage", -1));
            assertEquals(game, 1, retry.getIntExtra("chapter", -1));
        }
    }
}
