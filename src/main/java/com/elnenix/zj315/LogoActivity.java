package com.elnenix.zj315;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.elnenix.zj315.entity.Contants;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LogoActivity extends Activity {
	private ImageView imageView;
	private SharedPreferences preferences;
	private String strResult;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_logo);
		imageView = (ImageView)findViewById(R.id.activity_logo_img);
		
		if (getFlag().equals("0")) {
			sendInfo();
		}else {
			startAnim(2000);
		}
	}
	
	private void startAnim(int time) {
		/* 启动屏停留 time 毫秒后进入新闻页 */
		AlphaAnimation alpha = new AlphaAnimation(1.0f,1.0f);
		alpha.setDuration(time);
		imageView.startAnimation(alpha);
		alpha.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {}
			@Override
			public void onAnimationRepeat(Animation animation) {}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				   Intent it = new Intent(LogoActivity.this, NewsActivity.class);
				   startActivity(it);
				   finish();
				  }
		});
	}
	
	private void sendInfo(){
		Thread thread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				Map<String, String> map = new HashMap<String, String>();
				map.put("name", android.os.Build.MODEL);	//手机类型
				map.put("mac", getMac());					//mac地址
				map.put("server", getPhoneNumberType());	//运营商
				strResult  = Contants.postInfo(map, "http://server.example:8001/getPhoneDetails.php");
				if (!strResult.equals("-1")) {
					handler.sendEmptyMessage(0);
				}else{
					handler.sendEmptyMessage(-1);
				}
			}
		});
		thread.start();
	}
	
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			if (msg.what==0) {
				preferences = getSharedPreferences("userInfo", MODE_PRIVATE);
				preferences.edit().putString("flag", "1")
				.commit();
				startAnim(1000);
			}else if (msg.what==-1) {
				startAnim(2000);
			}
		}
	};
	
	private String getFlag(){
		preferences = getSharedPreferences("userInfo", MODE_PRIVATE);
		return preferences.getString("flag", "0");
	}
	
	private String getMac(){
		WifiManager wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		return info.getMacAddress();
	}
	
	//获取手机运营商
		private String getPhoneNumberType() {
			 TelephonyManager tm = (TelephonyManager)
					 getSystemService(Context.TELEPHONY_SERVICE);
			 String imsi = tm.getSubscriberId();
			 String operator = tm.getSimOperator();
			 if (operator != null) {
				System.out.println(operator);
			}
			 String mobile_server ="无法判断";
			 if (imsi != null) {
				 //国际移动用户识别码（IMSI：international mobile subscriber identification number）
				if (imsi.startsWith("46000") || imsi.startsWith("46002") || imsi.startsWith("46007")) {
					mobile_server = "中国移动";
				}else if (imsi.startsWith("46001") || imsi.startsWith("46006")) {
					mobile_server = "中国联通";
				}else if (imsi.startsWith("46003") || imsi.startsWith("46005")) {
					mobile_server = "中国电信";
				}
			}else {
				mobile_server = "没有sim卡";
			}
			 return mobile_server;
	}
		
		public boolean isNumeric(String str){ 
		    Pattern pattern = Pattern.compile("[0-9]*"); 
		    Matcher isNum = pattern.matcher(str);
		    return isNum.matches();
		    }
		
}
