package com.elnenix.zj315.view;

/**
 * MenuHorizontalScrollView 布局完成后用它给各个子view定大小
 */
public interface SizeCallBack {
	// 布局完成时调用一次，在 getViewSize 之前
	void onGlobalLayout();

	// 第idx个子view的宽高写入dims[0]、dims[1]；w、h是MenuHorizontalScrollView的宽高
	void getViewSize(int idx, int w, int h, int[] dims);
}
