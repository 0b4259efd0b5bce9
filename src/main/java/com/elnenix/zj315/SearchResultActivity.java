package com.elnenix.zj315;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.elnenix.zj315.adapter.QuestionAdapter;
import com.elnenix.zj315.entity.Contants;
import com.elnenix.zj315.info.AskInfo;
import com.elnenix.zj315.parseinfo.ParseJson;

import java.util.ArrayList;

/**
 * 问题搜索结果：按extra "keyword"查询问题列表
 */
public class SearchResultActivity extends Activity {
	/**
	 * Message codes sent from the loading thread to handler.
	 */
	private static final int RESULT = 1010;
	private static final int NETERROR = 1020;
	private Button btn_return;
	private ProgressBar progressBar;
	private ListView listView;
	private String strKeyword;
	/**
	 * The loading thread replaces this list rather than filling it. The click handler reads the
	 * same field, so a position matches the adapter set in handleMessage.
	 */
	private ArrayList<AskInfo> list = new ArrayList<AskInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_result_page);
		btn_return = (Button) findViewById(R.id.searchresult_page_return);
		progressBar = (ProgressBar) findViewById(R.id.searchresult_page_progressbar);
		listView = (ListView) findViewById(R.id.searchresult_page_listview);
		strKeyword = getIntent().getStringExtra("keyword");
		btn_return.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		// 普通ListView，没有头部，position即为数据下标
		listView.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(SearchResultActivity.this, WebviewActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("url", list.get(position).getAsk_html());
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		getList();
	}

	private void getList() {
		progressBar.setVisibility(View.VISIBLE);
		Thread thread = new Thread(new Runnable() {
			public void run() {
				// The keyword goes out as the "type" parameter with sum "0". getWebContent returns
				// "1" on failure.
				String contents = Contants.getWebContent(strKeyword, "0",
						"http://zhj315.smartyz.com.cn:8001/ask_Json.php");
				// A reply body of exactly "1" is also treated as a network error.
				if (contents.equals("1")) {
					handler.sendEmptyMessage(NETERROR);
				} else {
					// Parsing happens on the background thread. Only the adapter is set on the
					// main thread.
					list = ParseJson.ParseQuestionJson(contents);
					handler.sendEmptyMessage(RESULT);
				}
			}
		});
		thread.start();
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			progressBar.setVisibility(View.GONE);
			if (msg.what == RESULT) {
				listView.setAdapter(new QuestionAdapter(SearchResultActivity.this, list));
				// An empty result still gets an adapter, then the user is told nothing matched.
				if (list.size() == 0) {
					Toast.makeText(SearchResultActivity.this, "没有找到相关问题", Toast.LENGTH_SHORT).show();
				}
			} else if (msg.what == NETERROR) {
				Toast.makeText(SearchResultActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
			}
		}
	};
}
