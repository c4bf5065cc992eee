/*
 * A pull-to-refresh ListView driven by a four-value state field. onTouchEvent measures how far a
 * touch has dragged below its start while the list is at the top, moves the header by changing its
 * top padding and picks the state. Releasing in the ready state switches to refreshing and calls
 * the listener. changeHeaderView maps each state onto the arrow, spinner, text and padding. The
 * owner must call onRefreshComplete to return to idle; until then, drags leave the state alone.
 */
package com.telsator.oa.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telsator.oa.ui.mianactivity.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 下拉刷新列表。列表头为 R.layout.head，平时隐藏；在列表顶部下拉超过列表头高度后松开，
 * 显示正在刷新并调用 OnRefreshListener.onRefresh，onRefreshComplete 后再隐藏。
 * 因有列表头，getAdapter 返回 HeaderViewListAdapter，数据项的位置从 1 开始。
 */
public class RefreshListView extends ListView {
	private static final int DONE = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int RELEASE_TO_REFRESH = 2;
	private static final int REFRESHING = 3;

	private View headView;
	private ImageView arrowImageView;
	private ProgressBar progressBar;
	private TextView tipsTextView;
	private TextView lastUpdatedTextView;
	private int headHeight;
	private int state = DONE;
	/** 本次触摸是否从列表顶部开始下拉 */
	private boolean isRecored;
	private float startY;
	private OnRefreshListener refreshListener;

	public RefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		headView = LayoutInflater.from(context).inflate(R.layout.head, null);
		arrowImageView = (ImageView) headView.findViewById(R.id.head_arrowImageView);
		progressBar = (ProgressBar) headView.findViewById(R.id.head_progressBar);
		tipsTextView = (TextView) headView.findViewById(R.id.head_tipsTextView);
		lastUpdatedTextView = (TextView) headView.findViewById(R.id.head_lastUpdatedTextView);
		// Measured with unspecified specs before any layout, so the height is known for hiding the
		// header behind a negative top padding.
		headView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headHeight = headView.getMeasuredHeight();
		// 列表头不可点击，点击事件的位置仍从 1 开始
		addHeaderView(headView, null, false);
		setUpdatedTime();
		// Starts in DONE, which applies the negative padding, so the header is hidden from the
		// first layout.
		changeHeaderView();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A drag counts only if it starts with the first row visible, and the header itself is
			// position 0.
			isRecored = getFirstVisiblePosition() == 0;
			startY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// A drag that began lower down starts counting once the list scrolls back to the top,
			// taking the current finger position as the new start.
			if (!isRecored && getFirstVisiblePosition() == 0) {
				isRecored = true;
				startY = ev.getY();
			}
			if (isRecored && state != REFRESHING) {
				int offset = (int) (ev.getY() - startY);
				// E.g. with a header 60 px high, a drag of 80 gives RELEASE_TO_REFRESH, a drag of
				// 30 gives PULL_TO_REFRESH, and dragging back to 0 or above the start gives DONE.
				state = offset > headHeight ? RELEASE_TO_REFRESH
						: offset > 0 ? PULL_TO_REFRESH : DONE;
				changeHeaderView();
				if (offset > 0) {
					// Offset minus height reveals the header gradually: an offset of 30 on a 60 px
					// header gives -30, half shown. For non-positive offsets DONE has already
					// reset the padding.
					headView.setPadding(0, offset - headHeight, 0, 0);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// ACTION_CANCEL is treated like a release, so a gesture taken over by a parent can
			// still start a refresh.
			if (state == RELEASE_TO_REFRESH) {
				state = REFRESHING;
				changeHeaderView();
				if (refreshListener != null) {
					refreshListener.onRefresh();
				}
			} else if (state == PULL_TO_REFRESH) {
				// Releasing short of the threshold snaps back to the hidden header.
				state = DONE;
				changeHeaderView();
			}
			isRecored = false;
			break;
		}
		// Always hands the event on, so normal scrolling continues alongside the pull handling.
		return super.onTouchEvent(ev);
	}

	/**
	 * 按当前状态设置列表头
	 */
	private void changeHeaderView() {
		arrowImageView.setVisibility(state == REFRESHING ? View.GONE : View.VISIBLE);
		progressBar.setVisibility(state == REFRESHING ? View.VISIBLE : View.GONE);
		// The arrow is flipped only while a release would start a refresh.
		arrowImageView.setRotation(state == RELEASE_TO_REFRESH ? 180 : 0);
		switch (state) {
		case RELEASE_TO_REFRESH:
			tipsTextView.setText("松开刷新");
			break;
		case REFRESHING:
			tipsTextView.setText("正在刷新...");
			// Zero padding keeps the whole header in view while the refresh runs.
			headView.setPadding(0, 0, 0, 0);
			break;
		case DONE:
			// Hides exactly the measured header height.
			headView.setPadding(0, -headHeight, 0, 0);
			// 提示与下拉时相同
		default:
			tipsTextView.setText(R.string.head_xiala);
			break;
		}
	}

	private void setUpdatedTime() {
		lastUpdatedTextView.setText(getContext().getString(R.string.head_shangci)
				+ new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
	}

	public void setonRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	/**
	 * 刷新结束：隐藏列表头；由刷新结束时记下更新时间
	 */
	public void onRefreshComplete() {
		// The time is updated only if a refresh was really in progress; calling this while idle
		// just hides the header again.
		if (state == REFRESHING) {
			setUpdatedTime();
		}
		state = DONE;
		changeHeaderView();
	}

	public interface OnRefreshListener {
		void onRefresh();
	}
}
