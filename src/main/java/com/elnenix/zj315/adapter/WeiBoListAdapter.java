/*
 * Binds each post to a row: author avatar, time, text, source and an optional thumbnail, plus a
 * nested block for a reposted post with its own optional thumbnail. Row images go through
 * ImageDownloader. Tapping a thumbnail opens a centred popup whose larger image is loaded on a
 * background thread by generateBmp. generateBmp reads the file from external storage if it is
 * there and otherwise downloads it into that folder, then the bitmap is posted back through
 * mHandler. Empty strings, not null, mark a missing picture or repost, since every check calls
 * equals on the value.
 */
package com.elnenix.zj315.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Handler;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elnenix.zj315.R;
import com.elnenix.zj315.entity.Contants;
import com.elnenix.zj315.info.WeiboContentInfo;
import com.elnenix.zj315.tools.HttpDownloader;
import com.elnenix.zj315.tools.ImageDownloader;

import java.io.File;
import java.util.List;

public class WeiBoListAdapter extends BaseAdapter {

	private Context context;
	private List<WeiboContentInfo> list;
	private ImageDownloader imageDownloader;

	public WeiBoListAdapter(Context context, List<WeiboContentInfo> list) {
		this.context = context;
		this.list = list;
		imageDownloader = new ImageDownloader(context);
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.weibocorner_item, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.username = (TextView) convertView.findViewById(R.id.weiboitem_username);
			viewHolder.created_at = (TextView) convertView.findViewById(R.id.weiboitem_created_at_tv);
			viewHolder.content = (TextView) convertView.findViewById(R.id.weiboitem_content_tv);
			viewHolder.source = (TextView) convertView.findViewById(R.id.weiboitem_source);
			viewHolder.content_img = (ImageView) convertView.findViewById(R.id.weiboitem_content_img);
			viewHolder.user_img = (ImageView) convertView.findViewById(R.id.weiboitem_uesr_img);

			viewHolder.retweeted_status = (LinearLayout) convertView.findViewById(R.id.weiboitem_retweeted_status);
			viewHolder.retweet_nameandcontent = (TextView) convertView.findViewById(R.id.weiboitem_retweet_content);
			viewHolder.retweet_content_img = (ImageView) convertView.findViewById(R.id.weiboitem_retweet_content_img);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// 显示微博用户头像
		imageDownloader.download(list.get(position).getUser_pfofile_image_url(), viewHolder.user_img);
		
		// 显示微博内容相关图片
		if (list.get(position).getThumbnail_pic().equals("")) {
			// 图片地址为空，则隐藏图片控件
			viewHolder.content_img.setVisibility(View.GONE);
		} else {
			// Visibility is set in both branches because a recycled row may still carry GONE from
			// an earlier post.
			viewHolder.content_img.setVisibility(View.VISIBLE);
			//显示微博内容相关图片
			imageDownloader.download(list.get(position).getThumbnail_pic(), viewHolder.content_img);
			//为微博内容的图片添加点击事件，弹出原图
			viewHolder.content_img.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {

					// 加载布局
					LayoutInflater li = LayoutInflater.from(context);
					View layout = li.inflate(R.layout.weibocorner_item_popwindow, null);
					// 实例化控件
					// 每个弹窗用自己的控件，先点的图片加载完也不会显示到后开的弹窗里
					final ImageView imageView = (ImageView) layout.findViewById(R.id.weiboitem_pop_img);
					final ProgressBar progressBar = (ProgressBar) layout.findViewById(R.id.weiboitem_pop_bar);
					// The spinner stays visible until the background load posts its result.
					progressBar.setVisibility(View.VISIBLE);
					// 创建线程
					Thread t = new Thread(new Runnable() {
						public void run() {
							// 创建Bitmap
							final Bitmap bitmap = generateBmp(list.get(position).getBmiddle_pic(), "Android/data/com.elnenix.zj315/bmiddle/");
							// 回到主线程显示
							mHandler.post(new Runnable() {
								public void run() {
									progressBar.setVisibility(View.GONE);
									imageView.setImageBitmap(bitmap);
								}
							});
						}

					});
					// 执行线程
					t.start();

					// The popup is shown at once, before the image arrives. The background
					// drawable together with the outside-touchable flag lets a tap outside the
					// popup dismiss it.
					PopupWindow pop = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
							false);
					pop.setBackgroundDrawable(new BitmapDrawable());
					pop.setOutsideTouchable(true);
					pop.setFocusable(true);
					// 居中显示弹窗
					pop.showAtLocation(v, Gravity.CENTER, 0, 0);

				}
			});
		}

		// 微博用户名
		viewHolder.username.setText(list.get(position).getUser_screen_name());
		// 微博创建时间
		viewHolder.created_at.setText(Contants.generateTime(list.get(position).getCreated_at()));
		// 微博内容文字
		viewHolder.content.setText(list.get(position).getText());
		// 微博内容来源
		viewHolder.source.setText("来自" + Html.fromHtml(list.get(position).getSource()));

		

		// Empty repost text hides the whole repost block, including its image.
		if (list.get(position).getRetweeted_status_text().equals("")) {
			viewHolder.retweeted_status.setVisibility(View.GONE);
		} else {
			viewHolder.retweeted_status.setVisibility(View.VISIBLE);
			// Shows the reposted author and text joined by a colon, as in "name:text".
			viewHolder.retweet_nameandcontent.setText(list.get(position).getRetweeted_status_user_screen_name() + ":"
					+ list.get(position).getRetweeted_status_text());
			// Follows the same empty-string rule as the main thumbnail.
			if (list.get(position).getRetweeted_status_thumbnail_pic().equals("")) {
				viewHolder.retweet_content_img.setVisibility(View.GONE);
			}else{
				viewHolder.retweet_content_img.setVisibility(View.VISIBLE);
				imageDownloader.download(list.get(position).getRetweeted_status_thumbnail_pic(), viewHolder.retweet_content_img);
				viewHolder.retweet_content_img.setOnClickListener(new View.OnClickListener() {
					
					public void onClick(View v) {
						// 加载布局
						LayoutInflater li = LayoutInflater.from(context);
						View layout = li.inflate(R.layout.weibocorner_item_popwindow, null);
						// 实例化控件
						// 每个弹窗用自己的控件，先点的图片加载完也不会显示到后开的弹窗里
						final ImageView retweetImageView = (ImageView) layout.findViewById(R.id.weiboitem_pop_img);
						final ProgressBar progressBar = (ProgressBar) layout.findViewById(R.id.weiboitem_pop_bar);
						progressBar.setVisibility(View.VISIBLE);
						// 创建线程
						Thread t = new Thread(new Runnable() {
							public void run() {
								// 创建Bitmap
								final Bitmap bitmap = generateBmp(list.get(position).getRetweeted_status_bmiddle_pic(), "Android/data/com.elnenix.zj315/bmiddle/");
								// 回到主线程显示
								mHandler.post(new Runnable() {
									public void run() {
										progressBar.setVisibility(View.GONE);
										retweetImageView.setImageBitmap(bitmap);
									}
								});
							}

						});
						// 执行线程
						t.start();

						PopupWindow pop = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
								false);
						pop.setBackgroundDrawable(new BitmapDrawable());
						pop.setOutsideTouchable(true);
						pop.setFocusable(true);
						// 居中显示弹窗
						pop.showAtLocation(v, Gravity.CENTER, 0, 0);
						
					}
				});
				
			}
		}

		return convertView;
	}

	/**
	 * The Handler is created during construction, so it posts to the looper of the thread that
	 * builds the adapter. The popup loaders rely on that thread being the UI thread.
	 */
	private Handler mHandler = new Handler();

	/**
	 * Returns a bitmap for uri, stored under path below external storage and named after uri's
	 * last path segment. For example, ".../a/b/pic.jpg" is cached as "pic.jpg". Returns null when
	 * the download gives no file.
	 */
	private Bitmap generateBmp(String uri, String path) {
		Bitmap bitmap = null;
		String filename = "";
		// 取出图片名作为文件名
		if (uri != null && uri.length() != 0) {
			filename = uri.substring(uri.lastIndexOf("/") + 1);
		}
		
		File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + path,
				filename);
		// 判断外部存储是否有这张图片
		if (file.exists()) {
			bitmap = BitmapFactory.decodeFile(file.toString());
		} else {
			HttpDownloader httpDownloader = new HttpDownloader();
			File downloadedFile = httpDownloader.downFile(uri, path, filename);
			if (downloadedFile != null) {
				bitmap = BitmapFactory.decodeFile(downloadedFile.toString());
			}
		}

		return bitmap;
	}

	/**
	 * 存放控件
	 */
	class ViewHolder {
		TextView username;
		TextView created_at;
		TextView source;
		TextView content;
		ImageView content_img;
		ImageView user_img;

		LinearLayout retweeted_status;
		TextView retweet_nameandcontent;
		ImageView retweet_content_img;
	}

}
