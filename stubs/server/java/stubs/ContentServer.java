/*
 * Serves every request from one handler on a loopback HttpServer, dispatching on the raw path and
 * rereading the JSON files each time, so tests can rewrite them between requests. Login checks the
 * form's id and password against members.json and maps a random session cookie to the login; the
 * profile and purchase paths find the member through that cookie, while content data takes id and
 * password from the query instead. Any exception becomes a 500, and every exchange is closed in
 * the end.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the content store's server that ContentClient talks to (R.string.content_host and
 * R.string.player_version_host point at it on this machine). It answers every request the app makes
 * from the data files beside it, read anew on each request: app.json (the newest version),
 * members.json (members with their purchases) and catalogue.json (contents with their info, cover
 * and files under files/). Sample files for links into the app lie under sample/.
 */
public final class ContentServer {

	private final Path data;
	private final HttpServer server;
	/** session cookie value to member login id */
	private final Map<String, String> sessions = new ConcurrentHashMap<>();

	private ContentServer(Path data, int port) throws IOException {
		this.data = data;
		this.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 16);
		this.server.createContext("/", this::handle);
	}

	/** Starts the server on the loopback port that content_host names. */
	public static ContentServer start(Path data, int port) throws IOException {
		ContentServer s = new ContentServer(data, port);
		s.server.start();
		return s;
	}

	public void stop() {
		server.stop(0);
	}

	/** The folder of the data files that ship beside this class. */
	public static Path defaultData() {
		return Path.of(System.getProperty("stubs.data", "stubs/server/data")).toAbsolutePath();
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getRawPath();
			if (path.equals("/player_version/android/")) {
				JSONObject app = readJson("app.json");
				JSONObject out = new JSONObject().put("Version", app.getString("version")).put("downloadUrl", app.getString("download_url"));
				send(ex, 200, "application/json", out.toString());
			} else if (path.equals("/user/login/") && "POST".equals(ex.getRequestMethod())) {
				login(ex);
			} else if (path.equals("/user/logout/")) {
				String sid = session(ex);
				if (sid != null) sessions.remove(sid);
				send(ex, 200, "text/plain", "OK");
			} else if (path.equals("/user/info/")) {
				JSONObject m = sessionMember(ex);
				if (m == null) { send(ex, 403, "text/plain", "NG"); return; }
				JSONObject u = new JSONObject().put("id", m.getString("unique_id")).put("userid", m.getString("user_id"))
						.put("name", m.getString("name")).put("nickname", m.getString("nickname")).put("email", m.getString("mail"));
				send(ex, 200, "application/json", list(new JSONArray().put(u)).toString());
			} else if (path.startsWith("/user/purchase_history/a/")) {
				purchases(ex, params(path.substring("/user/purchase_history/a/".length())));
			} else if (path.startsWith("/content/info/")) {
				Map<String, String> p = params(path.substring("/content/info/".length()));
				JSONObject item = findItem(p.get("item_id"), p.get("item_price_id"));
				send(ex, 200, "application/json", (item == null ? list(new JSONArray()) : list(new JSONArray().put(info(item)))).toString());
			} else if (path.startsWith("/content/thumbnail/")) {
				String[] parts = path.split("/");
				JSONObject item = parts.length > 3 ? findItem(parts[3], null) : null;
				if (item == null) { send(ex, 404, "text/plain", "not found"); return; }
				sendFile(ex, data.resolve(item.getString("cover")), "image/png");
			} else if (path.startsWith("/content/data/")) {
				contentData(ex, params(path.substring("/content/data/".length())));
			} else if (path.startsWith("/sample/") && !path.contains("..")) {
				Path file = data.resolve(path.substring(1));
				if (!Files.isRegularFile(file)) { send(ex, 404, "text/plain", "not found"); return; }
				sendFile(ex, file, "application/octet-stream");
			} else {
				send(ex, 404, "text/plain", "not found");
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", "error");
		} finally {
			ex.close();
		}
	}

	private void login(HttpExchange ex) throws Exception {
		Map<String, String> form = params(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		JSONObject m = member(form.get("id"), form.get("password"));
		if (m == null) {
			send(ex, 200, "text/plain", "NG");
			return;
		}
		String sid = UUID.randomUUID().toString();
		sessions.put(sid, m.getString("login"));
		ex.getResponseHeaders().add("Set-Cookie", "session=" + sid + "; Path=/");
		send(ex, 200, "text/plain", "OK");
	}

	/** The member's purchases after member_order_item_id, or all of them without it. */
	private void purchases(HttpExchange ex, Map<String, String> p) throws Exception {
		JSONObject m = sessionMember(ex);
		if (m == null) { send(ex, 403, "text/plain", "NG"); return; }
		long after = p.containsKey("member_order_item_id") ? Long.parseLong(p.get("member_order_item_id")) : Long.MIN_VALUE;
		JSONArray out = new JSONArray();
		JSONArray bought = m.getJSONArray("purchases");
		for (int i = 0; i < bought.length(); i++) {
			JSONObject b = bought.getJSONObject(i);
			JSONObject item = findItem(b.getString("item_id"), b.getString("item_price_id"));
			if (item == null || b.getLong("member_order_item_id") <= after) continue;
			out.put(new JSONObject()
					.put("website_id", item.getString("website_id"))
					.put("item_id", item.getString("item_id"))
					.put("item_name", item.getString("item_name"))
					.put("item_price_id", item.getString("item_price_id"))
					.put("item_price_name", item.getString("item_price_name"))
					.put("download_expire_date", item.optString("download_expire_date"))
					.put("auth_limit_expire_date", item.optString("auth_limit_expire_date"))
					.put("play_limit_expire_date", item.optString("play_limit_expire_date"))
					.put("download_file_count", String.valueOf(item.getJSONArray("files").length()))
					.put("update_date", b.getString("update_date"))
					.put("member_order_item_id", b.getString("member_order_item_id")));
		}
		send(ex, 200, "application/json", list(out).toString());
	}

	/** An item's info fields with its download files, their sizes read off the files. */
	private JSONObject info(JSONObject item) throws Exception {
		JSONObject out = new JSONObject(item.getJSONObject("info").toString());
		out.put("item_name", item.getString("item_name"));
		JSONArray files = item.getJSONArray("files");
		JSONArray list = new JSONArray();
		long total = 0;
		for (int i = 0; i < files.length(); i++) {
			JSONObject f = files.getJSONObject(i);
			long size = Files.size(data.resolve(f.getString("path")));
			total += size;
			list.put(new JSONObject().put("download_file_id", f.getString("download_file_id"))
					.put("download_file_kind", f.getString("download_file_kind"))
					.put("download_file_name", f.getString("download_file_name"))
					.put("drm_id", f.optString("drm_id"))
					.put("file_name", f.getString("file_name"))
					.put("real_file_size", String.valueOf(size)));
		}
		out.put("file_size", total + "byte");
		out.put("download_file", list);
		return out;
	}

	/** A bought file's bytes for the member named in the query, from the Range start on. */
	private void contentData(HttpExchange ex, Map<String, String> p) throws Exception {
		JSONObject m = member(p.get("id"), p.get("password"));
		JSONObject item = findItem(p.get("item_id"), p.get("item_price_id"));
		if (m == null || item == null || !bought(m, item)) { send(ex, 403, "text/plain", "NG"); return; }
		JSONArray files = item.getJSONArray("files");
		Path file = null;
		for (int i = 0; i < files.length(); i++) {
			if (files.getJSONObject(i).getString("download_file_id").equals(p.get("item_download_file_id"))) {
				file = data.resolve(files.getJSONObject(i).getString("path"));
			}
		}
		if (file == null) { send(ex, 404, "text/plain", "not found"); return; }
		byte[] bytes = Files.readAllBytes(file);
		String range = ex.getRequestHeaders().getFirst("Range");
		int from = 0;
		if (range != null && range.startsWith("bytes=")) {
			from = Integer.parseInt(range.substring(6, range.indexOf('-')));
		}
		if (from > bytes.length) { send(ex, 416, "text/plain", "range"); return; }
		ex.getResponseHeaders().add("Content-Type", "application/octet-stream");
		ex.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + (bytes.length - 1) + "/" + bytes.length);
		int length = bytes.length - from;
		ex.sendResponseHeaders(range != null ? 206 : 200, length == 0 ? -1 : length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(bytes, from, length);
		}
	}

	private boolean bought(JSONObject m, JSONObject item) throws Exception {
		JSONArray bought = m.getJSONArray("purchases");
		for (int i = 0; i < bought.length(); i++) {
			JSONObject b = bought.getJSONObject(i);
			if (b.getString("item_id").equals(item.getString("item_id"))
					&& b.getString("item_price_id").equals(item.getString("item_price_id"))) return true;
		}
		return false;
	}

	private JSONObject member(String login, String password) throws Exception {
		JSONArray members = readArray("members.json");
		for (int i = 0; i < members.length(); i++) {
			JSONObject m = members.getJSONObject(i);
			if (m.getString("login").equals(login) && (password == null || m.getString("password").equals(password))) return m;
		}
		return null;
	}

	private String session(HttpExchange ex) {
		String cookie = ex.getRequestHeaders().getFirst("Cookie");
		if (cookie == null) return null;
		for (String c : cookie.split(";")) {
			c = c.trim();
			if (c.startsWith("session=")) return c.substring(8);
		}
		return null;
	}

	private JSONObject sessionMember(HttpExchange ex) throws Exception {
		String sid = session(ex);
		String login = sid == null ? null : sessions.get(sid);
		return login == null ? null : member(login, null);
	}

	private JSONObject findItem(String itemId, String priceId) throws Exception {
		JSONArray items = readArray("catalogue.json");
		for (int i = 0; i < items.length(); i++) {
			JSONObject item = items.getJSONObject(i);
			if (item.getString("item_id").equals(itemId) && (priceId == null || item.getString("item_price_id").equals(priceId))) return item;
		}
		return null;
	}

	private JSONObject readJson(String name) throws Exception {
		return new JSONObject(read(name));
	}

	private JSONArray readArray(String name) throws Exception {
		return new JSONArray(read(name));
	}

	private String read(String name) throws IOException {
		return new String(Files.readAllBytes(data.resolve(name)), StandardCharsets.UTF_8);
	}

	private static JSONObject list(JSONArray items) throws Exception {
		return new JSONObject().put("total_results", items.length()).put("item", items);
	}

	/** "a=1&b=2" (the trailing slash of a path dropped) as a map. */
	private static Map<String, String> params(String s) {
		Map<String, String> out = new HashMap<>();
		if (s.endsWith("/")) s = s.substring(0, s.length() - 1);
		for (String kv : s.split("&")) {
			int eq = kv.indexOf('=');
			if (eq > 0) out.put(URLDecoder.decode(kv.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(kv.substring(eq + 1), StandardCharsets.UTF_8));
		}
		return out;
	}

	private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().add("Content-Type", type + "; charset=utf-8");
		ex.sendResponseHeaders(code, bytes.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(bytes);
		}
	}

	private static void sendFile(HttpExchange ex, Path file, String type) throws IOException {
		byte[] bytes = Files.readAllBytes(file);
		ex.getResponseHeaders().add("Content-Type", type);
		ex.sendResponseHeaders(200, bytes.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(bytes);
		}
	}
}
