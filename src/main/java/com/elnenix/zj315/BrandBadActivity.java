/*
 * Lists the brands of one category label, fetched from a web endpoint and shown through
 * BrandAdapter in a pull-to-refresh list. onCreate wires the refresh listener and starts the first
 * load. getList runs the request on a worker thread and posts INIT, REFRESH or NETERROR to the
 * handler, which is the only code that touches the views. The back key reaches into the hosting
 * activity to work the sliding menu.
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

public class BrandBadActivity extends Activity{

	/**
	 * getList passes INIT or REFRESH through unchanged, so the handler knows whether a
	 * pull-to-refresh gesture must be closed.
	 */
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
				// getWebContent signals failure by returning the string "1"; any other text is
				// parsed as brand JSON into a new list that replaces the old one.
				String contents = Contants.getWebContent("警告品牌", "", "http://api.example:8001/brands_Json.php");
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
	 * The handler is built with the activity on the main thread, so handleMessage runs there. Each
	 * success sets a fresh adapter because list is a new object after every fetch.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == INIT)
			{
				progressBar.setVisibility(View.GONE);

				listView.setAdapter(new BrandAdapter(BrandBadActivity.this, list));
			}
			else if(msg.what == REFRESH)
			{
				progressBar.setVisibility(View.GONE);
				listView.onRefreshComplete();
				listView.setAdapter(new BrandAdapter(BrandBadActivity.this, list));
			}
			else if(msg.what == NETERROR)
			{
				listView.onRefreshComplete();
				progressBar.setVisibility(View.GONE);
				Toast.makeText(BrandBadActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
				 boolean ret = true;
			        if (keyCode == KeyEvent.KEYCODE_BACK){            
			        	// The parent's window holds the sliding menu. Back with the menu out shows
			        	// the Contants dialog, otherwise it toggles the menu, and the key is
			        	// consumed either way.
			        	MenuHorizontalScrollView scrollView = (MenuHorizontalScrollView) getParent().findViewById(R.id.mScrollView);
						if(scrollView.isMenuout()){
							Contants.ShowDialog(this);
						}else {
							scrollView.clickMenuBtn();
						}
					
					return true;
			        } else{
			        	ret = super.onKeyDown(keyCode, event);
				}		    
			    return ret;
	}
}
