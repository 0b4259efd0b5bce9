package com.elnenix.zj315;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.elnenix.zj315.entity.Contants;

import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends Activity {
	private Button btn_return;
	private Button btn_connect;
	private Button btn_register;
	private EditText edit_name;
	private EditText edit_password;
	
	private ProgressDialog dialog;
	private String strResult;
	private String strName;
	private String strPassword;
	private StringBuilder suggest;
	
	SharedPreferences preferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_page);
		initWidgets();
		viewsClick();
		
	}
	private void initWidgets() {
		btn_return = (Button)findViewById(R.id.login_page_return);
		btn_register = (Button)findViewById(R.id.login_page_register);
		edit_name = (EditText)findViewById(R.id.login_page_username);
		edit_password = (EditText)findViewById(R.id.login_page_password);
		btn_connect = (Button)findViewById(R.id.login_page_connect);
		
	}
	private void viewsClick() {
		btn_return.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btn_register.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginActivity.this,RegisterActivity.class);
				startActivity(intent);
				
			}
		});
		btn_connect.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				strName = edit_name.getEditableText().toString();
				strPassword = edit_password.getEditableText().toString();
				validateForm(strName,strPassword);
				if (suggest.length()==0) {
					
					dialog = ProgressDialog.show(LoginActivity.this, "正在登录", "连接服务器,请稍侯...");
					Thread thread = new Thread(new Runnable() {
						
						@Override
						public void run() {
							Map<String, String> map = new HashMap<String, String>();
							map.put("name", strName);
							map.put("psd", strPassword);
							strResult = Contants.postInfo(map, "http://server.example:8001/login.php");
							if(strResult.equals("0")){
								handler.sendEmptyMessage(0);
							}else if(strResult.equals("1")){
								handler.sendEmptyMessage(1);
							}else{
								handler.sendEmptyMessage(-1);
							}
							
						}
					});
					thread.start();
				}
			
			}
		});
	}
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			if(msg.what==0){
				dialog.dismiss();
				Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
				preferences = getSharedPreferences("userInfo", MODE_PRIVATE);
				SharedPreferences.Editor editor = preferences.edit();
				editor.putString("username", strName).commit();
				finish();
			}else if (msg.what==1) {
				dialog.dismiss();
				Toast.makeText(LoginActivity.this, "用户名或密码错误", Toast.LENGTH_SHORT).show();
			}else if (msg.what==-1) {
				dialog.dismiss();
				Toast.makeText(LoginActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
			}
		}
	};
		
	private void validateForm(String name, String password) {
		suggest = new StringBuilder();
		if (name.length()<1) {
			suggest.append("用户名不能为空!\n");
		}
		if (password.length()<1) {
			suggest.append("密码不能为空!\n");
		}
		if (suggest.length()>0) {
			Toast.makeText(LoginActivity.this, suggest.subSequence(0, suggest.length()-1), Toast.LENGTH_LONG).show();
		}
		
	}
}
