/*
 * Lets the user toggle three stored notification flags (sound, vibrate, LED), each defaulting to
 * true, and pick a ringtone whose URI is saved under "sounduri". Each toggle flips the stored
 * value first and then sets its checkbox from the store. The ringtone picker is started with
 * request code 3, and onActivityResult accepts only that code.
 */
package com.telsator.oa.ui.mianactivity;

import android.app.Activity;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import com.telsator.oa.utils.LogUtil;

/**
 * @ClassName: SoundSetActivity
 * @Description: 声音设置
 */
public class SoundSetActivity extends Activity{

	private static LogUtil log = LogUtil.getLog(SoundSetActivity.class); 
	
	private CheckBox mSoundSet;
	
	private CheckBox mVibrate;
	
	private CheckBox mLED;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sound_set);
		mSoundSet = (CheckBox) findViewById(R.id.sound_box);
		mVibrate = (CheckBox) findViewById(R.id.vibrate_box);
		mLED = (CheckBox) findViewById(R.id.led_box);
		// Missing keys read as true, so all three boxes start checked on a fresh install.
		mSoundSet.setChecked(MobileOAApplication.getInstance().readBoolean("sound",true));
		mVibrate.setChecked(MobileOAApplication.getInstance().readBoolean("vibrate",true));
		mLED.setChecked(MobileOAApplication.getInstance().readBoolean("LED",true));
	}

	public void onClick(View v) {
		log.outLog("v.getId-->"+v.getId());
		// A click on either the row or the box itself flips the stored flag. The box is then set
		// from the stored value, so its state always matches the preference even after its own
		// click has toggled it.
		if(v.getId()==R.id.sound_set||v.getId()==R.id.sound_box){
			//声音开关
			MobileOAApplication.getInstance().saveBoolean("sound",  MobileOAApplication.getInstance().readBoolean("sound",true)?false:true);
			mSoundSet.setChecked(MobileOAApplication.getInstance().readBoolean("sound",true));
		}
		if(v.getId()==R.id.sound_check){
			//铃声选择器
			Intent intent =new Intent();   
	        intent.setAction(RingtoneManager.ACTION_RINGTONE_PICKER);   
	        // Request code 3 is the one onActivityResult checks; results for other codes are
	        // ignored.
	        startActivityForResult(intent,3);
		}
		if(v.getId()==R.id.vibrate_set||v.getId()==R.id.vibrate_box){
			//震动开关
			MobileOAApplication.getInstance().saveBoolean("vibrate", MobileOAApplication.getInstance().readBoolean("vibrate",true)?false:true);
			mVibrate.setChecked(MobileOAApplication.getInstance().readBoolean("vibrate",true));

		}
		if(v.getId()==R.id.led_set || v.getId()==R.id.led_box){
			MobileOAApplication.getInstance().saveBoolean("LED", MobileOAApplication.getInstance().readBoolean("LED",true)?false:true);
			mLED.setChecked(MobileOAApplication.getInstance().readBoolean("LED",true));
		}
	}
	@Override     
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {         
		if(resultCode==RESULT_OK&&requestCode==3){//选择系统铃声返回结果 
			Uri pickedUri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
			//选择“静音”时返回空
			if(pickedUri!=null){
				MobileOAApplication.getInstance().saveString("sounduri", pickedUri.toString());
			}
		}      
	}      
}
