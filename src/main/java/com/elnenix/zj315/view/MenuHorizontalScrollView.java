package com.elnenix.zj315.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * 左滑菜单：放在菜单ScrollView上面，内容是一个透明view和页面。滚到透明view的宽度时页面盖住菜单，
 * 滚到0时页面右移露出菜单。用户不能拖动它，只由菜单按钮切换。
 */
public class MenuHorizontalScrollView extends HorizontalScrollView {
	private View leftView;
	private Button menuBtn;
	private boolean menuOut = false;
	private ObjectAnimator animator;

	public MenuHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * children[0]是透明view，children[1]是页面。页面马上加入，调用者随后就能findViewById；
	 * 布局完成后再按sizeCallBack定大小。menu是下层的菜单，菜单拉出时透明部分的触摸交给它。
	 */
	public void initViews(final View[] children, final SizeCallBack sizeCallBack, ScrollView menu) {
		// children[0]'s width is the scroll distance between the two states.
		leftView = children[0];
		// The layout must already hold a LinearLayout as the only child.
		LinearLayout parent = (LinearLayout) getChildAt(0);
		for (View child : children) {
			parent.addView(child);
		}
		getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
			@SuppressWarnings("deprecation")
			public void onGlobalLayout() {
				// Removed first, because resizing the children triggers another layout that would
				// run this again.
				getViewTreeObserver().removeGlobalOnLayoutListener(this);
				sizeCallBack.onGlobalLayout();
				int[] dims = new int[2];
				for (int i = 0; i < children.length; i++) {
					sizeCallBack.getViewSize(i, getMeasuredWidth(), getMeasuredHeight(), dims);
					children[i].setLayoutParams(new LinearLayout.LayoutParams(dims[0], dims[1]));
				}
				// 重新布局后onLayout滚到页面
			}
		});
	}

	public void setMenuBtn(Button menuBtn) {
		this.menuBtn = menuBtn;
	}

	// 拉出或收回菜单，状态立即改变，滚动随后以动画完成
	public void clickMenuBtn() {
		menuOut = !menuOut;
		if (animator != null) {
			// A second tap mid-animation starts from the current position instead of two animators
			// fighting.
			animator.cancel();
		}
		// Animates setScrollX: 0 shows the menu, the transparent view's width covers it.
		animator = ObjectAnimator.ofInt(this, "scrollX", menuOut ? 0 : leftView.getWidth());
		animator.start();
	}

	public boolean isMenuout() {
		return menuOut;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// 每次布局后按菜单状态定位(动画进行中除外)，首次定大小后即显示页面
		if (leftView != null && (animator == null || !animator.isRunning())) {
			// Skipped while animating so a relayout does not jump to the end, and before initViews
			// has set leftView.
			scrollTo(menuOut ? 0 : leftView.getWidth(), 0);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// 菜单拉出时按在透明部分的触摸不处理，由下层的菜单接收
		if (menuOut && ev.getAction() == MotionEvent.ACTION_DOWN && ev.getX() < leftView.getWidth()) {
			// Returning false on DOWN gives this gesture to the view beneath, the menu.
			return false;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// 不拦截，拖动交给页面里的控件
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// 不拖动；页面上无人处理的触摸也在这里吃掉，不漏到下层菜单
		return true;
	}
}
