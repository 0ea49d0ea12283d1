/*
 * Serves as the app's Application object and its one data-access layer. It keeps a "Pref"
 * SharedPreferences file for user options and a single SQLiteDatabase handle, contentsDB, on the
 * bundled word database. Through that handle it reads and writes stages, words, example sentences,
 * the saved wordbook, media file groups, style lists and the tbl_setting row. onCreate publishes
 * the instance and opens the preferences, but it does not open the database. openContentDB or
 * initDatabase must run before the many query methods that use contentsDB directly. getZfileInfo,
 * setMediaFileGroup, get_MediaGroup_Rebuild and updateDownload open and close the handle
 * themselves, so contentsDB is null after they return until it is opened again.
 */
package com.jalnozo.app.firevoca.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.preference.PreferenceManager;
import android.widget.Toast;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.jalnozo.app.firevoca.ConvertErrorTextKt;
import com.jalnozo.app.firevoca.FireVocaConfig;
import com.jalnozo.app.firevoca.R;
import com.jalnozo.app.firevoca.db.dataset.CrtNumber;
import com.jalnozo.app.firevoca.db.dataset.Exam;
import com.jalnozo.app.firevoca.db.dataset.ListeningWord;
import com.jalnozo.app.firevoca.db.dataset.MyWord;
import com.jalnozo.app.firevoca.db.dataset.StudyStage;
import com.jalnozo.app.firevoca.db.dataset.StyleIndex;
import com.jalnozo.app.firevoca.db.dataset.TestSet;
import com.jalnozo.app.firevoca.db.dataset.Word;
import com.jalnozo.app.firevoca.log.LogUtil;
import com.jalnozo.app.firevoca.util.AudioUtil;
import com.jalnozo.app.firevoca.util.CommonUtil;
import com.jalnozo.app.firevoca.util.MarketUtil;
import com.igaworks.IgawCommon;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;

/**
 * Registered as the Application subclass, so Android creates one instance per process; other code
 * reaches it through getGlobalApplicationContext or by casting the application context.
 */
public class DatabaseManager extends MultiDexApplication {
    public static String ANDROID_ID = "";
    public static String FOLER_NAME = "GosiVoca";
    /**
     * Value that updateDownload writes into zmediafilegroup.zdownload for a finished file.
     */
    public static int ISDOWNLOAD = 2;
    public static int ISUPDATE = 1;
    /**
     * Mode values for queryChoice, queryChoiceKor and queryChoiceWord. They pick whether the given
     * word is excluded by matching word_eng or word_exam_eng.
     */
    private static final int WORD_ENG = 0;
    private static final int WORD_EXAM_ENG = 1;
    /**
     * Key in the default SharedPreferences, not in the "Pref" file, under which saveMyWord stores
     * the wordbook's English words as a JSON array.
     */
    public static final String SETTINGS_PLAYER_JSON = "settings_item_json";
    /**
     * Set in onCreate to the application context, which is this same object; execSQL uses it to
     * find the database file path.
     */
    DatabaseManager myApp;
    private boolean firstMemory = false;
    private Date studyStartTime;

    /**
     * Schema version passed to SQLiteOpenHelper. Raising it makes the next openContentDB run
     * onUpgrade with the version stored in the file.
     */
    final int curVersion = 7;
    /**
     * File name under the app's database directory; both openContentDB and execSQL open this same
     * file.
     */
    public static final String DATABASE = "hackers12.db3";
    /* 프리퍼런스 */
    private SharedPreferences pref;
    /**
     * Editor made once in init_Preference and shared by every pref_ and setter method; each save
     * calls commit, which writes to disk before returning.
     */
    private SharedPreferences.Editor editor;
    private static String PREF_ACCESS = "PREF_ACCESS";
    private static String PREF_PUSH = "PREF_PUSH";
    private static String PREF_ORIENT_SCREEN = "PREF_ORIENT_SCREEN";
    private static String PREF_REPEAT = "PREF_REPEAT";
    private static String PREF_CHECK = "PREF_CHECK";
    private static String PREF_TERM = "PREF_TERM";
    private static String PREF_WORDSETTING = "PREF_WORDSETTING";
    private static String PREF_NOTICE_TIME = "PREF_NOTICE_TIME";
    private static String PREF_CRT_NUM = "PREF_CRT_NUM";
    private static String PREF_ENDING = "PREF_ENDING";
    private static String PREF_HOUR = "PREF_HOUR";
    private static String PREF_MINUTE = "PREF_MINUTE";
    private static String PREF_PAIR_GAME = "PREF_PAIR_GAME";
    private static String PREF_GAME2 = "PREF_GAME2";
    private static String PREF_GAME3 = "PREF_GAME3";
    private static String PREF_GAME4 = "PREF_GAME4";
    private static String PREF_GAME5 = "PREF_GAME5";
    private static String PREF_ADV = "PREF_ADV";
    private static String PREF_PUSH_AGREE = "PREF_PUSH_AGREE_NEW";
    private static String PREF_MY_WORDBOOK = "PREF_MY_WORDBOOK";//북마크 워드북
    private static String PREF_PLAY = "PREF_PLAY";
    private static String PREF_DAY = "PREF_DAY";
    private static String PREF_NIGHT_PUSH_AD = "PREF_NIGHT_PUSH_AD";
    private static String PREF_FONT_SIZE = "pref_font_size";

    /**
     * Each game count starts at 10 and is also the default that its pref_Load_gameNCnt falls back
     * to when nothing is stored.
     */
    public String strcrt = "";
    public int nGame1_cnt = 10; /* 짝 맞추기 */
    public int nGame2_cnt = 10;
    public int nGame3_cnt = 10;
    public int nGame4_cnt = 10;
    public int nGame5_cnt = 10;

    /**
     * Default for pref_Load_OrientScreen until pref_Save_OrientScreen stores a value and updates
     * this field.
     */
    int ORIENT_SCREEN = 2;
    public boolean bRepeat = true;
    public boolean bdirect = true;
    public boolean bagree = true;
    public boolean ismybook = false;
    public boolean bpush = true;
    public boolean badv = true;
    /**
     * get_lastday returns this value; nothing in this class changes it from 9.
     */
    private int i_lastday = 9;

    /**
     * Filled in onCreate from FireVocaConfig, the package info, string resources and MarketUtil,
     * then passed to CommonUtil.makeRecommendUrl by get_hackersApp and get_recommand.
     */
    public String mAPP_CODE;
    private String mAPP_VER;
    public String mAPP_MARKET;
    private String mAPP_NAME;

    /**
     * Chapter number that queryStudyClearStats leaves out of its completed-stage count.
     */
    static int TOTAL_STUDY_PAGE_MAX = 13;
    /**
     * Single shared handle used by nearly every query. closeContentsDB sets it to null, and
     * execSQL reopens it when it is null.
     */
    private SQLiteDatabase contentsDB;

    /**
     * Scratch cursors for the choice queries. Each such call closes its cursor and sets the field
     * back to null before returning.
     */
    Cursor cursor1st, cursorWb1st;

    /**
     * Row count from the last setMediaFileGroup; get_MediaGroup_length returns it and it is 0
     * before the first load.
     */
    int i_MediaFile_Length = 0;

    /**
     * Parallel arrays filled by setMediaFileGroup in cursor order. Index i in all three arrays
     * describes the same zmediafilegroup row.
     */
    String[] str_MediaGroup_File;
    int[] i_MediaGroup_Length;
    int[] i_MediaGroup_Rebuild;


    private static DatabaseManager instance;

    private PackageInfo info = null;
    private String TAG = "DatabaseManager";


