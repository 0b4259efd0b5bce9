/*
 * Shows complaint feedback items in a pull-to-refresh list with a load-more footer, and opens an
 * item's page in WebviewActivity when it has one. Fetches run on worker threads and report through
 * handler messages. INIT and REFRESH replace the list starting from offset count*countNum, while
 * the footer's tap fetches from the adapter's count and appends the result as MORE. NETERROR ends
 * any refresh and restores the footer.
 */
package com.elnenix.zj315;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.elnenix.zj315.adapter.FeedBackAdapter;
import com.elnenix.zj315.entity.Contants;
import com.elnenix.zj315.info.FeedbackInfo;
import com.elnenix.zj315.parseinfo.ParseJson;
import com.elnenix.zj315.view.MenuHorizontalScrollView;
import com.elnenix.zj315.view.RefreshListView;

import java.util.ArrayList;

public class ComplaintFeedbackActivity extends Activity {

	private static final int INIT = 1010; // 初始化数据
	private static final int NETERROR = 1020;
	private static final int REFRESH = 1030;
	private static final int MORE = 1040;

	private RefreshListView listView;
	private View footerView;
	private LinearLayout layout_more,layout_bar;
	private ProgressBar progressBar;

	/**
	 * count is the page size and countNum the page index. countNum is not changed here, so getList
	 * always sends 20 * 0 = "0" and each refresh starts from the top.
	 */
	private int count = 20, countNum = 0;

	private FeedBackAdapter adapter;

	private ArrayList<FeedbackInfo> list = new ArrayList<FeedbackInfo>();
	/**
	 * m_list holds only the latest load-more page until MORE appends it to list.
	 */
	private ArrayList<FeedbackInfo> m_list = new ArrayList<FeedbackInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.complaint_feedback_page);
		initWidgets();
		viewsClick();
		getList(INIT);
	}

	private void initWidgets() {
		listView = (RefreshListView) findViewById(R.id.feedback_page_listview);
		progressBar = (ProgressBar) findViewById(R.id.feedback_page_progressbar);

		// The footer is inflated once and reused. layout_more is the tappable row and layout_bar
		// the loading row.
		footerView = LayoutInflater.from(this).inflate(R.layout.listview_footer, null);
		layout_more = (LinearLayout) footerView.findViewById(R.id.layout_footer_more);
		layout_bar = (LinearLayout) footerView.findViewById(R.id.layout_footer_bar);
	}

	private void viewsClick() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// arg2 - 1 skips the refresh header row at position 0, which is not selectable.
				if (!list.get(arg2 - 1).getFeedback_html().equals("null") 
						&& !list.get(arg2 - 1).getFeedback_html().equals("")) {
					// Rows whose feedback_html is empty or the literal text "null" do nothing.
					// Others open WebviewActivity with the address under the key "url".
					Intent intent = new Intent(ComplaintFeedbackActivity.this,
							WebviewActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("url", list.get(arg2 - 1).getFeedback_html());
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});

		listView.setonRefreshListener(new RefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				getList(REFRESH);
			}
		});

		
		layout_more.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				progressBar.setVisibility(View.VISIBLE);
				// Hiding layout_more stops a second tap until MORE or NETERROR shows it again.
				layout_more.setVisibility(View.GONE);
				layout_bar.setVisibility(View.VISIBLE);
				Thread thread = new Thread(new Runnable() {
					
					@Override
					public void run() {
						try {
							// If the adapter reports 20 rows, the offset "20" is sent. The call
							// sits inside the try, so any exception becomes NETERROR.
							String content = Contants.getWebContent("",String.valueOf(adapter.getCount()), "http://api.example:8001/feedbacks_Json.php");
							// "1" is the failure marker: NETERROR gives the footer button back
							if (content.equals("1")) {
								handler.sendEmptyMessage(NETERROR);
							} else {
								m_list = ParseJson.ParseFeedbackJson(content);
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

	/**
	 * 刷新数据进入
	 */
	private void getList(final int finaltag) {
		progressBar.setVisibility(View.VISIBLE);
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				String contents = Contants.getWebContent("", String.valueOf(count
						* countNum), "http://api.example:8001/feedbacks_Json.php");
				if (contents.equals("1")) {
					handler.sendEmptyMessage(NETERROR);
				} else {
					// the new list reaches the handler with its message, so the list that taps
					// and load-more use changes only on the UI thread with the adapter
					handler.sendMessage(handler.obtainMessage(finaltag,
							ParseJson.ParseFeedbackJson(contents)));
				}
			}
		});
		thread.start();
	}

	private Handler handler = new Handler() {
		@Override
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			if (msg.what == INIT) {
				progressBar.setVisibility(View.GONE);
				list = (ArrayList<FeedbackInfo>) msg.obj;

				adapter = new FeedBackAdapter(ComplaintFeedbackActivity.this, list);
				// The footer is shown only after a full first page, and it is added before
				// setAdapter.
				if(list.size() >= 20)
				{
					listView.addFooterView(footerView);
				}
				listView.setAdapter(adapter);
			} else if (msg.what == REFRESH) {
				progressBar.setVisibility(View.GONE);
				list = (ArrayList<FeedbackInfo>) msg.obj;
				adapter = new FeedBackAdapter(ComplaintFeedbackActivity.this, list);
				// Removing the footer first keeps it from being attached twice when a refresh
				// again returns 20 or more items.
				listView.removeFooterView(footerView);
				if(list.size() >= 20)
				{
					listView.addFooterView(footerView);
				}
				listView.onRefreshComplete();
				listView.setAdapter(adapter);
			} else if (msg.what == NETERROR) {
				listView.onRefreshComplete();
				progressBar.setVisibility(View.GONE);
				// NETERROR serves both refresh and load-more failures, so it resets both the pull
				// state and the footer.
				layout_more.setVisibility(View.VISIBLE);
				layout_bar.setVisibility(View.GONE);
				Toast.makeText(ComplaintFeedbackActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
			}
			else if(msg.what == MORE)
			{
				progressBar.setVisibility(View.GONE);
				layout_more.setVisibility(View.VISIBLE);
				layout_bar.setVisibility(View.GONE);
				
				// An empty page drops the footer. A page of 13 after 20 rows is appended to make
				// 33 rows and the footer is removed. A full page of 20 keeps the footer.
				if(m_list.size() == 0)
				{
					listView.removeFooterView(footerView);
				}
				else
				{
					if(m_list.size() < 20)
					{
						listView.removeFooterView(footerView);
					}
					list.addAll(m_list);
					adapter.notifyDataSetChanged();
				}
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			MenuHorizontalScrollView scrollView = (MenuHorizontalScrollView) getParent()
					.findViewById(R.id.mScrollView);
			// With the menu out, back shows the Contants dialog; otherwise it toggles the menu.
			// Both cases return true.
			if (scrollView.isMenuout()) {
				Contants.ShowDialog(this);
			} else {
				scrollView.clickMenuBtn();
			}
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}
}
