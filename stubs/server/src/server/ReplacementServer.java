package server;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;


/**
 * Stand-in for the app's backend (Constant.URL_BASE + "/inter/..."), which can't be had: a small
 * working replacement on the JDK's HTTP server, bound to 127.0.0.1, with its state in memory and
 * seeded from /seed.json. Answers {"code":0,"data":...} or {"code":1,"data":"<message>"}.
 * Besides the /inter/ endpoints it serves by GET: /img/<name> (a solid placeholder PNG),
 * /upload/<name> (a stored upload) and /files/kaka_<n>.apk (the newest app version).
 *
 * What tests can see or set (all copies, taken under the server's lock):
 *   verifyCode(phone)       the last verify code "sent" to the phone, or null
 *   user(phone)             the user record: id, name, sex, mobile, password, point, icon_url,
 *                           sign_date, favs (favourites "type:id", post likes "bbs:id"), or null
 *   comments()              every shop comment, oldest first: obj_id, obj_type, user_id, content
 *   posts(), replies()      every forum post / reply, oldest first; images is a list of urls
 *   recommendations()       every saved recommendation: the fields sent and user_id
 *   uploads()               the url of every stored upload, oldest first
 *   setNewestVersion(num)   makes num the newest version_num that checkUpdate compares with
 */
public final class ReplacementServer {

	private final HttpServer http;
	private final ExecutorService pool = Executors.newFixedThreadPool(4);
	private final Map<String, Function<Req, JSONObject>> routes = new HashMap<>();
	private final Map<String, byte[]> images = new HashMap<>();
	private Data data;

	private ReplacementServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
	}

	public static ReplacementServer start(int port) {
		try {
			ReplacementServer s = new ReplacementServer(port);
			s.data = new Data(s.baseUrl());
			Account.register(s.routes, s.data);
			Shops.register(s.routes, s.data);
			Forum.register(s.routes, s.data);
			s.http.createContext("/", s::handle);
			s.http.setExecutor(s.pool);
			s.http.start();
			return s;
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + port() + "/AppService";
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	public synchronized String verifyCode(String phone) {
		return data.codes.get(phone);
	}

	public synchronized JSONObject user(String phone) {
		JSONObject u = data.userByPhone(phone);
		return u == null ? null : Data.copy(u);
	}

	public synchronized List<JSONObject> comments() {
		return copies(data.comments);
	}

	public synchronized List<JSONObject> posts() {
		return copies(data.posts);
	}

	public synchronized List<JSONObject> replies() {
		return copies(data.replies);
	}

	public synchronized List<JSONObject> recommendations() {
		return copies(data.recommendations);
	}

	public synchronized List<String> uploads() {
		List<String> out = new ArrayList<>();
		for (String key : data.uploads.keySet()) {
			out.add(baseUrl() + "/upload/" + key);
		}
		return out;
	}

	public synchronized void setNewestVersion(int num) {
		data.setVersion(num);
	}

	private static List<JSONObject> copies(List<JSONObject> rows) {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject o : rows) {
			out.add(Data.copy(o));
		}
		return out;
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (path.startsWith("/AppService/")) {
				path = path.substring("/AppService".length());
			}
			byte[] body = readAll(ex.getRequestBody());
			if (path.startsWith("/inter/")) {
				Req r = new Req(ex.getRequestURI().getRawQuery(), ex.getRequestHeaders().getFirst("Content-Type"),
						ex.getRequestHeaders().getFirst("Cookie"), body);
				Function<Req, JSONObject> route = routes.get(path);
				JSONObject reply;
				synchronized (this) {
					reply = route == null ? Data.fail("接口不存在：" + path) : route.apply(r);
				}
				if (r.setCookie != null) {
					ex.getResponseHeaders().add("Set-Cookie", r.setCookie);
				}
				send(ex, 200, "application/json;charset=UTF-8",
						reply.toJSONString().getBytes(StandardCharsets.UTF_8));
			} else if (path.startsWith("/img/")) {
				send(ex, 200, "image/png", image(path));
			} else if (path.matches("/files/kaka_\\d+\\.apk")) {
				send(ex, 200, "application/vnd.android.package-archive", apk(path));
			} else {
				Data.Blob b;
				synchronized (this) {
					b = path.startsWith("/upload/") ? data.uploads.get(path.substring("/upload/".length())) : null;
				}
				if (b == null) {
					send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
				} else {
					send(ex, 200, b.type, b.bytes);
				}
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0; ) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	/** A 64x64 PNG of one colour, picked from the name so that different images look different. */
	private byte[] image(String path) throws IOException {
		synchronized (images) {
			byte[] png = images.get(path);
			if (png == null) {
				int rgb = 0x404040 | (path.hashCode() & 0xbfbfbf);
				ByteArrayOutputStream raw = new ByteArrayOutputStream();
				for (int y = 0; y < 64; y++) {
					raw.write(0);
					for (int x = 0; x < 64; x++) {
						raw.write(rgb >> 16);
						raw.write(rgb >> 8);
						raw.write(rgb);
					}
				}
				ByteArrayOutputStream pixels = new ByteArrayOutputStream();
				try (DeflaterOutputStream z = new DeflaterOutputStream(pixels)) {
					raw.writeTo(z);
				}
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
				chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(64).putInt(64).put((byte) 8).put((byte) 2).array());
				chunk(out, "IDAT", pixels.toByteArray());
				chunk(out, "IEND", new byte[0]);
				png = out.toByteArray();
				images.put(path, png);
			}
			return png;
		}
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		byte[] name = type.getBytes(StandardCharsets.US_ASCII);
		CRC32 crc = new CRC32();
		crc.update(name);
		crc.update(data);
		out.write(ByteBuffer.allocate(4).putInt(data.length).array());
		out.write(name);
		out.write(data);
		out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
	}

	/** The newest version's package: a small zip that names its version. */
	private static byte[] apk(String path) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(out)) {
			zip.putNextEntry(new ZipEntry("META-INF/VERSION"));
			zip.write(path.replaceAll("\\D", "").getBytes(StandardCharsets.UTF_8));
			zip.closeEntry();
		}
		return out.toByteArray();
	}
}
