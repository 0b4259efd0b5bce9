package com.elnenix.zj315.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elnenix.zj315.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 下拉刷新的ListView：构造时加入一个头部(refreshlistview_head)，用负的上内边距藏起来；
 * 在列表顶部下拉时露出，拉过头部高度后松开就刷新。
 */
public class RefreshListView extends ListView {
	// 头部状态：隐藏、下拉刷新、松开刷新、正在刷新
	private static final int DONE = 0;
	private static final int PULL = 1;
	private static final int RELEASE = 2;
	private static final int REFRESHING = 3;
	// 手指移动的距离与头部露出的距离之比
	private static final int RATIO = 2;

	private View headView;
	private ImageView arrowImageView;
	private ProgressBar progressBar;
	private TextView tipsTextView;
	private TextView lastUpdatedTextView;
	private int headHeight;
	private int state = DONE;
	// 是否已在列表顶部记下下拉的起点
	private boolean recording = false;
	private int startY;
	private OnRefreshListener refreshListener;

	public RefreshListView(Context context) {
		super(context);
		init(context);
	}

	public RefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		headView = LayoutInflater.from(context).inflate(R.layout.refreshlistview_head, null);
		arrowImageView = (ImageView) headView.findViewById(R.id.head_arrowImageView);
		progressBar = (ProgressBar) headView.findViewById(R.id.head_progressBar);
		tipsTextView = (TextView) headView.findViewById(R.id.head_tipsTextView);
		lastUpdatedTextView = (TextView) headView.findViewById(R.id.head_lastUpdatedTextView);
		// Measured unconstrained because no layout has happened yet; the height is needed for the
		// hiding padding.
		headView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headHeight = headView.getMeasuredHeight();
		// 藏起时留1像素高：高度为0的行在列表往回滚时不会被重新摆上，顶部就判断不出来
		headView.setPadding(0, 1 - headHeight, 0, 0);
		// 头部不可点击，点击位置从1开始是数据(或调用者自己加的头部)
		addHeaderView(headView, null, false);
		// 下拉时列表本身不做越界滚动
		setOverScrollMode(OVER_SCROLL_NEVER);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Position 0 is the header row, so a gesture only counts if the list is already at its
			// top.
			recording = getFirstVisiblePosition() == 0;
			startY = (int) ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			int y = (int) ev.getY();
			if (getFirstVisiblePosition() != 0) {
				// 不在顶部，回到顶部时重新记起点
				recording = false;
			} else if (!recording) {
				recording = true;
				startY = y;
			} else if (state != REFRESHING) {
				// Header pixels, not finger pixels: with a 60 px header, a 150 px pull gives 75,
				// so RELEASE with a top padding of 15.
				int distance = (y - startY) / RATIO;
				if (distance > 0) {
					setState(distance >= headHeight ? RELEASE : PULL);
					headView.setPadding(0, distance - headHeight, 0, 0);
				} else {
					// Moving back above the start point collapses the header.
					setState(DONE);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			if (state == RELEASE) {
				// State is REFRESHING before the listener runs, so a listener that calls
				// onRefreshComplete at once resets it to DONE.
				setState(REFRESHING);
				if (refreshListener != null) {
					refreshListener.onRefresh();
				}
			}
			// 没拉够的收回(与CANCEL相同)
		case MotionEvent.ACTION_CANCEL:
			// REFRESHING is kept through UP and CANCEL; only onRefreshComplete ends it.
			if (state == PULL || state == RELEASE) {
				setState(DONE);
			}
			recording = false;
			break;
		}
		// Always passed on, so the list still scrolls and clicks rows.
		return super.onTouchEvent(ev);
	}

	private void setState(int newState) {
		// Repeated MOVE events in the same state change nothing; the padding at each move is set
		// by the caller.
		if (state == newState) {
			return;
		}
		state = newState;
		arrowImageView.setVisibility(state == REFRESHING ? View.GONE : View.VISIBLE);
		progressBar.setVisibility(state == REFRESHING ? View.VISIBLE : View.GONE);
		switch (state) {
		case DONE:
			headView.setPadding(0, 1 - headHeight, 0, 0);
			break;
		case PULL:
			tipsTextView.setText("下拉刷新");
			break;
		case RELEASE:
			tipsTextView.setText("松开刷新");
			break;
		case REFRESHING:
			tipsTextView.setText("正在刷新...");
			// Header at full height while refreshing.
			headView.setPadding(0, 0, 0, 0);
			break;
		}
	}

	// 刷新完成：收起头部，写上更新时间
	public void onRefreshComplete() {
		setState(DONE);
		// Formatted in the device's default locale and time zone.
		lastUpdatedTextView.setText("最近更新: "
				+ new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
	}

	public void setonRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	public interface OnRefreshListener {
		void onRefresh();
	}
}
