/*
 * Shows a pull-to-refresh list of vote items inside a sliding side-menu layout and lets a
 * logged-in user vote for one item. getList fetches the list on a worker thread, parses it into
 * inspectInfo and posts INIT, REFRESH or NETERROR to the handler. vote posts the ballot on another
 * thread and sends 0, 1 or NETERROR. On the main thread the handler replaces list and adapter
 * after a load. After a successful vote it raises both the total count and the chosen item's
 * approve count locally instead of reloading, using location and strApproves saved by the item
 * click.
 */
package com.elnenix.zj315;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Toast;

import com.elnenix.zj315.adapter.VoteAdapter;
import com.elnenix.zj315.entity.Contants;
import com.elnenix.zj315.info.InspectInfo;
import com.elnenix.zj315.info.VoteInfo;
import com.elnenix.zj315.parseinfo.ParseJson;
import com.elnenix.zj315.view.MenuHorizontalScrollView;
import com.elnenix.zj315.view.RefreshListView;
import com.elnenix.zj315.view.RefreshListView.OnRefreshListener;
import com.elnenix.zj315.view.SizeCallBackForMenu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class VoteActivity extends Activity {

	private VoteAdapter adapter;

	private MenuHorizontalScrollView horizontalScrollView;

	private Button menuBtn;
	private ScrollView left_menu_scrollView;
	private MyLeftView mLeftView;
	

	private View contentView;
	private View[] children;
	private View page;

	private RefreshListView listView;
	private ProgressBar progressBar;

	/**
	 * Message codes for the handler. They stay distinct from 0 and 1, which carry vote results.
	 */
	private static final int INIT = 1010;
	private static final int NETERROR = 1020;
	private static final int REFRESH = 1030;

	private ArrayList<VoteInfo> list = new ArrayList<VoteInfo>();

	private InspectInfo inspectInfo;
	
	private String strTotalCount;
	
	private String strResult;
	private String strApproves;
	
	/**
	 * Set by the item click and read when the vote result message arrives.
	 */
	private int location;
	
	private ProgressDialog dialog;
	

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
		// The page is inflated on its own and handed to the horizontal scroll view as the second
		// child, while the left_menu layout supplies the menu and the scroll views.
		page = LayoutInflater.from(this).inflate(R.layout.vote_page, null);
		menuBtn = (Button) page.findViewById(R.id.menuBtn);
		page.findViewById(R.id.topbar).setBackgroundResource(R.drawable.title_vote);
		
		left_menu_scrollView = (ScrollView) findViewById(R.id.left_menu_scroollview);
		horizontalScrollView = (MenuHorizontalScrollView) findViewById(R.id.mScrollView);

		
		// Transparent placeholder that fills the first slot of children, next to the page.
		View left = new View(this);
		left.setBackgroundColor(Color.TRANSPARENT);
		
		
		children = new View[] { left, page };

		horizontalScrollView.initViews(children,
				new SizeCallBackForMenu(menuBtn), left_menu_scrollView);
		horizontalScrollView.setMenuBtn(menuBtn);

		mLeftView = new MyLeftView(VoteActivity.this, contentView,
				horizontalScrollView);
		mLeftView.initLeftView(5);

		listView = (RefreshListView) contentView
				.findViewById(R.id.vote_page_listview);

		progressBar = (ProgressBar) contentView
				.findViewById(R.id.vote_page_progressbar);

	}

	private void viewsClick() {
		menuBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				horizontalScrollView.clickMenuBtn();
			}
		});

		listView.setonRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh() {
				
				getList(REFRESH);
			}
		});

		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// 先判断是否登录
				if (getUserName() == null) {
					Intent intent = new Intent(VoteActivity.this,
							LoginActivity.class);
					startActivity(intent);
				} else {
					// 投票
					dialog = ProgressDialog.show(VoteActivity.this, null, "正在投票...");
					
					// List view positions are one ahead of list indexes (position 1 is list index
					// 0), so every lookup subtracts one.
					vote(getUserName(), list.get(position - 1).getInspect_id());
					
					// These are assigned after the thread starts, but the handler only sees the
					// result after this click callback returns on the main thread, so they are
					// already set.
					location = position - 1;
					
					strApproves = list.get(position - 1).getInspect_approves();
				}
			}
		});

	}

	// 投票
	private void vote(final String name, final String id) {
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				Map<String, String> map = new HashMap<String, String>();
				map.put("name", name);
				map.put("inspectID", id);
				strResult = Contants.postInfo(map,
						"http://api.example:8001/getApproves.php");
				// "0" means the vote was counted and "1" means this user already voted for the
				// item. Anything else is shown as a network error.
				if (strResult.equals("0")) {
					
					handler.sendEmptyMessage(0);
				} else if (strResult.equals("1")) {
					
					handler.sendEmptyMessage(1);
				}else {
					
					handler.sendEmptyMessage(NETERROR);
				}
			}
		});
		thread.start();
	}

	// 获取列表信息
	private void getList(final int type) {
		// Shown on the main thread before the fetch; every handler branch for INIT, REFRESH and
		// NETERROR hides it again.
		progressBar.setVisibility(View.VISIBLE);

		Thread thread = new Thread(new Runnable() {

			
			@Override
			public void run() {
				String contents = Contants.getWebContent("", "","http://api.example:8001/inspect_Json.php");
				// A reply of "1" is treated as failure. Otherwise the reply is parsed, and type is
				// forwarded so the handler can tell a first load from a refresh.
				if (contents.equals("1")) {
					
					handler.sendEmptyMessage(NETERROR);
				} else {
					inspectInfo = ParseJson.ParseVoteJson(contents);

					handler.sendEmptyMessage(type);
				}

			}
		});
		thread.start();

	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == INIT) {
				// list is replaced on every load, so later item clicks index into the newest data.
				list = inspectInfo.getVote_list();
				strTotalCount = inspectInfo.getVote_count();
				System.out.println(strTotalCount);
				progressBar.setVisibility(View.GONE);
				
				adapter = new VoteAdapter(VoteActivity.this, list, strTotalCount);
				listView.setAdapter(adapter);
			} else if (msg.what == REFRESH) {
				list = inspectInfo.getVote_list();
				strTotalCount = inspectInfo.getVote_count();

				progressBar.setVisibility(View.GONE);
				listView.onRefreshComplete();
				adapter = new VoteAdapter(VoteActivity.this, list, strTotalCount);
				listView.setAdapter(adapter);
			} else if (msg.what == NETERROR) {
				progressBar.setVisibility(View.GONE);
				// Ends the pull-to-refresh state even when the failure came from the first load or
				// from a vote.
				listView.onRefreshComplete();
				if(dialog != null ){
					dialog.dismiss();
				}
				Toast.makeText(VoteActivity.this, R.string.net_error,
						Toast.LENGTH_SHORT).show();
			}else if(msg.what == 0){
				dialog.dismiss();
				// Counts are stored as strings and converted for the update. For example, a total
				// of "12" with item approves of "3" becomes "13" and "4".
				strTotalCount = (Contants.string2int(strTotalCount) + 1) + "";
				// Uses the approve count captured at click time, not a freshly fetched one.
				list.get(location).setInspect_approves((Contants.string2int(strApproves) + 1) + "");
				adapter.setCount(strTotalCount);
				adapter.notifyDataSetChanged();
				Toast.makeText(VoteActivity.this, "投票成功！", Toast.LENGTH_SHORT).show();
			}else if(msg.what ==1){
				dialog.dismiss();
				Toast.makeText(VoteActivity.this, "您已经投过这个产品！", Toast.LENGTH_SHORT).show();
			}
		}

	};

	
	public MenuHorizontalScrollView getScrollView() {
		return horizontalScrollView;
	}

	public void setScrollView(MenuHorizontalScrollView scrollView) {
		horizontalScrollView = scrollView;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed. When isMenuout() is true it shows the Contants dialog, and
		// otherwise it toggles the menu through clickMenuBtn.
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

	// 获取用户名
	private String getUserName() {
		SharedPreferences mSharedPreferences = getSharedPreferences("userInfo",
				Activity.MODE_PRIVATE);
		return mSharedPreferences.getString("username", null);

	}

	

}
