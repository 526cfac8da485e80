/*
 * Part of the stand-in for the magazine's content server (see ContentServer): its small content
 * catalog, built in code. Articles, channels, picture sets and the images they name, all under
 * http://server.example with stable, query-free URLs.
 */
package contentserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

class Catalog {
	static final String HOST = "http://server.example";
	static final int DEFAULT_VIEW_CHANNEL = 2001;

	private static final String[] TOPICS = { "春夏流行色", "通勤穿搭", "护肤小课堂", "发型灵感", "配饰搭配", "旅行衣橱", "妆容教程",
			"鞋履推荐", "包包指南", "香氛物语" };
	private static final String[] WRITERS = { "林小雅", "苏梦", "陈思", "王悦", "周琳" };

	final List<Map<String, Object>> covers = new ArrayList<Map<String, Object>>();
	final List<Map<String, Object>> albums = new ArrayList<Map<String, Object>>();
	final List<Map<String, Object>> trendChannels = new ArrayList<Map<String, Object>>();
	final List<Map<String, Object>> viewChannels = new ArrayList<Map<String, Object>>();
	final Map<Integer, List<Map<String, Object>>> trendBanners = new HashMap<Integer, List<Map<String, Object>>>();
	final Map<Integer, List<Map<String, Object>>> trendNews = new HashMap<Integer, List<Map<String, Object>>>();
	final Map<Integer, List<Map<String, Object>>> viewSets = new HashMap<Integer, List<Map<String, Object>>>();
	/** picture-set aid -> its pictures (class=imgshow) */
	final Map<String, List<Map<String, Object>>> pictures = new HashMap<String, List<Map<String, Object>>>();

	/** aid -> {title, description, writer, date} */
	private final Map<String, String[]> articles = new HashMap<String, String[]>();
	/** image path -> {width, height, rgb} */
	private final Map<String, int[]> images = new HashMap<String, int[]>();
	private final Set<Integer> usedColours = new HashSet<Integer>();
	private final Map<String, byte[]> pngs = new HashMap<String, byte[]>();
	/** avatar for comment rows of users never sent by updateUserInfo */
	final String defaultFace = img("face_default", 70, 70);

	Catalog() {
		int aid = 1001;
		for (int i = 0; i < 4; i++, aid++) {
			covers.add(top(article(aid, "封面·" + TOPICS[i], i), 0, "cover_" + aid, 200, 162));
		}

		aid = 3001;
		int newsAid = 4001;
		Object[][] trend = { { 1021, "精选", "FEATURED", 23 }, { 1022, "美妆", "BEAUTY", 12 }, { 1023, "穿搭", "STYLE", 5 } };
		for (Object[] ch : trend) {
			int id = (Integer) ch[0];
			trendChannels.add(channel(id, (String) ch[1], (String) ch[2]));
			List<Map<String, Object>> banners = new ArrayList<Map<String, Object>>();
			for (int i = 0; i < 3; i++, aid++) {
				banners.add(top(article(aid, ch[1] + "焦点·" + TOPICS[(i + 4) % 10], i), id, "focus_" + aid, 166, 100));
			}
			trendBanners.put(id, banners);
			List<Map<String, Object>> news = new ArrayList<Map<String, Object>>();
			for (int i = 0; i < (Integer) ch[3]; i++, newsAid++) {
				String a = article(newsAid, ch[1] + "·" + TOPICS[i % 10] + "（" + (i + 1) + "）", i);
				Map<String, Object> m = info(a);
				m.put("infoIconUrl", icon(a));
				m.put("infoChannelId", id);
				news.add(m);
			}
			trendNews.put(id, news);
		}

		aid = 5001;
		for (int i = 0; i < 14; i++, aid++) {
			String a = article(aid, "特辑·" + TOPICS[i % 10] + "（" + (i + 1) + "）", i);
			Map<String, Object> m = info(a);
			m.put("infoIconUrl", img("album_" + a, 202, 100));
			m.put("infoWriter", articles.get(a)[2]);
			albums.add(m);
		}

		aid = 6001;
		Object[][] view = { { DEFAULT_VIEW_CHANNEL, "精选", "FEATURED", 20 }, { 2002, "街拍", "STREET", 7 } };
		for (Object[] ch : view) {
			int id = (Integer) ch[0];
			viewChannels.add(channel(id, (String) ch[1], (String) ch[2]));
			List<Map<String, Object>> sets = new ArrayList<Map<String, Object>>();
			for (int i = 0; i < (Integer) ch[3]; i++, aid++) {
				String a = String.valueOf(aid);
				String title = ch[1] + "图集·" + TOPICS[i % 10];
				Map<String, Object> m = new LinkedHashMap<String, Object>();
				m.put("infoContentId", a);
				m.put("infoTitle", title);
				m.put("infoDescription", title + "，共4张图片。");
				m.put("infoIconUrl", img("set_" + a, 100, 145));
				sets.add(m);
				List<Map<String, Object>> pics = new ArrayList<Map<String, Object>>();
				for (int k = 1; k <= 4; k++) {
					Map<String, Object> p = new LinkedHashMap<String, Object>();
					p.put("infoIconUrl", img("pic_" + a + "_" + k, 150, 200));
					p.put("infoTitle", title + "（" + k + "/4）");
					p.put("infoDescription", "第" + k + "张：" + title + "的细节。");
					pics.add(p);
				}
				pictures.put(a, pics);
			}
			viewSets.put(id, sets);
		}
	}

