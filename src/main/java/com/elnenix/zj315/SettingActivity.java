package com.elnenix.zj315;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elnenix.zj315.entity.Contants;
import com.elnenix.zj315.tools.UpdateManager;
import com.elnenix.zj315.view.MenuHorizontalScrollView;
import com.elnenix.zj315.view.SizeCallBackForMenu;

/**
 * 设置：账号（登录/退出）、意见反馈、版本检查
 */
public class SettingActivity extends Activity {
	private ScrollView left_menu_scrollView;
	private Button menuBtn;
	private MenuHorizontalScrollView horizontalScrollView;
	private MyLeftView mLeftView;
	private View contentView;
	private View page;
	private View[] children;
	private View layout_account;
	private TextView text_account_name;
	private Button btn_account_quit;
	private View layout_advice;
	private View layout_getversion;
	private TextView text_version;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The root view is the left-menu layout. The settings page is inflated separately and
		// placed inside the horizontal scroll view.
		contentView = LayoutInflater.from(this).inflate(R.layout.left_menu,
				null);
		setContentView(contentView);
		initWidgets();
		viewsClick();
	}

	private void initWidgets() {
		page = LayoutInflater.from(this).inflate(R.layout.setting_page, null);
		menuBtn = (Button) page.findViewById(R.id.menuBtn);
		page.findViewById(R.id.topbar)
				.setBackgroundResource(R.drawable.title_setting);
		left_menu_scrollView = (ScrollView) findViewById(R.id.left_menu_scroollview);
		horizontalScrollView = (MenuHorizontalScrollView) findViewById(R.id.mScrollView);
		// children holds a transparent placeholder followed by the settings page. Both go to
		// initViews together with the menu button and the left menu.
		View leftView = new View(this);
		leftView.setBackgroundColor(Color.TRANSPARENT);
		children = new View[] { leftView, page };
		horizontalScrollView.initViews(children, new SizeCallBackForMenu(
				menuBtn), left_menu_scrollView);
		horizontalScrollView.setMenuBtn(menuBtn);
		mLeftView = new MyLeftView(this, contentView, horizontalScrollView);
		// index=8代表设置
		mLeftView.initLeftView(8);
		layout_account = page.findViewById(R.id.setting_account);
		text_account_name = (TextView) page.findViewById(R.id.setting_account_name);
		btn_account_quit = (Button) page.findViewById(R.id.setting_account_quit);
		layout_advice = page.findViewById(R.id.setting_advice);
		layout_getversion = page.findViewById(R.id.setting_getversion);
		text_version = (TextView) page.findViewById(R.id.setting_getversion_version);
		// If the package cannot be found, the error is only logged and the version text keeps its
		// layout value.
		try {
			text_version.setText(getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	private void viewsClick() {
		menuBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				horizontalScrollView.clickMenuBtn();
			}
		});

		layout_account.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// 未登录时打开登录页
				if (getUserName() == null) {
					startActivity(new Intent(SettingActivity.this, LoginActivity.class));
				}
			}
		});

		btn_account_quit.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Removing "username" is what marks the user as logged out. commit writes it
				// synchronously, so showAccount reads the new state.
				getSharedPreferences("userInfo", MODE_PRIVATE).edit().remove("username").commit();
				showAccount();
			}
		});

		layout_advice.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(SettingActivity.this, SettingAdviceActivity.class));
			}
		});

		layout_getversion.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				new UpdateManager(SettingActivity.this).isUpdate("manual");
			}
		});
	}

	// 从登录页返回时刷新账号状态
	protected void onResume() {
		super.onResume();
		showAccount();
	}

	/**
	 * With a stored name, shows it and the quit button. Otherwise shows a login prompt and hides
	 * quit.
	 */
	private void showAccount() {
		String name = getUserName();
		if (name == null) {
			text_account_name.setText("点击登录");
			btn_account_quit.setVisibility(View.GONE);
		} else {
			text_account_name.setText(name);
			btn_account_quit.setVisibility(View.VISIBLE);
		}
	}

	// 获取用户名
	private String getUserName() {
		// Same "userInfo" file and "username" key that the quit button removes. null means not
		// logged in.
		SharedPreferences preferences = getSharedPreferences("userInfo", MODE_PRIVATE);
		return preferences.getString("username", null);
	}

	// 实施监听是否按下返回键
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back: when isMenuout is true, asks whether to exit; otherwise triggers the menu button
		// action. The key is consumed in both cases.
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (horizontalScrollView.isMenuout()) {
				Contants.ShowDialog(this);
			} else {
				horizontalScrollView.clickMenuBtn();
			}
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
}
