/*
 * Builds the study settings screen and keeps it in step with stored values. initUI looks up every
 * switch and option button, reads the saved values through the DatabaseManager application object,
 * highlights the current choices, and attaches listeners that write each change back at once.
 * Values kept in the content database (sound, vibration, landscape, study speed and the reset
 * actions) are wrapped in openContentDB/closeContentsDB pairs, while the pref_* values are read
 * and written through the same object without that bracket. Each option row acts like a radio
 * group because every click restyles all buttons in its row. When the screen stops, the three
 * push-consent flags are sent to the server, and leaving the screen returns to
 * SettingMenuActivity.
 */
package com.jalnozo.app.firevoca.Setting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.jalnozo.app.common.ApiService;
import com.jalnozo.app.common.util.PreferenceManager;
import com.jalnozo.app.firevoca.FireVocaConfig;
import com.jalnozo.app.firevoca.R;
import com.jalnozo.app.firevoca.Ui.UIBaseActivity;
import com.jalnozo.app.firevoca.db.DatabaseManager;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Extends UIBaseActivity, which supplies the ButtonSound method that most listeners here call
 * before doing their work.
 */
public class StudySettingActivity extends UIBaseActivity {
    /**
     * The three on/off switches for sound, vibration and repeat. Each is restored in initUI before
     * its click listener is attached.
     */
    Switch switchView1;
    Switch switchView2;
    Switch switchView3;

    /**
     * Stored sound flag as read in initUI. The mapping is inverted: 0 shows switchView1 checked,
     * and any other value shows it unchecked.
     */
    int sound;
    /**
     * Stored vibration flag, with the same inverted mapping as sound: 0 checks switchView2.
     */
    int vibration;

    /**
     * The Application object cast to DatabaseManager. It is both the content-database gateway and
     * the preference store. Some handlers reassign it from getApplication, which returns the same
     * application instance.
     */
    private DatabaseManager dbManager;
    int reset;

    /**
     * Saved orientation choice. 0, 1 and 2 highlight land_1, land_2 and land_3. Any other value
     * leaves all three unhighlighted.
     */
    int studyLand;
    /**
     * Saved study speed. 0 to 2 highlight studySpeed1 to studySpeed3, and 3 highlights the stop
     * button.
     */
    int studySpeed;
    int testSpeed;

    /**
     * Master push-notification switch. Turning it off disables the ad-consent checkbox and,
     * through the cascade described in its listener, clears it.
     */
    private Switch sw_push;
    /**
     * Push flag as loaded at startup. It is used only to decide whether check_push3 starts
     * enabled.
     */
    boolean bPush;
    /**
     * check_push3 is the ad-push consent and check_push4 is the night ad-push consent. Each is
     * enabled only while the control above it is on.
     */
    private Switch check_push3,check_push4;
    /**
     * Ad consent as loaded at startup. It sets the initial checked state of check_push3 and the
     * initial enabled state of check_push4.
     */
    boolean bAds;
    Switch sw_push_ad;
    /**
     * Order matters here. requestWindowFeature is accepted only before content is added to the
     * window, so it runs before super.onCreate and setContentView. initUI needs the inflated
     * layout for all its findViewById calls, so it runs last.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {

        // hide the title bar
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.envir_setting);
        initUI();
    }


    /**
     * Wires the whole screen in one pass. The pattern for each control is: restore its state from
     * storage, then attach a listener that saves later changes. The push controls depend on
     * attaching listeners only after the initial setChecked calls.
     */
    private void initUI() {
        // The shared layout carries a chapter title view that this screen hides.
        TextView txt_title = findViewById(R.id.study_chpater_title);
        txt_title.setVisibility(View.GONE);
        TextView txt_version = findViewById(R.id.txt_version);

        //notification
        sw_push = findViewById(R.id.sw_push_1);
        switchView1 = findViewById(R.id.switchview1);
        switchView2= findViewById(R.id.switchview2);
        switchView3= findViewById(R.id.switchview3);
        check_push3 = findViewById(R.id.check_push3);
        check_push4 = findViewById(R.id.check_push4);

        //directionButton
        final Button land_1 = findViewById(R.id.menu2_1);
        final Button land_2 = findViewById(R.id.menu2_2);
        final Button land_3 = findViewById(R.id.menu2_3);

        //studyspeed
        final Button studySpeedStop = findViewById(R.id.menu4_stop);
        final Button studySpeed1 = findViewById(R.id.menu4_1);
        final Button studySpeed2 = findViewById(R.id.menu4_2);
        final Button studySpeed3 = findViewById(R.id.menu4_3);

        //Setting 7
        final Button matchGame_Cnt10 = findViewById(R.id.menu7_1);
        final Button matchGame_Cnt20 = findViewById(R.id.menu7_2);
        final Button matchGame_Cnt30 = findViewById(R.id.menu7_3);
        final Button matchGame_Cnt50 = findViewById(R.id.menu7_4);

        //Setting 8
        final Button bubbleGame_Cnt10 = findViewById(R.id.menu8_1);
        final Button bubbleGame_Cnt20 = findViewById(R.id.menu8_2);
        final Button bubbleGame_Cnt30 = findViewById(R.id.menu8_3);
        final Button bubbleGame_Cnt50 = findViewById(R.id.menu8_4);

        //Setting 9
        final Button matchGame3_Cnt10 = findViewById(R.id.menu9_1);
        final Button matchGame3_Cnt20 = findViewById(R.id.menu9_2);
        final Button matchGame3_Cnt30 = findViewById(R.id.menu9_3);
        final Button matchGame3_Cnt50 = findViewById(R.id.menu9_4);

        // Second row of setting 9. Despite the matchGame5 names, it is backed by the game3Cnt
        // preference.
        final Button matchGame5_Cnt10 = findViewById(R.id.menu9_11);
        final Button matchGame5_Cnt20 = findViewById(R.id.menu9_21);
        final Button matchGame5_Cnt30 = findViewById(R.id.menu9_31);
        final Button matchGame5_Cnt50 = findViewById(R.id.menu9_41);

        //Setting 10
        final Button matchGame4_Cnt10 = findViewById(R.id.menu10_1);
        final Button matchGame4_Cnt20 = findViewById(R.id.menu10_2);
        final Button matchGame4_Cnt30 = findViewById(R.id.menu10_3);
        final Button matchGame4_Cnt50 = findViewById(R.id.menu10_4);



        // Wipes the word book after a confirmation dialog, through setUpdateSetting(4, 1).
        final Button delete_all = findViewById(R.id.menu6_2);
        final Button privacyButton = findViewById(R.id.privacy_btn);
        final ImageView imgHome = findViewById(R.id.home);
        // Two-way play-order choice. gambo saves true and random saves false through
        // pref_save_Play.
        final Button gambo = findViewById(R.id.menu5_1);
        final Button random = findViewById(R.id.menu5_2);

        // The home icon behaves exactly like the back key.
        imgHome.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // onBackPressed starts the menu screen and calls finish, but control still returns
                // here, so ButtonSound runs on the finishing activity afterwards.
                onBackPressed();
                ButtonSound();
            }
        });


        // get DB manager
        dbManager = (DatabaseManager) getApplication();
        dbManager.openContentDB();


        //sound and vibration
        sound = dbManager.getSound();
        vibration = dbManager.getVibration();
        studyLand = dbManager.getLandScape();
        studySpeed = dbManager.getStudySpeed();
        testSpeed = dbManager.getTestSpeed();


        // The database is closed straight after the startup reads. Each later write in the
        // listeners and in setUpdateSetting reopens and closes it on its own.
        dbManager.closeContentsDB();

        // app version
        String version = "1.1";
        try {
            // Asks the package manager for this app's own package with no extra flags; only
            // versionName is used.
            PackageInfo info = dbManager.getPackageManager().getPackageInfo(dbManager.getPackageName(), 0);
            version = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // keep the default version
        }
        txt_version.setText(version);

        // Sound
        if (sound == 0) {
            switchView1.setChecked(true);
        } else {
            switchView1.setChecked(false);
        }


        // OnClickListener is used here instead of a checked-change listener. As a result, the
        // programmatic setChecked above never writes to the database. When a tap reaches onClick,
        // the switch has already toggled, so isChecked is the new state. Example: the switch was
        // off and the user taps it; isChecked is now true and setSound(0) is stored.
        switchView1.setOnClickListener(v -> {
            ButtonSound();

            // Each write opens the database itself, because initUI closed it after the startup
            // reads.
            dbManager.openContentDB();
            if (switchView1.isChecked()) {
                dbManager.setSound(0);
            } else {
                dbManager.setSound(1);
            }
            dbManager.closeContentsDB();
        });

        // vibrate
        if (vibration == 0) {
            switchView2.setChecked(true);
        } else {
            switchView2.setChecked(false);
        }


        // Mirrors the sound switch. The click has already flipped the switch, so checked stores 0
        // and unchecked stores 1.
        switchView2.setOnClickListener(v -> {
            ButtonSound();
            // Reassigns the field to the same application object before opening the database.
            dbManager = (DatabaseManager) getApplication();

            dbManager.openContentDB();
            if (switchView2.isChecked()) {
                dbManager.setVibration(0);
            } else {
                dbManager.setVibration(1);
            }
            dbManager.closeContentsDB();

        });

        //Repeat
        if (dbManager.pref_Load_Repeat()) {
            switchView3.setChecked(true);
        } else {
            switchView3.setChecked(false);
        }


        // Stores the switch's new state on each tap. Checked saves true and unchecked saves false.
        switchView3.setOnClickListener(v -> {
            ButtonSound();
            if (switchView3.isChecked()) {
                dbManager.pref_Save_Repeat(true);
            } else {
                dbManager.pref_Save_Repeat(false);
            }

        });

