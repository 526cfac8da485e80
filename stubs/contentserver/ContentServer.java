/*
 * Stands in for the magazine's content server (http://server.example): the JSON API at
 * /server_hb.php (form field "class" picks the action), article pages at /article/<aid>.html and
 * placeholder images at /img/<name>.png. Written from the app's request/response packets; content
 * comes from Catalog, comments, votes and users live in memory (each start is fresh).
 * The app reaches it through http.proxyHost/http.proxyPort, so requests carry absolute URIs and
 * are answered by path. Run: java contentserver.ContentServer [port] (default 8099).
 */
package contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPOutputStream;

public class ContentServer {
	/** The signing secret UploadAccountInfoReqPacket uses. */
	static final String SECRET = "YOUR_REQUEST_KEY";

	private static final List<String> HEAD_FIELDS = Arrays.asList("ver", "reqNo", "reqDeviceId", "reqUser", "reqPlatform",
			"reqTime");
	private static final Map<String, List<String>> FIELDS = new HashMap<String, List<String>>();
	static {
		FIELDS.put("1", Arrays.<String> asList());
		FIELDS.put("2", Arrays.asList("channelId", "recordNum", "page"));
		FIELDS.put("3", Arrays.asList("recordNum", "page"));
		FIELDS.put("4", Arrays.asList("channelId", "recordNum", "page"));
		FIELDS.put("imgshow", Arrays.asList("aid"));
		FIELDS.put("getReview", Arrays.asList("aid", "page", "recordNum"));
		FIELDS.put("getReviewNum", Arrays.asList("aid"));
		FIELDS.put("writeReview", Arrays.asList("aid", "msg", "key", "r", "e"));
		FIELDS.put("popularity", Arrays.asList("aid", "type", "key", "r", "e"));
		FIELDS.put("updateUserInfo", Arrays.asList("username", "face", "utype", "key", "r", "e"));
	}

	private final Catalog catalog = new Catalog();
	/** every comment row, oldest first: aid, key, msg, time, and vote ("good"/"bad") for votes */
	private final List<Map<String, String>> comments = new ArrayList<Map<String, String>>();
	/** key -> username, face, utype */
	private final Map<String, Map<String, String>> users = new HashMap<String, Map<String, String>>();
	private HttpServer server;

