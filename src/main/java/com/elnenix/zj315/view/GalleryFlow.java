package com.elnenix.zj315.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * 新闻头条的图片画廊
 */
@SuppressWarnings("deprecation")
public class GalleryFlow extends Gallery {

	/**
	 * Adds no behavior; the two-argument constructor is the one used when inflating from XML, the
	 * three-argument one for a style.
	 */
	public GalleryFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GalleryFlow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
