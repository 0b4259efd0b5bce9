/*
 * Follows the same flow as BrandBadActivity but with a different category label. getList fetches
 * on a worker thread and reports INIT, REFRESH or NETERROR to a main-thread handler. The handler
 * hides the progress bar, ends any pull-to-refresh and installs a new BrandAdapter over the parsed
 * list. Back toggles or confirms through the sliding menu owned by the hosting activity.
 */
package com.elnenix.zj315;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.elnenix.zj315.adapter.BrandAdapter;
import com.elnenix.zj315.entity.Contants;
import com.elnenix.zj315.info.BrandInfo;
import com.elnenix.zj315.parseinfo.ParseJson;
import com.elnenix.zj315.view.MenuHorizontalScrollView;
import com.elnenix.zj315.view.RefreshListView;

import java.util.ArrayList;

public class BrandGoodActivity extends Activity{
	
	private static final int INIT = 1010;				//初始化数据
	private static final int NETERROR = 1020;			//网络连接异常
	private static final int REFRESH = 1030;			//刷新数据
	
	private ProgressBar progressBar;
	private RefreshListView listView;
	
	private ArrayList<BrandInfo> list = new ArrayList<BrandInfo>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.brand_page);
		initWidgets();
		viewsClick();
		getList(INIT);
	}

	private void initWidgets() {
		listView = (RefreshListView) findViewById(R.id.brand_page_listview);
		progressBar = (ProgressBar) findViewById(R.id.brand_page_progressbar);
	}

	private void viewsClick() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
			}
		});
		
		listView.setonRefreshListener(new RefreshListView.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				getList(REFRESH);
			}
		});
		
	}
	
	/**
	 * 刷新数据进入
	 */
	private void getList(final int finaltag)
	{
		progressBar.setVisibility(View.VISIBLE);
		Thread thread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				// A result of exactly "1" is the failure marker. Anything else is handed to
				// ParseBrandJson, and the returned list becomes the one the handler displays.
				String contents = Contants.getWebContent("放心品牌", "", "http://api.example:8001/brands_Json.php");
				if(contents.equals("1"))
				{
					handler.sendEmptyMessage(NETERROR);
				}
				else {
					list = ParseJson.ParseBrandJson(contents);
					handler.sendEmptyMessage(finaltag);
				}
			}
		});
		thread.start();
	}
	
	
	/**
	 * Messages are handled on the main thread, so this is the only place that changes views after
	 * a fetch. NETERROR also calls onRefreshComplete so a failed pull does not stay spinning.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == INIT)
			{
				progressBar.setVisibility(View.GONE);

				listView.setAdapter(new BrandAdapter(BrandGoodActivity.this, list));
			}
			else if(msg.what == REFRESH)
			{
				progressBar.setVisibility(View.GONE);
				listView.onRefreshComplete();
				listView.setAdapter(new BrandAdapter(BrandGoodActivity.this, list));
			}
			else if(msg.what == NETERROR)
			{
				listView.onRefreshComplete();
				progressBar.setVisibility(View.GONE);
				Toast.makeText(BrandGoodActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		         // ret starts as true, so the back branch returns true and consumes the key
		         // without an explicit return.
		         boolean ret = true;
		        if (keyCode == KeyEvent.KEYCODE_BACK){  
		        	// getParent() is the hosting ActivityGroup, whose window contains mScrollView.
		        	MenuHorizontalScrollView scrollView = (MenuHorizontalScrollView) getParent().findViewById(R.id.mScrollView);
					if(scrollView.isMenuout()){
						Contants.ShowDialog(this);
					}else {
						scrollView.clickMenuBtn();
					}
				
			        } else{
			        	ret = super.onKeyDown(keyCode, event);
			}
	        	
			   return ret;
	}
}
