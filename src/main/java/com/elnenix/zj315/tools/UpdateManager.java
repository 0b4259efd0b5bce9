package com.elnenix.zj315.tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.elnenix.zj315.R;
import com.elnenix.zj315.entity.Contants;
import com.elnenix.zj315.parseinfo.ParseJson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

/**
 * 版本更新：检查服务器版本，提示更新，下载并安装新的apk
 */
public class UpdateManager {
	/**
	 * Codes sent from the worker threads to the handler, which does all UI work.
	 */
	private static final int UPDATE = 1;
	private static final int NOUPDATE = 2;
	private static final int NETERROR = 3;
	private static final int DOWNLOAD = 4;
	private static final int DOWNLOAD_FINISH = 5;
	private static final int DOWNLOAD_FAIL = 6;
	private Context mContext;
	// "auto"为自动检查，没有新版本或出错时不提示
	private String mode;
	private HashMap<String, String> mHashMap;
	private Dialog mDownloadDialog;
	private ProgressBar mProgress;
	private TextView mPercent;
	private int progress;
	private File apkFile;

	/**
	 * Bound to the looper of the thread that builds this object, so an UpdateManager must be
	 * created on the main thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE:
				// No dialog for an Activity that is finishing; any other context always gets it.
				if (!(mContext instanceof Activity && ((Activity) mContext).isFinishing())) {
					showNoticeDialog();
				}
				break;
			case NOUPDATE:
				if (!mode.equals("auto")) {
					Toast.makeText(mContext, "已是最新版本", Toast.LENGTH_SHORT).show();
				}
				break;
			case NETERROR:
				if (!mode.equals("auto")) {
					Toast.makeText(mContext, R.string.net_error, Toast.LENGTH_SHORT).show();
				}
				break;
			case DOWNLOAD:
				// progress is written by the download thread and only read here.
				mProgress.setProgress(progress);
				mPercent.setText(progress + "%");
				break;
			case DOWNLOAD_FINISH:
				mDownloadDialog.dismiss();
				installApk();
				break;
			case DOWNLOAD_FAIL:
				mDownloadDialog.dismiss();
				Toast.makeText(mContext, R.string.net_error, Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	public UpdateManager(Context context) {
		this.mContext = context;
	}

	/**
	 * Runs the check on a new thread and reports back with exactly one message. mode "auto"
	 * silences the no-update and error toasts.
	 */
	public void isUpdate(String mode) {
		this.mode = mode;
		new Thread(new Runnable() {
			public void run() {
				String content = Contants.getWebContent("", "",
						"http://server.example:8001/update_Json.php");
				try {
					mHashMap = ParseJson.ParseUpdateJson(content);
					int serviceCode = Integer.valueOf(mHashMap.get("VersionCode"));
					int versionCode = mContext.getPackageManager().getPackageInfo(
							mContext.getPackageName(), 0).versionCode;
					// Only a strictly higher server code counts; an equal code is no update.
					handler.sendEmptyMessage(serviceCode > versionCode ? UPDATE : NOUPDATE);
				} catch (Exception e) {
					// "1"、非JSON或缺少VersionCode都算检查失败
					handler.sendEmptyMessage(NETERROR);
				}
			}
		}).start();
	}

	private void showNoticeDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		// mHashMap is set by the check thread before UPDATE is sent, so it is filled here.
		builder.setTitle("软件更新 " + mHashMap.get("VersionName"));
		builder.setMessage(mHashMap.get("content"));
		builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				showDownloadDialog();
			}
		});
		builder.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	private void showDownloadDialog() {
		View v = LayoutInflater.from(mContext).inflate(R.layout.update_dialog, null);
		mProgress = (ProgressBar) v.findViewById(R.id.update_bar);
		mPercent = (TextView) v.findViewById(R.id.update_percent);
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("正在更新");
		builder.setView(v);
		mDownloadDialog = builder.create();
		mDownloadDialog.show();
		// The dialog and its views exist before the thread starts, so DOWNLOAD and DOWNLOAD_FINISH
		// always find them.
		downloadApk();
	}

	private void downloadApk() {
		new Thread(new Runnable() {
			public void run() {
				try {
					File dir = new File(Environment.getExternalStorageDirectory(), "download");
					dir.mkdirs();
					// Named from the server's "name" field; a file of the same name is
					// overwritten.
					apkFile = new File(dir, mHashMap.get("name") + ".apk");
					HttpURLConnection conn = (HttpURLConnection) new URL(mHashMap.get("url")).openConnection();
					// -1 when the server gives no length; then no DOWNLOAD messages are sent and
					// the bar stays put until finish.
					int length = conn.getContentLength();
					InputStream is = conn.getInputStream();
					FileOutputStream fos = new FileOutputStream(apkFile);
					byte[] buf = new byte[4096];
					int count = 0;
					int numread;
					while ((numread = is.read(buf)) > 0) {
						fos.write(buf, 0, numread);
						count += numread;
						// One message per whole percent, at most about 100. The long math keeps
						// count*100 from overflowing past about 21 MB: count 30,000 of 2,000,000
						// gives 1.
						if (length > 0 && count * 100L / length != progress) {
							progress = (int) (count * 100L / length);
							handler.sendEmptyMessage(DOWNLOAD);
						}
					}
					fos.close();
					is.close();
					handler.sendEmptyMessage(DOWNLOAD_FINISH);
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(DOWNLOAD_FAIL);
				}
			}
		}).start();
	}

	// 安装下载好的apk
	private void installApk() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		// Needed because mContext may not be an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}
}