    /**
     * MultiDex.install runs in attachBaseContext, which comes before onCreate, so classes in
     * secondary dex files can be loaded by the time onCreate and later code run.
     */
    @Override
    // 멀티덱스 설치
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }


    /**
     * Order matters here. instance is set first so getGlobalApplicationContext works. The
     * preferences are opened before any pref_ method could use editor. The database is not opened
     * here.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        instance = this;
        init_Preference();
        AudioUtil.setApplications(this);

        // getApplicationContext returns this Application, so the cast succeeds and myApp refers to
        // this same object.
        myApp = (DatabaseManager) getApplicationContext();

        // 앱 통계 세션 추적
        IgawCommon.autoSessionTracking(this);

        /* 기본정보 */
        try {
            // Looking up the app's own package. If NameNotFoundException is thrown, this and the
            // following assignments are skipped, and mAPP_CODE, mAPP_VER, mAPP_NAME and
            // mAPP_MARKET stay null.
            info = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
            mAPP_CODE = FireVocaConfig.APP_CODE;
            mAPP_VER = info.versionName;
            mAPP_NAME = getString(R.string.app_name);
            mAPP_MARKET = MarketUtil.INSTANCE.getMarket();

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }


    /**
     * Needs contentsDB open. Returns every tbl_stage row, in the table's own order, with only
     * stage and chapter filled in.
     */
    public ArrayList<StudyStage> queryGetDays() {
        Cursor mCursor = contentsDB.rawQuery("SELECT * FROM tbl_stage", null);
        ArrayList<StudyStage> mArrStudyDay = new ArrayList<>();
        if (mCursor != null) {
            while (mCursor.moveToNext()) {
                StudyStage mStudyDay = new StudyStage();
                mStudyDay.setStage(mCursor.getInt(mCursor.getColumnIndex("stage")));
                mStudyDay.setChapter(mCursor.getInt(mCursor.getColumnIndex("chapter")));
                mArrStudyDay.add(mStudyDay);
            }
            mCursor.close();
        }
        return mArrStudyDay;
    }

    /**
     * The field is updated together with the stored value, so pref_Load_OrientScreen's default
     * matches what was last saved in this process even before a commit is read back.
     */
    public void pref_Save_OrientScreen(int orient) {
        ORIENT_SCREEN = orient;
        editor.putInt(PREF_ORIENT_SCREEN, ORIENT_SCREEN);
        editor.commit();
    }

    /**
     * Returns the stored orientation, or the current ORIENT_SCREEN field (2 at startup) when the
     * key has never been saved.
     */
    public int pref_Load_OrientScreen() {
        return pref.getInt(PREF_ORIENT_SCREEN, ORIENT_SCREEN);
    }

    /**
     * Same pattern as the other boolean options: the public field and the stored key are set
     * together, and the load method uses the field as its default.
     */
    public void pref_Save_Repeat(boolean repeat) {
        bRepeat = repeat;
        editor.putBoolean(PREF_REPEAT, bRepeat);
        editor.commit();
    }

    public boolean pref_Load_Repeat() {
        return pref.getBoolean(PREF_REPEAT, bRepeat);
    }

    /**
     * Stores the flag under PREF_PLAY and mirrors it into bdirect.
     */
    public void pref_save_Play(boolean play) {
        bdirect = play;
        editor.putBoolean(PREF_PLAY, bdirect);
        editor.commit();
    }

    public boolean pref_Load_Play() {
        return pref.getBoolean(PREF_PLAY, bdirect);
    }




    /**
     * Shows a long toast with today's date, formatted in the device's default locale, in front of
     * the agree message string. ToastPushDisAgree does the same with the disagree string.
     */
    public void ToastPushAgree() {
        Date da1 = new Date();
        SimpleDateFormat format1_1 = new SimpleDateFormat("yyyy년 MM월 dd일 ");
        String s_day1 = format1_1.format(da1);
        Toast.makeText(this, s_day1 + getResources().getString(R.string.str_adver_agree), Toast.LENGTH_LONG).show();
    }

    public void ToastPushDisAgree() {
        Date da1 = new Date();
        SimpleDateFormat format1_1 = new SimpleDateFormat("yyyy년 MM월 dd일 ");
        String s_day1 = format1_1.format(da1);
        Toast.makeText(this, s_day1 + getResources().getString(R.string.str_adver_disagree), Toast.LENGTH_LONG).show();
    }

    /**
     * Saves the push-consent choice under PREF_PUSH_AGREE and mirrors it in bagree, which is the
     * default for pref_Load_PushAgree.
     */
    public void pref_Save_PushAgree(boolean agree) {
        bagree = agree;
        editor.putBoolean(PREF_PUSH_AGREE, bagree);
        editor.commit();
    }

    public boolean pref_Load_PushAgree() {
        return pref.getBoolean(PREF_PUSH_AGREE, bagree);
    }

    /**
     * Stores whether the bookmark wordbook is in use under PREF_MY_WORDBOOK and mirrors it in
     * ismybook.
     */
    public void pref_Save_WORDBOOK(boolean past) {
        ismybook = past;
        editor.putBoolean(PREF_MY_WORDBOOK, ismybook);
        editor.commit();
    }

    public boolean pref_Load_WORDBOOK() {
        return pref.getBoolean(PREF_MY_WORDBOOK, ismybook);
    }

    /**
     * Defaults to true when setPrefFontSize has never been called. No field mirrors this value.
     */
    public boolean getPrefFontSize() {
        return pref.getBoolean(PREF_FONT_SIZE, true);
    }

    public void setPrefFontSize(boolean b) {
        editor.putBoolean(PREF_FONT_SIZE, b);
        editor.commit();
    }



    public String get_hackersApp() {
        // Differs from get_recommand only in its last argument, MAKE_TYPE_APPS.
        return CommonUtil.INSTANCE.makeRecommendUrl(mAPP_CODE, mAPP_VER, mAPP_MARKET, FireVocaConfig.MAKE_TYPE_APPS);
    }

    /**
     * Each pref_Save_gameNCnt stores the count for game N and keeps nGameN_cnt in step. Game 1
     * uses the key PREF_PAIR_GAME; games 2 to 5 use PREF_GAME2 to PREF_GAME5.
     */
    public void pref_Save_game1Cnt(int nGame_cnt) {
        nGame1_cnt = nGame_cnt;
        editor.putInt(PREF_PAIR_GAME, nGame1_cnt);
        editor.commit();
    }

    public int pref_Load_game1Cnt() {
        return pref.getInt(PREF_PAIR_GAME, nGame1_cnt);
    }

    public void pref_Save_game2Cnt(int nGame_cnt) {
        nGame2_cnt = nGame_cnt;
        editor.putInt(PREF_GAME2, nGame2_cnt);
        editor.commit();
    }

    public int pref_Load_game2Cnt() {
        return pref.getInt(PREF_GAME2, nGame2_cnt);
    }

    public void pref_Save_game3Cnt(int nGame_cnt) {
        nGame3_cnt = nGame_cnt;
        editor.putInt(PREF_GAME3, nGame3_cnt);
        editor.commit();
    }

    public int pref_Load_game3Cnt() {
        return pref.getInt(PREF_GAME3, nGame3_cnt);
    }

    public void pref_Save_game4Cnt(int nGame_cnt) {
        nGame4_cnt = nGame_cnt;
        editor.putInt(PREF_GAME4, nGame4_cnt);
        editor.commit();
    }

    public int pref_Load_game4Cnt() {
        return pref.getInt(PREF_GAME4, nGame4_cnt);
    }

    public void pref_Save_game5Cnt(int nGame_cnt) {
        nGame5_cnt = nGame_cnt;
        editor.putInt(PREF_GAME5, nGame5_cnt);
        editor.commit();
    }

    public int pref_Load_game5Cnt() {
        return pref.getInt(PREF_GAME5, nGame5_cnt);
    }

    /**
     * Builds the recommend URL from the app code, version and market filled in onCreate. Any of
     * these can be null if the package lookup failed.
     */
    public String get_recommand() {
        return CommonUtil.INSTANCE.makeRecommendUrl(mAPP_CODE, mAPP_VER, mAPP_MARKET, FireVocaConfig.MAKE_TYPE_RECOMMEND);
    }

    /**
     * Saves the push flag and mirrors it in bpush. pref_Save_Adv below follows the same pattern
     * for badv.
     */
    public void pref_Save_Push(boolean push) {
        bpush = push;
        editor.putBoolean(PREF_PUSH, bpush);
        editor.commit();
    }

    public boolean pref_Load_Push() {
        return pref.getBoolean(PREF_PUSH, bpush);
    }

    public void pref_Save_Adv(boolean adv) {
        badv = adv;
        editor.putBoolean(PREF_ADV, badv);
        editor.commit();
    }

    public boolean pref_Load_Adv() {
        return pref.getBoolean(PREF_ADV, badv);
    }


    /**
     * Stores the night-time push-ad flag with no field mirror, so pref_Load_Night_Push_AD defaults
     * to false until it is saved.
     */
    public void pref_Save_Night_Push_AD(boolean state) {


        editor.putBoolean(PREF_NIGHT_PUSH_AD, state);
        editor.commit();
    }

    public boolean pref_Load_Night_Push_AD() {
        return pref.getBoolean(PREF_NIGHT_PUSH_AD, false);
    }

    /**
     * Stores the access flag without a mirror field; the load method defaults to false.
     */
    public void pref_Save_Access(boolean access) {
        editor.putBoolean(PREF_ACCESS, access);
        editor.commit();
    }

    public boolean pref_Load_Access() {
        return pref.getBoolean(PREF_ACCESS, false);
    }

    /**
     * Must run before any pref_ save or load method or setNoticeTime, because they use pref and
     * editor without checking them; onCreate calls it first.
     */
    public void init_Preference() {
        pref = getSharedPreferences("Pref", MODE_PRIVATE);
        editor = pref.edit();
    }

    /**
     * Opens the database itself, looks up the media row for the given play file name and returns
     * {zfile, zstart, zlength} as strings. If no row matches, the read throws, the exception is
     * swallowed and the array elements stay null. The handle is closed again afterwards, so
     * contentsDB is null on return.
     */
    public String[] getZfileInfo(String name) {

        openContentDB();

        // Fixed three slots in column order: index 0 zfile, 1 zstart, 2 zlength.
        String[] str = new String[3];
        String query;
        Cursor cursor = null;

        query = "select zfile,zstart,zlength from zmediafileinfo where zplayfile = ?";

        try {
            cursor = contentsDB.rawQuery(query, new String[]{name});
            cursor.moveToFirst();

            str[0] = cursor.getString(cursor.getColumnIndex("zfile"));
            str[1] = cursor.getString(cursor.getColumnIndex("zstart"));
            str[2] = cursor.getString(cursor.getColumnIndex("zlength"));

        } catch (Exception e) {
        } finally {
            cursor.close();
            closeContentsDB();
        }

        return str;
    }


    /**
     * Loads every zmediafilegroup row into the cached arrays so that get_MediaGroup_File and
     * get_MediaGroup_Length can answer without the database. The arrays are sized from getCount
     * before filling, so a failure partway leaves the later slots null or 0. The handle is closed
     * on return.
     */
    public void setMediaFileGroup() {

        openContentDB();

        int i = 0;
        int length = 0;
        String query;
        Cursor cursor = null;

        // String.format with no arguments returns the text unchanged; the query has no parameters.
        query = String.format("select * from zmediafilegroup");

        try {
            cursor = contentsDB.rawQuery(query, null);

            length = cursor.getCount();
            i_MediaFile_Length = length;

            str_MediaGroup_File = new String[length];
            i_MediaGroup_Length = new int[length];
            i_MediaGroup_Rebuild = new int[length];

            if (cursor.moveToFirst()) {
                do {
                    str_MediaGroup_File[i] = cursor.getString(cursor.getColumnIndex("zfile"));
                    i_MediaGroup_Length[i] = cursor.getInt(cursor.getColumnIndex("zlength"));
                    i_MediaGroup_Rebuild[i] = cursor.getInt(cursor.getColumnIndex("zrebuild"));
                    i++;

                } while (cursor.moveToNext());
            }
        } catch (Exception e) {

        } finally {
            if (cursor != null) {
                cursor.close();
            }
            closeContentsDB();
        }
    }

    /**
     * Runs a statement that returns no rows. Success gives true; any exception is caught and gives
     * false, so callers see no error detail. When no handle is open it opens the file directly
     * with openOrCreateDatabase instead of the helper, so onUpgrade does not run on that path, and
     * the handle is left open afterwards.
     */
    public boolean execSQL(String query) {

        if (contentsDB == null) {   //DB 없는 경우
            contentsDB = SQLiteDatabase.openOrCreateDatabase(myApp.getDatabasePath(DATABASE), null);
        }

        boolean bRet;

        try {
            contentsDB.execSQL(query);

            bRet = true;

        } catch (Exception e) {

            bRet = false;
        }

        return bRet;
    }

    /**
     * Valid only after setMediaFileGroup; it is the size of the three cached arrays.
     */
    public int get_MediaGroup_length() {
        return i_MediaFile_Length;
    }

    /**
     * number is a 0-based position in the cached arrays. A null slot, for example from a null
     * zfile value, comes back as an empty string.
     */
    public String get_MediaGroup_File(int number) {
        if (str_MediaGroup_File[number] != null) {
            return str_MediaGroup_File[number];
        } else {
            return "";
        }
    }

    public int get_MediaGroup_Length(int number) {
        return i_MediaGroup_Length[number];
    }

    /**
     * Unlike get_MediaGroup_Length, this does not read the cache. It queries the table by z_pk
     * equal to number, so number is a primary key, not an array position. If no row matches, the
     * exception is swallowed and 0 is returned. The handle is closed on return.
     */
    public int get_MediaGroup_Rebuild(int number) {
        String query;
        Cursor cursor = null;
        int rebuild = 0;

        openContentDB();

        query = String.format("select zrebuild from zmediafilegroup where z_pk = %d", number);

        try {
            cursor = contentsDB.rawQuery(query, null);

            cursor.moveToFirst();

            rebuild = cursor.getInt(0);

        } catch (Exception e) {

        } finally {
            cursor.close();
            closeContentsDB();
        }

        return rebuild;
    }

    /**
     * Marks every zmediafilegroup row whose zfile equals filename with ISDOWNLOAD (2). It opens
     * and closes the handle itself, and a failing statement is not caught here.
     */
    public void updateDownload(String filename) {
        openContentDB();
        String query;

        query = "Update zmediafilegroup set zdownload = ? where zfile = ?";

        contentsDB.execSQL(query, new Object[]{ISDOWNLOAD, filename});

        closeContentsDB();
    }

    /**
     * Holds the reference as given; getStudyStartTime returns null until this has been called.
     */
    public void setStudyStartTime(Date studystarttime) {
        studyStartTime = studystarttime;
    }

    public Date getStudyStartTime() {
        return studyStartTime;
    }

    public void setFirstMemory(boolean check) {
        firstMemory = check;
    }

    public void openContentDB() {
        // Every call closes any handle still open, then builds a new helper and puts a fresh
        // writable handle in contentsDB. If curVersion is above the stored version, onUpgrade runs
        // during this open.
        closeContentsDB();
        contentsDB = new SQLiteOpenHelper(this, DATABASE, null, curVersion) {

            // Does nothing when the file is new. If no database file exists, the helper creates an
            // empty one and stores the version in it, so the tables must already be in the file
            // for the queries in this class to work.
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            // Runs inside getWritableDatabase when the file's stored version is below curVersion.
            // The helper then stores curVersion as the new version.
            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                LogUtil.e(TAG, "oldVersion------>" + oldVersion);

                // Adds the save_date column that the wordbook ordering and FIFO queries sort on.
                // For example, a file at version 2 gets the column, while files at versions 3 to 6
                // skip this step.
                if (oldVersion < 3) {
                    db.execSQL("alter table tbl_word  add save_date TEXT");
                }

                LogUtil.e(TAG, "업데이트 완료!!!!!!!!!!!!!!!!!!!!!");
            }
        }.getWritableDatabase();
    }

    // MyWord 목록을 JSON 배열로 기본 프리퍼런스에 저장
    private void setMyWordStringArrayPref(String key, ArrayList<String> stringArray) {
        // Writes into the default SharedPreferences. When the list is empty, putString with null
        // removes the key instead of storing an empty array, and apply writes asynchronously.
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(
                getApplicationContext()).edit();
        JSONArray a = new JSONArray();
        for (int j = 0; j < stringArray.size(); j++) {
            a.put(stringArray.get(j));
        }
        if (!stringArray.isEmpty()) {
            editor.putString(key, a.toString());
        } else {
            editor.putString(key, null);
        }
        editor.apply();
    }

    /**
     * Opens the database through openContentDB, so any earlier handle is closed and onUpgrade can
     * run.
     */
    public void initDatabase() {
        openContentDB();
    }

    /**
     * Setting the field to null is what lets openContentDB and execSQL see that no handle is open.
     * A second call does nothing.
     */
    public void closeContentsDB() {
        if (contentsDB != null) {
            contentsDB.close();
            contentsDB = null;
        }
    }

    /*학습하기 - 메인메뉴 - 단계별 미학습 개수*/
    public int queryStudyStageByStage(int stage) {
        // Counts the tbl_stage rows of this stage whose status is below 2. For example, chapters
        // with statuses 0, 1, 2 and 2 give 2. It returns the same value as queryStatusByStage.
        int ret = 0;
        String[] params = new String[1];
        params[0] = String.valueOf(stage);
        Cursor mCursor = contentsDB.rawQuery("SELECT status FROM tbl_stage WHERE stage = ?", params);
        if (mCursor != null) {
            while (mCursor.moveToNext()) {
                int status = mCursor.getInt(mCursor.getColumnIndex("status"));
                if (status < 2) {
                    ret++;
                }
            }
            mCursor.close();
        }
        return ret;
    }

    /**
     * Walks tbl_stage in table order and counts the rows before the first one matching (stage,
     * chapter). For example, rows (1,1), (1,2), (2,1) searched for (1,2) give 1. If nothing
     * matches, the result is the total row count.
     */
    public int queryStudyCount(int stage, int chapter) {
        int dayCount = 0;
        Cursor mCursor = contentsDB.rawQuery("SELECT stage,chapter FROM tbl_stage ", null);
        if (mCursor != null) {
            while (mCursor.moveToNext()) {
                if (mCursor.getInt(mCursor.getColumnIndex("stage")) == stage
                        && mCursor.getInt(mCursor.getColumnIndex("chapter")) == chapter) {
                    break;
                }
                dayCount++;
            }
            mCursor.close();
        }
        return dayCount;
    }

    /**
     * Picks up to CHOICE_CNT random words from the same stage and chapter, leaving out the given
     * word, for use as wrong answers. Single quotes are doubled so the word can sit inside a
     * quoted SQL literal: "don't" becomes 'don''t'.
     */
    public String[][] queryChoice(String word, int procStage, int procChapter, int CHOICE_CNT, int mode) {
        word = word.replace("'", "''");
        if (mode == WORD_ENG) {
            cursor1st = contentsDB.rawQuery(String.format("SELECT word_kor,word_eng,word_exam_eng FROM tbl_word WHERE word_eng !='%s' and stage = %d and chapter = %d order by random() limit %d", word, procStage, procChapter, CHOICE_CNT), null);
        } else if (mode == WORD_EXAM_ENG) {
            cursor1st = contentsDB.rawQuery(String.format("SELECT word_kor,word_eng,word_exam_eng FROM tbl_word WHERE word_exam_eng !='%s' and stage = %d and chapter = %d order by random() limit %d", word, procStage, procChapter, CHOICE_CNT), null);
        }

        // Each row holds {word_eng, word_exam_eng, word_kor}, which is a different order from the
        // SELECT; columns are read by name. If the query returns fewer than CHOICE_CNT rows, the
        // trailing rows stay null.
        String choice[][] = new String[CHOICE_CNT][3];
        if (cursor1st != null) {
            int i = 0;
            while (cursor1st.moveToNext()) {
                choice[i][0] = cursor1st.getString(cursor1st.getColumnIndex("word_eng"));
                choice[i][1] = cursor1st.getString(cursor1st.getColumnIndex("word_exam_eng"));
                choice[i][2] = cursor1st.getString(cursor1st.getColumnIndex("word_kor"));
                i++;
            }
        }

        cursor1st.close();
        cursor1st = null;
        return choice;
    }

    /**
     * Same selection rule as queryChoice, but each returned row holds only {word_kor,
     * word_exam_eng}. The exclusion column still follows mode.
     */
    public String[][] queryChoiceKor(String word, int procStage, int procChapter, int CHOICE_CNT, int mode) {
        word = word.replace("'", "''");
        if (mode == WORD_ENG) {
            cursor1st = contentsDB.rawQuery(String.format("SELECT word_kor,word_exam_eng FROM tbl_word WHERE word_eng !='%s' and stage = %d and chapter = %d order by random() limit %d", word, procStage, procChapter, CHOICE_CNT), null);
        } else if (mode == WORD_EXAM_ENG) {
            cursor1st = contentsDB.rawQuery(String.format("SELECT word_kor,word_exam_eng FROM tbl_word WHERE word_exam_eng !='%s' and stage = %d and chapter = %d order by random() limit %d", word, procStage, procChapter, CHOICE_CNT), null);
        }

        String choice[][] = new String[CHOICE_CNT][2];
        if (cursor1st != null) {
            int i = 0;
            while (cursor1st.moveToNext()) {
                choice[i][0] = cursor1st.getString(cursor1st.getColumnIndex("word_kor"));
                choice[i][1] = cursor1st.getString(cursor1st.getColumnIndex("word_exam_eng"));
                i++;
            }
        }

        cursor1st.close();
        cursor1st = null;
        return choice;
    }

    /*단어장에서 주어진 단어를 뺀 보기 단어 조회*/
    public String[][] queryChoiceWord(String wordEng, int CHOICE_CNT, int mode) {
        // The word is passed as a bound argument, so no quote escaping is needed. Candidates come
        // from the whole wordbook (wordbook = 1) rather than from one stage and chapter.
        String[] condition = {String.valueOf(wordEng)};
        if (mode == WORD_ENG) {
            cursorWb1st = contentsDB.rawQuery(String.format("SELECT word_kor,word_eng,word_exam_eng FROM tbl_word WHERE word_eng != ? and wordbook = 1 order by random() limit %d", CHOICE_CNT), condition);
        } else if (mode == WORD_EXAM_ENG) {
            cursorWb1st = contentsDB.rawQuery(String.format("SELECT word_kor,word_eng,word_exam_eng FROM tbl_word WHERE word_exam_eng != ? and wordbook = 1 order by random() limit %d", CHOICE_CNT), condition);
        }
        // Same row layout as queryChoice: {word_eng, word_exam_eng, word_kor}, with unused
        // trailing rows left null.
        String ret[][] = new String[CHOICE_CNT][3];
        if (cursorWb1st != null) {
            int i = 0;
            while (cursorWb1st.moveToNext()) {
                ret[i][0] = cursorWb1st.getString(cursorWb1st.getColumnIndex("word_eng"));
                ret[i][1] = cursorWb1st.getString(cursorWb1st.getColumnIndex("word_exam_eng"));
                ret[i][2] = cursorWb1st.getString(cursorWb1st.getColumnIndex("word_kor"));
                i++;
            }
        }

        cursorWb1st.close();
        cursorWb1st = null;
        return ret;
    }

    /*학습하기 - 메인 메뉴의 단계리스트 조회*/
    public ArrayList<StudyStage> queryStudyStageMenu() {
        // Like queryGetDays, but each StudyStage also carries title and status. This is the list
        // used for the stage menu.
        Cursor mCursor = contentsDB.rawQuery("SELECT * FROM tbl_stage", null);
        ArrayList<StudyStage> mArrStudyDay = new ArrayList<>();
        if (mCursor != null) {
            while (mCursor.moveToNext()) {
                StudyStage mStudyDay = new StudyStage();
                mStudyDay.setStage(mCursor.getInt(mCursor.getColumnIndex("stage")));
                mStudyDay.setChapter(mCursor.getInt(mCursor.getColumnIndex("chapter")));
                mStudyDay.setTitle(mCursor.getString(mCursor.getColumnIndex("title")));
                mStudyDay.setStatus(mCursor.getInt(mCursor.getColumnIndex("status")));
                mArrStudyDay.add(mStudyDay);
            }
            mCursor.close();
        }
        return mArrStudyDay;
    }

    /*학습단계의 상태 조회*/
    public int queryStatusByStageAndChapter(int stage, int chapter) {
        // Expects a matching row. With none, moveToNext leaves the cursor past the end and the
        // getInt call throws.
        int ret = 0;
        String[] params = new String[2];
        params[0] = String.valueOf(stage);
        params[1] = String.valueOf(chapter);
        Cursor mCursor = contentsDB.rawQuery("SELECT status FROM tbl_stage WHERE stage = ? AND chapter = ?", params);
        if (mCursor != null) {
            mCursor.moveToNext();
            ret = mCursor.getInt(mCursor.getColumnIndex("status"));
            mCursor.close();
        }
        return ret;
    }

    /**
     * Counts chapters of the stage with status below 2; identical in result to
     * queryStudyStageByStage.
     */
    public int queryStatusByStage(int stage) {
        int ret = 0;
        String[] params = new String[1];
        params[0] = String.valueOf(stage);
        Cursor mCursor = contentsDB.rawQuery("SELECT status FROM tbl_stage WHERE stage = ?", params);
        if (mCursor != null) {
            while (mCursor.moveToNext()) {
                int status = mCursor.getInt(mCursor.getColumnIndex("status"));
                if (status < 2) {
                    ret++;
                }
            }
            mCursor.close();
        }
        return ret;
    }

    /**
     * The two ints are formatted into IN (...) lists holding one value each, so this returns the
     * words of one stage and chapter ordered by no. word_kor is passed through convertErrorKor
     * before it is stored.
     */
    public ArrayList<Word> queryWordSetByChapterAndStage(int cumstage, int procChapter, boolean ismyword) {

        Cursor mCursor;

        if (ismyword == false) {
            mCursor = contentsDB.rawQuery(String.format("SELECT * FROM tbl_word WHERE stage in (%s) AND chapter in (%s) ORDER BY no", cumstage, procChapter), null);
        } else {
            mCursor = contentsDB.rawQuery(String.format("SELECT * FROM tbl_word WHERE stage in (%s) AND chapter in (%s) ORDER BY no", cumstage, procChapter), null);
        }

        ArrayList<Word> mArrWord = new ArrayList<Word>();
        if (mCursor != null) {
            while (mCursor.moveToNext()) {
                Word mWord = new Word();
                mWord.setStage(mCursor.getInt(mCursor.getColumnIndex("stage")));
                mWord.setChapter(mCursor.getInt(mCursor.getColumnIndex("chapter")));
                mWord.setNo(mCursor.getInt(mCursor.getColumnIndex("no")));
                mWord.setDay(mCursor.getInt(mCursor.getColumnIndex("day")));
                mWord.setWordEng(mCursor.getString(mCursor.getColumnIndex("word_eng")));
                mWord.setWordKor(ConvertErrorTextKt.convertErrorKor(mCursor.getString(mCursor.getColumnIndex("word_kor"))));
                mWord.setSoundEng(mCursor.getString(mCursor.getColumnIndex("sound_eng")));
                mWord.setWordBook(mCursor.getInt(mCursor.getColumnIndex("wordbook")));
                mArrWord.add(mWord);
            }
            mCursor.close();
        }
        return mArrWord;
    }

    /**
     * With ismyword false, it returns every tbl_exam row of the stage and chapter, reading
     * sound_eng from the exam row. With ismyword true, it joins tbl_word on stage, chapter and no,
     * keeps only wordbook words and takes sound_eng from the word row.
     */
    public ArrayList<Exam> queryExamSetByChapterAndStage(int cumstage, int procChapter, boolean ismyword) {
        String[] condition = {String.valueOf(cumstage), String.valueOf(procChapter)};
        Cursor mCursor;
        if (ismyword == false) {
            mCursor = contentsDB.rawQuery("SELECT * FROM tbl_exam WHERE stage = ? AND chapter = ? ORDER BY no", condition);
        } else {
            mCursor = contentsDB.rawQuery("SELECT a.stage, a.chapter, a.no, a.exam_eng, a.exam_kor, b.sound_eng FROM tbl_exam AS a " +
                    "INNER JOIN tbl_word AS b " +
                    "ON a.stage=b.stage AND a.chapter=b.chapter AND a.no=b.no " +
                    "where a.stage = ? " +
                    "and a.chapter = ? " +
                    "and b.wordbook = 1 " +
                    "order by a.no", condition);
        }

        ArrayList<Exam> mArrExam = new ArrayList<Exam>();
        if (mCursor != null) {
            while (mCursor.moveToNext()) {
                Exam mExam = new Exam();
                mExam.setStage(mCursor.getInt(mCursor.getColumnIndex("stage")));
                mExam.setChapter(mCursor.getInt(mCursor.getColumnIndex("chapter")));
                mExam.setNo(mCursor.getInt(mCursor.getColumnIndex("no")));
                mExam.setExamEng(mCursor.getString(mCursor.getColumnIndex("exam_eng")));
                mExam.setExamKor(mCursor.getString(mCursor.getColumnIndex("exam_kor")));
                mExam.setSound(mCursor.getString(mCursor.getColumnIndex("sound_eng")));
                mArrExam.add(mExam);
            }
            mCursor.close();
        }
        return mArrExam;
    }

    /**
     * Chooses one of three queries. viewAll returns all exam-word pairs of cumStage ordered by
     * chapter and ignores cumchapter. Otherwise, with ismyword false, cumStage and cumchapter are
     * parallel comma lists: "1,1,2" with "3,4,1" selects (1,3), (1,4) and (2,1), and up to maxtest
     * random words are drawn. With ismyword true, cumStage and cumchapter are single values bound
     * as arguments, and only wordbook words are returned, ordered by no.
     */
    public ArrayList<TestSet> queryToeicVocaTestWord(boolean viewAll, boolean ismyword, String cumStage, String cumchapter, int maxtest) {

        Cursor mCursor;
        if (viewAll == true) {
            String[] condition = {cumStage};
            mCursor = contentsDB.rawQuery("select a.stage, a.chapter, a.no, a.exam_eng, a.exam_kor, b.IDX, b.day, b.word_eng, b.word_kor, b.similar_eng, b.similar_kor, b.class, b.sound_eng, b.sound_kor " +
                    "from tbl_exam AS a " +
                    "INNER JOIN tbl_word AS b " +
                    "ON a.stage=b.stage AND a.chapter=b.chapter AND a.no=b.no " +
                    "where a.stage = ? order by a.chapter", condition);
        } else {
            String[] condition = {cumStage, cumchapter};
            if (ismyword == false) {

                // The split pattern also trims spaces around commas, so "1, 2" gives "1" and "2".
                // Each chapter entry needs a stage entry at the same position, or get(i) throws.
                List<String> myStage = Arrays.asList(cumStage.split("\\s*,\\s*"));
                List<String> myChapter = Arrays.asList(cumchapter.split("\\s*,\\s*"));

                String strquery = "";
                // Starts with a fixed (stage = 99 and chapter = 99) clause so that every pair in
                // the loop can be appended with a leading " or ".
                strquery += String.format("SELECT day,IDX,grade,stage, chapter, no, word_eng, word_kor,similar_eng,similar_kor,sound_eng, sound_kor FROM tbl_word where( (stage = 99 and chapter = 99) ");

                for (int i = 0; i < myChapter.size(); ++i) {
                    strquery += String.format(" or (stage = %s and chapter = %s) ", myStage.get(i), myChapter.get(i));
                }

                strquery += String.format(") order by random() limit %d", maxtest);

                LogUtil.e(TAG,"Query-->"+strquery);

                mCursor = contentsDB.rawQuery(strquery, null);

            } else {
                mCursor = contentsDB.rawQuery("select IDX, day, stage, chapter, no,sound_eng,sound_kor, word_eng, word_kor from tbl_word where stage = ? and chapter = ? and wordbook = 1 order by no", condition);
            }
        }

        // Only IDX, no, day, stage, chapter, word_eng, word_kor and sound_eng are copied, and each
        // branch's SELECT supplies all of them.
        ArrayList<TestSet> mTestSet = new ArrayList<TestSet>();
        if (mCursor != null) {
            while (mCursor.moveToNext()) {
                TestSet arr = new TestSet();
                arr.setIdx(mCursor.getInt(mCursor.getColumnIndex("IDX")));
                arr.setNo(mCursor.getInt(mCursor.getColumnIndex("no")));
                arr.setDay(mCursor.getInt(mCursor.getColumnIndex("day")));
                arr.setStage(mCursor.getInt(mCursor.getColumnIndex("stage")));
                arr.setChapter(mCursor.getInt(mCursor.getColumnIndex("chapter")));
                arr.setWordEng(mCursor.getString(mCursor.getColumnIndex("word_eng")));
                arr.setWordKor(ConvertErrorTextKt.convertErrorKor(mCursor.getString(mCursor.getColumnIndex("word_kor"))));
                arr.setSoundEng(mCursor.getString(mCursor.getColumnIndex("sound_eng")));
                mTestSet.add(arr);
            }
            mCursor.close();
        }

        return mTestSet;
    }

    /**
     * Returns up to three random wordbook English words, excluding the test word by IDX, for use
     * as distractors. Fewer come back when the wordbook has fewer than four words.
     */
    public ArrayList<String> getRandomEngExam(TestSet mTestset) {
        String strquery;
        strquery = "SELECT * FROM tbl_word where IDX != " + mTestset.getIdx() + " and wordbook = 1 order by RANDOM() limit 3";
        Cursor mCursor = contentsDB.rawQuery(strquery, null);
        ArrayList<String> mChoices = new ArrayList<String>();
        if (mCursor != null) {
            while (mCursor.moveToNext()) {
                mChoices.add((mCursor.getString(mCursor.getColumnIndex("word_eng"))));
            }

            mCursor.close();
        }
        return mChoices;
    }
    /**
     * Same selection as getRandomEngExam but returns word_kor. The text is not passed through
     * convertErrorKor here.
     */
    public ArrayList<String> getRandomKorExam(TestSet mTestset) {
        String strquery;
        strquery = "SELECT * FROM tbl_word where IDX != " + mTestset.getIdx() + " and wordbook = 1 order by RANDOM() limit 3";
        Cursor mCursor = contentsDB.rawQuery(strquery, null);
        ArrayList<String> mChoices = new ArrayList<String>();
        if (mCursor != null) {
            while (mCursor.moveToNext()) {
                mChoices.add((mCursor.getString(mCursor.getColumnIndex("word_kor"))));
            }
            mCursor.close();
        }

        return mChoices;
    }

    /**
     * Draws up to maxtest random words from the whole wordbook; only idx, no, word_eng and the
     * converted word_kor are set.
     */
    public ArrayList<TestSet> queryToeicVocaTestWord(int maxtest) {

        String strquery = "";
        strquery += String.format("SELECT IDX, no, word_eng, word_kor,similar_eng,similar_kor FROM tbl_word where wordbook =1 ");

        strquery += String.format(" order by random() limit %d", maxtest);

        Cursor mCursor = contentsDB.rawQuery(strquery, null);

        ArrayList<TestSet> mTestSet = new ArrayList<TestSet>();
        if (mCursor != null) {
            while (mCursor.moveToNext()) {
                TestSet arr = new TestSet();
                arr.setIdx(mCursor.getInt(mCursor.getColumnIndex("IDX")));
                arr.setNo(mCursor.getInt(mCursor.getColumnIndex("no")));
                arr.setWordEng(mCursor.getString(mCursor.getColumnIndex("word_eng")));
                arr.setWordKor(ConvertErrorTextKt.convertErrorKor(mCursor.getString(mCursor.getColumnIndex("word_kor"))));
                mTestSet.add(arr);
            }
            mCursor.close();
        }
        return mTestSet;
    }

    /**
     * Same three-way choice as queryToeicVocaTestWord, but each row also carries word_exam_eng and
     * the sentence exam_eng. The pair branch joins exam and word on stage, chapter and IDX, while
     * the wordbook branch joins on IDX alone and orders by b.IDX.
     */
    public ArrayList<TestSet> queryToeicVocaExamWord(boolean viewAll, boolean ismyword, String cumStage, String cumchapter, int maxadiomtest) {
        Cursor mCursor;
        if (viewAll == true) {

            String[] condition = {cumStage};

            mCursor = contentsDB.rawQuery("select a.stage, a.chapter, a.no, a.exam_eng, a.exam_kor, b.IDX, b.day, b.word_exam_eng, b.sound_eng, b.word_eng, b.word_kor, b.similar_eng, b.similar_kor, b.sound_eng, b.sound_kor "
                    + "from tbl_exam AS a INNER JOIN tbl_word AS b ON a.stage=b.stage AND a.chapter=b.chapter AND a.no=b.no "
                    + "where a.stage = ? order by a.chapter", condition);
        } else {
            String[] condition = {cumStage, cumchapter};
            if (ismyword == false) {

                List<String> myStage = Arrays.asList(cumStage.split("\\s*,\\s*"));
                List<String> myChapter = Arrays.asList(cumchapter.split("\\s*,\\s*"));

                String strquery = "";
                // The fixed 99/99 pair again lets each loop step add " or (...)"; the list of
                // pairs is closed by the ") order by" text appended after the loop.
                strquery += String.format("select b.word_exam_eng,a.stage, a.chapter, a.no, a.exam_eng, a.exam_kor,b.day,b.IDX,b.stage, b.chapter, b.no, b.word_eng, b.word_kor,b.sound_eng,b.sound_kor" +
                        " from tbl_exam AS a INNER JOIN tbl_word AS b ON a.stage=b.stage AND a.chapter=b.chapter AND a.IDX=b.IDX where( (b.stage = 99 and b.chapter = 99) ");

                for (int i = 0; i < myChapter.size(); ++i) {
                    strquery += String.format(" or (b.stage = %s and b.chapter = %s) ", myStage.get(i), myChapter.get(i));
                }

                strquery += String.format(") order by random() limit %d", maxadiomtest);
                mCursor = contentsDB.rawQuery(strquery, null);
            } else {
                mCursor = contentsDB.rawQuery("select b.word_exam_eng, a.exam_eng, b.day, b.IDX, b.stage, b.chapter, b.no,b.sound_eng,b.sound_kor, b.word_eng, b.word_kor from tbl_exam AS a INNER JOIN tbl_word AS b ON a.IDX=b.IDX where b.stage = ? and b.chapter = ? and b.wordbook = 1 order by b.IDX", condition);
            }
        }
        ArrayList<TestSet> mTestSet = new ArrayList<TestSet>();
        if (mCursor != null) {
            while (mCursor.moveToNext()) {
                TestSet arr = new TestSet();
                arr.setIdx(mCursor.getInt(mCursor.getColumnIndex("IDX")));
                arr.setNo(mCursor.getInt(mCursor.getColumnIndex("no")));
                arr.setDay(mCursor.getInt(mCursor.getColumnIndex("day")));
                arr.setStage(mCursor.getInt(mCursor.getColumnIndex("stage")));
                arr.setChapter(mCursor.getInt(mCursor.getColumnIndex("chapter")));
                arr.setWordEng(mCursor.getString(mCursor.getColumnIndex("word_eng")));
                arr.setWordKor(ConvertErrorTextKt.convertErrorKor(mCursor.getString(mCursor.getColumnIndex("word_kor"))));
                arr.setSoundEng(mCursor.getString(mCursor.getColumnIndex("sound_eng")));
                arr.setWordExamEng(mCursor.getString(mCursor.getColumnIndex("word_exam_eng")));
                arr.setExamEng(mCursor.getString(mCursor.getColumnIndex("exam_eng")));
                mTestSet.add(arr);
            }
            mCursor.close();
        }

        return mTestSet;
    }

    /**
     * Random wordbook words joined to their sentences by IDX, up to maxAdiomTest rows. day, stage
     * and chapter are selected but not copied into TestSet here.
     */
    public ArrayList<TestSet> queryToeicVocaExamWord(int maxAdiomTest) {
        String strquery = "";
        strquery += String.format("select b.word_exam_eng,a.no, a.exam_eng, a.exam_kor,b.day,b.IDX,b.no, b.word_eng, b.word_kor,b.sound_eng,b.sound_kor from tbl_exam AS a INNER JOIN tbl_word AS b ON a.IDX=b.IDX where wordbook=1  ");
        strquery += String.format(" order by RANDOM() limit %d", maxAdiomTest);
        Cursor mCursor = contentsDB.rawQuery(strquery, null);

        ArrayList<TestSet> mTestSet = new ArrayList<TestSet>();
        if (mCursor != null) {
            while (mCursor.moveToNext()) {
                TestSet arr = new TestSet();
                arr.setIdx(mCursor.getInt(mCursor.getColumnIndex("IDX")));
                arr.setNo(mCursor.getInt(mCursor.getColumnIndex("no")));
                arr.setSoundEng(mCursor.getString(mCursor.getColumnIndex("sound_eng")));
                arr.setWordEng(mCursor.getString(mCursor.getColumnIndex("word_eng")));
                arr.setWordKor(ConvertErrorTextKt.convertErrorKor(mCursor.getString(mCursor.getColumnIndex("word_kor"))));
                arr.setWordExamEng(mCursor.getString(mCursor.getColumnIndex("word_exam_eng")));
                arr.setExamEng(mCursor.getString(mCursor.getColumnIndex("exam_eng")));
                mTestSet.add(arr);
            }
            mCursor.close();
        }

        return mTestSet;
    }

    /**
     * The limit is bound as a string argument, which SQLite accepts in LIMIT. Every call draws
     * from the whole wordbook.
     */
    public ArrayList<TestSet> queryTestWord(boolean allView, boolean ismyword, int maxtest) {
        Cursor mCursor;

        String[] condition = {String.valueOf(maxtest)};

        mCursor = contentsDB.rawQuery("select IDX,no,stage, chapter,no,word_eng, word_kor, class, sound_eng,sound_kor  from tbl_word where wordbook=1 order by random() limit ? ", condition);

        ArrayList<TestSet> mTestSet = new ArrayList<TestSet>();
        if (mCursor != null) {
            while (mCursor.moveToNext()) {
                TestSet arr = new TestSet();
                arr.setNo(mCursor.getInt(mCursor.getColumnIndex("no")));
                arr.setIdx(mCursor.getInt(mCursor.getColumnIndex("IDX")));
                arr.setStage(mCursor.getInt(mCursor.getColumnIndex("stage")));
                arr.setChapter(mCursor.getInt(mCursor.getColumnIndex("chapter")));
                arr.setWordEng(mCursor.getString(mCursor.getColumnIndex("word_eng")));
                arr.setWordKor(ConvertErrorTextKt.convertErrorKor(mCursor.getString(mCursor.getColumnIndex("word_kor"))));
                arr.setSoundEng(mCursor.getString(mCursor.getColumnIndex("sound_eng")));
                mTestSet.add(arr);
            }
            mCursor.close();
        }
        return mTestSet;
    }

    /**
     * Returns at most the 150 earliest-saved wordbook words, ordered by save_date. "limit 0,150"
     * means an offset of 0 and a count of 150.
     */
    public ArrayList<MyWord> queryAllMyWordList() {
        Cursor mCursor = contentsDB.rawQuery("select day,word_eng,word_kor,class,stage,chapter,no from tbl_word where wordbook=1 ORDER BY save_date  ASC limit 0,150  ", null);
        ArrayList<MyWord> mMyword = new ArrayList<MyWord>();
        if (mCursor != null) {
            while (mCursor.moveToNext()) {
                MyWord arr = new MyWord();
                arr.setWordEng(mCursor.getString(mCursor.getColumnIndex("word_eng")));
                arr.setWordKor(ConvertErrorTextKt.convertErrorKor(mCursor.getString(mCursor.getColumnIndex("word_kor"))));
                arr.setNo(mCursor.getInt(mCursor.getColumnIndex("no")));
                arr.setDay(mCursor.getInt(mCursor.getColumnIndex("day")));
                arr.setStage(mCursor.getInt(mCursor.getColumnIndex("stage")));
                arr.setChapter(mCursor.getInt(mCursor.getColumnIndex("chapter")));
                mMyword.add(arr);
            }
            mCursor.close();
        }

        return mMyword;
    }

    /**
     * True when a row with this IDX exists and is in the wordbook; getCount runs the query to find
     * that out.
     */
    public boolean queryIsWordbook(int idx) {
        String strquery = "";
        strquery += String.format("select * from tbl_word where IDX = %d and wordbook = 1", idx);
        Cursor mCursor = contentsDB.rawQuery(strquery, null);

        boolean isWordbook = mCursor.getCount() > 0;
        mCursor.close();
        return isWordbook;
    }

    /**
     * The number of wordbook rows, counted through the cursor's row count rather than COUNT(*).
     */
    public int queryCntVocaIsWordbook() {
        int wordIsWordbook = 0;

        String strquery = "";
        strquery += String.format("select word_eng from tbl_word where wordbook = 1");
        Cursor mCursor = contentsDB.rawQuery(strquery, null);

        wordIsWordbook = mCursor.getCount();
        mCursor.close();
        if (wordIsWordbook > 0) {
            return wordIsWordbook;
        } else {
            return 0;
        }
    }

    /**
     * Joins every wordbook word_eng with a newline after each one, including the last. The result
     * is an empty string when the wordbook is empty.
     */
    public String queryShowIsWordbook() {
        String strquery = "";
        strquery += String.format("select word_eng from tbl_word where wordbook = 1");
        Cursor mCursor = contentsDB.rawQuery(strquery, null);

        String strTemp = "";
        if (mCursor != null) {
            while (mCursor.moveToNext()) {
                strTemp += mCursor.getString(mCursor.getColumnIndex("word_eng")) + "\n";
            }
            mCursor.close();
        }

        return strTemp;
    }

    // 저장 순서상 150번째 이후의 단어장 단어를 해제
    public void delFILO_word_Limit(String number) {
        // LIMIT 150, number skips the 150 oldest saved entries and clears the next number of them.
        // For example, with 160 saved words and number "10", the 10 newest lose their wordbook
        // flag. number is inserted into the SQL as text.
        String strquery = "";
        strquery += String.format(
                "update tbl_word set wordbook = '0' " +
                        "WHERE IDX IN ( " +
                        "SELECT IDX FROM ( " +
                        "SELECT IDX FROM tbl_word " +
                        "WHERE wordbook = '1' " +
                        "ORDER BY save_date ASC " +
                        "limit 150, %s ) " +
                        ")", number
        );
        // The statement goes through execSQL, which opens the database if needed and reports
        // failure only through its ignored boolean.
        LogUtil.e(TAG, "(delFILO_word_Limit)FIFO Query--->" + strquery);
        execSQL(strquery);
    }

    /**
     * Clears the wordbook flag on the number oldest entries by save_date. For example, 152 saved
     * words with number "5" leave 147.
     */
    public void delFILO_word(String number) {
        String strquery = "";
        strquery += String.format(
                "update tbl_word set wordbook = '0' " +
                        "WHERE IDX IN ( " +
                        "SELECT IDX FROM ( " +
                        "SELECT IDX FROM tbl_word " +
                        "WHERE wordbook = '1' " +
                        "ORDER BY save_date ASC " +
                        "limit %s ) " +
                        ")", number
        );
        execSQL(strquery);
    }

    /**
     * Expects the IDX to be a wordbook row. With no match, moveToFirst returns false and reading
     * the column throws.
     */
    public String queryToeicVoca_WordEng_IsWordbook(int idx) {
        String wordbook_eng;

        String strquery = "";
        strquery += String.format("select word_eng from tbl_word where  IDX = %d and wordbook = 1", idx);
        Cursor mCursor = contentsDB.rawQuery(strquery, null);
        mCursor.moveToFirst();
        wordbook_eng = mCursor.getString(mCursor.getColumnIndex("word_eng"));
        mCursor.close();

        return wordbook_eng;
    }


    /**
     * Returns the IDX of the last matching row in cursor order when several words share the text.
     * It returns 0 when nothing matches or when the query fails, and failures are only logged.
     */
    public int select_idx(String wordbook_eng_idx) {
        int idx = 0;
        try {
            String strquery = "select IDX from tbl_word where word_eng = ? ";

            Cursor mCursor = contentsDB.rawQuery(strquery, new String[]{wordbook_eng_idx});

            if (mCursor != null && mCursor.moveToFirst()) {
                do {
                    idx = mCursor.getInt(mCursor.getColumnIndex("IDX"));
                } while (mCursor.moveToNext());
            }
            if (mCursor != null) {
                mCursor.close();
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "ERROR--->" + e.toString());
        }
        return idx;
    }

    /**
     * Sets the wordbook flag without touching save_date. setToeicVocaIsWord also sets save_date,
     * which the FIFO trimming relies on.
     */
    public void update_idx(int idx) {
        String strquery = "";
        strquery += String.format("update tbl_word set wordbook=1  where IDX = %d", idx);

        execSQL(strquery);
    }

    /**
     * With ordered true, it sorts by save_date ascending when bySaveDate is true and by RANDOM()
     * otherwise. With ordered false, rows come in table order. Only the two texts and the two
     * sound fields are copied.
     */
    public ArrayList<ListeningWord> queryWordSoundList(int stage, int chapter, boolean ordered, boolean bySaveDate) {
        String strquery;
        if (ordered) {
            strquery = String.format("select class,stage, chapter, no, sound_eng, sound_kor,word_kor,word_eng from tbl_word where wordbook=1 ORDER BY %s", bySaveDate ? " save_date  ASC" : "RANDOM()");
        } else {
            strquery = String.format("select stage, chapter, no, sound_eng, sound_kor, word_kor,word_eng from tbl_word where wordbook=1");
        }
        ArrayList<ListeningWord> mArrWord = new ArrayList<ListeningWord>();
        Cursor mCursor = contentsDB.rawQuery(strquery, null);
        if (mCursor != null) {
            while (mCursor.moveToNext()) {
                ListeningWord arr = new ListeningWord();
                arr.setWordKor(ConvertErrorTextKt.convertErrorKor(mCursor.getString(mCursor.getColumnIndex("word_kor"))));
                arr.setWordEng(mCursor.getString(mCursor.getColumnIndex("word_eng")));
                arr.setSoundEng(mCursor.getString(mCursor.getColumnIndex("sound_eng")));
                arr.setSoundKor(mCursor.getString(mCursor.getColumnIndex("sound_kor")));
                mArrWord.add(arr);
            }
            mCursor.close();
        }
        return mArrWord;
    }

    /**
     * Every distinct (stage, chapter, no) triple in tbl_word, each returned as a three-int array
     * in that order.
     */
    public ArrayList<int[]> queryListeningStageAndChapter() {
        Cursor mCursor = contentsDB.rawQuery("select distinct stage, chapter,no from tbl_word", null);
        ArrayList<int[]> ret = new ArrayList<int[]>();
        if (mCursor != null) {
            while (mCursor.moveToNext()) {
                ret.add(new int[]{mCursor.getInt(mCursor.getColumnIndex("stage")),
                        mCursor.getInt(mCursor.getColumnIndex("chapter")), mCursor.getInt(mCursor.getColumnIndex("no"))});
            }
            mCursor.close();
        }
        return ret;
    }

    /**
     * Up to 150 wordbook rows as {stage, chapter, no}. No ORDER BY is given, so which 150 come
     * back depends on the table's scan order.
     */
    public ArrayList<int[]> queryMyWordStageAndChapter() {
        Cursor mCursor = contentsDB.rawQuery("select stage, chapter,no from tbl_word where wordbook = 1  limit 0,150", null);
        ArrayList<int[]> ret = new ArrayList<int[]>();
        if (mCursor != null) {
            while (mCursor.moveToNext()) {
                ret.add(new int[]{mCursor.getInt(mCursor.getColumnIndex("stage")),
                        mCursor.getInt(mCursor.getColumnIndex("chapter")), mCursor.getInt(mCursor.getColumnIndex("no"))});
            }
            mCursor.close();
        }
        return ret;
    }

    /**
     * Rows of tbl_crt ordered by IDX, each with its crt_number text.
     */
    public ArrayList<CrtNumber> queryCrtNumSet() {
        Cursor mCursor = contentsDB.rawQuery(String.format("SELECT crt_number,IDX FROM tbl_crt ORDER BY IDX"), null);
        ArrayList<CrtNumber> mArrCrtNumber = new ArrayList<CrtNumber>();
        if (mCursor != null) {
            while (mCursor.moveToNext()) {
                CrtNumber arr = new CrtNumber();
                arr.setIDX(mCursor.getInt(mCursor.getColumnIndex("IDX")));
                arr.setCrt_number(mCursor.getString(mCursor.getColumnIndex("crt_number")));
                mArrCrtNumber.add(arr);
            }
            mCursor.close();
        }
        return mArrCrtNumber;
    }

    /**
     * COUNT(*) returns exactly one row, whose column is named "COUNT(*)". That name is what
     * getColumnIndex looks up.
     */
    public int getMyWordCount(int stage, int chapter) {
        int count = 0;
        Cursor mCursor = contentsDB.rawQuery(String.format("select COUNT(*) from tbl_word where stage = %d and chapter = %d and wordbook = 1", stage, chapter), null);
        if (mCursor != null) {
            while (mCursor.moveToNext()) {
                count = mCursor.getInt(mCursor.getColumnIndex("COUNT(*)"));
            }
            mCursor.close();
        }
        return count;
    }

    public int getMyWordCount() {
        int count = 0;
        Cursor mCursor = contentsDB.rawQuery(String.format("select COUNT(*) from tbl_word where wordbook = 1"), null);
        if (mCursor != null) {
            while (mCursor.moveToNext()) {
                count = mCursor.getInt(mCursor.getColumnIndex("COUNT(*)"));
            }
            mCursor.close();
        }
        return count;
    }

    /**
     * Copies every wordbook word_eng, with no 150 cap, into preferences through
     * setMyWordStringArrayPref. An empty wordbook removes the stored key.
     */
    public void saveMyWord() {
        ArrayList<String> ret = new ArrayList<String>();
        Cursor mCursor = contentsDB.rawQuery(String.format("select word_eng from tbl_word where wordbook = 1"), null);
        if (mCursor != null) {
            while (mCursor.moveToNext()) {
                ret.add(mCursor.getString(mCursor.getColumnIndex("word_eng")));
            }
            mCursor.close();
        }
        setMyWordStringArrayPref(SETTINGS_PLAYER_JSON, ret);
    }

    /**
     * Clears the flag on the single word identified by stage, chapter and no; save_date is left as
     * it was.
     */
    public void setDelMyWord(int stage, int chapter, int no) {
        ContentValues cv = new ContentValues();
        cv.put("wordbook", 0);
        contentsDB.update("tbl_word", cv, "stage =" + stage + " AND chapter=" + chapter + " AND no=" + no, null);
    }

    /**
     * Clears the flag on every tbl_word row through contentsDB directly, so the handle must be
     * open. allWord_Delete does the same through execSQL, which opens it if needed.
     */
    public void setResetMyWord() {
        ContentValues cv = new ContentValues();
        cv.put("wordbook", 0);
        contentsDB.update("tbl_word", cv, null, null);
    }

    // 저장 시각을 yyyy/MM/dd:HH:mm:ss 형식으로 반환
    private String getVoca_date() {
        Date now = new Date();//현재 날짜
        // Locale.UK fixes the field format no matter what the device locale is, so stored
        // save_date text is built the same way for the ORDER BY save_date queries. HH writes hours
        // from 0 to 23, so the text sorts in save order.
        SimpleDateFormat sdfNow = new SimpleDateFormat("yyyy/MM/dd:HH:mm:ss", Locale.UK);
        return sdfNow.format(now);
    }

    /**
     * inwordbook_idx is a comma-separated IDX list such as "3,7", and every listed word gets the
     * same save_date. Words saved in one call therefore tie when sorted by save_date.
     */
    public void setToeicVocaIsWord(String inwordbook_idx) {
        String strquery = "";
        strquery += String.format("update tbl_word set wordbook=" + 1 + " ,save_date = '%s' where IDX in(%s)", getVoca_date(), inwordbook_idx);
        LogUtil.e(TAG, String.format(" 업데이트 ! update tbl_word set wordbook=" + 1 + ",save_date = '%s' where IDX in(%s)", getVoca_date(), inwordbook_idx));
        execSQL(strquery);
    }

    /**
     * Clears the wordbook flag on every row without a WHERE clause.
     */
    public void allWord_Delete() {
        String strquery = "";
        strquery += String.format("update tbl_word set wordbook=" + 0);
        LogUtil.e(TAG, String.format(" Query Delete WordList  ! update tbl_word set wordbook=" + 0 + " "));
        execSQL(strquery);
    }

    /**
     * Clears the flag for a comma-separated IDX list. setToeicVocaIsWord_Delete below runs the
     * same update with a different log line.
     */
    public void setDeleteWord(String idx) {
        String strquery = "";
        strquery += String.format("update tbl_word set wordbook=" + 0 + " where IDX in(%s)", idx);

        LogUtil.e(TAG, String.format(" 업데이트 2 ! update tbl_word set wordbook=" + 0 + " where IDX in(%s)", idx));
        execSQL(strquery);
    }

    public void setToeicVocaIsWord_Delete(String delIdx) {

        String strquery = "";
        strquery += String.format("update tbl_word set wordbook=" + 0 + " where IDX in(%s)", delIdx);
        LogUtil.e(TAG, String.format(" 단어 삭제 업데이트 ! update tbl_word set wordbook=" + 0 + " where IDX in(%s)", delIdx));
        execSQL(strquery);
    }

    /**
     * tbl_setting is read as a single settings row: each getter takes the first row, and each
     * setter updates all rows. Each getter expects that row to exist, or reading the column
     * throws.
     */
    public int getStudySpeed() {
        int nstudyspeed = 0;
        Cursor mCursor = contentsDB.rawQuery("SELECT studyspeed FROM tbl_setting", null);
        if (mCursor != null) {
            mCursor.moveToNext();
            nstudyspeed = mCursor.getInt(mCursor.getColumnIndex("studyspeed"));
            mCursor.close();
        }

        return nstudyspeed;
    }

    /**
     * Writes landscape into every tbl_setting row, which is the single settings row.
     */
    public void setLandScape(int unscape) {
        ContentValues cv = new ContentValues();
        cv.put("landscape", unscape);
        contentsDB.update("tbl_setting", cv, null, null);
    }

    public int getLandScape() {
        int nlandscape = 0;
        Cursor mCursor = contentsDB.rawQuery("SELECT landscape FROM tbl_setting", null);
        if (mCursor != null) {
            mCursor.moveToNext();
            nlandscape = mCursor.getInt(mCursor.getColumnIndex("landscape"));
            mCursor.close();
        }

        return nlandscape;
    }

    /**
     * Reads the sound setting from the first tbl_setting row; setSound writes it.
     */
    public int getSound() {
        int nsound = 0;
        Cursor mCursor = contentsDB.rawQuery("SELECT sound FROM tbl_setting", null);
        if (mCursor != null) {
            mCursor.moveToNext();
            nsound = mCursor.getInt(mCursor.getColumnIndex("sound"));
            mCursor.close();
        }

        return nsound;
    }

    /**
     * Stores the vibration setting on every tbl_setting row.
     */
    public void setVibration(int unvibration) {
        ContentValues cv = new ContentValues();
        cv.put("vibration", unvibration);
        contentsDB.update("tbl_setting", cv, null, null);
    }

    public int getVibration() {
        int nvibration = 0;
        Cursor mCursor = contentsDB.rawQuery("SELECT vibration FROM tbl_setting", null);
        if (mCursor != null) {
            mCursor.moveToNext();
            nvibration = mCursor.getInt(mCursor.getColumnIndex("vibration"));
            mCursor.close();
        }

        return nvibration;
    }

    public int getTestSpeed() {
        int ntestspeed = 0;
        Cursor mCursor = contentsDB.rawQuery("SELECT testspeed FROM tbl_setting", null);
        if (mCursor != null) {
            mCursor.moveToNext();
            ntestspeed = mCursor.getInt(mCursor.getColumnIndex("testspeed"));
            mCursor.close();
        }
        return ntestspeed;
    }

    public int getBackgroundTheme() {
        int nbackgroundtheme = 0;
        Cursor mCursor = contentsDB.rawQuery("SELECT backgroundTheme FROM tbl_setting", null);
        if (mCursor != null) {
            mCursor.moveToNext();
            nbackgroundtheme = mCursor.getInt(mCursor.getColumnIndex("backgroundTheme"));
            mCursor.close();
        }
        return nbackgroundtheme;
    }

    /**
     * The listening getters below each read one column of the same settings row in the same way.
     */
    public int getListeningStudyMode() {
        int nliststudymode = 0;
        Cursor mCursor = contentsDB.rawQuery("SELECT listeningstudymode FROM tbl_setting", null);
        if (mCursor != null) {
            mCursor.moveToNext();
            nliststudymode = mCursor.getInt(mCursor.getColumnIndex("listeningstudymode"));
            mCursor.close();
        }
        return nliststudymode;
    }

    public int getListeningWord() {
        int nlistenword = 0;
        Cursor mCursor = contentsDB.rawQuery("SELECT listeningword FROM tbl_setting", null);
        if (mCursor != null) {
            mCursor.moveToNext();
            nlistenword = mCursor.getInt(mCursor.getColumnIndex("listeningword"));
            mCursor.close();
        }
        return nlistenword;
    }

    public int getListeningInter() {
        int nlisteninginter = 0;
        Cursor mCursor = contentsDB.rawQuery("SELECT listeninginter FROM tbl_setting", null);
        if (mCursor != null) {
            mCursor.moveToNext();
            nlisteninginter = mCursor.getInt(mCursor.getColumnIndex("listeninginter"));
            mCursor.close();
        }
        return nlisteninginter;
    }

    public int getListeningRepeatMode() {
        int nlisteningrepeatmode = 0;
        Cursor mCursor = contentsDB.rawQuery("SELECT listeningrepeatmode FROM tbl_setting", null);
        if (mCursor != null) {
            mCursor.moveToNext();
            nlisteningrepeatmode = mCursor.getInt(mCursor.getColumnIndex("listeningrepeatmode"));
            mCursor.close();
        }
        return nlisteningrepeatmode;
    }

    public int getListeningModeSetting() {
        int nlisteningmodesetting = 0;
        Cursor mCursor = contentsDB.rawQuery("SELECT listeningmodesetting FROM tbl_setting", null);
        if (mCursor != null) {
            mCursor.moveToNext();
            nlisteningmodesetting = mCursor.getInt(mCursor.getColumnIndex("listeningmodesetting"));
            mCursor.close();
        }
        return nlisteningmodesetting;
    }

    /**
     * Builds the same pair list as the test queries, from parallel comma-separated stage and
     * chapter strings, and returns their titles. The rows come back in table order, not in the
     * order of the pairs, and a pair with no row simply adds nothing.
     */
    public ArrayList<StudyStage> getTitle(String cumstage, String cumchapter) {

        ArrayList<StudyStage> mArrStudyDay = new ArrayList<>();

        List<String> myStage = Arrays.asList(cumstage.split("\\s*,\\s*"));
        List<String> myChapter = Arrays.asList(cumchapter.split("\\s*,\\s*"));

        String strquery = "";
        strquery += String.format("SELECT title FROM tbl_stage where (stage = 99 and chapter = 99)");

        for (int i = 0; i < myChapter.size(); ++i) {
            strquery += String.format(" or (stage = %s and chapter = %s ) ", myStage.get(i), myChapter.get(i));
        }
        LogUtil.e(TAG, "strquery-->" + strquery);

        Cursor mCursor = contentsDB.rawQuery(strquery, null);

        if (mCursor != null) {
            while (mCursor.moveToNext()) {
                StudyStage mStudyDay = new StudyStage();
                mStudyDay.setTitle(mCursor.getString(mCursor.getColumnIndex("title")));
                mArrStudyDay.add(mStudyDay);
            }
            mCursor.close();
        }
        return mArrStudyDay;
    }

    /**
     * today is stored as text exactly as passed; getToday returns it unchanged.
     */
    public void setToday(String today) {
        ContentValues cv = new ContentValues();
        cv.put("today", today);

        contentsDB.update("tbl_setting", cv, null, null);
    }

    /**
     * Overwrites the stored total study time; this is not added to the previous value.
     */
    public void setTotalStudyTime(int totalstudy) {

        ContentValues cv = new ContentValues();
        cv.put("totalstudytime", totalstudy);

        contentsDB.update("tbl_setting", cv, null, null);
    }

    /**
     * Overwrites the stored day total.
     */
    public void setTotalDay(int totalday) {

        ContentValues cv = new ContentValues();
        cv.put("totalday", totalday);

        contentsDB.update("tbl_setting", cv, null, null);
    }

    /**
     * Returns the stored text, which can be null if the column is null.
     */
    public String getToday() {
        String strToday = "";

        String strquery = "";
        strquery += String.format("SELECT today FROM tbl_setting");
        Cursor mCursor = contentsDB.rawQuery(strquery, null);
        if (mCursor != null) {
            mCursor.moveToNext();
            strToday = mCursor.getString(mCursor.getColumnIndex("today"));
            mCursor.close();
        }
        return strToday;
    }

    public int getTotalStudyTime() {
        int ntotalstudy = 0;

        String strquery = "";
        strquery += String.format("SELECT totalstudytime FROM tbl_setting");
        Cursor mCursor = contentsDB.rawQuery(strquery, null);
        if (mCursor != null) {
            mCursor.moveToNext();
            ntotalstudy = mCursor.getInt(mCursor.getColumnIndex("totalstudytime"));
            mCursor.close();
        }
        return ntotalstudy;
    }

    public int getTotalDay() {
        int ntotalday = 0;

        String strquery = "";
        strquery += String.format("SELECT totalday FROM tbl_setting");
        Cursor mCursor = contentsDB.rawQuery(strquery, null);
        if (mCursor != null) {
            mCursor.moveToNext();
            ntotalday = mCursor.getInt(mCursor.getColumnIndex("totalday"));
            mCursor.close();
        }
        return ntotalday;
    }

    public void setBackgroundTheme(int nbackgroundtheme) {
        ContentValues cv = new ContentValues();
        cv.put("backgroundTheme", nbackgroundtheme);
        contentsDB.update("tbl_setting", cv, null, null);
    }

    public void setStudySpeed(int nstudyspeed) {
        ContentValues cv = new ContentValues();
        cv.put("studyspeed", nstudyspeed);
        contentsDB.update("tbl_setting", cv, null, null);
    }

    public void setTestSpeed(int nTestSpeed) {
        ContentValues cv = new ContentValues();
        cv.put("testspeed", nTestSpeed);
        contentsDB.update("tbl_setting", cv, null, null);
    }

    public void setSound(int nsound) {
        ContentValues cv = new ContentValues();
        cv.put("sound", nsound);
        contentsDB.update("tbl_setting", cv, null, null);
    }

    public void setListeningModeSetting(int unListeningModeSetting) {
        ContentValues cv = new ContentValues();
        cv.put("listeningmodesetting", unListeningModeSetting);
        contentsDB.update("tbl_setting", cv, null, null);
    }

    /**
     * Sets status for one stage and chapter. The count methods treat status values below 2 as not
     * cleared, and queryStudyClearStats counts status 2.
     */
    public void setStatus(int stage, int chapter, int status) {
        ContentValues cv = new ContentValues();
        cv.put("status", status);
        contentsDB.update("tbl_stage", cv, "stage =" + stage + " AND chapter=" + chapter, null);
    }

    /**
     * Sets status to 0 on every stage row.
     */
    public void setResetStatus() {
        ContentValues cv = new ContentValues();
        cv.put("status", 0);
        contentsDB.update("tbl_stage", cv, null, null);
    }

    /**
     * Deletes every tbl_mystyle row belonging to that style number.
     */
    public void delMyStyleList(int stylenumber) {

        String[] condition = {String.valueOf(stylenumber)};
        contentsDB.delete("tbl_mystyle", "style_no = ?", condition);
    }

    /**
     * Style indexes for one style number, ordered by order_index.
     */
    public ArrayList<StyleIndex> queryStyleIndexByStyleNo(int styleNo) {
        String[] condition = {String.valueOf(styleNo)};
        Cursor mCursor = contentsDB.rawQuery("SELECT style_index FROM tbl_mystyle where style_no=? ORDER BY order_index", condition);
        ArrayList<StyleIndex> mArrStyleIndex = new ArrayList<>();
        if (mCursor != null) {
            while (mCursor.moveToNext()) {
                StyleIndex mStyleIndex = new StyleIndex();
                mStyleIndex.setStyleIndex(mCursor.getInt(mCursor.getColumnIndex("style_index")));
                mArrStyleIndex.add(mStyleIndex);
            }
            mCursor.close();
        }
        return mArrStyleIndex;
    }

    /**
     * True only when a tbl_style row with this index exists. When none does, the read on the empty
     * cursor throws and the catch returns false.
     */
    public boolean queryIsStyleAvailable(int styleIndex) {
        boolean ret = false;
        String[] params = new String[1];
        params[0] = String.valueOf(styleIndex);

        try {
            Cursor mCursor = contentsDB.rawQuery("SELECT * FROM tbl_style where style_index=?", params);
            if (mCursor != null) {
                mCursor.moveToNext();
                ret = styleIndex == mCursor.getInt(mCursor.getColumnIndex("style_index"));
                mCursor.close();
            }
        } catch (Exception e) {
            ret = false;
        }

        return ret;
    }

    /**
     * Expects the index to exist; with no row, reading the column throws.
     */
    public String queryStyleTitleByStyleIndex(int style_index) {
        String ret = "";
        String[] params = new String[1];
        params[0] = String.valueOf(style_index);

        Cursor mCursor = contentsDB.rawQuery("SELECT style_title_simple FROM tbl_style where style_index=?", params);
        if (mCursor != null) {
            mCursor.moveToNext();
            ret = mCursor.getString(mCursor.getColumnIndex("style_title_simple"));
            mCursor.close();
        }

        return ret;
    }

    /**
     * Stores the chosen style number; getSelectStyleNo maps a stored 0 to 1.
     */
    public void setSelectStyleNo(int snumber) {
        ContentValues cv = new ContentValues();
        cv.put("selectstyleno", snumber);
        contentsDB.update("tbl_setting", cv, null, null);
    }

    /**
     * Word mode stores str_id minus 1, and study mode stores it unchanged. For example,
     * setListeningStart(5, true) stores 4, and getListeningStart(true) then returns 4, not 5.
     */
    public void setListeningStart(int str_id, boolean isword) {
        ContentValues cv = new ContentValues();
        if (isword) {
            cv.put("listeningwordstr_rowid", str_id - 1);
        } else {
            cv.put("listeningstudystr_rowid", str_id);
        }
        contentsDB.update("tbl_setting", cv, null, null);
    }

    public void setListeningEnd(int end_id, boolean isword) {
        ContentValues cv = new ContentValues();
        if (isword) {
            // Same offset as setListeningStart: word mode stores end_id - 1 and study mode stores
            // end_id.
            cv.put("listeningwordend_rowid", end_id - 1);
        } else {
            cv.put("listeningstudyend_rowid", end_id);
        }
        contentsDB.update("tbl_setting", cv, null, null);
    }

    /**
     * No offset here: seq is stored as given for both modes.
     */
    public void setListeningSeq(int seq, boolean isword) {
        ContentValues cv = new ContentValues();
        if (isword) {
            cv.put("listeningwordseq_rowid", seq);
        } else {
            cv.put("listeningstudyseq_rowid", seq);
        }
        contentsDB.update("tbl_setting", cv, null, null);
    }

    /**
     * Returns the stored value exactly as saved, so word-mode values are one less than what was
     * passed to setListeningStart.
     */
    public int getListeningStart(boolean isword) {
        int lr_id = 0;
        if (isword) {

            Cursor mCursor = contentsDB.rawQuery("SELECT listeningwordstr_rowid FROM tbl_setting", null);
            if (mCursor != null) {
                mCursor.moveToNext();
                lr_id = mCursor.getInt(mCursor.getColumnIndex("listeningwordstr_rowid"));
                mCursor.close();
            }
        } else {

            Cursor mCursor = contentsDB.rawQuery("SELECT listeningstudystr_rowid FROM tbl_setting", null);
            if (mCursor != null) {
                mCursor.moveToNext();
                lr_id = mCursor.getInt(mCursor.getColumnIndex("listeningstudystr_rowid"));
                mCursor.close();
            }
        }

        return lr_id;
    }

    /**
     * Reads the end row id for the mode; word-mode values carry the minus-1 offset from
     * setListeningEnd.
     */
    public int getListeningEnd(boolean isword) {
        int lr_id = 0;
        if (isword) {
            Cursor mCursor = contentsDB.rawQuery("SELECT listeningwordend_rowid FROM tbl_setting", null);
            if (mCursor != null) {
                mCursor.moveToNext();
                lr_id = mCursor.getInt(mCursor.getColumnIndex("listeningwordend_rowid"));
                mCursor.close();
            }
        } else {
            Cursor mCursor = contentsDB.rawQuery("SELECT listeningstudyend_rowid FROM tbl_setting", null);
            if (mCursor != null) {
                mCursor.moveToNext();
                lr_id = mCursor.getInt(mCursor.getColumnIndex("listeningstudyend_rowid"));
                mCursor.close();
            }
        }

        return lr_id;
    }

    /**
     * Reads the sequence position for the mode without any offset.
     */
    public int getListeningSeq(boolean isword) {
        int lr_id = 0;

        if (isword) {
            Cursor mCursor = contentsDB.rawQuery("SELECT listeningwordseq_rowid FROM tbl_setting", null);
            if (mCursor != null) {
                mCursor.moveToNext();
                lr_id = mCursor.getInt(mCursor.getColumnIndex("listeningwordseq_rowid"));
                mCursor.close();
            }

        } else {
            Cursor mCursor = contentsDB.rawQuery("SELECT listeningstudyseq_rowid FROM tbl_setting", null);
            if (mCursor != null) {
                mCursor.moveToNext();
                lr_id = mCursor.getInt(mCursor.getColumnIndex("listeningstudyseq_rowid"));
                mCursor.close();
            }
        }

        return lr_id;
    }

    /**
     * A stored 0 is returned as 1; any other stored value is returned unchanged.
     */
    public int getSelectStyleNo() {
        int nselectstylenumber = 0;
        Cursor mCursor = contentsDB.rawQuery("SELECT selectstyleno FROM tbl_setting", null);
        if (mCursor != null) {
            mCursor.moveToNext();
            nselectstylenumber = mCursor.getInt(mCursor.getColumnIndex("selectstyleno"));
            if (nselectstylenumber == 0) {
                nselectstylenumber = 1;
            }
            mCursor.close();
        }
        return nselectstylenumber;
    }

    /*학습완료 개수와 비율*/
    public int[] queryStudyClearStats() {
        // Counts stage rows with status '2', leaving out chapter TOTAL_STUDY_PAGE_MAX, and
        // computes the percent as COUNT(*)*100/60 with integer division. For example, 45 gives 75
        // and 7 gives 11. It returns {count, percent}.
        String strquery = "";
        strquery += "select COUNT(*) count, (COUNT(*)*100/60) percent from tbl_stage where status='2' and chapter!='" + TOTAL_STUDY_PAGE_MAX + "'";
        Cursor mCursor = contentsDB.rawQuery(strquery, null);
        int[] ret = new int[2];
        if (mCursor != null) {
            if (mCursor.moveToNext()) {
                ret[0] = mCursor.getInt(mCursor.getColumnIndex("count"));
                ret[1] = mCursor.getInt(mCursor.getColumnIndex("percent"));
            }
            mCursor.close();
        }
        return ret;
    }

    /**
     * Sets step to 0 on every stage row.
     */
    public void setStepReset() {
        ContentValues cv = new ContentValues();
        cv.put("step", 0);
        contentsDB.update("tbl_stage", cv, null, null);
    }

    /**
     * Sets s_date to 1 for the single stage and chapter given as unit and shortid.
     */
    public void setStudyContinue(int unit, int shortid) {
        ContentValues cv = new ContentValues();
        cv.put("s_date", 1);
        contentsDB.update("tbl_stage", cv, "stage =" + unit + " AND chapter=" + shortid, null);
    }

    /**
     * Stores the word-setting flag; pref_Load_WordSetting defaults to false.
     */
    public void pref_Save_WordSetting(boolean check) {
        editor.putBoolean(PREF_WORDSETTING, check);
        editor.commit();
    }

    public boolean pref_Load_WordSetting() {
        return pref.getBoolean(PREF_WORDSETTING, false);
    }

    /**
     * Defaults to false; nothing in this class writes PREF_CHECK.
     */
    public boolean pref_Load_Check() {
        return pref.getBoolean(PREF_CHECK, false);
    }

    public int pref_Load_term() {
        return pref.getInt(PREF_TERM, 0);
    }

    /**
     * Returns the stored long under PREF_DAY, or 0 when it is absent.
     */
    public long pref_LoadDay() {
        return pref.getLong(PREF_DAY, 0L);
    }

    public int get_lastday() {
        return i_lastday;
    }


    /**
     * Stores the notice time in the "Pref" file; getNoticeTime defaults to 0.
     */
    public void setNoticeTime(int time) {
        editor.putInt(PREF_NOTICE_TIME, time);
        editor.commit();
    }

    public int getNoticeTime() {
        return pref.getInt(PREF_NOTICE_TIME, 0);
    }

    /**
     * Throws until onCreate has set instance, so it must not be called before the Application has
     * been created.
     */
    public static DatabaseManager getGlobalApplicationContext() {
        if (instance == null)
            throw new IllegalStateException("this application does not inherit com.gosi.GlobalApplication");
        return instance;
    }

}
