/*
 * A Gallery that turns every fling into a single step to the neighbouring item. The change is
 * posted to the view's message queue, so a fling triggered off the UI thread still updates the
 * selection on the UI thread.
 */
package com.telsator.oa.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * 焦点图画廊：每次滑动只换一张图片。onFling 可在定时器线程中调用，换图交给界面线程执行。
 */
public class GalleryFlow extends Gallery {

	public GalleryFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * velocityX 小于 0 时换到下一张，否则换到上一张；已到尽头、不能换时返回 false。
	 * 不使用 e1、e2，可为 null。
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// E.g. with item 4 selected, a negative velocity targets 5 and a zero or positive one
		// targets 3.
		final int position = getSelectedItemPosition() + (velocityX < 0 ? 1 : -1);
		if (position < 0 || position >= getCount()) {
			return false;
		}
		post(new Runnable() {
			@Override
			public void run() {
				// Passing false moves to the item without the selection animation.
				setSelection(position, false);
			}
		});
		// Reports the fling as consumed even though the move happens later, when the posted
		// runnable runs.
		return true;
	}
}