	public static ContentServer start(int port) throws IOException {
		final ContentServer cs = new ContentServer();
		cs.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		cs.server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				cs.handle(ex);
			}
		});
		cs.server.start();
		return cs;
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** Copies of the stored comment rows of an article (votes included), oldest first. */
	public synchronized List<Map<String, String>> getComments(String aid) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (Map<String, String> c : comments) {
			if (c.get("aid").equals(aid)) {
				list.add(new HashMap<String, String>(c));
			}
		}
		return list;
	}

	/** A copy of the stored user (username, face, utype), or null. */
	public synchronized Map<String, String> getUser(String key) {
		Map<String, String> u = users.get(key);
		return u == null ? null : new HashMap<String, String>(u);
	}

	public static void main(String[] args) throws IOException {
		ContentServer cs = start(args.length > 0 ? Integer.parseInt(args[0]) : 8099);
		System.out.println("content server stand-in on 127.0.0.1:" + cs.getPort());
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			// An absolute URI (proxy request) still gives the plain path here.
			String path = ex.getRequestURI().getPath();
			byte[] body = readAll(ex.getRequestBody());
			if (path.equals("/server_hb.php")) {
				String json = toJson(api(parseForm(new String(body, StandardCharsets.UTF_8))));
				send(ex, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
			} else if (path.startsWith("/article/") && path.endsWith(".html")) {
				String html = catalog.html(path.substring(9, path.length() - 5));
				if (html == null) {
					notFound(ex);
					return;
				}
				byte[] b = html.getBytes(StandardCharsets.UTF_8);
				String enc = ex.getRequestHeaders().getFirst("Accept-Encoding");
				if (enc != null && enc.contains("gzip")) {
					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					GZIPOutputStream gz = new GZIPOutputStream(bos);
					gz.write(b);
					gz.close();
					b = bos.toByteArray();
					ex.getResponseHeaders().set("Content-Encoding", "gzip");
				}
				send(ex, "text/html; charset=utf-8", b);
			} else if (path.startsWith("/img/") && catalog.png(path) != null) {
				send(ex, "image/png", catalog.png(path));
			} else {
				notFound(ex);
			}
		} finally {
			ex.close();
		}
	}

	/**
	 * Splits the raw body as the app builds it: pairs joined by '&', nothing URL-encoded, "class"
	 * last. A piece that does not start with one of the class's field names belongs to the
	 * previous value (an '&' inside it).
	 */
	static Map<String, String> parseForm(String body) {
		String cls = "";
		String rest = body;
		int at = body.lastIndexOf("&class=");
		if (at >= 0) {
			cls = body.substring(at + 7);
			rest = body.substring(0, at);
		} else if (body.startsWith("class=")) {
			cls = body.substring(6);
			rest = "";
		}
		Set<String> known = new HashSet<String>(HEAD_FIELDS);
		if (FIELDS.containsKey(cls)) {
			known.addAll(FIELDS.get(cls));
		}
		Map<String, String> f = new HashMap<String, String>();
		String last = null;
		for (String piece : rest.split("&", -1)) {
			int eq = piece.indexOf('=');
			String name = eq > 0 ? piece.substring(0, eq) : null;
			if (name != null && known.contains(name) && !f.containsKey(name)) {
				f.put(name, piece.substring(eq + 1));
				last = name;
			} else if (last != null) {
				f.put(last, f.get(last) + "&" + piece);
			}
		}
		f.put("class", cls);
		return f;
	}

	/** Answers one API request; the reply is {head:{status,msg,reqNo}, body:{...}}. */
	synchronized Map<String, Object> api(Map<String, String> f) {
		String cls = f.get("class");
		String reqNo = f.containsKey("reqNo") ? f.get("reqNo") : "000000000000";
		Map<String, Object> body = new LinkedHashMap<String, Object>();
		String msg = "成功";
		String aid = f.get("aid");
		int page = number(f.get("page"), 1);

		if (cls.equals("1")) {
			body.put("topBanner", catalog.covers);
		} else if (cls.equals("2")) {
			int ch = number(f.get("channelId"), -1);
			if (!catalog.trendNews.containsKey(ch)) {
				return reply(404, "频道不存在", reqNo, body);
			}
			List<Map<String, Object>> rows = page(catalog.trendNews.get(ch), page, number(f.get("recordNum"), 10));
			if (rows.isEmpty() && page >= 2) {
				return reply(-1, "已是最后一页了", reqNo, body);
			}
			body.put("topBanner", catalog.trendBanners.get(ch));
			body.put("channelResponseData", catalog.trendChannels);
			body.put("listNewsData", rows);
		} else if (cls.equals("3")) {
			List<Map<String, Object>> rows = page(catalog.albums, page, number(f.get("recordNum"), 10));
			if (rows.isEmpty() && page >= 2) {
				return reply(-1, "已是最后一页了", reqNo, body);
			}
			body.put("listNewsData", rows);
		} else if (cls.equals("4")) {
			// "null" (the app's first request), empty or unknown ids mean the default channel.
			int ch = number(f.get("channelId"), Catalog.DEFAULT_VIEW_CHANNEL);
			if (!catalog.viewSets.containsKey(ch)) {
				ch = Catalog.DEFAULT_VIEW_CHANNEL;
			}
			List<Map<String, Object>> rows = page(catalog.viewSets.get(ch), page, number(f.get("recordNum"), 18));
			if (rows.isEmpty() && page >= 2) {
				return reply(-1, "已是最后一页了", reqNo, body);
			}
			body.put("channelResponseData", catalog.viewChannels);
			body.put("listNewsData", rows);
		} else if (cls.equals("imgshow")) {
			if (!catalog.pictures.containsKey(aid)) {
				return reply(404, "图集不存在", reqNo, body);
			}
			body.put("listImgData", catalog.pictures.get(aid));
		} else if (cls.equals("getReview") || cls.equals("getReviewNum")) {
			if (!catalog.hasArticle(aid)) {
				return reply(404, "文章不存在", reqNo, body);
			}
			if (cls.equals("getReviewNum")) {
				body.put("reviewNum", count(aid, null));
				body.put("goodsNum", count(aid, "good"));
				body.put("badNum", count(aid, "bad"));
			} else {
				List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
				for (int i = comments.size() - 1; i >= 0; i--) {
					Map<String, String> c = comments.get(i);
					if (c.get("aid").equals(aid)) {
						Map<String, String> u = users.get(c.get("key"));
						Map<String, Object> row = new LinkedHashMap<String, Object>();
						row.put("infoUserName", u != null ? u.get("username") : "哈秀网友");
						row.put("infoFace", u != null ? u.get("face") : catalog.defaultFace);
						row.put("infoMsg", c.get("msg"));
						row.put("infoTime", c.get("time"));
						all.add(row);
					}
				}
				List<Map<String, Object>> rows = page(all, page, number(f.get("recordNum"), 10));
				if (rows.isEmpty() && page >= 2) {
					return reply(-1, "已是最后一页了", reqNo, body);
				}
				body.put("reviewListData", rows);
			}
		} else if (cls.equals("writeReview") || cls.equals("popularity") || cls.equals("updateUserInfo")) {
			String key = f.get("key");
			if (!md5(key + f.get("r") + SECRET).equals(f.get("e"))) {
				return reply(403, "校验失败，请重新登录", reqNo, body);
			}
			if (cls.equals("updateUserInfo")) {
				Map<String, String> u = new HashMap<String, String>();
				u.put("username", f.get("username"));
				u.put("face", f.get("face"));
				u.put("utype", f.get("utype"));
				users.put(key, u);
				msg = "用户信息已更新";
			} else if (!catalog.hasArticle(aid)) {
				return reply(404, "文章不存在", reqNo, body);
			} else if (cls.equals("writeReview")) {
				String text = f.get("msg");
				if (text == null || text.trim().length() == 0) {
					return reply(400, "评论内容不能为空", reqNo, body);
				}
				addComment(aid, key, text, null);
				msg = "评论成功";
			} else {
				String type = f.get("type");
				if (!"good".equals(type) && !"bad".equals(type)) {
					return reply(400, "参数错误", reqNo, body);
				}
				for (Map<String, String> c : comments) {
					if (c.get("aid").equals(aid) && c.get("key").equals(key) && c.get("vote") != null) {
						return reply(403, "你已经评价过了", reqNo, body);
					}
				}
				// A vote is also listed as a comment row, which the app shows with its icon.
				addComment(aid, key, type.equals("good") ? "[赞]赞了一下" : "[踩]踩了一下", type);
				msg = type.equals("good") ? "赞成功" : "踩成功";
			}
		} else {
			return reply(400, "未知请求", reqNo, body);
		}
		return reply(200, msg, reqNo, body);
	}

	private void addComment(String aid, String key, String msg, String vote) {
		Map<String, String> c = new HashMap<String, String>();
		c.put("aid", aid);
		c.put("key", String.valueOf(key));
		c.put("msg", msg);
		c.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		if (vote != null) {
			c.put("vote", vote);
		}
		comments.add(c);
	}

	/** Rows of an article: comments when vote is null, else votes of that type. */
	private int count(String aid, String vote) {
		int n = 0;
		for (Map<String, String> c : comments) {
			if (c.get("aid").equals(aid) && (vote == null ? c.get("vote") == null : vote.equals(c.get("vote")))) {
				n++;
			}
		}
		return n;
	}

	private static Map<String, Object> reply(int status, String msg, String reqNo, Map<String, Object> body) {
		Map<String, Object> head = new LinkedHashMap<String, Object>();
		head.put("status", status);
		head.put("msg", msg);
		head.put("reqNo", reqNo);
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("head", head);
		m.put("body", body);
		return m;
	}

	/** Page (from 1) of n rows; empty past the end. */
	private static <T> List<T> page(List<T> all, int page, int n) {
		int from = (page - 1) * n;
		if (from >= all.size()) {
			return new ArrayList<T>();
		}
		return new ArrayList<T>(all.subList(from, Math.min(all.size(), from + n)));
	}

	/** A positive int, or def when absent, "null" or not a positive number. */
	private static int number(String s, int def) {
		try {
			int n = Integer.parseInt(s);
			return n > 0 ? n : def;
		} catch (NumberFormatException e) {
			return def;
		}
	}

	/** Lower-case hex MD5 of the UTF-8 bytes, as AppUtil.getMD5. */
	static String md5(String s) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : d) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** JSON of maps, lists, strings and integers (all the replies hold). */
	static String toJson(Object o) {
		StringBuilder sb = new StringBuilder();
		if (o instanceof Map) {
			sb.append('{');
			for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
				if (sb.length() > 1) {
					sb.append(',');
				}
				sb.append(toJson(String.valueOf(e.getKey()))).append(':').append(toJson(e.getValue()));
			}
			sb.append('}');
		} else if (o instanceof List) {
			sb.append('[');
			for (Object v : (List<?>) o) {
				if (sb.length() > 1) {
					sb.append(',');
				}
				sb.append(toJson(v));
			}
			sb.append(']');
		} else if (o instanceof Number) {
			sb.append(o);
		} else {
			sb.append('"');
			for (char c : String.valueOf(o).toCharArray()) {
				if (c == '"' || c == '\\') {
					sb.append('\\').append(c);
				} else if (c < 0x20) {
					sb.append(String.format("\\u%04x", (int) c));
				} else {
					sb.append(c);
				}
			}
			sb.append('"');
		}
		return sb.toString();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int len;
		while ((len = in.read(buf)) != -1) {
			bos.write(buf, 0, len);
		}
		return bos.toByteArray();
	}

	private static void send(HttpExchange ex, String type, byte[] b) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, b.length);
		OutputStream out = ex.getResponseBody();
		out.write(b);
		out.close();
	}

	private static void notFound(HttpExchange ex) throws IOException {
		byte[] b = "not found".getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
		ex.sendResponseHeaders(404, b.length);
		OutputStream out = ex.getResponseBody();
		out.write(b);
		out.close();
	}
}
