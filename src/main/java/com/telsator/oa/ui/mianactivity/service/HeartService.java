/*
 * Keeps a background thread that sends a heartbeat request to the server every 30 seconds while
 * the service lives. onCreate builds the single reusable request and starts the thread, and
 * onDestroy clears the isRun flag and interrupts it. Each reply goes through the Handle into the
 * listener, which reads the to-do, news and notice counts. showNotification compares them with the
 * counts saved in application storage and, when the total has grown, posts a sounding notification
 * that is later swapped for a silent one. Clients that bind get the service instance through
 * LocalBinder.
 */
package com.telsator.oa.ui.mianactivity.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;

import com.telsator.oa.handle.Handle;
import com.telsator.oa.http.HttpConnet;
import com.telsator.oa.http.HttpListener;
import com.telsator.oa.http.HttpNetService;
import com.telsator.oa.http.Request;
import com.telsator.oa.http.Response;
import com.telsator.oa.ui.mianactivity.MobileOAApplication;
import com.telsator.oa.ui.mianactivity.NotificationDetailActicity;
import com.telsator.oa.ui.mianactivity.R;
import com.telsator.oa.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

public class HeartService extends Service {

	/**
	 * 消息处理器
	 */
	private Handler msgHandler = null;
	/**
	 * Last response map taken from the Handle in the listener; replaced on every heartbeat reply.
	 */
	protected HashMap<String, Object> data;

