/*
 * Runs the question list screen inside the same sliding-menu container, with a search bar that the
 * search button shows or hides and that opens SearchResultActivity with the typed keyword. Worker
 * threads fetch the question JSON, parse it into a list of AskInfo and send a message code to the
 * handler. For INIT and REFRESH the parsed list travels in msg.obj, while for MORE the worker
 * assigns m_list before sending. The footer loads the next page from the adapter's count, and a
 * page shorter than count removes the footer.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Toast;

import com.elnenix.zj315.adapter.QuestionAdapter;
import com.elnenix.zj315.entity.Contants;
import com.elnenix.zj315.info.AskInfo;
import com.elnenix.zj315.parseinfo.ParseJson;
import com.elnenix.zj315.view.MenuHorizontalScrollView;
import com.elnenix.zj315.view.RefreshListView;
import com.elnenix.zj315.view.RefreshListView.OnRefreshListener;
import com.elnenix.zj315.view.SizeCallBackForMenu;

import java.util.ArrayList;

public class QuestionActivity extends Activity {
	private ScrollView left_menu_scrollView;
	private Button menuBtn;
	private MenuHorizontalScrollView horizontalScrollView;
	private MyLeftView mLeftView;
	private View contentView;
	private View page;
	private View[] children;
	private static final int INIT = 1010;
	private static final int NETERROR = 1020;
	private static final int REFRESH = 1030;
	private static final int MORE = 1040;
	private Button searchBtn;
	private RefreshListView listView;
	private LinearLayout layout_more;
	private LinearLayout layout_bar;
	private View footerView;
	private LinearLayout layout_search;
	private EditText edit_search_keyword;
	private Button btn_search_go;
	private String strKeyword;
	private ProgressBar progressBar;
	private QuestionAdapter adapter;
	private ArrayList<AskInfo> list = new ArrayList<AskInfo>();
	private ArrayList<AskInfo> m_list = new ArrayList<AskInfo>();
	/**
	 * Page size: a page with at least this many items shows the footer, and a shorter "more" page
	 * removes it.
	 */
	private int count = 20;
	/**
	 * Multiplied by count to give the first-page offset; nothing in this class changes it, so
	 * getList always asks from offset 0.
	 */
	private int countNum = 0;

	@SuppressWarnings("deprecation")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView = LayoutInflater.from(this).inflate(R.layout.left_menu,
				null);
		setContentView(contentView);
		initWidgets();
		viewsClick();
		getList(INIT);
	}

	private void initWidgets() {
		page = LayoutInflater.from(this).inflate(R.layout.question_page, null);
		menuBtn = (Button) page.findViewById(R.id.menuBtn);
		page.findViewById(R.id.topbar)
				.setBackgroundResource(R.drawable.title_question);
		searchBtn = (Button) page.findViewById(R.id.question_search);
		searchBtn.setVisibility(View.VISIBLE);
		left_menu_scrollView = (ScrollView) findViewById(R.id.left_menu_scroollview);
		horizontalScrollView = (MenuHorizontalScrollView) findViewById(R.id.mScrollView);
		View leftView = new View(this);
		leftView.setBackgroundColor(Color.TRANSPARENT);
		children = new View[] { leftView, page };
		horizontalScrollView.initViews(children, new SizeCallBackForMenu(
				menuBtn), left_menu_scrollView);
		horizontalScrollView.setMenuBtn(menuBtn);
		mLeftView = new MyLeftView(this, contentView, horizontalScrollView);
		mLeftView.initLeftView(3);
		listView = (RefreshListView) contentView
				.findViewById(R.id.question_page_listview);
		footerView = LayoutInflater.from(this).inflate(
				R.layout.listview_footer, null);
		layout_more = (LinearLayout) footerView
				.findViewById(R.id.layout_footer_more);
		layout_bar = (LinearLayout) footerView
				.findViewById(R.id.layout_footer_bar);
		layout_search = (LinearLayout) contentView
				.findViewById(R.id.question_page_searchlayout);
		edit_search_keyword = (EditText) layout_search
				.findViewById(R.id.question_page_searchlayout_keyword);
		btn_search_go = (Button) layout_search
				.findViewById(R.id.question_page_searchlayout_search);
		progressBar = (ProgressBar) contentView
				.findViewById(R.id.question_page_progressbar);
	}

	private void viewsClick() {
		menuBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				horizontalScrollView.clickMenuBtn();
			}
		});

		searchBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (layout_search.getVisibility() == View.VISIBLE) {
					layout_search.setVisibility(View.GONE);
				} else {
					layout_search.setVisibility(View.VISIBLE);
				}
			}
		});

		btn_search_go.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				strKeyword = edit_search_keyword.getEditableText().toString();
				// An empty field shows a toast and stays on this screen; the text is not trimmed,
				// so a keyword of spaces is still sent on.
				if (strKeyword.equals("")) {
					Toast.makeText(QuestionActivity.this, "请输入搜索关键字!", Toast.LENGTH_SHORT)
							.show();
				} else {
					Intent intent = new Intent(QuestionActivity.this,
							SearchResultActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("keyword", strKeyword);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});

		listView.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(QuestionActivity.this,
						WebviewActivity.class);
				Bundle bundle = new Bundle();
				// Subtracts one row for the list's header, since this screen adds no gallery
				// header.
				bundle.putString("url", list.get(position - 1).getAsk_html());
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		listView.setonRefreshListener(new OnRefreshListener() {
			public void onRefresh() {
				getList(REFRESH);
			}
		});

		layout_more.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Unlike the news screen, the progress bar also shows during "load more"; the MORE
				// and NETERROR branches hide it.
				progressBar.setVisibility(View.VISIBLE);
				layout_more.setVisibility(View.GONE);
				layout_bar.setVisibility(View.VISIBLE);
				Thread thread = new Thread(new Runnable() {
					public void run() {
						try {
							String content = Contants
									.getWebContent(
											"",
											adapter.getCount() + "",
											"http://zhj315.smartyz.com.cn:8001/ask_Json.php");
							// "1" is the failure marker: NETERROR gives the footer button back
							if (content.equals("1")) {
								handler.sendEmptyMessage(NETERROR);
							} else {
								// Written on the worker thread before MORE is sent, so the handler
								// reads the new list.
								m_list = ParseJson.ParseQuestionJson(content);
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

	private void getList(final int flag) {
		progressBar.setVisibility(View.VISIBLE);
		Thread thread = new Thread(new Runnable() {
			public void run() {
				// With count 20 and countNum 0 the offset string is "0".
				String contents = Contants.getWebContent(
						"",
						String.valueOf(count * countNum),
						"http://zhj315.smartyz.com.cn:8001/ask_Json.php");
				if (contents.equals("1")) {
					handler.sendEmptyMessage(NETERROR);
				} else {
					// The result reaches the handler with its message; the handler puts it in list
					// and builds a new adapter around that instance, both on the UI thread.
					handler.sendMessage(handler.obtainMessage(flag,
							ParseJson.ParseQuestionJson(contents)));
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

	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			// 初始化
			if (msg.what == INIT) {
				progressBar.setVisibility(View.GONE);
				// The unchecked cast relies on getList putting the ParseQuestionJson result in
				// msg.obj.
				list = (ArrayList<AskInfo>) msg.obj;
				adapter = new QuestionAdapter(QuestionActivity.this, list);
				// The footer is attached before setAdapter, and only when the first page is full.
				if (list.size() >= count) {
					listView.addFooterView(footerView);
				}
				listView.setAdapter(adapter);
			}
			// 刷新
			else if (msg.what == REFRESH) {
				progressBar.setVisibility(View.GONE);
				list = (ArrayList<AskInfo>) msg.obj;
				adapter = new QuestionAdapter(QuestionActivity.this, list);
				// Removing first keeps the footer from being attached twice; it returns only if
				// the refreshed page is full.
				listView.removeFooterView(footerView);
				if (list.size() >= count) {
					listView.addFooterView(footerView);
				}
				listView.onRefreshComplete();
				listView.setAdapter(adapter);
			}
			// 加载更多
			else if (msg.what == MORE) {
				progressBar.setVisibility(View.GONE);
				layout_more.setVisibility(View.VISIBLE);
				layout_bar.setVisibility(View.GONE);
				// Empty or short pages end paging; for example 5 new items are appended to the
				// adapter's list and the footer is removed.
				if(m_list.size()==0){
					listView.removeFooterView(footerView);
				}else{
					if (m_list.size()< count) {
						listView.removeFooterView(footerView);
					}
					list.addAll(m_list);
					adapter.notifyDataSetChanged();
				}
			}
			// 网络故障
			else if (msg.what == NETERROR) {
				// The failed request is unknown here, so every loading indicator is reset and the
				// footer button comes back for a retry.
				progressBar.setVisibility(View.GONE);
				listView.onRefreshComplete();
				layout_more.setVisibility(View.VISIBLE);
				layout_bar.setVisibility(View.GONE);
				Toast.makeText(QuestionActivity.this, R.string.net_error, Toast.LENGTH_SHORT)
						.show();
			}
		}
	};
}
