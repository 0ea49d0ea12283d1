/*
 * Shows the same day-picking grid as the part 2 screen and forwards the picked days' stage and
 * chapter strings to StudySelectActivity with PART = 3. initUi runs from both onCreate and
 * onResume, reloading stageList from DatabaseManager and configuring the banner WebView. onResume
 * then rebuilds the grid with a new SelPart3Adapter. The adapter reports taps to onItemSelected,
 * and goStudySetting reads its 1-based picks. Unlike the part 2 screen, nothing is saved to
 * preferences on pause.
 */
package com.jalnozo.app.firevoca.StartFinish;

import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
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
import com.jalnozo.app.firevoca.log.LogUtil;
import com.jalnozo.app.firevoca.widget.adapters.SelPart3Adapter;

import java.util.ArrayList;

public class SelectPart3Act extends UIBaseActivity implements View.OnTouchListener,SelPart3Adapter.OnListItemSelectedInterface {

    private DatabaseManager dbManager;
    Configuration mConfig;
    /**
     * Filled by queryStageMenuList on each initUi call and indexed by goStudySetting.
     */
    ArrayList<StudyStage> stageList = new ArrayList<>();

    int pagecount = 0;
    int nSumCnt = 0;
    int nCnt = 0;
    /**
     * Overwritten with mNoOfColumns in onResume before the grid is first laid out.
     */
    int spancount = 6;
    int mNoOfColumns;
    /**
     * Width in dp of one grid column, used by calculateNoOfColumns.
     */
    int ImgWidth = 105;
    /**
     * Handed to each new SelPart3Adapter; nothing here writes to it.
     */
    int data[] = new int[50];
    TextView txtStage;
    TextView txt_startgame;
    RecyclerView recyclerView;
    /**
     * Recreated by setupGridRecyclerView, so selection state lives only until the next resume or
     * rotation.
     */
    SelPart3Adapter mPart3Adapter;
    LayoutInflater inflater;
    private WebView mWeb;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView, which follows on the next lines.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE); // 타이틀바 없애기
        super.onCreate(savedInstanceState);
        setContentView(R.layout.startstudy2nd_menu);
        mNoOfColumns = calculateNoOfColumns(getApplicationContext(),ImgWidth);
        // Runs once here and once more in onResume, so the first start loads the banner and
        // queries the days twice.
        initUi();
        ImageView ivToHome = findViewById(R.id.home);
        txt_startgame = findViewById(R.id.study_type_setting) ;
        ivToHome.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v) {

                // Instrumentation's sync key methods refuse to run on the main thread, hence the
                // worker thread; the injected back key lands in onBackPressed, which finishes the
                // activity.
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
     * Colors the start text white when one or more days are picked, gray otherwise, and shows the
     * require_5days toast when the count becomes exactly five.
     */
    @Override
    public void onItemSelected(View v, int position) {
        if(mPart3Adapter.getSelectCount()>0){
            txt_startgame.setTextColor(getResources().getColor(R.color.white));
        }else{
            txt_startgame.setTextColor(getResources().getColor(R.color.gray_white));
        }

        if(mPart3Adapter.getSelectCount()==5) {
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
        // getApplication is cast to DatabaseManager; the content DB stays open only during
        // queryGetDays.
        dbManager = (DatabaseManager)getApplication();
        dbManager.openContentDB();
        stageList = dbManager.queryGetDays();
        dbManager.closeContentsDB();
    }
    /**
     * Example: picks [1, 3] read stageList entries 0 and 2, giving "c0,c2" and "s0,s2" after the
     * trailing comma is stripped. These go out as CHAPTER and STAGE with gamemode2 = 1 and PART =
     * 3. With no picks only the press_day toast is shown.
     */
    public void goStudySetting(View view) {
        if(mPart3Adapter.getSelectCount()<1){
            Toast_goGame();
        }else {
            String chapter = "";
            String stage = "";

            ArrayList<Integer> selectItemlist = mPart3Adapter.SelectItem();
            // Picks are 1-based; a pick outside 1..stageList.size() throws
            // IndexOutOfBoundsException.
            for (int c : selectItemlist) {
                chapter += stageList.get(c - 1).getChapter() + ",";
                stage += stageList.get(c - 1).getStage() + ",";
            }
            LogUtil.e(TAG, "선택한 day-->" + stage);
            // The regex removes just the one trailing comma added by the loop.
            String select_chapter = chapter.replaceAll(",$", "");
            String select_stage = stage.replaceAll(",$", "");
            mPart3Adapter.notifyDataSetChanged();
            Intent intent = new Intent(this, StudySelectActivity.class);
            intent.putExtra("STAGE", select_stage);
            intent.putExtra("CHAPTER", select_chapter);
            intent.putExtra("gamemode2", 1);
            intent.putExtra("PART", 3);
            startActivity(intent);
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Only the counter is reset here.
        nSumCnt = 0;
    }
    @Override
    protected void onResume() {
        super.onResume();
        initUi();
        // Either orientation gives the same span, so the result always tracks the current screen
        // width.
        mConfig = getResources().getConfiguration();
        if(mConfig.orientation== Configuration.ORIENTATION_PORTRAIT) {
            spancount = mNoOfColumns;
        }else if(mConfig.orientation== Configuration.ORIENTATION_LANDSCAPE){
            spancount = mNoOfColumns;
        }
        setupGridRecyclerView(spancount);
    }

    /**
     * The guide layout is hidden while the banner is set up, then shown again. Afterwards the day
     * list is reloaded and the views are bound.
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
        // Parents are told not to steal the gesture, so the banner scrolls itself horizontally;
        // false leaves the event to the WebView.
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
     * Pixels divided by density give the width in dp, and dividing by the column width and adding
     * 0.5 rounds to the nearest count. For example, 720 px at density 2.0 is 360 dp; 360 / 105 =
     * 3.43, plus 0.5 is 3.93, which truncates to 3.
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

        // Rotation changes the width, so the column count is recomputed and the grid is rebuilt
        // with a new adapter, clearing selections.
        mNoOfColumns = calculateNoOfColumns(getApplicationContext(),ImgWidth);
        if(newConfig.orientation==Configuration.ORIENTATION_PORTRAIT) {
            spancount = mNoOfColumns;
            setupGridRecyclerView(spancount);
        }else if(newConfig.orientation==Configuration.ORIENTATION_LANDSCAPE){
            spancount = mNoOfColumns;
            setupGridRecyclerView(spancount);
        }
    }

    /**
     * Builds a new layout manager and adapter each call; the adapter gets this activity as its
     * selection listener.
     */
    private void setupGridRecyclerView(int span) {
        getResources();
        recyclerView.setLayoutManager(new GridLayoutManager(this,(span)));
        mPart3Adapter = new SelPart3Adapter(this,data,this);
        recyclerView.setAdapter(mPart3Adapter);
    }
    /**
     * Link navigations in the banner are sent to an ACTION_VIEW intent, and returning true stops
     * the WebView from following them; on a load error the banner is hidden.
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
