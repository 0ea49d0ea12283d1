/*
 * Checks the content database after UpdateDB has copied it from the app's asset, working through
 * the application object, which is cast to DatabaseManager. Each test installs and opens the
 * database in setUp, and close() releases it afterwards. The tests cover the day list, quiz
 * queries limited to chosen stage and chapter pairs, the wordbook's save order and trimming,
 * settings kept across a close and reopen, save order across a change of clock hour, and a copy
 * that fails. Words are compared through stage/chapter/no/english keys, because TestSet and MyWord
 * are different types.
 */
package com.jalnozo.app.firevoca.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.jalnozo.app.firevoca.db.dataset.ListeningWord;
import com.jalnozo.app.firevoca.db.dataset.MyWord;
import com.jalnozo.app.firevoca.db.dataset.StudyStage;
import com.jalnozo.app.firevoca.db.dataset.TestSet;
import com.jalnozo.app.firevoca.util.UpdateDB;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/** The content database as the app installs it from its asset and uses it. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseManagerTest {
    private DatabaseManager db;

    @Before
    public void installAndOpen() {
        // UpdateDB needs an Activity for its context, so a bare one is built just to run the copy,
        // and the database is opened only after the copy.
        db = (DatabaseManager) RuntimeEnvironment.getApplication();
        Activity intro = Robolectric.buildActivity(Activity.class).create().get();
        new UpdateDB(intro, DatabaseManager.DATABASE, db.getPackageName()).startUpdate();
        db.openContentDB();
    }

    @After
    public void close() {
        // Matches the openContentDB in setUp, so each test leaves the database closed.
        db.closeContentsDB();
    }

    @Test
    public void dayListHoldsThe60DaysOfThe3PartsInOrder() {
        ArrayList<StudyStage> days = db.queryGetDays();
        ArrayList<StudyStage> menu = db.queryStudyStageMenu();
        assertEquals(60, days.size());
        for (int i = 0; i < 60; i++) {
            // Worked mapping: indexes 0 to 4 are stage 1, chapters 1 to 5; indexes 5 to 9 are
            // stage 2, chapters 1 to 5; the rest are stage 3. For example, i = 12 gives stage 3,
            // chapter 3, and menu title "13".
            int stage = i < 5 ? 1 : i < 10 ? 2 : 3;
            int chapter = i < 5 ? i + 1 : i < 10 ? i - 4 : i - 9;
            assertEquals(stage, days.get(i).getStage());
            assertEquals(chapter, days.get(i).getChapter());
            assertEquals(String.valueOf(i + 1), menu.get(i).getTitle());
        }
    }

    @Test
    public void quizQueriesKeepToTheChosenDaysAndCount() {
        Set<String> chosen = new HashSet<>();
        chosen.add("1,2");
        chosen.add("3,7");
        // The stage list "1,3" and the chapter list "2,7" are read as pairs by position, giving
        // the days 1,2 and 3,7 in the chosen set.
        ArrayList<TestSet> some = db.queryToeicVocaTestWord(false, false, "1,3", "2,7", 10);
        assertEquals(10, some.size());
        // A limit of 100 is meant to return every word of both days. The set check then shows that
        // both days appear and no other day does.
        ArrayList<TestSet> all = db.queryToeicVocaTestWord(false, false, "1,3", "2,7", 100);
        Set<String> seen = new HashSet<>();
        for (TestSet t : all) {
            assertTrue(chosen.contains(t.getStage() + "," + t.getChapter()));
            seen.add(t.getStage() + "," + t.getChapter());
        }
        assertEquals(chosen, seen);
        // Shows that the limit of 10 really cut the result.
        assertTrue(some.size() < all.size());

        // The blank quiz needs each sentence to mark its word's form as |form|.
        ArrayList<TestSet> blanks = db.queryToeicVocaExamWord(false, false, "1,3", "2,7", 100);
        assertEquals(all.size(), blanks.size());
        for (TestSet t : blanks) {
            assertTrue(chosen.contains(t.getStage() + "," + t.getChapter()));
            assertTrue(t.getExamEng(), t.getExamEng().contains("|" + t.getWordExamEng() + "|"));
        }
    }

    @Test
    public void wordbookKeepsSaveOrderAndTrimsTheOldest() throws InterruptedException {
        assertEquals(0, db.queryAllMyWordList().size());
        List<TestSet> first = db.queryToeicVocaTestWord(false, false, "1", "1", 3);
        List<TestSet> second = db.queryToeicVocaTestWord(false, false, "3", "5", 2);
        // Takes a comma-joined list of idx values, built by idxList.
        db.setToeicVocaIsWord(idxList(first));
        Thread.sleep(1100); // save_date has a resolution of one second
        db.setToeicVocaIsWord(idxList(second));

        ArrayList<MyWord> words = db.queryAllMyWordList();
        // 3 words from the first save plus 2 from the second.
        assertEquals(5, db.getMyWordCount());
        // Compared as sets, because only the order between the two saves is checked, not the order
        // within one save.
        assertEquals(keys(first), myKeys(words.subList(0, 3)));
        assertEquals(keys(second), myKeys(words.subList(3, 5)));

        // With "3", the three oldest rows, the whole first save, are removed, and the two later
        // words remain.
        db.delFILO_word("3");
        assertEquals(keys(second), myKeys(db.queryAllMyWordList()));
    }

    @Test
    public void settingsStartAsShippedAndKeepWhatIsSet() {
        // The defaults as the asset ships them: sound and vibration 0, speed 1, no date set yet,
        // and a selected style number that matches exactly one style row.
        assertEquals(0, db.getSound());
        assertEquals(0, db.getVibration());
        assertEquals(1, db.getStudySpeed());
        assertNull(db.getToday());
        assertEquals(1, db.queryStyleIndexByStyleNo(db.getSelectStyleNo()).size());

        db.setStudySpeed(3);
        db.setToday("20240102");
        db.setTotalDay(db.getTotalDay() + 1);
        // Closing and reopening shows that the values were written to the database and not only
        // held in memory.
        db.closeContentsDB();
        db.openContentDB();
        assertEquals(3, db.getStudySpeed());
        assertEquals("20240102", db.getToday());
        // getTotalDay() started at 0, so adding 1 reads back as 1.
        assertEquals(1, db.getTotalDay());
    }

    private static String idxList(List<TestSet> list) {
        StringBuilder s = new StringBuilder();
        for (TestSet t : list) {
            // Puts a comma only between entries, so [12, 15] becomes "12,15".
            s.append(s.length() == 0 ? "" : ",").append(t.getIdx());
        }
        return s.toString();
    }

    private static Set<String> keys(List<TestSet> list) {
        Set<String> s = new HashSet<>();
        for (TestSet t : list) {
            s.add(t.getStage() + "/" + t.getChapter() + "/" + t.getNo() + "/" + t.getWordEng());
        }
        return s;
    }

    private static Set<String> myKeys(List<MyWord> list) {
        Set<String> s = new HashSet<>();
        for (MyWord w : list) {
            s.add(w.getStage() + "/" + w.getChapter() + "/" + w.getNo() + "/" + w.getWordEng());
        }
        return s;
    }

    @Test
    public void wordbookQueriesOfADayReadTheSavedWords() {
        List<TestSet> saved = db.queryToeicVocaTestWord(false, false, "2", "3", 4);
        db.setToeicVocaIsWord(idxList(saved));

        // With the second flag true, only wordbook words are returned: 4 come back even though 10
        // were asked for.
        ArrayList<TestSet> words = db.queryToeicVocaTestWord(false, true, "2", "3", 10);
        assertEquals(keys(saved), keys(words));
        ArrayList<TestSet> blanks = db.queryToeicVocaExamWord(false, true, "2", "3", 10);
        assertEquals(keys(saved), keys(blanks));
        for (TestSet t : words) {
            assertTrue(db.queryIsWordbook(t.getIdx()));
        }
        for (TestSet t : blanks) {
            assertTrue(db.queryIsWordbook(t.getIdx()));
            assertTrue(t.getExamEng(), t.getExamEng().contains("|" + t.getWordExamEng() + "|"));
        }
        ArrayList<ListeningWord> sounds = db.queryWordSoundList(2, 3, false, false);
        assertEquals(4, sounds.size());
        for (ListeningWord w : sounds) {
            assertNotNull(w.getSoundKor());
        }
    }

    @Test
    public void wholeStageQueriesPairEachWordWithItsSentence() {
        // With the first flag true, the whole of stage 2 is returned: 50 rows in both queries,
        // even though the limit is 10.
        ArrayList<TestSet> words = db.queryToeicVocaTestWord(true, false, "2", "3", 10);
        ArrayList<TestSet> blanks = db.queryToeicVocaExamWord(true, false, "2", "3", 10);
        assertEquals(50, words.size());
        assertEquals(50, blanks.size());
        assertEquals(keys(words), keys(blanks));
        for (TestSet t : blanks) {
            assertEquals(2, t.getStage());
            assertTrue(t.getIdx() > 0);
            assertTrue(t.getExamEng(), t.getExamEng().contains("|" + t.getWordExamEng() + "|"));
        }
    }

    @Test
    public void wordbookSaveOrderHoldsFromMidnightOn() {
        TimeZone zone = TimeZone.getDefault();
        // The current UTC hour, used to build zones that put local time at a chosen hour.
        int hour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        try {
            List<TestSet> first = db.queryToeicVocaTestWord(false, false, "1", "1", 3);
            List<TestSet> second = db.queryToeicVocaTestWord(false, false, "3", "5", 2);
            // If UTC is 14:xx, an offset of -14 h makes local time 00:xx and an offset of -13 h
            // makes it 01:xx. The two saves are then an hour apart without any sleep.
            TimeZone.setDefault(new SimpleTimeZone(-hour * 3600000, "00h")); // saved at 00:mm local
            db.setToeicVocaIsWord(idxList(first));
            TimeZone.setDefault(new SimpleTimeZone((1 - hour) * 3600000, "01h")); // saved at 01:mm the same day
            db.setToeicVocaIsWord(idxList(second));

            db.delFILO_word("3");
            assertEquals(keys(second), myKeys(db.queryAllMyWordList()));
        } finally {
            // The default time zone is JVM-wide, so it is restored even when an assertion fails.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void aFailedCopyLeavesNoDatabaseFile() {
        Activity intro = Robolectric.buildActivity(Activity.class).create().get();
        // The asset name does not exist, so the copy fails.
        new UpdateDB(intro, "absent.db3", db.getPackageName()).startUpdate();
        assertFalse(intro.getDatabasePath("absent.db3").exists());
    }
}
