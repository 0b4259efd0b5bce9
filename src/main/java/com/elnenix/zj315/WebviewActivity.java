package com.elnenix.zj315;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;

/**
 * 详情页：在WebView中打开extra "url"，页面加载时显示进度条
 */
public class WebviewActivity extends Activity {
	private Button btn_return;
	private ProgressBar progressBar;
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detail_web);
		btn_return = (Button) findViewById(R.id.detail_web_return);
		progressBar = (ProgressBar) findViewById(R.id.detail_web_pbar);
		webView = (WebView) findViewById(R.id.detail_web_webview);
		btn_return.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		// 设置WebViewClient，点击的链接仍在本WebView中打开
		webView.setWebViewClient(new WebViewClient() {
			// Fires for every page, including links followed inside the WebView, so the bar shows
			// again for each one.
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				progressBar.setVisibility(View.VISIBLE);
			}

			public void onPageFinished(WebView view, String url) {
				progressBar.setVisibility(View.GONE);
			}
		});
		// The "url" extra comes from the starting intent. SearchResultActivity, for example, puts
		// the question's getAsk_html there.
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}
