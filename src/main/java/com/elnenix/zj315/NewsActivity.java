/*
 * Runs the news screen: a sliding left menu around a page with a pull-to-refresh news list, an
 * optional gallery of top stories above it and a "load more" footer below it. Worker threads fetch
 * the news JSON, parse it into a map keyed "top" and "list", and send a message code to the
 * handler. The handler rebuilds the adapters, header, footer and gallery dots on the UI thread.
 * getList always fetches the first page, and the footer click fetches the next page starting at
 * the adapter's current count. Each gallery selection recolours a row of dot images whose view ids
 * equal the gallery positions.
 */
package com.elnenix.zj315;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Toast;

import com.elnenix.zj315.adapter.NewsAdapter;
import com.elnenix.zj315.adapter.NewsTopAdapter;
import com.elnenix.zj315.entity.Contants;
import com.elnenix.zj315.info.NewsInfo;
import com.elnenix.zj315.parseinfo.ParseJson;
import com.elnenix.zj315.tools.UpdateManager;
import com.elnenix.zj315.view.GalleryFlow;
import com.elnenix.zj315.view.MenuHorizontalScrollView;
import com.elnenix.zj315.view.RefreshListView;
import com.elnenix.zj315.view.RefreshListView.OnRefreshListener;
import com.elnenix.zj315.view.SizeCallBackForMenu;

import java.util.ArrayList;
import java.util.HashMap;

public class NewsActivity extends Activity {
	private ScrollView left_menu_scrollView;
	private Button menuBtn;
	private MenuHorizontalScrollView horizontalScrollView;
	private MyLeftView mLeftView;
	private View contentView;
	private View page;
	private View[] children;
	// 1010初始化、1020网络异常、1030刷新、1040加载更多、1050缓存
	private static final int INIT = 1010;
	private static final int NETERROR = 1020;
	private static final int REFRESH = 1030;
	private static final int MORE = 1040;
	private static final int CACHE = 1050;
	private RefreshListView listView;
	private View headerView;
	private View footerView;
	private LinearLayout layout_more;
	private LinearLayout layout_bar;
	private GalleryFlow gallery;
	private LinearLayout pointLayout;
	private ProgressBar progressBar;
	private NewsTopAdapter topAdapter;
	private NewsAdapter adapter;
	/**
	 * Position of the dot currently drawn white; it is also a view id inside pointLayout, because
	 * initpointLayout gives each dot its index as id.
	 */
	private int preSelImgIndex = 0;
	/**
	 * Last parsed first-page result, assigned on the getList worker thread before the message is
	 * sent and read by the INIT and REFRESH branches of the handler.
	 */
	private HashMap<String, ArrayList<NewsInfo>> map = new HashMap<String, ArrayList<NewsInfo>>();
	private HashMap<String, ArrayList<NewsInfo>> map_more = new HashMap<String, ArrayList<NewsInfo>>();
	private ArrayList<NewsInfo> list_top = new ArrayList<NewsInfo>();
	/**
	 * Backing list of the news adapter; the MORE branch appends to this same instance so
	 * notifyDataSetChanged shows the extra rows.
	 */
	private ArrayList<NewsInfo> list = new ArrayList<NewsInfo>();
	private ArrayList<NewsInfo> m_list = new ArrayList<NewsInfo>();

