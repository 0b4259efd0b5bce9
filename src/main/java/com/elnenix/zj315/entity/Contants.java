package com.elnenix.zj315.entity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * @功能：公用的网络请求和工具方法
*/
public class Contants {

	/**
	 * 获取服务器数据，失败返回"1"
	 */
	public static String getWebContent(String type, String sum, String url) {
		// Every request carries the fixed handshake parameter, plus type and sum.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("handshake", "HANDSHAKE_PLACEHOLDER"));
		params.add(new BasicNameValuePair("type", type));
		params.add(new BasicNameValuePair("sum", sum));
		String result = post(params, url);
		// "1" stands for failure, so callers cannot tell it apart from a body that is exactly "1".
		return result == null ? "1" : result;
	}

	/**
	 * 提交表单信息，失败返回"-1"
	 */
	public static String postInfo(Map<String, String> map, String url) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		for (Map.Entry<String, String> entry : map.entrySet()) {
			params.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
		}
		String result = post(params, url);
		// Returns "-1" on failure. RegisterActivity treats any answer other than "0" and "1" as a
		// network error.
		return result == null ? "-1" : result;
	}

	// POST请求，返回200时的内容，其他情况返回null
	private static String post(List<NameValuePair> params, String url) {
		try {
			HttpPost httpRequest = new HttpPost(url);
			DefaultHttpClient httpClient = new DefaultHttpClient();
			// 8000 ms connect timeout. Only the connection timeout is set here.
			httpClient.getParams().setParameter("http.connection.timeout", 8000);
			// 设置请求的编码为UTF-8
			httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			HttpResponse httpResponse = httpClient.execute(httpRequest);
			// The body is read before the status is checked. A non-200 body is discarded and null
			// is returned.
			String body = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
			httpClient.getConnectionManager().shutdown();
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				return body;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 退出程序的对话框；ActivityGroup中的子Activity交给父Activity显示和关闭
	 */
	public static void ShowDialog(Context context) {
		Activity activity = (Activity) context;
		// Walks up to the outermost parent activity, so the dialog and finish act on it and not on
		// a child inside an ActivityGroup.
		while (activity.getParent() != null) {
			activity = activity.getParent();
		}
		final Activity top = activity;
		new AlertDialog.Builder(top).setTitle("提示").setMessage("确定要退出吗?")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						top.finish();
					}
				}).setNegativeButton("取消", null).show();
	}

	/**
	 * 字符串转整数，不是数字时返回0
	 */
	public static int string2int(String s) {
		// "12" gives 12, while "", "abc" and null give 0.
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * 把微博的创建时间转成"刚刚"、"N分钟前"、"今天 HH:mm"或"MM-dd HH:mm"
	 */
	public static String generateTime(String created_at) {
		Date date;
		try {
			// Locale.US lets English day and month names parse on any device. Input that does not
			// parse is returned unchanged.
			date = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US).parse(created_at);
		} catch (ParseException e) {
			return created_at;
		}
		Date now = new Date();
		// Whole minutes, rounded down. 59 s gives 0, "刚刚"; 90 s gives 1, "1分钟前". A future time
		// gives a negative number and also lands on "刚刚".
		long minutes = (now.getTime() - date.getTime()) / 60000;
		if (minutes < 1) {
			return "刚刚";
		}
		if (minutes < 60) {
			return minutes + "分钟前";
		}
		// The same-day check compares calendar days in the device's default time zone.
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		if (day.format(date).equals(day.format(now))) {
			return "今天 " + new SimpleDateFormat("HH:mm").format(date);
		}
		return new SimpleDateFormat("MM-dd HH:mm").format(date);
	}
}
