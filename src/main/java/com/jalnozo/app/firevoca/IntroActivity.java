/*
 * Runs the app's startup flow. onCreate starts a database update, loads media groups through the
 * application-level DatabaseManager and shows a remote popup. When that popup completes,
 * phone-state and storage permissions are requested, either directly or after an explanatory
 * PermissionDialog. A denial leads to a dialog that opens the app's settings, and returning from
 * there with request code 500 asks again. Once all are granted, alertPushDialog either asks for
 * advertising push consent and saves the choice before opening MainMenuActivity, or, if consent
 * was already asked, goes there after a one-second delay.
 */
package com.jalnozo.app.firevoca;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.jalnozo.app.common.ui.permission.PermissionDialog;
import com.jalnozo.app.common.ui.permission.PermissionModel;
import com.jalnozo.app.common.ui.popup.PopupDialog;
import com.jalnozo.app.firevoca.db.DatabaseManager;
import com.jalnozo.app.firevoca.util.UpdateDB;
import com.jalnozo.app.firevoca.version.CallBackListener;
import com.igaworks.adbrix.IgawAdbrix;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

public class IntroActivity extends AppCompatActivity implements MediaPlayer.OnCompletionListener{

	   DatabaseManager dbManager;

	   String TAG = getClass().getSimpleName();

	   /**
	    * Copy of the push-consent preference loaded in alertPushDialog. goMainActivity navigates
	    * only while this is false, and it stays false until alertPushDialog assigns it.
	    */
	   boolean bPush_agree;

	   CallBackListener callBackListener;
	   /**
	    * Registered as a field initializer because result launchers must be registered before the
	    * activity is started. Any denied permission in the result map leads to the settings
	    * prompt; otherwise the push consent step follows.
	    */
	   private final ActivityResultLauncher<String[]> requestMultiplePermissions = registerForActivityResult(
			   new ActivityResultContracts.RequestMultiplePermissions(),
			   result -> {
				   if (result.containsValue(false)) {
					   // 권한이 거절되었을 경우
					   showAllowPermissionPopup();
					   return;
				   }
				   alertPushDialog();
			   }
	   );
	   
	   @Override
	   public void onCreate(Bundle savedInstanceState)
	   {
	      super.onCreate(savedInstanceState);

		   getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				   WindowManager.LayoutParams.FLAG_FULLSCREEN);
		   requestWindowFeature(Window.FEATURE_NO_TITLE);
		  
	      setContentView(R.layout.intro);

	      new UpdateDB(this, DatabaseManager.DATABASE, getPackageName() ).startUpdate();
	      	
	      IgawAdbrix.firstTimeExperience("진입 화면");

	      // The Application object doubles as DatabaseManager, so this cast requires that class to
	      // be the app's declared application class.
	      dbManager = (DatabaseManager)getApplicationContext();

	      dbManager.setMediaFileGroup( );