	/**
	 * 发送心跳包线程
	 */
	protected class HeartThread extends Thread {
		/**
		 * Loops until onDestroy sets isRun to false; the interrupt from onDestroy ends a pending
		 * sleep early so the flag is checked again.
		 */
		@Override
		public void run() {
			// The request is sent before the first sleep, so a heartbeat goes out as soon as the
			// service is created.
			while (isRun) {
				heartRequsetSend();
				log.outLog("Serive ---heartRequsetSend");
				try {
					// If the sleep is interrupted the exception is only printed and the loop goes
					// on, so stopping depends on isRun being false by then.
					Thread.sleep(30000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 绑定时返回的Binder，用于获取服务实例
	 */
	public class LocalBinder extends Binder {
		/**
		 * Valid only for in-process binding, since it hands out the live service object itself.
		 */
		public HeartService getService() {
			// Return this instance so clients can call public methods
			return HeartService.this;
		}
	}

	// 声明Binder对象变量
	private final IBinder mBinder = new LocalBinder();

	public void setMsgHandle(Handler handler) {
		msgHandler = handler;
	}

	private LogUtil log = LogUtil.getLog(HeartService.class);
	/**
	 * Read by HeartThread and cleared by onDestroy; once false, the loop ends after its current
	 * pass.
	 */
	private boolean isRun = true;// 设置是否继续发送心跳消息
	private HeartThread heartThread;

	/** 心跳包对象 */
	private Request heartRequest = null;

	/** 心跳包交互类 */
	private HttpConnet heartCon = null;

	/** 返回处理类句柄 */
	private Handle handle = null;

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	private NotificationManager mNotiManager;

	@Override
	public void onCreate() {
		// The Handle and the request must exist before the thread starts, because the thread's
		// first pass sends heartRequest right away.
		super.onCreate();
		log.outLog("Serive ---heart creat()");

		mNotiManager = (NotificationManager) getApplicationContext()
				.getSystemService(NOTIFICATION_SERVICE);
		// Shared by every reply; the listener feeds each response into it and then reads its
		// parsed data back.
		handle = new Handle(HeartService.this, null);
		initHeartRequest();

		heartThread = new HeartThread();
		heartThread.start();
	}

	// Service Process Request
	@Override
	public void onStart(Intent intent, int startId) {
		log.outLog("Serive ---heart start()");
		super.onStart(intent, startId);
	}

	@Override
	public void onDestroy() {
		log.outLog("Serive ---heart destory()");
		// 线程标识
		this.isRun = false;
		// notification
		this.clearNotice();
		// 心跳包线程
		if (heartThread != null) {
			heartThread.interrupt();
			heartThread = null;
		}
		super.onDestroy();
	}

	/**
	 * 清除状态栏图标
	 */
	public void clearNotice() {
		// Ids 0 and 1 are the sounding and the silent notification posted by showNotification.
		if (mNotiManager != null){
			mNotiManager.cancel(0);
			mNotiManager.cancel(1);
		}
	}

	/**
	 * 初始化心跳请求
	 */
	private void initHeartRequest() {
		// The URL is fixed when the service is created, so a later change of server address needs
		// the service to be recreated.
		heartRequest = new Request(MobileOAApplication.getInstance()
				.getmServerAddress() + "heart/heartbeat.action");
		heartRequest.setMsgId(123);
		// 设置监听器
		heartRequest.setListener(new HttpListener() {
			@Override
			public void httpClientError(int resultCode, String dec) {
			}

			@Override
			public void httpClientCallBack(Response resp) {
				// 接收消息
				handle.httpClientCallBack(resp);
				log.outLog("Service--inintHandlerMessage");
				// Each count key falls back to "0" when missing, so showNotification always gets
				// non-null strings.
				data = (HashMap<String, Object>) handle.getResponseData();
				if (data != null) {
					String worknum = (String) (data.get("toDoListNum") == null ? "0"
							: data.get("toDoListNum"));// 待办数
					String newnum = (String) (data.get("newsNum") == null ? "0"
							: data.get("newsNum"));// 新闻数
					String noticenum = (String) (data.get("noticeNum") == null ? "0"
							: data.get("noticeNum"));// 通知数
					String isNewData = (String) (data.get("newDataFlg") == null ? "0"
							: data.get("newDataFlg"));// isNewData 是否显示(1:显示 0:不显
																	// 显示是由服务器判断)
					String toDoListFlag = (String) (data.get("toDoListFlag") == null ? "0"
							: data.get("toDoListFlag"));
					// Only reached when parsed data exists; errors from the connection go to
					// httpClientError, which does nothing.
					showNotification(worknum, newnum, noticenum, isNewData,
							toDoListFlag);
					log.outLog("Service--sendEmptyMessage");
				}
			}
		});
		// 设置数据加密类型
		heartRequest.setmIsSec(1);
		// 设置数据压缩类型
		heartRequest.setmIsZip(1);
		// 设置消息类型
		heartRequest.setmMsgType("0003");
		// 设置消息事务ID
		heartRequest.setmTransID(MobileOAApplication.getInstance().readString(
				"TransID",""));
		// 设置消息体
		Map rbody = new HashMap<String, Object>();
		// The same body and transaction ID are reused for every heartbeat, since the request is
		// built only once.
		rbody.put("ActionType", "0");
		heartRequest.setHttpbody(rbody);

		heartCon = new HttpConnet(heartRequest);
	}

	/**
	 * 发送心跳包
	 * 
	 * @return 始终为null
	 */
	private Object heartRequsetSend() {

		try {
			// A failed send is only printed; the thread still sleeps and retries on the next pass.
			HttpNetService.getInstance().sendRequest(heartRequest);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;

	}

	/**
	 * 根据心跳返回的待办、新闻、通知数量更新通知状态栏，
	 * 仅在有新数据且总数增加时提示
	 */
	private void showNotification(String worknum, String newnum,
			String noticenum, String isNewData, String toDoListFlag) {
		// Counts saved by the last notification; they are written again only when a notification
		// is shown, so a falling total does not lower this baseline.
		int oldWorknum = MobileOAApplication.getInstance().readInt(
				"toDoListNum", 0);
		int oldNewsNum = MobileOAApplication.getInstance().readInt("newsNum",
				0);
		int oldNoticeNum = MobileOAApplication.getInstance().readInt(
				"noticeNum", 0);
		int oldSum = oldWorknum + oldNewsNum + oldNoticeNum;
		int newSum = 0;
		// If any count is not a whole number, newSum stays 0; with saved counts of zero or more,
		// no notification follows.
		try {
			newSum = Integer.parseInt(worknum) + Integer.parseInt(newnum)
					+ Integer.parseInt(noticenum);
		} catch (Exception e) {
			e.toString();
		}
		LogUtil.getLog(getClass()).outLog("showNotification:oldSum: " + oldSum);
		LogUtil.getLog(getClass()).outLog("showNotification:newSum: " + newSum);

		if (!"1".equals(isNewData)) {

			if (!("1".equals(toDoListFlag))) {
				return;
			}
		}

		if (!"0".equals(worknum) || !"0".equals(newnum)
				|| !"0".equals(noticenum)) {
			// Example: saved counts 2, 1, 0 give oldSum 3; a reply of "3", "1", "0" gives newSum
			// 4, so a notification is shown and 3, 1, 0 are saved.
			if (newSum > oldSum) {
				// 修改notification
				Notification n = new Notification();
				n.icon = R.drawable.notification;
				// 声音设置
				if (MobileOAApplication.getInstance().readBoolean("sound", true)) {
					// 铃声设置，未设置时使用默认铃声
					String uripath = MobileOAApplication.getInstance()
							.readString("sounduri", null);
					if (uripath == null) {
						// Without a stored ringtone URI the system default sound is used.
						n.defaults |= Notification.DEFAULT_SOUND;
					} else {
						n.sound = Uri.parse(uripath);
					}
				}

				// 震动设置
				if (MobileOAApplication.getInstance().readBoolean("vibrate",
						true)) {
					n.defaults |= Notification.DEFAULT_VIBRATE;
				}

				// led
				if (MobileOAApplication.getInstance().readBoolean("LED", true)) {
					// 闪烁
					n.defaults |= Notification.DEFAULT_LIGHTS;

					// The custom LED color is set together with DEFAULT_LIGHTS.
					n.ledARGB = getResources().getColor(R.color.led);
					n.flags |= Notification.FLAG_SHOW_LIGHTS;
				}

				n.tickerText = "您有一条新的消息";
				n.flags |= Notification.FLAG_AUTO_CANCEL;
				// The new counts become the baseline for the next comparison.
				MobileOAApplication.getInstance().saveInt("toDoListNum",
						Integer.parseInt(worknum));
				MobileOAApplication.getInstance().saveInt("newsNum",
						Integer.parseInt(newnum));
				MobileOAApplication.getInstance().saveInt("noticeNum",
						Integer.parseInt(noticenum));
				Intent intent = new Intent(getApplicationContext(),
						NotificationDetailActicity.class);

				// Both notifications share this intent, which opens the notification detail
				// screen.
				PendingIntent contentIntent = PendingIntent.getActivity(this,
						0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
				// n显示内容及出发后的动作
				n.setLatestEventInfo(this, getString(R.string.app_name),

				"查看更新", contentIntent);
				// 提示变化
				mNotiManager.cancel(1);
				// Cancels the silent one first so only the sounding notification is shown.
				mNotiManager.notify(0, n);
				Notification silenceNotification = new Notification();
				silenceNotification.tickerText = "您有一条新的消息";
				silenceNotification.icon = R.drawable.notification;
				silenceNotification.flags |= Notification.FLAG_AUTO_CANCEL;
				silenceNotification.sound = null;
				silenceNotification.setLatestEventInfo(this,
						getString(R.string.app_name),

						"查看更新", contentIntent);
				// 等待
				try {
					// Blocks the calling thread for two seconds so the sound, vibration and lights
					// can play before the swap.
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					log.outLog(e.toString());
				}
				// 用无声通知替换带提示的通知
				mNotiManager.cancel(0);
				// Id 1 keeps the entry in the status bar without sound or vibration.
				mNotiManager.notify(1, silenceNotification);

			}
		}
	}
}