	@SuppressWarnings("deprecation")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView = LayoutInflater.from(this).inflate(R.layout.left_menu,
				null);
		setContentView(contentView);
		initWidgets();
		viewsClick();
		// Nothing fills the list until the worker's message reaches the handler, so the progress
		// bar stays visible until then.
		getList(INIT);
	}

	// 初始化控件
	private void initWidgets() {
		page = LayoutInflater.from(this).inflate(R.layout.news_page, null);
		menuBtn = (Button) page.findViewById(R.id.menuBtn);
		page.findViewById(R.id.topbar)
				.setBackgroundResource(R.drawable.title_news);
		left_menu_scrollView = (ScrollView) findViewById(R.id.left_menu_scroollview);
		horizontalScrollView = (MenuHorizontalScrollView) findViewById(R.id.mScrollView);
		View leftView = new View(this);
		leftView.setBackgroundColor(Color.TRANSPARENT);
		// The transparent view takes the first slot and the news page the second; both go to
		// initViews with the menu scroll view and a size callback built on the menu button.
		children = new View[] { leftView, page };
		horizontalScrollView.initViews(children, new SizeCallBackForMenu(
				menuBtn), left_menu_scrollView);
		// 为MenuHorizontalScrollView添加监听器
		horizontalScrollView.setMenuBtn(menuBtn);
		mLeftView = new MyLeftView(this, contentView, horizontalScrollView);
		// 初始化MenuHorizontalScrollView左边view里面的控件和监听器,index=1代表新闻信息
		mLeftView.initLeftView(1);
		progressBar = (ProgressBar) contentView
				.findViewById(R.id.news_page_progressbar);
		listView = (RefreshListView) contentView
				.findViewById(R.id.news_page_listview);
		// 为主页面的listview添加一个headerview，作为gallery
		headerView = LayoutInflater.from(this).inflate(
				R.layout.listview_header, null);
		// 得到即时要点
		pointLayout = (LinearLayout) headerView
				.findViewById(R.id.news_header_point_linear);
		// 得到gallery
		gallery = (GalleryFlow) headerView
				.findViewById(R.id.listview_header_gallery);
		// 为listview添加一个footerview
		footerView = LayoutInflater.from(this).inflate(
				R.layout.listview_footer, null);
		// 得到显示加载更多的布局
		layout_more = (LinearLayout) footerView
				.findViewById(R.id.layout_footer_more);
		// 得到显示加载进度的布局
		layout_bar = (LinearLayout) footerView
				.findViewById(R.id.layout_footer_bar);
	}

	private void viewsClick() {
		menuBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				horizontalScrollView.clickMenuBtn();
			}
		});

		listView.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(NewsActivity.this,
						WebviewActivity.class);
				Bundle bundle = new Bundle();
				// The rows before the data are the list's own refresh header and, when there are
				// top stories, the gallery header.
				bundle.putString("url", list.get(position - listView.getHeaderViewsCount()).getNews_html());
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		gallery.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(NewsActivity.this,
						WebviewActivity.class);
				Bundle bundle = new Bundle();
				// The gallery has no header rows, so its positions index list_top directly.
				bundle.putString("url", list_top.get(position).getNews_html());
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		gallery.setOnItemSelectedListener(new OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// 把上一个选中的点设置为非选中状态
				ImageView preSelImg = (ImageView) pointLayout
						.findViewById(preSelImgIndex);
				preSelImg.setImageDrawable(getResources().getDrawable(
						R.drawable.guide_dot_black));
				// 把现在状态为选中状态
				ImageView curSelImg = (ImageView) pointLayout
						.findViewById(position);
				curSelImg.setImageDrawable(getResources().getDrawable(
						R.drawable.guide_dot_white));
				preSelImgIndex = position;
			}

			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		listView.setonRefreshListener(new OnRefreshListener() {
			public void onRefresh() {
				// Reruns the first-page fetch; the REFRESH branch then replaces list and its
				// adapter.
				getList(REFRESH);
			}
		});

		layout_more.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// A GONE button cannot take a second tap while the request runs; the MORE and
				// NETERROR branches swap the button and the bar back.
				layout_more.setVisibility(View.GONE);
				layout_bar.setVisibility(View.VISIBLE);
				Thread thread = new Thread(new Runnable() {
					public void run() {
						try {
							String content = Contants
									.getWebContent(
											"",
											adapter.getCount() + "",
											"http://zhj315.smartyz.com.cn:8001/news_Json.php");
							// map_more is written on this worker thread and read in the MORE branch
							// of the handler. The message is sent after the assignment, so the
							// handler sees the new map. "1" is the failure marker: NETERROR gives
							// the footer button back.
							if (content.equals("1")) {
								handler.sendEmptyMessage(NETERROR);
							} else {
								map_more = ParseJson.ParseNewsJson(content);
								handler.sendEmptyMessage(MORE);
							}
						} catch (Exception e) {
							e.printStackTrace();
							handler.sendEmptyMessage(NETERROR);
						}
					}
				});
				thread.start();
			}
		});
	}

	// 联网得到新闻信息
	private void getList(final int type) {
		// Shown on the UI thread before the worker starts; the INIT, REFRESH and NETERROR branches
		// hide it again.
		progressBar.setVisibility(View.VISIBLE);
		Thread thread = new Thread(new Runnable() {
			public void run() {
				// The offset is always "0", so INIT and REFRESH both request the first page.
				String contents = Contants.getWebContent("", "0",
						"http://zhj315.smartyz.com.cn:8001/news_Json.php");
				System.out.println(contents);
				if (contents.equals("1")) {
					handler.sendEmptyMessage(NETERROR);
				} else {
					map = ParseJson.ParseNewsJson(contents);
					// The caller's code is echoed back, so one worker serves both the INIT and the
					// REFRESH branch.
					handler.sendEmptyMessage(type);
				}
			}
		});
		thread.start();
	}

	public MenuHorizontalScrollView getScrollView() {
		return horizontalScrollView;
	}

	public void setScrollView(MenuHorizontalScrollView hScrollView) {
		this.horizontalScrollView = hScrollView;
	}

	// 实施监听是否按下返回键
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed: with the menu out it calls Contants.ShowDialog, otherwise it
		// calls clickMenuBtn; other keys go to the superclass.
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

	// 初始化即时要点图标
	private void initpointLayout() {
		// 刷新时先清除旧的图标
		pointLayout.removeAllViews();
		preSelImgIndex = 0;
		for (int i = 0; i < list_top.size(); i++) {
			ImageView pointView = new ImageView(this);
			pointView.setId(i);
			pointView.setScaleType(ImageView.ScaleType.FIT_XY);
			pointView.setLayoutParams(new LayoutParams(24, 24));
			pointView.setPadding(6, 6, 6, 6);
			pointView.setImageResource(R.drawable.guide_dot_black);
			pointLayout.addView(pointView);
		}
	}

	// 构建handler类
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// 初始化
			if (msg.what == INIT) {
				progressBar.setVisibility(View.GONE);
				// 得到新闻即时要点的信息
				list_top = map.get("top");
				// 得到新闻信息的信息
				list = map.get("list");
				// Either key can be missing from the parsed map, so both lists are null-checked
				// before use.
				if (list_top != null) {
					if (list_top.size() > 0) {
						// 得到新闻即时要点所对应的图标
						initpointLayout();
						topAdapter = new NewsTopAdapter(NewsActivity.this,
								list_top);
						gallery.setAdapter(topAdapter);
						listView.addHeaderView(headerView);
					}
				}
				if (list != null) {
					adapter = new NewsAdapter(NewsActivity.this, list);
					// 20 is the page size: a full page may have more behind it, so the footer
					// appears; a first page of 15 items gets no footer.
					if (list.size() >= 20) {
						listView.addFooterView(footerView);
					}
					listView.setAdapter(adapter);
				}
				// 检测是否有更新
				UpdateManager updateManager = new UpdateManager(
						NewsActivity.this);
				// The update check runs only on INIT, not on each refresh.
				updateManager.isUpdate("auto");
			}
			// 刷新
			else if (msg.what == REFRESH) {
				progressBar.setVisibility(View.GONE);
				// 得到新闻即时要点的信息
				list_top = map.get("top");
				// 得到新闻信息的信息
				list = map.get("list");
				listView.onRefreshComplete();
				// REFRESH keeps whatever header INIT attached and only rebuilds the dots and the
				// gallery's adapter.
				if (list_top != null) {
					if (list_top.size() > 0) {
						// 得到新闻即时要点所对应的图标
						initpointLayout();
						topAdapter = new NewsTopAdapter(NewsActivity.this,
								list_top);
						gallery.setAdapter(topAdapter);
					}
				}
				// The footer is removed first so it is never attached twice, then re-added only if
				// the refreshed page is full.
				listView.removeFooterView(footerView);
				if (list != null) {
					adapter = new NewsAdapter(NewsActivity.this, list);
					if (list.size() >= 20) {
						listView.addFooterView(footerView);
					}
					listView.setAdapter(adapter);
				}
			}
			// 加载更多
			else if (msg.what == MORE) {
				layout_more.setVisibility(View.VISIBLE);
				layout_bar.setVisibility(View.GONE);
				m_list = map_more.get("list");
				// An empty page or one shorter than 20 means no more items, so the footer is
				// dropped; for example 7 new items are appended and the footer is removed.
				if (m_list.size() == 0) {
					listView.removeFooterView(footerView);
				} else {
					if (m_list.size() < 20) {
						listView.removeFooterView(footerView);
					}
					list.addAll(m_list);
					adapter.notifyDataSetChanged();
				}
			}
			// 网络故障
			else if (msg.what == NETERROR) {
				// This branch does not know which request failed, so it resets the progress bar,
				// the refresh header and the footer together.
				progressBar.setVisibility(View.GONE);
				listView.onRefreshComplete();
				layout_more.setVisibility(View.VISIBLE);
				layout_bar.setVisibility(View.GONE);
				Toast.makeText(NewsActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
			}
		}
	};
}
