/*
 * Hosts the brand section: a sliding left menu over a content page whose ViewPager shows
 * BrandGoodActivity and BrandBadActivity as embedded child activities. onCreate makes the menu
 * layout the content view, then initWidgets builds the slide-out container and starts the two
 * children through the local activity manager. It also keeps the header button image in step with
 * the current page. viewsClick makes the menu button toggle the menu.
 */
package com.elnenix.zj315;

import android.app.ActivityGroup;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;

import com.elnenix.zj315.adapter.MyPageAdapter;
import com.elnenix.zj315.view.MenuHorizontalScrollView;
import com.elnenix.zj315.view.SizeCallBackForMenu;

import java.util.ArrayList;
import java.util.List;

public class BrandMainActivity extends ActivityGroup{

	private MenuHorizontalScrollView horizontalScrollView;
	private ScrollView left_menu_scrollView;
	
	private MyLeftView mLeftView;
	private View contentView;
	private View[] children;
	private Button menuBtn;
	private View page;
	
	//中间布局
	private Button main_btn;
	
	private ViewPager pager = null;
	List<View> listViews;
	
	private int[] btns = new int[]{R.drawable.brand_button1,R.drawable.brand_button2};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView = LayoutInflater.from(this).inflate(R.layout.left_menu, null);
		setContentView(contentView);
		initWidgets();
		viewsClick();
	}

	private void initWidgets() {
		page = LayoutInflater.from(this).inflate(R.layout.brand_main_page,null);
		menuBtn = (Button) page.findViewById(R.id.menuBtn);
		page.findViewById(R.id.topbar).setBackgroundResource(R.drawable.title_brand);
		
		left_menu_scrollView = (ScrollView) findViewById(R.id.left_menu_scroollview);
		horizontalScrollView = (MenuHorizontalScrollView) findViewById(R.id.mScrollView);
		
		// A transparent view goes ahead of page in children, while the real menu content is passed
		// separately as left_menu_scrollView.
		final View leftView = new View(this);
		leftView.setBackgroundColor(Color.TRANSPARENT);
		children = new View[] { leftView, page };
		
		horizontalScrollView.initViews(children, new SizeCallBackForMenu(menuBtn), left_menu_scrollView);
		horizontalScrollView.setMenuBtn(menuBtn);
		
		mLeftView = new MyLeftView(this, contentView, horizontalScrollView);
		// 4 marks the brand entry of the left menu.
		mLeftView.initLeftView(4);
		
		main_btn = (Button) contentView.findViewById(R.id.brand_main_btn);
		
		pager = (ViewPager) contentView.findViewById(R.id.viewpager);
		listViews = new ArrayList<View>(); 
		
		// Each child is started under its own id, and its decor view becomes a page. Add order
		// fixes the indexes: 0 is the good page, 1 the bad page. Because this group starts them,
		// each child's getParent() is this activity, which is how their back-key code finds
		// mScrollView.
		Intent intent = new Intent(this,BrandGoodActivity.class);
		listViews.add(getLocalActivityManager().startActivity("good",intent).getDecorView());

		Intent intent2 = new Intent(this,BrandBadActivity.class);
		listViews.add(getLocalActivityManager().startActivity("bad",intent2).getDecorView());

		pager.setAdapter(new MyPageAdapter(listViews));
		pager.setCurrentItem(0);
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int arg0) {
				// btns is indexed by page position, so it needs one drawable per page. Selecting
				// page 1 shows brand_button2.
				main_btn.setBackgroundResource(btns[arg0]);
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
	}

	private void viewsClick() {
		menuBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens the menu if it is hidden and closes it if it is out, the same toggle the
				// child pages use for back.
				horizontalScrollView.clickMenuBtn();
			}
		});
	}

	public MenuHorizontalScrollView getScrollView() {
		return horizontalScrollView;
	}

	public void setScrollView(MenuHorizontalScrollView scrollView) {
		this.horizontalScrollView = scrollView;
	}
	
}
