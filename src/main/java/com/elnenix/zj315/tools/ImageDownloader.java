package com.elnenix.zj315.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.URLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * @功能：异步加载图片，带内存缓存和文件缓存
*/
public class ImageDownloader {

	// 内存缓存，所有实例共用
	private static final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			// The budget is in bytes, so each entry is weighed in bytes too: with a 64 MB heap
			// limit the cache holds 8 MB, and one 500×500 ARGB_8888 bitmap counts 1,000,000.
			return value.getByteCount();
		}
	};
	// 后台加载线程，空闲时退出
	private static final ThreadPoolExecutor executor = new ThreadPoolExecutor(3, 3, 30, TimeUnit.SECONDS,
			new LinkedBlockingQueue<Runnable>());
	static {
		// With core and maximum both 3, this lets all three threads exit after 30 s idle; extra
		// tasks wait in the unbounded queue instead of adding threads.
		executor.allowCoreThreadTimeOut(true);
	}
	// 每个控件当前要显示的url和它原来的占位图，只在主线程读写
	private static final Map<ImageView, String> wantedUrls = new WeakHashMap<ImageView, String>();
	/**
	 * Weak keys let views the screen has dropped be collected. The placeholder is whatever the
	 * view showed on its first download call.
	 */
	private static final Map<ImageView, Drawable> placeholders = new WeakHashMap<ImageView, Drawable>();

	private File cacheDir;
	private Handler handler = new Handler(Looper.getMainLooper());

	public ImageDownloader(Context context) {
		cacheDir = context.getCacheDir();
	}

	/**
	 * Main thread only, since both maps are read and written here and in the posted result. A null
	 * or empty url forgets the wanted url, so an earlier load still in flight cannot overwrite the
	 * placeholder.
	 */
	public void download(final String url, final ImageView imageView) {
		if (!placeholders.containsKey(imageView)) {
			placeholders.put(imageView, imageView.getDrawable());
		}
		if (url == null || url.length() == 0) {
			wantedUrls.remove(imageView);
			imageView.setImageDrawable(placeholders.get(imageView));
			return;
		}
		// Recorded before the cache check, so a slower load for the view's previous url is ignored
		// when it arrives.
		wantedUrls.put(imageView, url);
		Bitmap cached = memoryCache.get(url);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		// 复用的控件先换回占位图
		imageView.setImageDrawable(placeholders.get(imageView));
		executor.execute(new Runnable() {

			@Override
			public void run() {
				final Bitmap bitmap = load(url);
				if (bitmap == null) {
					return;
				}
				// Cached even if the view has moved on, so the next request for this url is served
				// from memory.
				memoryCache.put(url, bitmap);
				handler.post(new Runnable() {

					@Override
					public void run() {
						// Recycled rows may want another url by now; only the latest request for
						// the view is shown.
						if (url.equals(wantedUrls.get(imageView))) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	// 先读文件缓存，没有再从网络下载并存入文件缓存
	private Bitmap load(String url) {
		try {
			// Same url, same name. BigInteger drops leading zeros, so a digest starting 0x0a gives
			// a name starting "a" and shorter than 32 characters.
			String name = new BigInteger(1, MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"))).toString(16);
			File file = new File(cacheDir, name);
			if (file.exists()) {
				Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
				// A cache file that does not decode falls through to a fresh download.
				if (bitmap != null) {
					return bitmap;
				}
			}
			URLConnection conn = new URL(url).openConnection();
			// A stalled server ends the task with null after 8 s rather than holding one of the
			// three threads.
			conn.setConnectTimeout(8000);
			conn.setReadTimeout(8000);
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream data = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				data.write(buffer, 0, len);
			}
			in.close();
			byte[] bytes = data.toByteArray();
			Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
			// Only bytes that decode are written to the file cache.
			if (bitmap != null) {
				// 先写临时文件再改名，其他线程不会读到写了一半的文件
				File temp = File.createTempFile(name, null, cacheDir);
				FileOutputStream out = new FileOutputStream(temp);
				out.write(bytes);
				out.close();
				temp.renameTo(file);
			}
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure yields null; the view keeps its placeholder.
			return null;
		}
	}
}
