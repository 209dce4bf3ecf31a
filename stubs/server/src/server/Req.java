package server;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One request to the replacement server: its form fields (query string, url-encoded body or
 * multipart fields), its file parts and its session.
 */
final class Req {

	static final String COOKIE = "KAKA_SESSION";

	static final class Part {
		final String filename, type;
		final byte[] body;

		Part(String filename, String type, byte[] body) {
			this.filename = filename;
			this.type = type;
			this.body = body;
		}
	}

	final Map<String, String> params = new LinkedHashMap<>();
	final List<Part> files = new ArrayList<>();
	String session;
	String setCookie;

	Req(String query, String contentType, String cookie, byte[] body) {
		parseForm(query);
		if (contentType != null && contentType.toLowerCase().startsWith("multipart/")) {
			parseMultipart(body, boundary(contentType));
		} else {
			parseForm(new String(body, StandardCharsets.UTF_8));
		}
		if (cookie != null) {
			for (String c : cookie.split(";")) {
				String[] kv = c.trim().split("=", 2);
				if (kv.length == 2 && kv[0].equals(COOKIE)) {
					session = kv[1];
				}
			}
		}
	}

	/** The value that was sent, or null. */
	String get(String key) {
		return params.get(key);
	}

	/** The value trimmed, or "" when it was not sent. */
	String text(String key) {
		String v = params.get(key);
		return v == null ? "" : v.trim();
	}

	int num(String key, int def) {
		try {
			return Integer.parseInt(text(key));
		} catch (NumberFormatException e) {
			return def;
		}
	}

	/** The value as a number, or NaN when absent or not a number. */
	double dbl(String key) {
		try {
			return Double.parseDouble(text(key));
		} catch (NumberFormatException e) {
			return Double.NaN;
		}
	}

	private void parseForm(String s) {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String pair : s.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			String[] kv = pair.split("=", 2);
			params.put(decode(kv[0]), kv.length > 1 ? decode(kv[1]) : "");
		}
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (UnsupportedEncodingException | IllegalArgumentException e) {
			return s;
		}
	}

	private static String boundary(String contentType) {
		Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
		return m.find() ? m.group(1) : "";
	}

	private void parseMultipart(byte[] body, String boundary) {
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 >= body.length || (body[start] == '-' && body[start + 1] == '-')) {
				return;
			}
			start += 2;
			int next = indexOf(body, delim, start);
			int headEnd = indexOf(body, blank, start);
			if (next < 0 || headEnd < 0 || headEnd > next) {
				return;
			}
			String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
			byte[] content = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
			String name = attr(head, "name");
			String filename = attr(head, "filename");
			Matcher t = Pattern.compile("(?im)^content-type:\\s*(\\S+)").matcher(head);
			String type = t.find() ? t.group(1) : null;
			if (filename != null || (type != null && !type.startsWith("text/"))) {
				files.add(new Part(filename, type, content));
			} else if (name != null) {
				params.put(name, new String(content, StandardCharsets.UTF_8));
			}
			pos = next;
		}
	}

	private static String attr(String head, String key) {
		Matcher m = Pattern.compile("(?i)(?:^|[;\\s])" + key + "=\"([^\"]*)\"").matcher(head);
		return m.find() ? m.group(1) : null;
	}

	private static int indexOf(byte[] a, byte[] b, int from) {
		outer:
		for (int i = Math.max(from, 0); i <= a.length - b.length; i++) {
			for (int j = 0; j < b.length; j++) {
				if (a[i + j] != b[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
