package com.welrolio.kaka.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FileUtil {

	public static boolean hasSdcard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * A name for a new camera picture, made from the current time.
	 */
	public static String createImageFileName() {
		return "IMG_" + timeStamp() + ".jpg";
	}

	/**
	 * A name for a file saved in the upload dir, made from the current time.
	 */
	public static String createFileName() {
		return timeStamp() + ".jpg";
	}

	private static String timeStamp() {
		return new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.CHINA).format(new Date());
	}

	/**
	 * Saves the bitmap as a JPEG in Constant.DIR_UPLOAD_IMAGE and returns its path, or "" when it
	 * cannot be written.
	 */
	public static String saveFile(Context context, String name, Bitmap bitmap) {
		File dir = new File(Constant.DIR_UPLOAD_IMAGE);
		if (!dir.exists() && !dir.mkdirs()) {
			return "";
		}
		File file = new File(dir, name);
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
			return file.getPath();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static String getDownloadApkPath() {
		File dir = new File(Constant.DIR_CACHE);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return new File(dir, "kaka.apk").getPath();
	}

	public static void openApkFile(Activity activity, File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
	}

	/**
	 * The file path behind a file or media content uri, or null when it has none.
	 */
	public static String getPath(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
			return uri.getPath();
		}
		if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
			Cursor cursor = null;
			try {
				cursor = context.getContentResolver().query(uri,
						new String[] { MediaStore.Images.Media.DATA }, null, null, null);
				if (cursor != null && cursor.moveToFirst()) {
					int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
					if (index >= 0) {
						return cursor.getString(index);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return null;
	}
}
