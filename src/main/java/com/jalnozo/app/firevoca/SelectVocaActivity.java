/*
 * Section-selection screen: the home button replays a back key press, back returns to the main
 * menu, and three public goPart methods open the part-selection screens with a left slide.
 */
package com.jalnozo.app.firevoca;

import android.app.Instrumentation;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnozo.app.firevoca.StartFinish.SelectPart1Act;
import com.jalnozo.app.firevoca.StartFinish.SelectPart2Act;
import com.jalnozo.app.firevoca.StartFinish.SelectPart3Act;
import com.jalnozo.app.firevoca.Ui.UIBaseActivity;

public class SelectVocaActivity extends UIBaseActivity {
	
	@Override
    protected void onCreate(Bundle savedInstanceState)
    {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
    	setContentView(R.layout.select_secton);
    	
        //픽업헤더 세팅
        TextView title = findViewById(R.id.study_chpater_title);
        title.setText("섹션 선택");
        
        ImageView home = findViewById(R.id.home);
        home.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Instrumentation's synchronous key methods cannot run on the main thread, so the
				// simulated back press is sent from a new thread.
				new Thread(new Runnable() {
					public void run() {
			    		ButtonSound();
	
						Instrumentation inst = new Instrumentation(); // 뒤로가기키 클릭 (액션)
						// The back key reaches onBackPressed below, which brings up the main menu.
						inst.sendKeyDownUpSync(KeyEvent.KEYCODE_BACK);
						overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
						
						finish();
					}
				}).start();
			}
		});
    }
    @Override
    public void onBackPressed() 
    {
    	// super is not called, so back never simply finishes this screen; it brings the main menu
    	// forward with the activities above it cleared.
    	Intent intent = new Intent(this, MainMenuActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }
    
    /**
     * The public void signature taking a View is the form a layout onClick attribute requires.
     */
    public void goPart3(View view){
    	startActivity(new Intent(this, SelectPart3Act.class));
    	overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
    
    public void goPart2(View view){
    	startActivity(new Intent(this, SelectPart2Act.class));
    	overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
    
    public void goPart1(View view){
    	startActivity(new Intent(this, SelectPart1Act.class));
    	overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
}
