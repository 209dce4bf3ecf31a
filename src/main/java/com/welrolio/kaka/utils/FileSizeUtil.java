/*
 * Adds up the bytes of all files under a path by walking the tree, then writes the sum in the
 * largest unit below 1024.
 */
package com.welrolio.kaka.utils;

import java.io.File;
import java.text.DecimalFormat;

public class FileSizeUtil {

	/**
	 * The size of everything under dir, written in B, KB, MB or GB.
	 */
	public static String getDirSizeToG(String dir) {
		return formatSize(getSize(new File(dir)));
	}

	/**
	 * A missing path counts as 0. A directory whose listing fails adds nothing.
	 */
	private static long getSize(File file) {
		if (!file.exists()) {
			return 0;
		}
		if (file.isFile()) {
			return file.length();
		}
		long size = 0;
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				size += getSize(child);
			}
		}
		return size;
	}

	/**
	 * Each unit starts at 1024 of the one below. For example, 1536 becomes "1.50KB", while 1023
	 * stays "1023B" with no decimals.
	 */
	private static String formatSize(long size) {
		DecimalFormat df = new DecimalFormat("0.00");
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024 * 1024) {
			return df.format(size / 1024d) + "KB";
		} else if (size < 1024 * 1024 * 1024) {
			return df.format(size / (1024d * 1024)) + "MB";
		}
		return df.format(size / (1024d * 1024 * 1024)) + "GB";
	}
}
