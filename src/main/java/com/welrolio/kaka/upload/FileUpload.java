/*
 * Sends files to a URL as one multipart/form-data POST and returns the response body as text,
 * reporting progress as it goes. The private post builds every part header first, so it can add up
 * the exact body size before it opens the connection. It then streams the optional user_id part,
 * each file framed by its header and a trailing CRLF, and the closing boundary, reporting after
 * each write. Reading the reply is left until all bytes are sent.
 */
package com.welrolio.kaka.upload;

import android.content.Context;

import com.welrolio.kaka.utils.AccountUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Multipart/form-data POST of files, one part named "file" each, returning the response body.
 */
public class FileUpload {
	private static final String CRLF = "\r\n";

	public static String post(String url, List<File> files, String charset,
			HttpClientUtil.ProgressListener listener) throws IOException {
		return post(url, null, files, charset, listener);
	}

	/**
	 * Like post, with the signed-in user's id sent as the field user_id.
	 */
	public static String postUserIcon(Context c, String url, List<File> files, String charset,
			HttpClientUtil.ProgressListener listener) throws IOException {
		return post(url, String.valueOf(AccountUtil.getUserId(c)), files, charset, listener);
	}

	private static String post(String url, String userId, List<File> files, String charset,
			HttpClientUtil.ProgressListener listener) throws IOException {
		// A random boundary, so it cannot plausibly occur inside the file bytes.
		String boundary = "----kaka" + UUID.randomUUID().toString().replace("-", "");
		// Headers are kept in the same order as files, so heads.get(i) frames files.get(i) when
		// sending.
		List<byte[]> heads = new ArrayList<byte[]>();
		long total = 0;
		byte[] userPart = null;
		if (userId != null) {
			userPart = ("--" + boundary + CRLF + "Content-Disposition: form-data; name=\"user_id\"" + CRLF
					+ CRLF + userId + CRLF).getBytes(charset);
			total += userPart.length;
		}
		for (File f : files) {
			byte[] head = ("--" + boundary + CRLF + "Content-Disposition: form-data; name=\"file\"; filename=\""
					+ f.getName() + "\"" + CRLF + "Content-Type: application/octet-stream" + CRLF + CRLF)
					.getBytes(charset);
			heads.add(head);
			// Header bytes, file bytes, then the CRLF that ends the part. For example, a 100-byte
			// header and a 1000-byte file add 1102. CRLF.length() counts chars, which matches its
			// bytes because both chars are ASCII.
			total += head.length + f.length() + CRLF.length();
		}
		byte[] end = ("--" + boundary + "--" + CRLF).getBytes(charset);
		total += end.length;

		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(60000);
			// The connection expects exactly total bytes, so every write below must match the
			// sizes counted above. A file must not change size between measuring and sending.
			conn.setFixedLengthStreamingMode(total);
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			conn.setRequestProperty("Charset", charset);
			OutputStream out = conn.getOutputStream();
			long sent = 0;
			if (userPart != null) {
				out.write(userPart);
				sent = report(listener, sent + userPart.length, total);
			}
			byte[] buf = new byte[8192];
			for (int i = 0; i < files.size(); i++) {
				out.write(heads.get(i));
				sent = report(listener, sent + heads.get(i).length, total);
				InputStream in = new FileInputStream(files.get(i));
				try {
					int n;
					while ((n = in.read(buf)) != -1) {
						out.write(buf, 0, n);
						sent = report(listener, sent + n, total);
					}
				} finally {
					in.close();
				}
				out.write(CRLF.getBytes(charset));
				sent = report(listener, sent + CRLF.length(), total);
			}
			out.write(end);
			report(listener, sent + end.length, total);
			out.close();

			// Any status but 200 throws, so the caller gets no body for an error reply.
			int status = conn.getResponseCode();
			if (status != HttpURLConnection.HTTP_OK) {
				throw new IOException("upload failed: HTTP " + status);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			int n;
			while ((n = in.read(buf)) != -1) {
				body.write(buf, 0, n);
			}
			in.close();
			return body.toString(charset);
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * Hands the running byte count and its percentage to the listener, and returns sent so callers
	 * can carry it forward. total always includes the closing boundary, so it is never zero. For
	 * example, 512 of 2048 bytes reports 25.
	 */
	private static long report(HttpClientUtil.ProgressListener listener, long sent, long total) {
		if (listener != null) {
			listener.cumulative(sent);
			listener.progress((int) (sent * 100 / total));
		}
		return sent;
	}
}