//      Push
        bPush = dbManager.pref_Load_Push();
        bAds = dbManager.pref_Load_Adv();

        // The checked state is set before the listener is attached, so restoring the saved value
        // does not call push_SaveData or change check_push3.
        sw_push.setChecked(bPush);
        sw_push.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Switches on the view id even though this listener is attached only to sw_push,
                // so the single case always matches.
                switch (buttonView.getId()) {
                    case R.id.sw_push_1:
                        // The switch already holds the new state when this listener runs, so
                        // push_SaveData stores the value the user just chose.
                        push_SaveData();

                        // Ad consent can only be changed while push is on.
                        check_push3.setEnabled(isChecked);
                        if(isChecked == false) {
                            // Cascade: clearing check_push3 fires its own listener if it was
                            // checked. That listener saves ad consent as false, shows the disagree
                            // toast, and clears check_push4, whose listener saves night ads as
                            // false. Example: with push, ads and night ads all on, turning push
                            // off leaves all three stored as false. If check_push3 was already
                            // off, no event fires and nothing more is saved.
                            check_push3.setChecked(false);

                        }

                        break;
                }
            }
        });

        // Initial state comes from the startup snapshots. Ad consent starts enabled only if push
        // was on, and it shows the saved ad consent.
        check_push3.setEnabled(bPush);
        check_push3.setChecked(bAds);
        // Saves ad consent, shows a toast for the new choice, and keeps the night option in step
        // with it.
        check_push3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                switch (buttonView.getId()) {
                    case R.id.check_push3:
                        // adv_SaveData reads check_push3 itself, which already holds isChecked at
                        // this point.
                        adv_SaveData();
                        if(isChecked){
                            dbManager.ToastPushAgree();
                        }else {
                            dbManager.ToastPushDisAgree();
                            // Clearing the night option here fires its listener, so the night
                            // preference is saved as false as well.
                            check_push4.setChecked(false);

                        }
                        // The night option is usable only while ad consent is on.
                        check_push4.setEnabled(isChecked);

                        break;
                }
            }
        });

        // The night option starts enabled only if ad consent was saved as on. Its checked state
        // comes from its own stored preference.
        check_push4.setEnabled(bAds);
        check_push4.setChecked(dbManager.pref_Load_Night_Push_AD());
        check_push4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                switch (buttonView.getId()) {
                    case R.id.check_push4:
                        // The night preference is stored straight from the event value, without
                        // reading the view again.
                        dbManager.pref_Save_Night_Push_AD(isChecked);
                        break;
                }
            }
        });



        // Selecting gambo highlights it, dims random, and saves true.
        gambo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ButtonSound();

                gambo.setBackgroundResource(R.drawable.round_set_check);
                gambo.setTextColor(getResources().getColor(R.color.white_text));

                random.setBackgroundResource(R.drawable.round_set_uncheck);
                random.setTextColor(getResources().getColor(R.color.set_btn_uncheck));

                dbManager.pref_save_Play(true);
            }

        });

        // Selecting random highlights it, dims gambo, and saves false.
        random.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ButtonSound();

                gambo.setBackgroundResource(R.drawable.round_set_uncheck);
                gambo.setTextColor(getResources().getColor(R.color.set_btn_uncheck));

                random.setBackgroundResource(R.drawable.round_set_check);
                random.setTextColor(getResources().getColor(R.color.white_text));

                dbManager.pref_save_Play(false);


            }
        });

        // Only the saved choice is restyled at startup. The other button keeps whatever style the
        // layout gives it until a click restyles both.
        if (dbManager.pref_Load_Play()){
            gambo.setBackgroundResource(R.drawable.round_set_check);
            gambo.setTextColor(getResources().getColor(R.color.white_text));
        }else if(!dbManager.pref_Load_Play()){
            random.setBackgroundResource(R.drawable.round_set_check);
            random.setTextColor(getResources().getColor(R.color.white_text));
        }

        // studyLand
        if (studyLand == 1) {
            land_2.setBackgroundResource(R.drawable.round_set_check);
            land_2.setTextColor(getResources().getColor(R.color.white_text));
        } else if (studyLand == 2) {
            land_3.setBackgroundResource(R.drawable.round_set_check);
            land_3.setTextColor(getResources().getColor(R.color.white_text));
        } else if (studyLand == 0) {
            land_1.setBackgroundResource(R.drawable.round_set_check);
            land_1.setTextColor(getResources().getColor(R.color.white_text));
        }

        // land_2 stands for landscape value 1. Every button in the row is restyled so that only
        // the tapped one looks selected.
        land_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ButtonSound();

                land_1.setBackgroundResource(R.drawable.round_set_uncheck);
                land_1.setTextColor(getResources().getColor(R.color.set_btn_uncheck));

                land_2.setBackgroundResource(R.drawable.round_set_check);
                land_2.setTextColor(getResources().getColor(R.color.white_text));

                land_3.setBackgroundResource(R.drawable.round_set_uncheck);
                land_3.setTextColor(getResources().getColor(R.color.set_btn_uncheck));

                // Setting 0 routes to setLandScape in setUpdateSetting, which opens and closes the
                // database itself.
                setUpdateSetting(0, 1);

            }
        });

        // land_3 stands for landscape value 2.
        land_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ButtonSound();

                land_1.setBackgroundResource(R.drawable.round_set_uncheck);
                land_1.setTextColor(getResources().getColor(R.color.set_btn_uncheck));

                land_2.setBackgroundResource(R.drawable.round_set_uncheck);
                land_2.setTextColor(getResources().getColor(R.color.set_btn_uncheck));

                land_3.setBackgroundResource(R.drawable.round_set_check);
                land_3.setTextColor(getResources().getColor(R.color.white_text));

                setUpdateSetting(0, 2);

            }
        });

        // land_1 stands for landscape value 0.
        land_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ButtonSound();

                land_1.setBackgroundResource(R.drawable.round_set_check);
                land_1.setTextColor(getResources().getColor(R.color.white_text));

                land_2.setBackgroundResource(R.drawable.round_set_uncheck);
                land_2.setTextColor(getResources().getColor(R.color.set_btn_uncheck));

                land_3.setBackgroundResource(R.drawable.round_set_uncheck);
                land_3.setTextColor(getResources().getColor(R.color.set_btn_uncheck));

                setUpdateSetting(0, 0);

            }
        });



        // study speed (3 = stop)
        if (this.studySpeed == 0) {
            studySpeed1.setBackgroundResource(R.drawable.round_set_check);
            studySpeed1.setTextColor(getResources().getColor(R.color.white_text));


        } else if (this.studySpeed == 1) {
            studySpeed2.setBackgroundResource(R.drawable.round_set_check);
            studySpeed2.setTextColor(getResources().getColor(R.color.white_text));


        } else if (this.studySpeed == 2) {
            studySpeed3.setBackgroundResource(R.drawable.round_set_check);
            studySpeed3.setTextColor(getResources().getColor(R.color.white_text));


        } else if (this.studySpeed == 3) {
            studySpeedStop.setBackgroundResource(R.drawable.round_set_check);
            studySpeedStop.setTextColor(getResources().getColor(R.color.white_text));


        }


        // Stop stores speed value 3 through setting 2, which routes to setStudySpeed.
        studySpeedStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ButtonSound();

                studySpeedStop.setBackgroundResource(R.drawable.round_set_check);
                studySpeedStop.setTextColor(getResources().getColor(R.color.white_text));

                studySpeed1.setBackgroundResource(R.drawable.round_set_uncheck);
                studySpeed1.setTextColor(getResources().getColor(R.color.set_btn_uncheck));

                studySpeed2.setBackgroundResource(R.drawable.round_set_uncheck);
                studySpeed2.setTextColor(getResources().getColor(R.color.set_btn_uncheck));

                studySpeed3.setBackgroundResource(R.drawable.round_set_uncheck);
                studySpeed3.setTextColor(getResources().getColor(R.color.set_btn_uncheck));


                setUpdateSetting(2, 3);

            }
        });

        // studySpeed1 stores 0, so the numbered buttons are one higher than the values they save.
        studySpeed1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ButtonSound();

                studySpeedStop.setBackgroundResource(R.drawable.round_set_uncheck);
                studySpeedStop.setTextColor(getResources().getColor(R.color.set_btn_uncheck));

                studySpeed1.setBackgroundResource(R.drawable.round_set_check);
                studySpeed1.setTextColor(getResources().getColor(R.color.white_text));

                studySpeed2.setBackgroundResource(R.drawable.round_set_uncheck);
                studySpeed2.setTextColor(getResources().getColor(R.color.set_btn_uncheck));

                studySpeed3.setBackgroundResource(R.drawable.round_set_uncheck);
                studySpeed3.setTextColor(getResources().getColor(R.color.set_btn_uncheck));


                setUpdateSetting(2, 0);

            }
        });

        // studySpeed2 stores 1.
        studySpeed2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ButtonSound();

                studySpeedStop.setBackgroundResource(R.drawable.round_set_uncheck);
                studySpeedStop.setTextColor(getResources().getColor(R.color.set_btn_uncheck));

                studySpeed1.setBackgroundResource(R.drawable.round_set_uncheck);
                studySpeed1.setTextColor(getResources().getColor(R.color.set_btn_uncheck));

                studySpeed2.setBackgroundResource(R.drawable.round_set_check);
                studySpeed2.setTextColor(getResources().getColor(R.color.white_text));

                studySpeed3.setBackgroundResource(R.drawable.round_set_uncheck);
                studySpeed3.setTextColor(getResources().getColor(R.color.set_btn_uncheck));


                setUpdateSetting(2, 1);

            }
        });

        // studySpeed3 stores 2.
        studySpeed3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ButtonSound();

                studySpeedStop.setBackgroundResource(R.drawable.round_set_uncheck);
                studySpeedStop.setTextColor(getResources().getColor(R.color.set_btn_uncheck));

                studySpeed1.setBackgroundResource(R.drawable.round_set_uncheck);
                studySpeed1.setTextColor(getResources().getColor(R.color.set_btn_uncheck));

                studySpeed2.setBackgroundResource(R.drawable.round_set_uncheck);
                studySpeed2.setTextColor(getResources().getColor(R.color.set_btn_uncheck));

                studySpeed3.setBackgroundResource(R.drawable.round_set_check);
                studySpeed3.setTextColor(getResources().getColor(R.color.white_text));

                setUpdateSetting(2, 2);

            }
        });



        //Matching Game Setting
        int game4Cnt = ((DatabaseManager) getApplicationContext()).pref_Load_game4Cnt();
        if(game4Cnt==10){
            matchGame_Cnt10.setBackgroundResource(R.drawable.round_set_check);
            matchGame_Cnt10.setTextColor(getResources().getColor(R.color.white_text));
        }else if(game4Cnt==20){
            matchGame_Cnt20.setBackgroundResource(R.drawable.round_set_check);
            matchGame_Cnt20.setTextColor(getResources().getColor(R.color.white_text));
        }else if(game4Cnt==30){
            matchGame_Cnt30.setBackgroundResource(R.drawable.round_set_check);
            matchGame_Cnt30.setTextColor(getResources().getColor(R.color.white_text));
        }else if(game4Cnt==50){
            matchGame_Cnt50.setBackgroundResource(R.drawable.round_set_check);
            matchGame_Cnt50.setTextColor(getResources().getColor(R.color.white_text));
        }

        // Saves 10 for setting 7 and restyles all four buttons so that only this one looks
        // selected. The other three buttons follow the same pattern with 20, 30 and 50.
        matchGame_Cnt10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ButtonSound();

                matchGame_Cnt10.setBackgroundResource(R.drawable.round_set_check);
                matchGame_Cnt10.setTextColor(getResources().getColor(R.color.white_text));

                matchGame_Cnt20.setBackgroundResource(R.drawable.round_set_uncheck);
                matchGame_Cnt20.setTextColor(getResources().getColor(R.color.set_btn_uncheck));

                matchGame_Cnt30.setBackgroundResource(R.drawable.round_set_uncheck);
                matchGame_Cnt30.setTextColor(getResources().getColor(R.color.set_btn_uncheck));

                matchGame_Cnt50.setBackgroundResource(R.drawable.round_set_uncheck);
                matchGame_Cnt50.setTextColor(getResources().getColor(R.color.set_btn_uncheck));

                ((DatabaseManager) getApplicationContext()).pref_Save_game4Cnt(10);

            }
        });

        // Saves 20 for setting 7.
        matchGame_Cnt20.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ButtonSound();

                matchGame_Cnt10.setBackgroundResource(R.drawable.round_set_uncheck);
                matchGame_Cnt10.setTextColor(getResources().getColor(R.color.set_btn_uncheck));

                matchGame_Cnt20.setBackgroundResource(R.drawable.round_set_check);
                matchGame_Cnt20.setTextColor(getResources().getColor(R.color.white_text));

                matchGame_Cnt30.setBackgroundResource(R.drawable.round_set_uncheck);
                matchGame_Cnt30.setTextColor(getResources().getColor(R.color.set_btn_uncheck));

                matchGame_Cnt50.setBackgroundResource(R.drawable.round_set_uncheck);
                matchGame_Cnt50.setTextColor(getResources().getColor(R.color.set_btn_uncheck));

                ((DatabaseManager) getApplicationContext()).pref_Save_game4Cnt(20);


            }
        });
        // Saves 30 for setting 7.
        matchGame_Cnt30.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ButtonSound();

                matchGame_Cnt10.setBackgroundResource(R.drawable.round_set_uncheck);
                matchGame_Cnt10.setTextColor(getResources().getColor(R.color.set_btn_uncheck));

                matchGame_Cnt20.setBackgroundResource(R.drawable.round_set_uncheck);
                matchGame_Cnt20.setTextColor(getResources().getColor(R.color.set_btn_uncheck));

                matchGame_Cnt30.setBackgroundResource(R.drawable.round_set_check);
                matchGame_Cnt30.setTextColor(getResources().getColor(R.color.white_text));

                matchGame_Cnt50.setBackgroundResource(R.drawable.round_set_uncheck);
                matchGame_Cnt50.setTextColor(getResources().getColor(R.color.set_btn_uncheck));

                ((DatabaseManager) getApplicationContext()).pref_Save_game4Cnt(30);

            }
        });

        // Saves 50 for setting 7.
        matchGame_Cnt50.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ButtonSound();

                matchGame_Cnt10.setBackgroundResource(R.drawable.round_set_uncheck);
                matchGame_Cnt10.setTextColor(getResources().getColor(R.color.set_btn_uncheck));

                matchGame_Cnt20.setBackgroundResource(R.drawable.round_set_uncheck);
                matchGame_Cnt20.setTextColor(getResources().getColor(R.color.set_btn_uncheck));

                matchGame_Cnt30.setBackgroundResource(R.drawable.round_set_uncheck);
                matchGame_Cnt30.setTextColor(getResources().getColor(R.color.set_btn_uncheck));

                matchGame_Cnt50.setBackgroundResource(R.drawable.round_set_check);
                matchGame_Cnt50.setTextColor(getResources().getColor(R.color.white_text));

                ((DatabaseManager) getApplicationContext()).pref_Save_game4Cnt(50);

            }
        });

     //Setting 8 _ Bubble
        int game1Cnt = ((DatabaseManager) getApplicationContext()).pref_Load_game1Cnt();
        if(game1Cnt==10){
            bubbleGame_Cnt10.setBackgroundResource(R.drawable.round_set_check);
            bubbleGame_Cnt10.setTextColor(getResources().getColor(R.color.white_text));
        }else if(game1Cnt==20){
            bubbleGame_Cnt20.setBackgroundResource(R.drawable.round_set_check);
            bubbleGame_Cnt20.setTextColor(getResources().getColor(R.color.white_text));
        }else if(game1Cnt==30){
            bubbleGame_Cnt30.setBackgroundResource(R.drawable.round_set_check);
            bubbleGame_Cnt30.setTextColor(getResources().getColor(R.color.white_text));
        }else if(game1Cnt==50){
            bubbleGame_Cnt50.setBackgroundResource(R.drawable.round_set_check);
            bubbleGame_Cnt50.setTextColor(getResources().getColor(R.color.white_text));
        }

        // Saves 10 to game1Cnt; the rest of the row saves 20, 30 and 50 in the same way.
        bubbleGame_Cnt10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ButtonSound();

                bubbleGame_Cnt10.setBackgroundResource(R.drawable.round_set_check);
                bubbleGame_Cnt10.setTextColor(getResources().getColor(R.color.white_text));

                bubbleGame_Cnt20.setBackgroundResource(R.drawable.round_set_uncheck);
                bubbleGame_Cnt20.setTextColor(getResources().getColor(R.color.set_btn_uncheck));

                bubbleGame_Cnt30.setBackgroundResource(R.drawable.round_set_uncheck);
                bubbleGame_Cnt30.setTextColor(getResources().getColor(R.color.set_btn_uncheck));

                bubbleGame_Cnt50.setBackgroundResource(R.drawable.round_set_uncheck);
                bubbleGame_Cnt50.setTextColor(getResources().getColor(R.color.set_btn_uncheck));

                ((DatabaseManager) getApplicationContext()).pref_Save_game1Cnt(10);

            }
        });

        // Saves 20 to game1Cnt.
        bubbleGame_Cnt20.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ButtonSound();

                bubbleGame_Cnt10.setBackgroundResource(R.drawable.round_set_uncheck);
                bubbleGame_Cnt10.setTextColor(getResources().getColor(R.color.set_btn_uncheck));

                bubbleGame_Cnt20.setBackgroundResource(R.drawable.round_set_check);
                bubbleGame_Cnt20.setTextColor(getResources().getColor(R.color.white_text));

                bubbleGame_Cnt30.setBackgroundResource(R.drawable.round_set_uncheck);
                bubbleGame_Cnt30.setTextColor(getResources().getColor(R.color.set_btn_uncheck));

                bubbleGame_Cnt50.setBackgroundResource(R.drawable.round_set_uncheck);
                bubbleGame_Cnt50.setTextColor(getResources().getColor(R.color.set_btn_uncheck));

                ((DatabaseManager) getApplicationContext()).pref_Save_game1Cnt(20);

            }
        });

        // Saves 30 to game1Cnt.
        bubbleGame_Cnt30.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ButtonSound();

                bubbleGame_Cnt10.setBackgroundResource(R.drawable.round_set_uncheck);
                bubbleGame_Cnt10.setTextColor(getResources().getColor(R.color.set_btn_uncheck));

                bubbleGame_Cnt20.setBackgroundResource(R.drawable.round_set_uncheck);
                bubbleGame_Cnt20.setTextColor(getResources().getColor(R.color.set_btn_uncheck));

                bubbleGame_Cnt30.setBackgroundResource(R.drawable.round_set_check);
                bubbleGame_Cnt30.setTextColor(getResources().getColor(R.color.white_text));

                bubbleGame_Cnt50.setBackgroundResource(R.drawable.round_set_uncheck);
                bubbleGame_Cnt50.setTextColor(getResources().getColor(R.color.set_btn_uncheck));

                ((DatabaseManager) getApplicationContext()).pref_Save_game1Cnt(30);

            }
        });

        // Saves 50 to game1Cnt.
        bubbleGame_Cnt50.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ButtonSound();

                bubbleGame_Cnt10.setBackgroundResource(R.drawable.round_set_uncheck);
                bubbleGame_Cnt10.setTextColor(getResources().getColor(R.color.set_btn_uncheck));

                bubbleGame_Cnt20.setBackgroundResource(R.drawable.round_set_uncheck);
                bubbleGame_Cnt20.setTextColor(getResources().getColor(R.color.set_btn_uncheck));

                bubbleGame_Cnt30.setBackgroundResource(R.drawable.round_set_uncheck);
                bubbleGame_Cnt30.setTextColor(getResources().getColor(R.color.set_btn_uncheck));

                bubbleGame_Cnt50.setBackgroundResource(R.drawable.round_set_check);
                bubbleGame_Cnt50.setTextColor(getResources().getColor(R.color.white_text));

                ((DatabaseManager) getApplicationContext()).pref_Save_game1Cnt(50);

            }
        });

        //Setting 9
        int game2Cnt = ((DatabaseManager) getApplicationContext()).pref_Load_game2Cnt();
        if(game2Cnt==10){
            matchGame3_Cnt10.setBackgroundResource(R.drawable.round_set_check);
            matchGame3_Cnt10.setTextColor(getResources().getColor(R.color.white_text));
        }else if(game2Cnt==20){
            matchGame3_Cnt20.setBackgroundResource(R.drawable.round_set_check);
            matchGame3_Cnt20.setTextColor(getResources().getColor(R.color.white_text));
        }else if(game2Cnt==30){
            matchGame3_Cnt30.setBackgroundResource(R.drawable.round_set_check);
            matchGame3_Cnt30.setTextColor(getResources().getColor(R.color.white_text));
        }else if(game2Cnt==50){
            matchGame3_Cnt50.setBackgroundResource(R.drawable.round_set_check);
            matchGame3_Cnt50.setTextColor(getResources().getColor(R.color.white_text));
        }

        // Saves 10 to game2Cnt; the other buttons in the row save 20, 30 and 50.
        matchGame3_Cnt10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ButtonSound();

                matchGame3_Cnt10.setBackgroundResource(R.drawable.round_set_check);
                matchGame3_Cnt10.setTextColor(getResources().getColor(R.color.white_text));

                matchGame3_Cnt20.setBackgroundResource(R.drawable.round_set_uncheck);
                matchGame3_Cnt20.setTextColor(getResources().getColor(R.color.set_btn_uncheck));

                matchGame3_Cnt30.setBackgroundResource(R.drawable.round_set_uncheck);
                matchGame3_Cnt30.setTextColor(getResources().getColor(R.color.set_btn_uncheck));

                matchGame3_Cnt50.setBackgroundResource(R.drawable.round_set_uncheck);
                matchGame3_Cnt50.setTextColor(getResources().getColor(R.color.set_btn_uncheck));

                ((DatabaseManager) getApplicationContext()).pref_Save_game2Cnt(10);

            }
        });

        // Saves 20 to game2Cnt.
        matchGame3_Cnt20.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ButtonSound();

                matchGame3_Cnt10.setBackgroundResource(R.drawable.round_set_uncheck);
                matchGame3_Cnt10.setTextColor(getResources().getColor(R.color.set_btn_uncheck));

                matchGame3_Cnt20.setBackgroundResource(R.drawable.round_set_check);
                matchGame3_Cnt20.setTextColor(getResources().getColor(R.color.white_text));

                matchGame3_Cnt30.setBackgroundResource(R.drawable.round_set_uncheck);
                matchGame3_Cnt30.setTextColor(getResources().getColor(R.color.set_btn_uncheck));

                matchGame3_Cnt50.setBackgroundResource(R.drawable.round_set_uncheck);
                matchGame3_Cnt50.setTextColor(getResources().getColor(R.color.set_btn_uncheck));

                ((DatabaseManager) getApplicationContext()).pref_Save_game2Cnt(20);

            }
        });

        // Saves 30 to game2Cnt.
        matchGame3_Cnt30.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ButtonSound();

                matchGame3_Cnt10.setBackgroundResource(R.drawable.round_set_uncheck);
                matchGame3_Cnt10.setTextColor(getResources().getColor(R.color.set_btn_uncheck));

                matchGame3_Cnt20.setBackgroundResource(R.drawable.round_set_uncheck);
                matchGame3_Cnt20.setTextColor(getResources().getColor(R.color.set_btn_uncheck));

                matchGame3_Cnt30.setBackgroundResource(R.drawable.round_set_check);
                matchGame3_Cnt30.setTextColor(getResources().getColor(R.color.white_text));

                matchGame3_Cnt50.setBackgroundResource(R.drawable.round_set_uncheck);
                matchGame3_Cnt50.setTextColor(getResources().getColor(R.color.set_btn_uncheck));

                ((DatabaseManager) getApplicationContext()).pref_Save_game2Cnt(30);

            }
        });

        // Saves 50 to game2Cnt.
        matchGame3_Cnt50.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ButtonSound();

                matchGame3_Cnt10.setBackgroundResource(R.drawable.round_set_uncheck);
                matchGame3_Cnt10.setTextColor(getResources().getColor(R.color.set_btn_uncheck));

                matchGame3_Cnt20.setBackgroundResource(R.drawable.round_set_uncheck);
                matchGame3_Cnt20.setTextColor(getResources().getColor(R.color.set_btn_uncheck));

                matchGame3_Cnt30.setBackgroundResource(R.drawable.round_set_uncheck);
                matchGame3_Cnt30.setTextColor(getResources().getColor(R.color.set_btn_uncheck));

                matchGame3_Cnt50.setBackgroundResource(R.drawable.round_set_check);
                matchGame3_Cnt50.setTextColor(getResources().getColor(R.color.white_text));

                ((DatabaseManager) getApplicationContext()).pref_Save_game2Cnt(50);

            }
        });

        //Setting 9, second row
        int game3Cnt = ((DatabaseManager) getApplicationContext()).pref_Load_game3Cnt();
        if(game3Cnt==10){
            matchGame5_Cnt10.setBackgroundResource(R.drawable.round_set_check);
            matchGame5_Cnt10.setTextColor(getResources().getColor(R.color.white_text));
        }else if(game3Cnt==20){
            matchGame5_Cnt20.setBackgroundResource(R.drawable.round_set_check);
            matchGame5_Cnt20.setTextColor(getResources().getColor(R.color.white_text));
        }else if(game3Cnt==30){
            matchGame5_Cnt30.setBackgroundResource(R.drawable.round_set_check);
            matchGame5_Cnt30.setTextColor(getResources().getColor(R.color.white_text));
        }else if(game3Cnt==50){
            matchGame5_Cnt50.setBackgroundResource(R.drawable.round_set_check);
            matchGame5_Cnt50.setTextColor(getResources().getColor(R.color.white_text));
        }

        // Saves 10 to game3Cnt.
        matchGame5_Cnt10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ButtonSound();

                matchGame5_Cnt10.setBackgroundResource(R.drawable.round_set_check);
                matchGame5_Cnt10.setTextColor(getResources().getColor(R.color.white_text));

                matchGame5_Cnt20.setBackgroundResource(R.drawable.round_set_uncheck);
                matchGame5_Cnt20.setTextColor(getResources().getColor(R.color.set_btn_uncheck));

                matchGame5_Cnt30.setBackgroundResource(R.drawable.round_set_uncheck);
                matchGame5_Cnt30.setTextColor(getResources().getColor(R.color.set_btn_uncheck));

                matchGame5_Cnt50.setBackgroundResource(R.drawable.round_set_uncheck);
                matchGame5_Cnt50.setTextColor(getResources().getColor(R.color.set_btn_uncheck));

                ((DatabaseManager) getApplicationContext()).pref_Save_game3Cnt(10);

            }
        });

        // Saves 20 to game3Cnt.
        matchGame5_Cnt20.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ButtonSound();

                matchGame5_Cnt10.setBackgroundResource(R.drawable.round_set_uncheck);
                matchGame5_Cnt10.setTextColor(getResources().getColor(R.color.set_btn_uncheck));

                matchGame5_Cnt20.setBackgroundResource(R.drawable.round_set_check);
                matchGame5_Cnt20.setTextColor(getResources().getColor(R.color.white_text));

                matchGame5_Cnt30.setBackgroundResource(R.drawable.round_set_uncheck);
                matchGame5_Cnt30.setTextColor(getResources().getColor(R.color.set_btn_uncheck));

                matchGame5_Cnt50.setBackgroundResource(R.drawable.round_set_uncheck);
                matchGame5_Cnt50.setTextColor(getResources().getColor(R.color.set_btn_uncheck));

                ((DatabaseManager) getApplicationContext()).pref_Save_game3Cnt(20);

            }
        });

        // Saves 30 to game3Cnt.
        matchGame5_Cnt30.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ButtonSound();

                matchGame5_Cnt10.setBackgroundResource(R.drawable.round_set_uncheck);
                matchGame5_Cnt10.setTextColor(getResources().getColor(R.color.set_btn_uncheck));

                matchGame5_Cnt20.setBackgroundResource(R.drawable.round_set_uncheck);
                matchGame5_Cnt20.setTextColor(getResources().getColor(R.color.set_btn_uncheck));

                matchGame5_Cnt30.setBackgroundResource(R.drawable.round_set_check);
                matchGame5_Cnt30.setTextColor(getResources().getColor(R.color.white_text));

                matchGame5_Cnt50.setBackgroundResource(R.drawable.round_set_uncheck);
                matchGame5_Cnt50.setTextColor(getResources().getColor(R.color.set_btn_uncheck));

                ((DatabaseManager) getApplicationContext()).pref_Save_game3Cnt(30);

            }
        });

        // Saves 50 to game3Cnt.
        matchGame5_Cnt50.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ButtonSound();

                matchGame5_Cnt10.setBackgroundResource(R.drawable.round_set_uncheck);
                matchGame5_Cnt10.setTextColor(getResources().getColor(R.color.set_btn_uncheck));

                matchGame5_Cnt20.setBackgroundResource(R.drawable.round_set_uncheck);
                matchGame5_Cnt20.setTextColor(getResources().getColor(R.color.set_btn_uncheck));

                matchGame5_Cnt30.setBackgroundResource(R.drawable.round_set_uncheck);
                matchGame5_Cnt30.setTextColor(getResources().getColor(R.color.set_btn_uncheck));

                matchGame5_Cnt50.setBackgroundResource(R.drawable.round_set_check);
                matchGame5_Cnt50.setTextColor(getResources().getColor(R.color.white_text));

                ((DatabaseManager) getApplicationContext()).pref_Save_game3Cnt(50);

            }
        });


        //Setting 10
        int game5Cnt = ((DatabaseManager) getApplicationContext()).pref_Load_game5Cnt();
        if(game5Cnt==10){
            matchGame4_Cnt10.setBackgroundResource(R.drawable.round_set_check);
            matchGame4_Cnt10.setTextColor(getResources().getColor(R.color.white_text));
        }else if(game5Cnt==20){
            matchGame4_Cnt20.setBackgroundResource(R.drawable.round_set_check);
            matchGame4_Cnt20.setTextColor(getResources().getColor(R.color.white_text));
        }else if(game5Cnt==30){
            matchGame4_Cnt30.setBackgroundResource(R.drawable.round_set_check);
            matchGame4_Cnt30.setTextColor(getResources().getColor(R.color.white_text));
        }else if(game5Cnt==50){
            matchGame4_Cnt50.setBackgroundResource(R.drawable.round_set_check);
            matchGame4_Cnt50.setTextColor(getResources().getColor(R.color.white_text));
        }

        // Saves 10 to game5Cnt.
        matchGame4_Cnt10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ButtonSound();

                matchGame4_Cnt10.setBackgroundResource(R.drawable.round_set_check);
                matchGame4_Cnt10.setTextColor(getResources().getColor(R.color.white_text));

                matchGame4_Cnt20.setBackgroundResource(R.drawable.round_set_uncheck);
                matchGame4_Cnt20.setTextColor(getResources().getColor(R.color.set_btn_uncheck));

                matchGame4_Cnt30.setBackgroundResource(R.drawable.round_set_uncheck);
                matchGame4_Cnt30.setTextColor(getResources().getColor(R.color.set_btn_uncheck));

                matchGame4_Cnt50.setBackgroundResource(R.drawable.round_set_uncheck);
                matchGame4_Cnt50.setTextColor(getResources().getColor(R.color.set_btn_uncheck));

                ((DatabaseManager) getApplicationContext()).pref_Save_game5Cnt(10);

            }
        });

        // Saves 20 to game5Cnt.
        matchGame4_Cnt20.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ButtonSound();

                matchGame4_Cnt10.setBackgroundResource(R.drawable.round_set_uncheck);
                matchGame4_Cnt10.setTextColor(getResources().getColor(R.color.set_btn_uncheck));

                matchGame4_Cnt20.setBackgroundResource(R.drawable.round_set_check);
                matchGame4_Cnt20.setTextColor(getResources().getColor(R.color.white_text));

                matchGame4_Cnt30.setBackgroundResource(R.drawable.round_set_uncheck);
                matchGame4_Cnt30.setTextColor(getResources().getColor(R.color.set_btn_uncheck));

                matchGame4_Cnt50.setBackgroundResource(R.drawable.round_set_uncheck);
                matchGame4_Cnt50.setTextColor(getResources().getColor(R.color.set_btn_uncheck));

                ((DatabaseManager) getApplicationContext()).pref_Save_game5Cnt(20);

            }
        });

        // Saves 30 to game5Cnt.
        matchGame4_Cnt30.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ButtonSound();

                matchGame4_Cnt10.setBackgroundResource(R.drawable.round_set_uncheck);
                matchGame4_Cnt10.setTextColor(getResources().getColor(R.color.set_btn_uncheck));

                matchGame4_Cnt20.setBackgroundResource(R.drawable.round_set_uncheck);
                matchGame4_Cnt20.setTextColor(getResources().getColor(R.color.set_btn_uncheck));

                matchGame4_Cnt30.setBackgroundResource(R.drawable.round_set_check);
                matchGame4_Cnt30.setTextColor(getResources().getColor(R.color.white_text));

                matchGame4_Cnt50.setBackgroundResource(R.drawable.round_set_uncheck);
                matchGame4_Cnt50.setTextColor(getResources().getColor(R.color.set_btn_uncheck));

                ((DatabaseManager) getApplicationContext()).pref_Save_game5Cnt(30);

            }
        });

        // Saves 50 to game5Cnt.
        matchGame4_Cnt50.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ButtonSound();

                matchGame4_Cnt10.setBackgroundResource(R.drawable.round_set_uncheck);
                matchGame4_Cnt10.setTextColor(getResources().getColor(R.color.set_btn_uncheck));

                matchGame4_Cnt20.setBackgroundResource(R.drawable.round_set_uncheck);
                matchGame4_Cnt20.setTextColor(getResources().getColor(R.color.set_btn_uncheck));

                matchGame4_Cnt30.setBackgroundResource(R.drawable.round_set_uncheck);
                matchGame4_Cnt30.setTextColor(getResources().getColor(R.color.set_btn_uncheck));

                matchGame4_Cnt50.setBackgroundResource(R.drawable.round_set_check);
                matchGame4_Cnt50.setTextColor(getResources().getColor(R.color.white_text));

                ((DatabaseManager) getApplicationContext()).pref_Save_game5Cnt(50);

            }
        });


        // Deleting all words is destructive, so the button only opens a confirmation dialog.
        delete_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ButtonSound();

                // Only the positive button acts. The negative button has a null listener, so it
                // just dismisses the dialog and nothing is changed.
                new AlertDialog.Builder(StudySettingActivity.this,AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                        .setTitle("알림")
                        .setMessage("전체 단어를 삭제 하시겠습니까?")
                        .setPositiveButton("예", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Setting 4 with value 1 takes the word-book branch of
                                // setUpdateSetting, which also shows its own completion dialog.
                                setUpdateSetting(4, 1);
                            }
                        })
                        .setNegativeButton("아니요", null)
                        .show();
            }
        });

        // Opens the privacy policy address with ACTION_VIEW, which hands it to whatever app
        // handles web links. This is the one button here that does not call ButtonSound.
        privacyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://member.vocaapp.example/his_policy?service_id=3230"));
                            startActivity(intent);

            }
        });

    }
    /**
     * Saves the master push flag from the switch's current state. It is called from the switch's
     * own listener, after the state has changed.
     */
    public void push_SaveData(){

        ((DatabaseManager) getApplicationContext()).pref_Save_Push(sw_push.isChecked());
    }


    /**
     * Saves ad consent from check_push3's current state. That state can come from a user tap or
     * from the push switch clearing it.
     */
    public void adv_SaveData(){

        ((DatabaseManager) getApplicationContext()).pref_Save_Adv(check_push3.isChecked());
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Central writer for the numbered settings. settingNo picks the target: 0 landscape, 1
     * background theme, 2 study speed, 3 test speed, 4 reset. settingVal is the value to store, or
     * the kind of reset. The whole body sits in one open/close bracket, so callers must not open
     * the database first.
     */
    public void setUpdateSetting(int settingNo, int settingVal) {
        dbManager = (DatabaseManager) getApplication();
        dbManager.openContentDB();
        // An unmatched settingNo falls through every branch, so the database is just opened and
        // closed with nothing written.
        if (settingNo == 0) {
            dbManager.setLandScape(settingVal);
        } else if (settingNo == 1) {
            dbManager.setBackgroundTheme(settingVal);
        } else if (settingNo == 2) {
            dbManager.setStudySpeed(settingVal);
        } else if (settingNo == 3) {
            dbManager.setTestSpeed(settingVal);
        } else if (settingNo == 4) {
            // Default title for the reset dialog; the word-book branch replaces it.
            String chg = "학습기록 초기화";

            // settingVal 0 clears the study record: the reset status, the step progress, total
            // time and day count set to 0, the style list handled by delMyStyleList(3), and the
            // selected style set to 1.
            if (settingVal == 0) {
                dbManager.setResetStatus();
                dbManager.setStepReset();
                dbManager.setTotalStudyTime(0);
                dbManager.setTotalDay(0);
                dbManager.delMyStyleList(3);
                dbManager.setSelectStyleNo(1);
            } else {
                // Any nonzero settingVal resets the word book. Example: the delete-all button
                // passes 1 and lands here.
                chg = "단어장 초기화";
                // The word reset is followed by saveMyWord, so the cleared word list is written
                // back in the same open bracket.
                dbManager.setResetMyWord();
                dbManager.saveMyWord();
                // Listening settings are reset together: sequence 0, range 1 to 60, and mode 0.
                dbManager.setListeningSeq(0, true);
                dbManager.setListeningStart(1, true);
                dbManager.setListeningEnd(60, true);
                dbManager.setListeningModeSetting(0);
                // The word-setting preference is cleared along with the word book.
                dbManager.pref_Save_WordSetting(false);
            }
            // Both reset kinds end in the same dark-theme notice. Its message is the chosen title
            // plus a fixed completion suffix.
            new AlertDialog.Builder(this,AlertDialog.THEME_DEVICE_DEFAULT_DARK)
                    .setTitle(chg)
                    .setMessage(chg + " 가 완료되었습니다.")
                    .setPositiveButton("OK", null)
                    .show();
        }

        // Runs on every path, so each call leaves the database closed as it found it.
        dbManager.closeContentsDB();
    }


    /**
     * Every time the screen stops, whether by going back, home or switching apps, the current
     * consent flags are pushed to the server.
     */
    @Override
    protected void onStop() {
        super.onStop();
        // The flags are read fresh from preferences inside updateGcmToken, so changes made on this
        // screen are the ones sent.
        updateGcmToken();
    }

    /**
     * Sends the app code, the stored push UUID, and the push, ad and night-ad flags in one
     * asynchronous call. The UUID comes from the shared preference and falls back to an empty
     * string if it is absent.
     */
    private void updateGcmToken(){
        // A new PreferenceManager on the application context is used only to reach the stored push
        // UUID.
        PreferenceManager preferenceManager  = new PreferenceManager(getApplicationContext());
        // enqueue runs the request off the main thread, so onStop returns without waiting for the
        // network.
        ApiService.Companion.create(false)
                .pushAgreeResponseBody(FireVocaConfig.APP_CODE,
                        preferenceManager.getPreference().getString("PREF_PUSH_UUID", ""),
                        dbManager.pref_Load_Push(),
                        dbManager.pref_Load_Adv(),
                        dbManager.pref_Load_Night_Push_AD())
                .enqueue(new Callback<ResponseBody>() {
                    // Both callbacks are empty. A failed or rejected upload is neither retried nor
                    // reported, and it is sent again on the next stop.
                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                    }

                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    }
                });
    }


    /**
     * Back never pops to whatever came before; it always routes to SettingMenuActivity.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(StudySettingActivity.this, SettingMenuActivity.class);
        // SINGLE_TOP together with CLEAR_TOP reuses an existing SettingMenuActivity and removes
        // every activity stacked above it, instead of starting a duplicate.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        startActivity(intent);

        // The slide animation must be set right after startActivity so that it applies to this
        // transition.
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        // finish removes this screen, so onStop runs and the consent upload in updateGcmToken is
        // sent.
        finish();
    }
}