	      showPopupDialog();
	   }
	/**
	 * 시작 시 팝업 노출
	 */
	private void showPopupDialog() {
		// If the package lookup fails, the popup receives an empty version string.
		String version = "";
		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		PopupDialog.Companion.newInstance(FireVocaConfig.APP_CODE, version, new PopupDialog.PopupListener() {
			@Override
			public void onFinish() {
				IntroActivity.this.finish();
			}

			@Override
			public void onError(Throwable e) {
				// An IOException is treated as a network error, and the user can still continue to
				// the main menu. Any other error closes the intro screen.
				if (e instanceof IOException) {
					new AlertDialog.Builder(IntroActivity.this, R.style.AlertDialogStyle)
							.setCancelable(false)
							.setTitle(getString(R.string.app_name))
							.setMessage(getString(R.string.network_error_message))
							.setPositiveButton(getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									// Navigation here still depends on bPush_agree being false
									// when the delayed runnable fires.
									goMainActivity();
								}
							})
							.show();

				} else {
					new AlertDialog.Builder(IntroActivity.this)
							.setCancelable(false)
							.setTitle(getString(R.string.app_name))
							.setMessage("데이터를 받아오는데 실패했습니다.\n관리자에게 문의하세요.")
							.setPositiveButton(getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									IntroActivity.this.finish();
								}
							})
							.show();

				}
			}

			@Override
			public void onComplete() {
				// If both permissions are already granted, the request is launched directly and
				// its result leads to the push dialog. Otherwise the explanation dialog is shown
				// first.
				if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
						&& ContextCompat.checkSelfPermission(getApplicationContext(),Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED){
					String[] permissions = { Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE};
					requestMultiplePermissions.launch(permissions);
				}else {
					showPermissionInfoDialog();
				}
			}
		}).show(getSupportFragmentManager(), "PopupDialog");
	}
	/**
	 * 권한 허용 안내
	 */

	private void showPermissionInfoDialog() {
		// Shows the two required permissions and the optional camera permission. Dismissing it
		// requests only the required two and records that access was explained.
		PermissionDialog.Companion.newInstance(
						new ArrayList<>(Arrays.asList(new PermissionModel.Permission[]{
								new PermissionModel.Permission("필수적", 0, "", "", ""),
								new PermissionModel.Permission("", 0, "", "", Manifest.permission.READ_PHONE_STATE),
								new PermissionModel.Permission("", 0, "", "", Manifest.permission.READ_EXTERNAL_STORAGE),
								new PermissionModel.Permission("선택적", 0, "", "", ""),
								new PermissionModel.Permission("", 0, "", "", Manifest.permission.CAMERA)})),
						new PermissionDialog.PermissionListener() {

							@Override
							public void onDismiss() {
								String[] permissions = { Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE};
								requestMultiplePermissions.launch(permissions);
								dbManager.pref_Save_Access( true );
							}

							@Override
							public void onSetting() {

							}
						}).show(getSupportFragmentManager(), "PermissionDialog");
	}
	
	   private void alertPushDialog()
	   {

		   // A true preference means consent has not been asked yet. Both buttons below save it as
		   // false, so this dialog appears only once.
		   bPush_agree = ((DatabaseManager)getApplicationContext()).pref_Load_PushAgree();

	      if( bPush_agree )
	      {
				LayoutInflater factory = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				final View pushDialogView = factory.inflate(R.layout.view_push, null);

				CheckBox night_push_ckcb = pushDialogView.findViewById(R.id.night_cb_check);

				// The night setting is saved on every toggle, before the user picks approve or
				// refuse.
				night_push_ckcb.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

						if (isChecked) {
							dbManager.pref_Save_Night_Push_AD(true);
						} else {

							dbManager.pref_Save_Night_Push_AD(false);
						}
					}
				});


		         android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
		         builder.setMessage(Html.fromHtml("해커스의 다양한 무료혜택과\n이벤트 동의 광고성 정보를 수신하시겠습니까?"))
				        .setView(pushDialogView)
		                .setTitle("알림")
		                .setCancelable(false)
		                .setPositiveButton("승인", new DialogInterface.OnClickListener()
		                {
		                   // Approval turns push and advertising on and keeps whatever night
		                   // setting the checkbox left.
		                   public void onClick(DialogInterface dialog, int id)
		                   {
		                      //StartActivity
		                      dbManager.ToastPushAgree();
		                       
		                      ((DatabaseManager)getApplicationContext()).pref_Save_PushAgree( false );
			      	    	  ((DatabaseManager)getApplicationContext()).pref_Save_Push( true );
							  ((DatabaseManager)getApplicationContext()).pref_Save_Adv( true );

						  Intent intent = new Intent(IntroActivity.this, MainMenuActivity.class);
						  startActivity(intent);
						  finish();
		                   }
		                })
		                .setNegativeButton("거부", new DialogInterface.OnClickListener()
		                {
		                   // Refusal turns off push, advertising and night push, overriding the
		                   // checkbox.
		                   public void onClick(DialogInterface dialog, int id)
		                   {
		                      dbManager.ToastPushDisAgree();
		                       
		                      ((DatabaseManager)getApplicationContext()).pref_Save_PushAgree( false );
			      	    	  ((DatabaseManager)getApplicationContext()).pref_Save_Push( false );
				      	      ((DatabaseManager)getApplicationContext()).pref_Save_Adv( false );
				      	    ((DatabaseManager)getApplicationContext()).pref_Save_Night_Push_AD( false );
								Intent intent = new Intent(IntroActivity.this, MainMenuActivity.class);
								startActivity(intent);
								finish();
		                   }
		                });

		         android.app.AlertDialog alert = builder.create();
		         
		         // The message view exists only after show, so centering and resizing must follow
		         // it.
		         alert.show();
		         TextView messageText = alert.findViewById(android.R.id.message);
		         messageText.setGravity(Gravity.CENTER);
		         messageText.setTextSize(14);
		      }
	      else
	      {
	    	  // Consent was asked on an earlier launch, so the main menu opens after the delay.
	    	  goMainActivity();
	      }
	   }
	   
	   private void goMainActivity()
	   {
		   // A Handler built without a looper uses the calling thread's looper, here the main
		   // thread.
		   Handler handler = new Handler();
		   
	       // 1000 밀리초 후에 Runnable를 실행시키기
		   handler.postDelayed(new Runnable() {
		      
		      @Override
		      public void run() {
		         if( !bPush_agree )
		         {	
		            Intent intent = new Intent(IntroActivity.this, MainMenuActivity.class);
		            startActivity(intent);
		            finish();
		         }
		      }
		   }, 1000);
	   }
	   
	   /**
	    * Plays the button sound. Navigation to MainMenuActivity happens in onCompletion once
	    * playback ends.
	    */
	   public void onMainActivity()
	   {
	      MediaPlayer mPlayer = MediaPlayer.create(this, R.raw.button);
	      mPlayer.setOnCompletionListener(this);
	      
	      if( mPlayer != null )
	      {
	    	  mPlayer.seekTo(0);
	    	  mPlayer.start();
	      }
	   }
	   
	   @Override
	   protected void onDestroy()
	   {
		  // Closes the contents database that DatabaseManager holds for this screen before the
		  // activity goes away.
		  dbManager.closeContentsDB();

	      super.onDestroy();
	   }

	   @Override
		public void onCompletion(MediaPlayer mp) 
		{
	    	// The player is released before leaving so the finished playback does not keep its
	    	// resources.
	    	mp.release();
	    	startActivity (new Intent(this, MainMenuActivity.class));
	    	finish();
		}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Back from the app's settings, the permissions are asked for again.
		if (requestCode == 500) {
			String[] permissions = { Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE};
			requestMultiplePermissions.launch(permissions);
		}
	}

	/**
	 * The settings button opens this app's details screen with request code 500, which
	 * onActivityResult uses to ask again. Cancel closes the intro.
	 */
	protected void showAllowPermissionPopup() {
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
		builder.setMessage("해커스소방을 사용하려면 저장소, 전화 접근 권한이 필요합니다.");
		builder.setCancelable(false);
		builder.setPositiveButton("권한설정", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
						Uri.fromParts("package", getPackageName(), null));
				startActivityForResult(intent, 500);

				dialog.dismiss();
			}
		});
		builder.setNegativeButton("취소",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				});
		builder.show();
	}
}
