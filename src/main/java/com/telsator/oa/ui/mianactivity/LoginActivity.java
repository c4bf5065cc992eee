/*
 * Runs the login screen, which starts with a version check and then logs in. The username and
 * password fields and the two checkboxes persist their state through MobileOAApplication
 * preferences. A login attempt first sends the version check (what 1), which may offer an APK
 * download (what 3) and an install prompt. It then sends the login (what 4), and on success opens
 * MainActivity. A connection error (what -2) is retried once per attempt, with ischange as the
 * shared flag. Every reply arrives in mhandler, and most branches there send the next request.
 */
package com.telsator.oa.ui.mianactivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import com.telsator.oa.handle.LoginHandle;
import com.telsator.oa.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends Activity {

	private static LogUtil log = LogUtil.getLog(LoginActivity.class);

	private CheckBox mStorePassord;

	private CheckBox mLoginAuto;

	private EditText mPassWordEdit;

	private EditText mUserNameEdit;

	private String mPassWord;

	private String mUserName;

	/**
	 * Holds the password restored at startup and is written back when "remember password" is
	 * re-checked. It stays null if nothing was restored, so re-checking then stores null until a
	 * successful login saves the real value.
	 */
	private String passwordTemp = null;

	private LoginHandle handle;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		overridePendingTransition(R.anim.fade, R.anim.hold);

		// Clears the to-do count and TransID on every visit to the login screen.
		MobileOAApplication.getInstance().saveInt("toDoListNum", 0);
		MobileOAApplication.getInstance().saveString("TransID", "");

		mPassWordEdit = (EditText) findViewById(R.id.editpassword);
		mUserNameEdit = (EditText) findViewById(R.id.editusername);

		mStorePassord = (CheckBox) findViewById(R.id.store_password);
		mLoginAuto = (CheckBox) findViewById(R.id.login_auto);

		this.handle = new LoginHandle(this, mhandler);

		mUserNameEdit.setText(MobileOAApplication.getInstance().readString(
				"UserName", ""));
		if (MobileOAApplication.getInstance().readBoolean("StorePassword",
				false)) {
			mPassWordEdit.setText(MobileOAApplication.getInstance().readString(
					"PassWord", ""));
			mStorePassord.setChecked(true);
			passwordTemp = mPassWordEdit.getText().toString();
		}
		// The checkboxes are set here before their listeners are attached, so no listener fires.
		// That is why both flags are saved explicitly below.
		if (MobileOAApplication.getInstance().readBoolean("LoginAuto", false)) {
			mStorePassord.setChecked(true);
			mLoginAuto.setChecked(true);
			MobileOAApplication.getInstance().saveBoolean("LoginAuto", true);
			MobileOAApplication.getInstance().saveBoolean("StorePassword", true);
			loginRequeset();
		}

		// Checking auto-login also checks "remember password", which in turn fires that box's
		// listener and saves passwordTemp.
		mLoginAuto.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					mStorePassord.setChecked(true);
					MobileOAApplication.getInstance().saveBoolean("LoginAuto",
							true);
					MobileOAApplication.getInstance().saveBoolean(
							"StorePassword", true);
				} else {
					MobileOAApplication.getInstance().saveBoolean("LoginAuto",
							false);
				}
			}
		});

		mStorePassord
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Unchecking "remember password" also unchecks auto-login, and its
						// listener then saves LoginAuto as false.
						if (!isChecked) {
							mLoginAuto.setChecked(false);
							MobileOAApplication.getInstance().saveBoolean(
									"StorePassword", false);
							MobileOAApplication.getInstance().saveString(
									"PassWord", null);
						} else {
							MobileOAApplication.getInstance().saveBoolean(
									"StorePassword", true);
							MobileOAApplication.getInstance().saveString(
									"PassWord", passwordTemp);
						}
					}
				});
	}

	/**
	 * Called only after the server accepts the login. It always stores the username, but stores
	 * the trimmed password only while "remember password" is checked.
	 */
	private void remberLogin() {
		log.outLog("sucess login  store  passord and login auto");

		MobileOAApplication.getInstance().saveString("UserName", mUserName);
		if (mStorePassord.isChecked()) {
			MobileOAApplication.getInstance().saveString("PassWord",
					mPassWordEdit.getText().toString().trim());
		}
	}

	private Map<String, Object> initListParm(String type) {
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("ActionType", type);
		paramMap.put("user", mUserName);
		paramMap.put("pwd", mPassWord);
		paramMap.put("uuid",
				MobileOAApplication.getInstance().getIMEI());
		// Sends the model alone when it already contains the manufacturer name (a case-sensitive
		// check). For example, manufacturer "LGE" and model "Nexus 5" give "LGE Nexus 5".
		paramMap.put(
				"desc",
				Build.MODEL.contains(Build.MANUFACTURER) ? Build.MODEL : Build.MANUFACTURER
						+ " " + Build.MODEL);
		return paramMap;
	}

	/**
	 * Is false at the start of each loginRequeset and becomes true after the first connection
	 * error, so a second error shows the busy toast instead of retrying again.
	 */
	private boolean ischange;

	private Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// -1 is ignored
			if (msg.what == -1) {
				return;
			}
			if (msg.what == -2) {
				Log.i("LoginHandle", "initAddress  httpClientError-->"
						+ ischange);
				// on the first connection error of an attempt switch to the other server address and retry once
				if (!ischange) {
					MobileOAApplication.getInstance().initAddress();
					ischange = true;
					// send() replaces handle with a new LoginHandle, so the progress dialog is
					// closed on the old instance first.
					handle.forceCloseProgress();
					send();
				} else {
					handle.forceCloseProgress();
					Toast.makeText(LoginActivity.this, "服务器繁忙，请稍后再试",
							Toast.LENGTH_LONG).show();
				}
				return;
			}
			@SuppressWarnings("unchecked")
			final HashMap<String, Object> data = (HashMap<String, Object>) msg.obj;
			if (msg.what == 1) {
				// An upgrade is offered only when uflag is not "0" and the check returned "0". In
				// every other case the login request is sent right away.
				if (!"0".equals(data.get("uflag"))
						&& "0".equals(data.get("return"))) {
					handle.forceCloseProgress();
					new AlertDialog.Builder(LoginActivity.this)
							.setTitle("版本升级")
							.setMessage(String.valueOf(data.get("vdesc")))
							.setPositiveButton("升级",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											handle.sendRequeset(
													(String) data.get("url"), 3);
										}
									})
							.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											// A uflag of "1" makes the upgrade mandatory:
											// declining closes the login screen. Any other
											// non-zero uflag lets the user skip the upgrade and
											// log in anyway.
											if ("1".equals(data.get("uflag"))) {
												LoginActivity.this.finish();
											} else {
												handle.sendRequeset(
														MobileOAApplication.getInstance()
																.getmServerAddress()
																+ "security/MobileLogin.action", 4,
														initListParm("Login"),
														"0002", 0, 0);
											}
										}
									}).show();
				} else {
					handle.sendRequeset(MobileOAApplication.getInstance()
							.getmServerAddress() + "security/MobileLogin.action",
							4, initListParm("Login"), "0002", 0, 0);
				}
			} else if (msg.what == 3) {
				// Reached after the download started from the upgrade dialog finishes. Confirming
				// asks the handle to install the APK, and cancelling does nothing more.
				new AlertDialog.Builder(LoginActivity.this)
						.setTitle("升级")
						.setMessage("版本下载成功，是否安装？")
						.setPositiveButton(getString(R.string.confirm),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int whichButton) {
										handle.instatllApk();
									}
								})
						.setNegativeButton(getString(R.string.cancle),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int whichButton) {
									}
								}).show();
			} else if (msg.what == 4) {
				// The server's "return" string is parsed as an int. A value of 0 means the login
				// succeeded, and any other value is an error code whose text is in "desc".
				final int resultcode = Integer.parseInt((String) data
						.get("return"));
				if (resultcode == 0) {
					remberLogin();
					Intent intent = new Intent();
					MobileOAApplication.getInstance().saveString("key",
							(String) data.get("key"));
					// The optional "list" from the login reply is passed to MainActivity inside a
					// bundle under the keys "bundle" and "data".
					if (data.get("list") != null) {
						Bundle bundle = new Bundle();
						ArrayList<HashMap<String, String>> list = (ArrayList<HashMap<String, String>>) data
								.get("list");
						bundle.putSerializable("data", list);
						intent.putExtra("bundle", bundle);
					}
					intent.setClass(LoginActivity.this, MainActivity.class);
					startActivity(intent);
					LoginActivity.this.finish();
				} else {
					new AlertDialog.Builder(LoginActivity.this)
							.setTitle("登陆")
							.setMessage(String.valueOf(data.get("desc")))
							.setPositiveButton(getString(R.string.confirm),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											// Only code -16 turns the confirm button into a
											// follow-up request, which resends the same
											// credentials with ActionType "bind". For other codes,
											// confirm just dismisses the dialog.
											if (resultcode == -16) {
												log.outLog("用户未绑定，确定进行绑定");
												handle.sendRequeset(
														MobileOAApplication.getInstance()
																.getmServerAddress()
																+ "security/MobileLogin.action", 4,
														initListParm("bind"),
														"0002", 0, 0);
											}
										}
									})
							.setNegativeButton(getString(R.string.cancle),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
										}
									}).show();
				}
			}
		}

	};

	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.ok) {
			loginRequeset();
		} else if (id == R.id.cancel) {
			finish();
		}
	}

	/**
	 * Always starts with the version check rather than the login itself. It builds a fresh
	 * LoginHandle on each call, including retries.
	 */
	private void send() {
		handle = new LoginHandle(this, mhandler);
		handle.sendRequeset(MobileOAApplication.getInstance()
				.getmServerAddress() + "security/checkVersion.action", 1,
				handle.initRequestParam(0), "0001", 0, 0);
	}

	private void loginRequeset() {
		mPassWord = mPassWordEdit.getText().toString().trim();
		mUserName = mUserNameEdit.getText().toString().trim();
		if ((mPassWord.length()) == 0 || (mUserName.length()) == 0) {
			Toast.makeText(LoginActivity.this, "用户名或密码不能为空",
					Toast.LENGTH_LONG).show();
		} else {
			// Resets to the "serverAddressInternal" address on every manual or automatic attempt,
			// so a switch made by the -2 retry does not carry over to the next attempt.
			MobileOAApplication.getInstance().setAdd("serverAddressInternal");
			ischange = false;
			send();
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// finish() is called and the event is still passed to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		MobileOAApplication.getInstance().unbindDrawables(
				findViewById(R.id.login_layout));
		super.onDestroy();
	}

}
