package com.elnenix.zj315.tools;

import java.util.Locale;

/**
 * 按文件扩展名判断媒体文件类型
 */
public class MediaFile {
	/**
	 * Entries are lowercase; the extension is lowercased before comparing.
	 */
	private static final String[] IMAGE_TYPES = { "jpg", "jpeg", "png", "gif", "bmp", "wbmp", "webp" };
	private static final String[] VIDEO_TYPES = { "mp4", "m4v", "3gp", "3g2", "avi", "mkv", "wmv", "asf", "webm", "mpg", "mpeg", "mov", "flv" };
	private static final String[] AUDIO_TYPES = { "mp3", "amr", "awb", "wav", "aac", "ogg", "oga", "m4a", "mid", "midi", "wma", "flac", "3gpp" };

	public static boolean isImageFileType(String path) {
		return isFileType(path, IMAGE_TYPES);
	}

	public static boolean isVideoFileType(String path) {
		return isFileType(path, VIDEO_TYPES);
	}

	public static boolean isAudioFileType(String path) {
		return isFileType(path, AUDIO_TYPES);
	}

	private static boolean isFileType(String path, String[] types) {
		if (path == null) {
			return false;
		}
		// Only the text after the last dot counts: "a.tar.JPG" gives "jpg" and matches; "photo" or
		// "photo." never matches.
		int dot = path.lastIndexOf('.');
		if (dot < 0) {
			return false;
		}
		String extension = path.substring(dot + 1).toLowerCase(Locale.US);
		for (String type : types) {
			if (type.equals(extension)) {
				return true;
			}
		}
		return false;
	}
}
