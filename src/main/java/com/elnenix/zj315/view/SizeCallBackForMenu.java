package com.elnenix.zj315.view;

import android.widget.Button;

/**
 * 透明view(idx 0)的宽度是屏幕宽度减去菜单按钮宽度，菜单拉出时按钮仍留在屏幕上；页面占满整个屏幕
 */
public class SizeCallBackForMenu implements SizeCallBack {
	private Button menuBtn;
	private int menuBtnWidth;

	public SizeCallBackForMenu(Button menuBtn) {
		this.menuBtn = menuBtn;
	}

	public void onGlobalLayout() {
		// Read at first layout; the button has no measured width before that.
		menuBtnWidth = menuBtn.getMeasuredWidth();
	}

	public void getViewSize(int idx, int w, int h, int[] dims) {
		dims[0] = w;
		dims[1] = h;
		if (idx == 0) {
			// A 480 px wide view with a 60 px button gives 420, which is also how far the page
			// scrolls.
			dims[0] = w - menuBtnWidth;
		}
	}
}
