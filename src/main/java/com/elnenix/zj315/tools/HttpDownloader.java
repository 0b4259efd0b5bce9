package com.elnenix.zj315.tools;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * @功能：下载文件到SD卡
*/
public class HttpDownloader {

	/**
	 * 下载到SD卡的path/fileName，返回文件，失败返回null
	 */
	public File downFile(String url, String path, String fileName) {
		// file is assigned before any stream opens, so the catch can delete whatever this call
		// wrote; a connect failure leaves nothing to delete.
		File file = null;
		try {
			File dir = new File(Environment.getExternalStorageDirectory(), path);
			// The result is ignored: an existing folder also returns false, and a real failure
			// surfaces when the file is opened.
			dir.mkdirs();
			file = new File(dir, fileName);
			InputStream in = new URL(url).openStream();
			OutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
			out.close();
			return file;
		} catch (Exception e) {
			e.printStackTrace();
			// 不留下不完整的文件
			if (file != null) {
				file.delete();
			}
			return null;
		}
	}
}
