// Stands in for the app's server: the calls of the services tab (points, service tiles and their
// web apps), of the news and of the points shop.
package standin;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

/**
 * Each reply is in the form the app's parser or handler for that call reads. A user's points are
 * the sum of his "points" records (jifen, plus or minus, with their time); an exchange adds a
 * record to "exchanges" and takes the goods' points.
 */
public class ServicesCalls {

	/**
	 * The rows of one page of the news and of the shop's lists.
	 */
	static final int PAGE = 10;

	static void register(StandIn s) throws IOException {
		Store st = s.store;
		// The operator's articles and goods that are pages of the stand-in's files.
		for (String table : new String[] { "news", "flash", "goods" }) {
			for (Store.Rec a : st.table(table)) {
				writePage(s.files, a.s("url"), a.s("title"), a.s("content"));
			}
		}

		// My points: "<points got today>,<balance>".
		s.on("getJifen.do", r -> {
			String today = Store.now().substring(0, 10);
			int got = 0;
			for (Store.Rec p : st.all("points", "userid", r.get("userid"))) {
				if (p.s("time").startsWith(today) && num(p.s("jifen")) > 0) {
					got += num(p.s("jifen"));
				}
			}
			return got + "," + balance(st, r.get("userid"));
		});

		// The web app of a tile.
		s.on("getLable.do", r -> {
			Store.Rec t = st.find("tile", "id", r.get("aid"));
			return t == null ? null : html(t.s("name"), t.s("intro"), t.s("tel").isEmpty() ? "" : "电话: " + t.s("tel"));
		});

		// Flash news and brokerage news of a chamber, newest first, page p.
		s.on("adlist.do", r -> news(st, r, "flash", "ads"));
		s.on("newslist.do", r -> news(st, r, "news", "news"));

		// The goods of a chamber, page p.
		s.on("shangchenglist.do", r -> {
			StringBuilder b = new StringBuilder();
			String next = page(st.all("goods", "shid", r.get("shid")), r.get("p"), g -> b.append(goods(r, g, g.s("content"))));
			return "<Page>" + Xml.tag("next", next) + "<list>" + b + "</list></Page>";
		});

		// An exchange of goods for points: "true,<balance left>", or "false" when the user's points
		// don't reach the goods' price.
		s.on("duihuan.do", r -> {
			synchronized (st) {
				Store.Rec u = st.user(r.get("userid"));
				Store.Rec g = st.find("goods", "id", r.get("labelid"));
				if (u == null || g == null || balance(st, u.s("id")) < num(g.s("jifen"))) {
					return "false";
				}
				String now = Store.now();
				st.add("points", new Store.Rec().with("userid", u.s("id")).with("jifen", String.valueOf(-num(g.s("jifen"))))
						.with("time", now));
				st.add("exchanges", new Store.Rec().with("userid", u.s("id")).with("goodsid", g.s("id"))
						.with("jifen", g.s("jifen")).with("time", now));
				return "true," + balance(st, u.s("id"));
			}
		});

		// The goods a user exchanged, newest first, page p; the content is the time of the exchange.
		s.on("duihuanlist.do", r -> {
			List<Store.Rec> done = st.all("exchanges", "userid", r.get("userid"));
			Collections.reverse(done);
			StringBuilder b = new StringBuilder();
			String next = page(done, r.get("p"), e -> {
				Store.Rec g = st.find("goods", "id", e.s("goodsid"));
				if (g != null) {
					b.append(goods(r, new Store.Rec().with("id", g.s("id")).with("title", g.s("title"))
							.with("url", g.s("url")).with("img", g.s("img")).with("jifen", e.s("jifen")), e.s("time")));
				}
			});
			return "<Page>" + Xml.tag("next", next) + "<list>" + b + "</list></Page>";
		});

		// The page of the points rules and recharge: the seed's rules.
		s.on("jifen.jsp", r -> {
			List<String> rules = new ArrayList<String>();
			for (Store.Rec rule : st.table("rule")) {
				rules.add(rule.s("content"));
			}
			return html("积分规则", rules.toArray(new String[0]));
		});
	}

	static int num(String text) {
		try {
			return Integer.parseInt(text.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static int balance(Store st, String userid) {
		int sum = 0;
		for (Store.Rec p : st.all("points", "userid", userid)) {
			sum += num(p.s("jifen"));
		}
		return sum;
	}

	/**
	 * Hands the rows of page p (counted from 1) to each and answers the number of the next page,
	 * "-1" after the last.
	 */
	static String page(List<Store.Rec> rows, String p, Consumer<Store.Rec> each) {
		int n = Math.max(1, num(p));
		int to = Math.min(rows.size(), n * PAGE);
		for (int i = (n - 1) * PAGE; i < to; i++) {
			each.accept(rows.get(i));
		}
		return to < rows.size() ? String.valueOf(n + 1) : "-1";
	}

	/**
	 * &lt;Page&gt;&lt;next/&gt;&lt;list&gt; of &lt;item&gt; with title, time and url (left out when
	 * empty, as the parsers read a url's text).
	 */
	static String news(Store st, StandIn.Req r, String table, String item) {
		List<Store.Rec> all = st.all(table, "shid", r.get("shid"));
		all.sort((a, b) -> b.s("time").compareTo(a.s("time")));
		StringBuilder b = new StringBuilder();
		String next = page(all, r.get("p"), x -> b.append("<" + item + ">").append(Xml.tags(x, "title", "time"))
				.append(x.s("url").isEmpty() ? "" : Xml.tag("url", StartCalls.link(r, x.s("url")))).append("</" + item + ">"));
		return "<Page>" + Xml.tag("next", next) + "<list>" + b + "</list></Page>";
	}

	static String goods(StandIn.Req r, Store.Rec g, String content) {
		return "<ads>" + Xml.tags(g, "aid=id", "title", "jifen") + Xml.tag("url", StartCalls.link(r, g.s("url")))
				+ Xml.tag("img_url", r.base + g.s("img")) + Xml.tag("content", content) + "</ads>";
	}

	static String html(String title, String... paragraphs) {
		StringBuilder b = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>").append(Xml.esc(title))
				.append("</title></head><body><h3>").append(Xml.esc(title)).append("</h3>");
		for (String p : paragraphs) {
			b.append("<p>").append(Xml.esc(p)).append("</p>");
		}
		return b.append("</body></html>").toString();
	}

	/**
	 * Writes the page of an article at its address when that is a file of the stand-in that isn't
	 * there yet.
	 */
	static void writePage(Path files, String url, String title, String content) throws IOException {
		if (url.isEmpty() || url.contains("://") || url.contains("?") || url.startsWith("business_test/")) {
			return;
		}
		Path file = files.resolve(url);
		if (!Files.exists(file)) {
			Files.createDirectories(file.getParent());
			Files.write(file, html(title, content).getBytes(StandardCharsets.UTF_8));
		}
	}
}
