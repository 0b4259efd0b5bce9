package com.elnenix.zj315.entity;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * @功能：以multipart/form-data方式上传文字、文件和图片
*/
public class Upload {

	/**
	 * Each part starts with "--" plus this boundary, and the body ends with it followed by "--".
	 * It must not occur inside any part's content.
	 */
	private static final String BOUNDARY = "----zj315FormBoundary";

	public static String uploadFiles(String url, Map<String, String> txts, Map<String, File> files,
			Map<String, Bitmap> bmps) throws IOException {
		// Writes the text fields, then the files, then the bitmaps. Within each group, the order
		// follows the map's iteration order.
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(8000);
		conn.setDoOutput(true);
		conn.setUseCaches(false);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
		OutputStream out = conn.getOutputStream();
		// 文字
		for (Map.Entry<String, String> entry : txts.entrySet()) {
			writeHead(out, "name=\"" + entry.getKey() + "\"", "text/plain; charset=UTF-8");
			// Every part body ends with CRLF before the next boundary line.
			out.write((entry.getValue() + "\r\n").getBytes("UTF-8"));
		}
		// 文件
		byte[] buffer = new byte[8192];
		int len;
		for (Map.Entry<String, File> entry : files.entrySet()) {
			writeHead(out, "name=\"" + entry.getKey() + "\"; filename=\"" + entry.getValue().getName() + "\"",
					"application/octet-stream");
			InputStream in = new FileInputStream(entry.getValue());
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
			out.write("\r\n".getBytes());
		}
		// 图片压缩成JPEG
		for (Map.Entry<String, Bitmap> entry : bmps.entrySet()) {
			writeHead(out, "name=\"" + entry.getKey() + "\"; filename=\"" + entry.getKey() + ".jpg\"", "image/jpeg");
			// JPEG at quality 90, written straight into the request stream.
			entry.getValue().compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.write("\r\n".getBytes());
		}
		out.write(("--" + BOUNDARY + "--\r\n").getBytes());
		out.close();

		// 读取服务器返回的内容
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream result = new ByteArrayOutputStream();
		while ((len = in.read(buffer)) != -1) {
			result.write(buffer, 0, len);
		}
		in.close();
		conn.disconnect();
		return result.toString("UTF-8");
	}

	/**
	 * Writes boundary, Content-Disposition, Content-Type and then an empty line, after which the
	 * part's content follows.
	 */
	private static void writeHead(OutputStream out, String disposition, String type) throws IOException {
		out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; " + disposition + "\r\nContent-Type: " + type
				+ "\r\n\r\n").getBytes("UTF-8"));
	}
}
