/*
 * Collects free-text feedback and submits it to the server's UserEvaluate save action. The confirm
 * click rejects blank or whitespace-only text and otherwise sends the content through a Handle
 * that reports back to mHandler. Any reply other than -1 shows a success toast and closes the
 * screen, and cancel simply closes it.
 */
package com.telsator.oa.ui.mianactivity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.telsator.oa.handle.Handle;
import com.telsator.oa.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

public class FeedBackActivity extends Activity {

	private LogUtil log = LogUtil.getLog(FeedBackActivity.class);

	/**
	 * Receives the request outcome on the main thread; the activity only finishes on a non -1
	 * result, so after a failure the typed text stays in place.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// -1 is a failure, already shown by the request's own error toast
			if (msg.what != -1) {
				Toast.makeText(FeedBackActivity.this, "提交反馈信息成功", Toast.LENGTH_LONG)
						.show();
				finish();
			}
			super.handleMessage(msg);
		};
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activtiy_feedback);

	};

	/**
	 * Wraps the feedback text in a one-entry map under the "content" key.
	 */
	private Map<String, Object> initParam(String text) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("content", text);
		return map;
	};

	public void onClick(View view) {
		log.outLog("view.getId()-->" + view.getId());
		if (view.getId() == R.id.cancel) {
			finish();
		} else if (view.getId() == R.id.comfirm) {
			EditText edite = (EditText) findViewById(R.id.editfeedback);
			String text = edite.getText().toString();
			// Only checks the trimmed text, but the untrimmed string is what gets sent.
			if (text.trim().length() == 0) {
				Toast.makeText(this, "无反馈内容", Toast.LENGTH_LONG).show();
			} else {
				// The endpoint is the application's current server address plus the action path.
				new Handle(this, mHandler).sendRequeset(MobileOAApplication.getInstance()
						.getmServerAddress() + "UserEvaluate!saveUserEvaluate.action",
						1, initParam(text), "0010");
			}
		}
	};

}
