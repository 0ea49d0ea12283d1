/*
 * Shows a grid of study days from the content database and passes the days the user picks to
 * StudySelectActivity as part 2. onCreate computes the column count and runs initUi, which sets up
 * the banner WebView and reloads stageList. onResume runs initUi again and rebuilds the grid with
 * a fresh SelPart2Adapter, so the selection starts empty after each resume. The adapter reports
 * taps through onItemSelected, and goStudySetting turns the adapter's 1-based picks into stageList
 * entries. onPause writes pagecount under "page_2nd" in the "Pref" preferences.
 */
package com.jalnozo.app.firevoca.StartFinish;

import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalnozo.app.firevoca.R;
import com.jalnozo.app.firevoca.Ui.UIBaseActivity;
import com.jalnozo.app.firevoca.db.DatabaseManager;
import com.jalnozo.app.firevoca.db.dataset.StudyStage;
import com.jalnozo.app.firevoca.widget.adapters.SelPart2Adapter;

import java.util.ArrayList;

public class SelectPart2Act extends UIBaseActivity implements View.OnTouchListener,SelPart2Adapter.OnListItemSelectedInterface {

    /**
     * Created in onCreate and used by onPause to save pagecount.
     */
    private SharedPreferences.Editor editor;
    private SharedPreferences pref;
    private DatabaseManager dbManager;
    Configuration mConfig;
    /**
     * Replaced on every initUi call by queryStageMenuList; goStudySetting indexes it with the
     * adapter's picks.
     */
    ArrayList<StudyStage> stageList = new ArrayList<>();

