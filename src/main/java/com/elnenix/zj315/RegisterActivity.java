package com.elnenix.zj315;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.elnenix.zj315.entity.Contants;

import java.util.HashMap;
import java.util.Map;

/**
 * Registration page. It checks the form locally, then posts name and password on a background
 * thread and reports the server's answer.
 */
public class RegisterActivity extends Activity {
	private Button btn_return;
	private Button btn_connect;
	private EditText edit_name;
	private EditText edit_password;
	private EditText edit_password2;

	private ProgressDialog dialog;
	private String strResult;
	private String strName;
	private String strPassword;
	private String strPassword2;
	/**
	 * Holds the validation messages. It is rebuilt on every validateForm call, and empty means the
	 * form passed.
	 */
	private StringBuilder suggest;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_page);
		initWidgets();
		viewsClick();
	}

	private void initWidgets() {
		btn_return = (Button) findViewById(R.id.register_page_return);
		edit_name = (EditText) findViewById(R.id.register_page_username);
		edit_password = (EditText) findViewById(R.id.register_page_password);
		edit_password2 = (EditText) findViewById(R.id.register_page_password2);
		btn_connect = (Button) findViewById(R.id.register_page_connect);
	}

	private void viewsClick() {
		btn_return.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btn_connect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				strName = edit_name.getEditableText().toString();
				strPassword = edit_password.getEditableText().toString();
				strPassword2 = edit_password2.getEditableText().toString();
				validateForm(strName, strPassword, strPassword2);
				// Sends only when validation found nothing. validateForm has already shown any
				// messages.
				if (suggest.length() == 0) {

					dialog = ProgressDialog.show(RegisterActivity.this, "正在注册", "连接服务器,请稍侯...");
					Thread thread = new Thread(new Runnable() {

						@Override
						public void run() {
							Map<String, String> map = new HashMap<String, String>();
							map.put("name", strName);
							map.put("psd", strPassword);
							// postInfo returns "-1" when the request fails. Anything other than
							// "0" or "1" is therefore reported as a network error.
							strResult = Contants.postInfo(map, "http://server.example:8001/register.php");
							if (strResult.equals("0")) {
								handler.sendEmptyMessage(0);
							} else if (strResult.equals("1")) {
								handler.sendEmptyMessage(1);
							} else {
								handler.sendEmptyMessage(-1);
							}
						}
					});
					thread.start();
				}
			}
		});
	}

	/**
	 * Runs on the main thread and dismisses the dialog opened before the request, whatever the
	 * result code.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			dialog.dismiss();
			if (msg.what == 0) {
				// 注册成功后回到登录页登录
				Toast.makeText(RegisterActivity.this, "注册成功", Toast.LENGTH_SHORT).show();
				finish();
			} else if (msg.what == 1) {
				Toast.makeText(RegisterActivity.this, "用户名已存在", Toast.LENGTH_SHORT).show();
			} else if (msg.what == -1) {
				Toast.makeText(RegisterActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * Checks that the name and the password are not empty. The two passwords are compared only
	 * when the first one is not empty.
	 */
	private void validateForm(String name, String password, String password2) {
		suggest = new StringBuilder();
		if (name.length() < 1) {
			suggest.append("用户名不能为空!\n");
		}
		if (password.length() < 1) {
			suggest.append("密码不能为空!\n");
		} else if (!password.equals(password2)) {
			suggest.append("两次输入的密码不一致!\n");
		}
		if (suggest.length() > 0) {
			// Drops the last newline, so "A!\nB!\n" is shown as "A!\nB!".
			Toast.makeText(RegisterActivity.this, suggest.subSequence(0, suggest.length() - 1), Toast.LENGTH_LONG).show();
		}
	}
}