	boolean hasArticle(String aid) {
		return articles.containsKey(aid);
	}

	static String articleUrl(String aid) {
		return HOST + "/article/" + aid + ".html";
	}

	/**
	 * The article page: image 0 is the writer's face, then two pictures; setPic/setPic_loading
	 * set the src of the i-th img. Null for an unknown aid.
	 */
	String html(String aid) {
		String[] a = articles.get(aid);
		if (a == null) {
			return null;
		}
		return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\">"
				+ "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"><title>" + a[0] + "</title>\n"
				+ "<style>body{font-family:sans-serif;margin:12px;color:#333;line-height:1.6}"
				+ "img{display:block;width:100%;margin:8px 0}img.face{width:48px;height:48px;border-radius:24px}</style>\n"
				+ "<script>\nfunction setPic(i, src) { var img = document.getElementsByTagName('img')[parseInt(i, 10)];"
				+ " if (img) { img.src = src; } }\n"
				+ "function setPic_loading(i, src) { setPic(i, src); }\n"
				+ "function loadPic(i) { if (window.android) { android.showLargePicById(i); } }\n</script></head>\n"
				+ "<body><h2>" + a[0] + "</h2>\n"
				+ "<p><img class=\"face\" src=\"" + HOST + "/img/art_" + aid + "_0.png\">文/" + a[2] + " · " + a[3] + "</p>\n"
				+ "<p>" + a[1] + "</p>\n"
				+ "<img onclick=\"loadPic(1)\" src=\"" + HOST + "/img/art_" + aid + "_1.png\">\n"
				+ "<p>本文第一部分：" + a[0] + "的要点与搭配建议。</p>\n"
				+ "<img onclick=\"loadPic(2)\" src=\"" + HOST + "/img/art_" + aid + "_2.png\">\n"
				+ "<p>本文第二部分：更多细节，下期再见。</p>\n</body></html>\n";
	}

	/** The PNG for an image path such as "/img/cover_1001.png", or null. */
	synchronized byte[] png(String path) {
		int[] im = images.get(path);
		if (im == null) {
			return null;
		}
		byte[] b = pngs.get(path);
		if (b == null) {
			b = Png.solid(im[0], im[1], im[2]);
			pngs.put(path, b);
		}
		return b;
	}

	/** Registers an article with its three page images and icon; returns its aid. */
	private String article(int id, String title, int n) {
		String aid = String.valueOf(id);
		articles.put(aid, new String[] { title, title + "：本期为你整理的实用内容。", WRITERS[n % WRITERS.length],
				String.format("2015-06-%02d", n % 28 + 1) });
		img("art_" + aid + "_0", 70, 70);
		img("art_" + aid + "_1", 160, 100);
		img("art_" + aid + "_2", 160, 100);
		return aid;
	}

	/** Cover / trend focus item (top* keys). */
	private Map<String, Object> top(String aid, int channelId, String image, int w, int h) {
		String[] a = articles.get(aid);
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("topContentId", aid);
		m.put("topTitle", a[0]);
		m.put("topDescription", a[1]);
		m.put("topWriter", a[2]);
		m.put("topUpdateDate", a[3]);
		m.put("topImgUrl", img(image, w, h));
		m.put("topIconUrl", icon(aid));
		m.put("topContentUrl", articleUrl(aid));
		m.put("topChannelId", channelId);
		m.put("topIsAd", 0);
		return m;
	}

	/** Trend / album row (info* keys) without its image. */
	private Map<String, Object> info(String aid) {
		String[] a = articles.get(aid);
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("infoContentId", aid);
		m.put("infoTitle", a[0]);
		m.put("infoDescription", a[1]);
		m.put("infoUpdateDate", a[3]);
		m.put("infoContentUrl", articleUrl(aid));
		m.put("infoIsAd", 0);
		return m;
	}

	private static Map<String, Object> channel(int id, String title, String eTitle) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("channelId", id);
		m.put("channelTitle", title);
		m.put("channelETitle", eTitle);
		return m;
	}

	private String icon(String aid) {
		return img("icon_" + aid, 100, 100);
	}

	/** Registers an image under /img/<name>.png with a colour no other image has; returns its URL. */
	private String img(String name, int w, int h) {
		String path = "/img/" + name + ".png";
		if (!images.containsKey(path)) {
			int n = images.size();
			int rgb = part(n, 0.618034) << 16 | part(n, 0.414214) << 8 | part(n, 0.732051);
			while (!usedColours.add(rgb)) {
				rgb = (rgb + 1) & 0xffffff;
			}
			images.put(path, new int[] { w, h, rgb });
		}
		return HOST + path;
	}

	/** A channel value in 60..219, spread by an irrational step so neighbours differ. */
	private static int part(int n, double step) {
		return 60 + (int) ((n * step) % 1.0 * 160);
	}
}