    /**
     * Only written to preferences in onPause; nothing in this class changes it from 0.
     */
    int pagecount = 0;
    int nSumCnt = 0;
    int nCnt = 0;
    /**
     * Starts at 6 but onResume overwrites it with mNoOfColumns before the first grid is built.
     */
    int spancount = 6;
    int mNoOfColumns;
    /**
     * Column width in dp passed to calculateNoOfColumns.
     */
    int ImgWidth = 105;
    /**
     * Given to every new SelPart2Adapter; this class never writes to it.
     */
    int data[] = new int[5];
    TextView txtStage;
    TextView txt_startgame;
    RecyclerView recyclerView;
    /**
     * Replaced on each setupGridRecyclerView call, so onItemSelected and goStudySetting always
     * read the adapter currently shown.
     */
    SelPart2Adapter mPart2Adapter;
    LayoutInflater inflater;
    private WebView mWeb;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate so editor exists for onPause.
        pref = getSharedPreferences("Pref", MODE_PRIVATE);
        editor = pref.edit();
        // requestWindowFeature has to run before setContentView, or the platform throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE); // 타이틀바 없애기
        super.onCreate(savedInstanceState);
        setContentView(R.layout.startstudy2nd_menu);
        mNoOfColumns = calculateNoOfColumns(getApplicationContext(),ImgWidth);
        // onResume also calls initUi right after onCreate, so on first start the banner load and
        // the day query run twice.
        initUi();
        ImageView ivToHome = findViewById(R.id.home);
        txt_startgame = findViewById(R.id.study_type_setting) ;
        ivToHome.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v) {

                // Instrumentation's synchronous key injection refuses to run on the app's main
                // thread, so the back press is sent from a new thread; it reaches onBackPressed,
                // which finishes the activity.
                new Thread(new Runnable()
                {

                    @Override
                    public void run() {
                        // simulate a back key press
                        Instrumentation inst = new Instrumentation();
                        inst.sendKeyDownUpSync(KeyEvent.KEYCODE_BACK);
                        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                        finish();
                    }

                }).start();
            }

        });
    }
    /**
     * White start text means at least one day is selected and gray means none; reaching exactly
     * five selections also shows the require_5days toast.
     */
    @Override
    public void onItemSelected(View v, int position) {
        if(mPart2Adapter.getSelectCount()>0){
            txt_startgame.setTextColor(getResources().getColor(R.color.white));
        }else{
            txt_startgame.setTextColor(getResources().getColor(R.color.gray_white));
        }

        if(mPart2Adapter.getSelectCount()==5) {
            Toast();
        }
    }
    void Toast() {
        Toast.makeText(this, getString(R.string.require_5days), Toast.LENGTH_SHORT).show();
    }
    void Toast_goGame(){
        Toast.makeText(this, getString(R.string.press_day),Toast.LENGTH_SHORT).show();
    }
    private void queryStageMenuList() {
        // The Application object is cast to DatabaseManager; the DB is opened only for this query
        // and closed right after.
        dbManager = (DatabaseManager)getApplication();
        dbManager.openContentDB();
        stageList = dbManager.queryGetDays();
        dbManager.closeContentsDB();
    }
    /**
     * With no selection only a toast appears. Otherwise, if the adapter returns [2, 5], entries 1
     * and 4 of stageList give chapter "c1,c4," and stage "s1,s4,", which become "c1,c4" and
     * "s1,s4". These go out with gamemode2 = 1 and PART = 2.
     */
    public void goStudySetting(View view) {
        if(mPart2Adapter.getSelectCount()<1){
            Toast_goGame();
        }else {
            String chapter = "";
            String stage = "";

            ArrayList<Integer> selectItemlist = mPart2Adapter.SelectItem();
            // Picks are 1-based, so a value of 0 or above stageList.size() throws
            // IndexOutOfBoundsException.
            for (int c : selectItemlist) {
                chapter += stageList.get(c - 1).getChapter() + ",";
                stage += stageList.get(c - 1).getStage() + ",";
            }
            // ",$" strips only the final comma; the order follows SelectItem's order.
            String select_chapter = chapter.replaceAll(",$", "");
            String select_stage = stage.replaceAll(",$", "");
            mPart2Adapter.notifyDataSetChanged();
            Intent intent = new Intent(this, StudySelectActivity.class);
            intent.putExtra("STAGE", select_stage);
            intent.putExtra("CHAPTER", select_chapter);
            intent.putExtra("gamemode2", 1);
            intent.putExtra("PART", 2);
            startActivity(intent);
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        // commit writes synchronously, so the value is stored before the activity may be killed.
        editor.putInt("page_2nd", pagecount);
        editor.commit();
        nSumCnt = 0;
    }
    @Override
    protected void onResume() {
        super.onResume();
        initUi();
        // Both branches assign the same value; any other orientation keeps the previous spancount.
        mConfig = getResources().getConfiguration();
        if(mConfig.orientation== Configuration.ORIENTATION_PORTRAIT) {
            spancount = mNoOfColumns;
        }else if(mConfig.orientation== Configuration.ORIENTATION_LANDSCAPE){
            spancount = mNoOfColumns;
        }
        setupGridRecyclerView(spancount);
    }

    /**
     * Hides the guide layout while the banner is configured, then shows it again. Afterwards it
     * reloads the day list and looks up the views.
     */
    private void initUi() {
        RelativeLayout layout= findViewById(R.id.img_guide);
        layout.setVisibility(View.GONE);
        mWeb=findViewById(R.id.day_web);
        mWeb.setHorizontalScrollBarEnabled(true);
        mWeb.setHorizontalScrollbarOverlay(true);
        mWeb.getSettings().setJavaScriptEnabled(true);
        mWeb.setVerticalScrollBarEnabled(false);
        mWeb.loadUrl("https://banner.example/app_banner/app_voca.php");
        mWeb.setInitialScale(100);
        mWeb.setWebViewClient(new WebUnderBanner_ViewClient());
        mWeb.setVisibility(View.VISIBLE);
        // Asking the parents not to intercept lets the banner take its own horizontal drags;
        // returning false still lets the WebView handle the event.
        mWeb.setOnTouchListener((v, event) -> {
            ((WebView)v).requestDisallowInterceptTouchEvent(true);
            return false;
        });
        layout.setVisibility(View.VISIBLE);
        queryStageMenuList();
        recyclerView = findViewById(R.id.recyclerView);
        inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        txtStage = findViewById(R.id.study_chpater_title);
    }

    /**
     * Screen width in px divided by density gives dp, and adding 0.5 before truncation rounds to
     * the nearest whole. For example, 1080 px at density 2.625 is 411.4 dp; divided by 105 that is
     * 3.92, plus 0.5 is 4.42, so 4 columns. 2340 px in landscape gives 8.49 + 0.5, which is 8
     * columns.
     */
    public static int calculateNoOfColumns(Context context, float columnWidthDp) {
        //column 길이
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        float screenWidthDp = displayMetrics.widthPixels / displayMetrics.density;
        return (int) (screenWidthDp / columnWidthDp + 0.5); // +0.5 for correct rounding to int.
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        txtStage.setText("DAY 선택");

        // Recomputed because the screen width changes with rotation; the rebuilt grid gets a new
        // adapter, so the current selection is dropped.
        mNoOfColumns = calculateNoOfColumns(getApplicationContext(),ImgWidth);
        if(newConfig.orientation==Configuration.ORIENTATION_PORTRAIT) {
            spancount = mNoOfColumns;
            setupGridRecyclerView(spancount);
        }else if(newConfig.orientation==Configuration.ORIENTATION_LANDSCAPE){
            spancount = mNoOfColumns;
            setupGridRecyclerView(spancount);
        }
    }

    private void setupGridRecyclerView(int span) {
        getResources();
        // A new GridLayoutManager is used because the span comes from the current screen width.
        recyclerView.setLayoutManager(new GridLayoutManager(this,(span)));
        mPart2Adapter = new SelPart2Adapter(this,data,this);
        recyclerView.setAdapter(mPart2Adapter);
    }
    /**
     * Every link the banner navigates to opens through an ACTION_VIEW intent, and returning true
     * keeps the WebView on the banner page; a load error hides the banner.
     */
    public class WebUnderBanner_ViewClient extends WebViewClient {
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(intent);
            return true;
        }
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            mWeb.setVisibility(View.GONE);
        }
    }
    /**
     * super is not called; the activity finishes with the slide-right animation.
     */
    @Override
    public void onBackPressed() {
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        finish();//액티비티 종료시켜주기
    }
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }



}
