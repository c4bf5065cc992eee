/*
 * Shows the auto-login checkbox, set from the stored "LoginAuto" flag (default false), and writes
 * its state back when the screen pauses. Clicks open the sound, feedback or device-id screens.
 */
package com.telsator.oa.ui.mianactivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

/**
 * @ClassName: SetActivity
 * @Description: 设置列表页面
 */
public class SetActivity extends Activity{

	private CheckBox autologin = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set);
		autologin = (CheckBox)findViewById(R.id.autologin_check);
		if(MobileOAApplication.getInstance().readBoolean("LoginAuto", false)){
			autologin.setChecked(true);
		}else{
			autologin.setChecked(false);
		}
	}
	
	/**
	 * The public onClick(View) signature is the form a layout onClick attribute calls.
	 */
	public void onClick(View v){
		if(v.getId() == R.id.sound_set){
			//声音设置
			Intent intent = new Intent();
			intent.setClass(SetActivity.this, SoundSetActivity.class);
			startActivity(intent);
		}else if(v.getId() == R.id.feedback_set){
			Intent intent =new Intent();
			intent.setClass(SetActivity.this, FeedBackActivity.class);
			startActivity(intent);
		}else if(v.getId() == R.id.uuid_set){
			Intent intent =new Intent();
			intent.setClass(SetActivity.this, DeviceIdManagerActivity.class);
			startActivity(intent);
		}
	}
	@Override
	protected void onPause() {
		// The flag is saved in onPause rather than by a checkbox listener, so leaving the screen
		// in any way stores the current state.
		if(autologin.isChecked()){
			MobileOAApplication.getInstance().saveBoolean("LoginAuto", true);
		}else{
			MobileOAApplication.getInstance().saveBoolean("LoginAuto", false);
		}
		super.onPause();
	}
	
}
