package com.telsator.oa.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * 焦点图画廊：每次滑动只移动一张图片。onFling 可在定时器线程中调用，移动交给界面线程执行。
 */
public class GalleryFlow extends Gallery {

	public GalleryFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * velocityX 小于 0 时移到下一张，否则移到上一张；已到尽头、不能移动时返回 false。
	 * 不使用 e1、e2，可为 null。
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		int position = getSelectedItemPosition();
		if (velocityX < 0 ? position >= getCount() - 1 : position <= 0) {
			return false;
		}
		final int keyCode = velocityX < 0 ? KeyEvent.KEYCODE_DPAD_RIGHT
				: KeyEvent.KEYCODE_DPAD_LEFT;
		post(new Runnable() {
			@Override
			public void run() {
				onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
			}
		});
		return true;
	}
}
