package com.elnenix.zj315;

import android.app.ActivityGroup;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.elnenix.zj315.view.MenuHorizontalScrollView;
import com.elnenix.zj315.view.SizeCallBackForMenu;

public class ComplaintMainActivity extends ActivityGroup {
	//水平滑动
	private MenuHorizontalScrollView horizontalScrollView;
	private View page;
	private View[] children;
	private Button menuBtn;
	private View contentView;
	private ScrollView left_menu_scrollView;
	
	private MyLeftView mLeftView;
	
	private LinearLayout bodyView;
	private Button complaint_btn;
	private Button feedback_btn;
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView = LayoutInflater.from(this).inflate(R.layout.left_menu, null);
		setContentView(contentView);
		
		initWidgets();
		viewsClick();
		
	}

	private void initWidgets() {
		page = LayoutInflater.from(this).inflate(R.layout.complaint_main_page, null);
		menuBtn = (Button) page.findViewById(R.id.menuBtn);
		page.findViewById(R.id.topbar).setBackgroundResource(R.drawable.title_complain);
		
		left_menu_scrollView = (ScrollView) findViewById(R.id.left_menu_scroollview);
		horizontalScrollView = (MenuHorizontalScrollView) findViewById(R.id.mScrollView);
		
		View leftView = new View(this);
		leftView.setBackgroundColor(Color.TRANSPARENT);
		
		children = new View[] { leftView, page };
		//scrollView初始化
		horizontalScrollView.initViews(children, new SizeCallBackForMenu(menuBtn),  left_menu_scrollView);
		horizontalScrollView.setMenuBtn(menuBtn);
		
		mLeftView= new MyLeftView(this, contentView, horizontalScrollView);
		mLeftView.initLeftView(2);
		
		// 投诉和反馈两个标签页
		complaint_btn = (Button) contentView.findViewById(R.id.complaint_send_btn);
		feedback_btn = (Button) contentView.findViewById(R.id.complaint_feedback_btn);
		
		bodyView = (LinearLayout) contentView.findViewById(R.id.complaint_main_bodyview);
		//默认显示投诉界面
		showView(0);
	}
	
	private void viewsClick() {
		// 监听菜单按钮
		menuBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				horizontalScrollView.clickMenuBtn();
			}
		});
		
		complaint_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showView(0);
			}
		});
		feedback_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showView(1);
			}
		});
	}
	

	public void showView(int flag){
		switch(flag){
		
		case 0:
			complaint_btn.setBackgroundResource(R.drawable.complain_tabbar1_press);
			feedback_btn.setBackgroundResource(R.drawable.complain_tabbar2_normal);
			complaint_btn.setEnabled(false);
			feedback_btn.setEnabled(true);
			bodyView.removeAllViews();
			bodyView.addView(getLocalActivityManager().startActivity(
					"complaint",
					new Intent(ComplaintMainActivity.this,ComplaintComplaintActivity.class)).getDecorView());
			break;
		case 1:
			complaint_btn.setBackgroundResource(R.drawable.complain_tabbar1_normal);
			feedback_btn.setBackgroundResource(R.drawable.complain_tabbar2_press);
			complaint_btn.setEnabled(true);
			feedback_btn.setEnabled(false);
			bodyView.removeAllViews();
			bodyView.addView(getLocalActivityManager().startActivity(
					"feedback",
					new Intent(ComplaintMainActivity.this,ComplaintFeedbackActivity.class)).getDecorView());
			break;
		default:
			break;
		}
	}
	public MenuHorizontalScrollView getScrollView() {
		return horizontalScrollView;
	}
	public void setScrollView(MenuHorizontalScrollView scrollView) {
		this.horizontalScrollView = scrollView;
	}


}
