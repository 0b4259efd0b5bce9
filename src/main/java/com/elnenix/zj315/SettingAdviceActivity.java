/*
 * Collects a feedback message and optional contact text, then posts them to the server together
 * with the stored user name. The post button first reads the user name saved in the "userInfo"
 * preferences, and if there is none it opens LoginActivity instead. The request runs on a
 * background thread, which stores the reply in strResult and signals the handler with 0 when the
 * reply is "0" and -1 otherwise. The handler runs on the main thread, closes the progress dialog
 * and shows a success or network-error toast.
 */
package com.elnenix.zj315;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.elnenix.zj315.entity.Contants;

import java.util.HashMap;
import java.util.Map;

public class SettingAdviceActivity extends Activity {

	private Button btn_return;

	private EditText edit_content, edit_contacts;

	private Button btn_post;

	private String strContent, strContacts;

	private String strResult;
	private ProgressDialog dialog;
	/**
	 * Runs on the main thread. A 0 message means the server answered "0", and any other value
	 * (here only -1) is treated as a network failure. Both branches dismiss the dialog that the
	 * post click created before it started the worker thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				dialog.dismiss();
				Toast.makeText(SettingAdviceActivity.this,
						"意见提交成功，感谢您的支持!", Toast.LENGTH_SHORT).show();
			} else {
				dialog.dismiss();
				Toast.makeText(SettingAdviceActivity.this, R.string.net_error,
						Toast.LENGTH_SHORT).show();
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_advice_page);
		
		initWidgets();
		viewsClick();

	}

	private void initWidgets() {
		btn_return = (Button) findViewById(R.id.setting_advice_return);
		edit_content = (EditText) findViewById(R.id.setting_advice_content);
		edit_contacts = (EditText) findViewById(R.id.setting_advice_contacts);
		btn_post = (Button) findViewById(R.id.setting_advice_post);
	}

	private void viewsClick() {
		btn_return.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				SettingAdviceActivity.this.finish();
			}
		});

		btn_post.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				//先判断是否登录
				if(getUserName() == null ){
					Intent intent = new Intent(SettingAdviceActivity.this, LoginActivity.class);
					startActivity(intent);
				}else{
					strContent = edit_content.getEditableText().toString();
					strContacts = edit_contacts.getEditableText().toString();
					// Only a completely empty message is rejected, so text made only of spaces is
					// still sent.
					if (strContent.equals("")) {
						Toast.makeText(SettingAdviceActivity.this, "反馈意见不能为空!",
								Toast.LENGTH_SHORT).show();
					} else {
						
						// The dialog is assigned before the thread starts, so the handler always
						// finds it set when a result message arrives.
						dialog = ProgressDialog.show(SettingAdviceActivity.this, null, "正在提交...");
					
						Thread thread = new Thread(new Runnable() {
							
							@Override
							public void run() {
								Map<String, String> map = new HashMap<String, String>();
								map.put("content", strContent);
								// The user name is read again on the worker thread rather than
								// reusing the value checked on click.
								map.put("name", getUserName());
								map.put("contactMethod", strContacts);
								strResult = Contants.postInfo(map, "http://api.example:8001/getAdvice.php");
								// Only an exact "0" counts as success, and every other reply is
								// reported as a network error.
								if (strResult.equals("0")) {

									handler.sendEmptyMessage(0);
								} else {
									
									handler.sendEmptyMessage(-1);
								}
							}
						});
						thread.start();
						

					}
				}
				

			}
		});

	}
	
	//获取用户名
		private String getUserName(){
	        // Returns null when no user name was saved, and callers treat null as "not logged in".
	        SharedPreferences mSharedPreferences = getSharedPreferences("userInfo",
	                Activity.MODE_PRIVATE);
	        return mSharedPreferences.getString("username", null);
	        
	        
	    }

}
