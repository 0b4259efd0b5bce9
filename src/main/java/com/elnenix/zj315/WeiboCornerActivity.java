/*
 * Shows a paged pull-to-refresh list of weibo entries inside the same sliding side-menu layout.
 * readWeiboJson loads the first page on a worker thread into list and posts INIT or REFRESH. The
 * footer's "more" row fetches further entries with getWeiboInfo, sending the current adapter
 * count, into m_list and posts MORE. The handler on the main thread builds or updates the adapter
 * and adds the footer only when a page returned at least 20 entries. It removes the footer when a
 * later page returns fewer. Any exception on either worker thread posts ERROR.
 */
package com.elnenix.zj315;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Toast;

import com.elnenix.zj315.adapter.WeiBoListAdapter;
import com.elnenix.zj315.entity.Contants;
import com.elnenix.zj315.info.WeiboContentInfo;
import com.elnenix.zj315.parseinfo.ParseJson;
import com.elnenix.zj315.view.MenuHorizontalScrollView;
import com.elnenix.zj315.view.RefreshListView;
import com.elnenix.zj315.view.RefreshListView.OnRefreshListener;
import com.elnenix.zj315.view.SizeCallBackForMenu;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class WeiboCornerActivity extends Activity {

	private LinearLayout layout_more, layout_bar;

	private WeiBoListAdapter weiBoListAdapter;

	private RefreshListView myListView;
	private ProgressBar progressBar;

	private View contentView;
	private Button menuBtn;
	private MenuHorizontalScrollView horizontalScrollView;
	private ScrollView left_menu_scrollView;
	private MyLeftView mLeftView;

	private View[] children;
	private View page;

	/**
	 * Message codes the worker threads send to the handler.
	 */
	static final int INIT = 1010;
	static final int ERROR = 1020;
	static final int REFRESH = 1030;
	static final int MORE = 1040;

	/**
	 * Backs the adapter, while m_list holds only the latest "more" page until it is appended here.
	 */
	private List<WeiboContentInfo> list = new ArrayList<WeiboContentInfo>();

	private List<WeiboContentInfo> m_list = new ArrayList<WeiboContentInfo>();

	/**
	 * Footer with two alternative rows: layout_more is the clickable row and layout_bar the
	 * loading row, and only one of them is visible at a time.
	 */
	private View footerView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		contentView = LayoutInflater.from(this).inflate(R.layout.left_menu,
				null);
		setContentView(contentView);
		
		initWidgets();
		viewsOnClick();
		readWeiboJson(INIT);

	}

	private void initWidgets() {
		page = LayoutInflater.from(this).inflate(R.layout.weibocorner_page,
				null);
		menuBtn = (Button) page.findViewById(R.id.menuBtn);
		// 重新设置标题栏的背景
		page.findViewById(R.id.topbar).setBackgroundResource(R.drawable.weibo_title);

		left_menu_scrollView = (ScrollView) findViewById(R.id.left_menu_scroollview);
		horizontalScrollView = (MenuHorizontalScrollView) findViewById(R.id.mScrollView);

		View left = new View(this);
		left.setBackgroundColor(Color.TRANSPARENT);
		children = new View[] { left, page };

		horizontalScrollView.initViews(children,
				new SizeCallBackForMenu(menuBtn), left_menu_scrollView);
		horizontalScrollView.setMenuBtn(menuBtn);

		mLeftView = new MyLeftView(WeiboCornerActivity.this, contentView,
				horizontalScrollView);
		mLeftView.initLeftView(7);

		footerView = LayoutInflater.from(this).inflate(
				R.layout.listview_footer, null);
		layout_more = (LinearLayout) footerView
				.findViewById(R.id.layout_footer_more);
		layout_bar = (LinearLayout) footerView
				.findViewById(R.id.layout_footer_bar);

		myListView = (RefreshListView) contentView
				.findViewById(R.id.weibo_page_listview);

		progressBar = (ProgressBar) contentView
				.findViewById(R.id.weibo_page_progressbar);

	}

	// 读取json
	private void readWeiboJson(final int type) {
		progressBar.setVisibility(View.VISIBLE);
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				String content;
				try {
					// Any exception from the fetch or the parse falls to the catch and is reported
					// as ERROR.
					content = Contants.getWebContent("", "0", "http://api.example:8001/weibo_json.php");

					list = ParseJson.ParseWeiboList(content);
					handler.sendEmptyMessage(type);

				} catch (Exception e) {
					handler.sendEmptyMessage(ERROR);
					e.printStackTrace();
				}

			}
		});
		thread.start();
	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == INIT) {
				progressBar.setVisibility(View.GONE);
				weiBoListAdapter = new WeiBoListAdapter(
						WeiboCornerActivity.this, list);

				// 判断服务器返回的数据条数是否已经达到20条，如果是加上更多按钮
				if (list.size() >= 20) {
					myListView.addFooterView(footerView);
				}

				myListView.setAdapter(weiBoListAdapter);

			} else if (msg.what == REFRESH) {
				progressBar.setVisibility(View.GONE);
				myListView.onRefreshComplete();
				if (list.size() >= 20) {
					// Removing before adding keeps a refresh from attaching the footer a second
					// time when it is already present.
					myListView.removeFooterView(footerView);
					myListView.addFooterView(footerView);
				}

				// The new adapter is built on the freshly loaded list, so entries appended by
				// earlier "more" loads are dropped.
				weiBoListAdapter = new WeiBoListAdapter(
						WeiboCornerActivity.this, list);
				myListView.setAdapter(weiBoListAdapter);

			} else if (msg.what == ERROR) {

				progressBar.setVisibility(View.GONE);
				// Puts the footer back into its clickable state so the user can retry.
				layout_more.setVisibility(View.VISIBLE);
				layout_bar.setVisibility(View.GONE);
				Toast.makeText(WeiboCornerActivity.this, R.string.net_error,
						Toast.LENGTH_SHORT).show();
			} else if (msg.what == MORE) {

				layout_more.setVisibility(View.VISIBLE);
				layout_bar.setVisibility(View.GONE);
				progressBar.setVisibility(View.GONE);
				// An empty page means nothing is left to load, so the footer goes away.
				if (m_list.size() == 0) {
					myListView.removeFooterView(footerView);
				} else {
					// Example: after 20 shown entries, a page of 7 removes the footer and the list
					// grows to 27. A page of 20 keeps the footer for another load.
					if (m_list.size() < 20) {
						myListView.removeFooterView(footerView);
					}
					list.addAll(m_list);
					weiBoListAdapter.notifyDataSetChanged();
				}

			}

		}
	};

	private void viewsOnClick() {
		menuBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				horizontalScrollView.clickMenuBtn();

			}
		});
		myListView.setonRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh() {
				readWeiboJson(REFRESH);

			}
		});

		layout_more.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Switches the footer to its loading row before the request, and the MORE or ERROR
				// branch switches it back.
				layout_more.setVisibility(View.GONE);
				layout_bar.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.VISIBLE);
				Thread thread = new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							// The adapter's current count is sent as the "sum" field; after a full
							// first page this is "20".
							String content = getWeiboInfo(
									weiBoListAdapter.getCount() + "",
									"http://api.example:8001/weibo_json.php");

							m_list = ParseJson.ParseWeiboList(content);
							handler.sendEmptyMessage(MORE);

						} catch (Exception e) {
							handler.sendEmptyMessage(ERROR);
						}

					}
				});
				thread.start();
			}
		});

	}

	/**
	 * Posts the "handshake" and "sum" form fields as UTF-8 and returns the response body only for
	 * status 200. Any other status or any exception returns an empty string.
	 */
	private String getWeiboInfo(String number, String validateUrl) {
		String strResult = "";
		HttpPost httpRequest = new HttpPost(validateUrl);
		// 将请求参数封装在NameValuePair方便发送到服务器
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("handshake", "HANDSHAKE_PLACEHOLDER"));
		params.add(new BasicNameValuePair("sum", number));
		try {
			DefaultHttpClient httpClient = new DefaultHttpClient();
			// The connection timeout is 8000 ms.
			httpClient.getParams().setParameter("http.connection.timeout", 8000);
			// 设置请求的编码为UTF-8
			httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			// 接受服务器返回的数据
			HttpResponse httpResponse = httpClient.execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				strResult = EntityUtils.toString(httpResponse.getEntity());
			}
			// 每次请求新建的客户端用完即关，连接不再被占着
			httpClient.getConnectionManager().shutdown();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return strResult;

	}

	public MenuHorizontalScrollView getScrollView() {
		return horizontalScrollView;
	}

	public void setScrollView(MenuHorizontalScrollView scrollView) {
		horizontalScrollView = scrollView;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Same back-key handling as the vote screen: it is always consumed, and the result is
		// either the exit dialog or a menu toggle.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (horizontalScrollView.isMenuout()) {
				Contants.ShowDialog(this);
			} else {
				horizontalScrollView.clickMenuBtn();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
