/*
 * 服务端替身 (stand-in): a small working replacement for the CloudBase app's backend, on the JDK's
 * com.sun.net.httpserver. Only for local runs and tests (127.0.0.1); no real service is called.
 */
package cloudbase.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * POST /CloudBase/back/&lt;接口名&gt;.action：请求体 "&key=value&..."（不做 URL 解码）或 multipart，
 * 回复一行 JSON（不压缩，没有 Content-Encoding）；第一次回复带 Set-Cookie: JSESSIONID。
 * 其余 GET 取 Store 里的文件（图片、二维码、头像、apk）。
 */
public class CloudBaseServer {
	private static final String ACTION_PREFIX = "/CloudBase/back/";
	private static final String ACTION_SUFFIX = ".action";

	private final HttpServer server;
	private Store store = Store.seed();

	private CloudBaseServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
	}

	/** 启动（port 为 0 时取空闲端口），返回运行中的实例 */
	public static CloudBaseServer start(int port) {
		try {
			CloudBaseServer s = new CloudBaseServer(port);
			s.server.start();
			return s;
		} catch (IOException e) {
			throw new IllegalStateException("服务端替身启动失败: " + port, e);
		}
	}

	public void stop() {
		server.stop(0);
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	/** 数据恢复成种子（会话也清空） */
	public synchronized void reset() {
		store = Store.seed();
	}

	/** 给测试读写的内存数据 */
	public synchronized Store getStore() {
		return store;
	}

	public static void main(String[] args) throws InterruptedException {
		CloudBaseServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("CloudBase 服务端替身: http://127.0.0.1:" + s.getPort() + "/CloudBase");
		new CountDownLatch(1).await();
	}

	private synchronized void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (path.startsWith(ACTION_PREFIX) && path.endsWith(ACTION_SUFFIX)) {
				action(ex, path.substring(ACTION_PREFIX.length(), path.length() - ACTION_SUFFIX.length()));
			} else {
				file(ex, Store.norm(path));
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain;charset=UTF-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	private void action(HttpExchange ex, String name) throws IOException {
		Endpoints.Request rq = new Endpoints.Request();
		rq.params = new HashMap<String, String>();
		rq.host = ex.getRequestHeaders().getFirst("Host");
		byte[] body = ex.getRequestBody().readAllBytes();
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		Matcher b = Pattern.compile("boundary=([^;\\s]+)").matcher(type == null ? "" : type);
		if (type != null && type.startsWith("multipart/") && b.find()) {
			multipart(body, b.group(1), rq);
		} else {
			form(new String(body, StandardCharsets.UTF_8), rq.params);
		}
		form(ex.getRequestURI().getRawQuery(), rq.params);

		rq.session = session(ex.getRequestHeaders().getFirst("Cookie"));
		if (rq.session == null) {
			rq.session = UUID.randomUUID().toString().replace("-", "").toUpperCase();
			ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + rq.session + "; Path=/CloudBase");
		}

		JsonElement reply = Endpoints.call(store, name, rq);
		int code = 200;
		if (reply == null) {
			JsonObject o = new JsonObject();
			o.addProperty("success", 0);
			o.addProperty("result", "没有这个接口: " + name);
			reply = o;
			code = 404;
		}
		send(ex, code, "application/json;charset=UTF-8", Endpoints.GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
	}

	private void file(HttpExchange ex, String path) throws IOException {
		byte[] data = store.files.get(path);
		if (data == null) {
			send(ex, 404, "text/plain;charset=UTF-8", ("没有文件: " + path).getBytes(StandardCharsets.UTF_8));
		} else if (path.endsWith(".apk")) {
			send(ex, 200, "application/vnd.android.package-archive", data);
		} else {
			send(ex, 200, path.endsWith(".jpg") || path.endsWith(".jpeg") ? "image/jpeg" : "image/png", data);
		}
	}

	private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, data.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(data);
		}
	}

	/** "&a=1&b=%7B...%7D"：按 & 切，每段按第一个 = 分，名和值按 UTF-8 解码 */
	private static void form(String text, Map<String, String> params) {
		if (text == null) {
			return;
		}
		for (String part : text.split("&")) {
			int eq = part.indexOf('=');
			if (eq > 0) {
				params.put(URLDecoder.decode(part.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(part.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
	}

	private static String session(String cookie) {
		Matcher m = Pattern.compile("JSESSIONID=([^;\\s]+)").matcher(cookie == null ? "" : cookie);
		return m.find() ? m.group(1) : null;
	}

	/** NetWorkUtil.uploadFile 的格式：文字段 + name="file" 的文件段 */
	private static void multipart(byte[] body, String boundary, Endpoints.Request rq) {
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length + 2;
			int next = indexOf(body, delim, start);
			if (next < 0) {
				break;
			}
			int headEnd = indexOf(body, blank, start);
			if (headEnd >= 0 && headEnd < next) {
				String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
				byte[] content = Arrays.copyOfRange(body, headEnd + blank.length, Math.max(headEnd + blank.length, next - 2));
				Matcher name = Pattern.compile("[;\\s]name=\"([^\"]*)\"").matcher(head);
				Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
				if (file.find()) {
					rq.fileName = file.group(1);
					rq.file = content;
				} else if (name.find()) {
					rq.params.put(name.group(1), new String(content, StandardCharsets.UTF_8));
				}
			}
			pos = next;
		}
	}

	private static int indexOf(byte[] data, byte[] what, int from) {
		outer:
		for (int i = Math.max(0, from); i <= data.length - what.length; i++) {
			for (int j = 0; j < what.length; j++) {
				if (data[i + j] != what[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
