/*
 * Saves an object to a named file in the app's files dir and reads it back with Java object
 * streams. Any read or write error is printed and swallowed, so a caller sees only null or
 * nothing.
 */
package com.welrolio.kaka.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Keeps one object per file in the app's files dir, with Java serialization.
 */
public class LemonSerializer<T> {

	/**
	 * Null when the file is missing, unreadable or holds another type.
	 */
	@SuppressWarnings("unchecked")
	public T readFileToObject(Context context, String fileName) {
		File file = new File(context.getFilesDir(), fileName);
		if (!file.exists()) {
			return null;
		}
		ObjectInputStream in = null;
		try {
			in = new ObjectInputStream(new FileInputStream(file));
			// The cast is unchecked, so a value of another type only fails where the caller first
			// uses it as T.
			return (T) in.readObject();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Replaces any earlier contents of the file. It is static, unlike the reader, so callers need
	 * no instance to save. A failed write gives the caller no sign.
	 */
	public static void writeObjectToFile(Context context, String fileName, Object value) {
		ObjectOutputStream out = null;
		try {
			out = new ObjectOutputStream(new FileOutputStream(new File(context.getFilesDir(), fileName)));
			out.writeObject(value);
			out.flush();
		} catch (Exception e) {
			e.printStackTrace();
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
}
