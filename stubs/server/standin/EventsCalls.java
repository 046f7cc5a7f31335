// Stands in for the app's server: the calls of the events screens (the recent and past events,
// the photo wall, an event, sign-up, publish and edit) and of the search for places near a position.
package standin;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Events are kept in "events" (aid, userid, shid, zhuti, zhubanfang, dianhua, dizhi, shijian,
 * zhaiyao, purl), sign-ups in "signups"; an event's state follows its day: "0" to come, "1" today,
 * "2" over. The event screens call some of these under business_test/ twice, so each is answered
 * under both names.
 */
public class EventsCalls {

	/**
	 * Events a page; the photo wall asks for the next page only after a full one.
	 */
	static final int PAGE = 20;

	static void register(StandIn s) {
		Store st = s.store;

		// The chamber's events to come, soonest first; those over, latest first; those with a
		// picture: <Page><nextPage> (the next page, "-1" after the last) and an <outPage> each.
		s.on("getActivityList.do", r -> list(st, r, e -> day(e).compareTo(today()) >= 0, false));
		s.on("getHistoryActivityList.do", r -> list(st, r, e -> day(e).compareTo(today()) < 0, true));
		s.on("getPicActivityList.do", r -> list(st, r, e -> !e.s("purl").isEmpty(), true));

		// One event, and whether the user asking has signed up for it (<baoming> "1", else "0").
		both(s, "getActivity.do", r -> {
			Store.Rec e = st.find("events", "id", r.get("aid"));
			if (e == null) {
				return "";
			}
			return "<Page>" + Xml.tag("aid", e.s("id")) + Xml.tag("userid", e.s("userid")) + texts(e, "zhuti", "zhubanfang",
					"dianhua", "zhaiyao", "dizhi", "shijian") + Xml.tag("baoming", signedUp(st, e, r.get("userid")) ? "1" : "0")
					+ "</Page>";
		});

		// Signs a member up for an event not over: "true", else "false" (signed up already).
		both(s, "signActivity.do", r -> {
			synchronized (st) {
				Store.Rec e = st.find("events", "id", r.get("aid"));
				Store.Rec u = st.user(r.get("userid"));
				if (e == null || u == null || day(e).compareTo(today()) < 0 || signedUp(st, e, u.s("id"))) {
					return "false";
				}
				st.add("signups", new Store.Rec().with("aid", e.s("id")).with("userid", u.s("id")).with("time", Store.now()));
				return "true";
			}
		});

		// A new event, the form's <Page> in "key": "true", or "false" for a day not after today.
		both(s, "addActivity.do", r -> {
			Element page = page(r.get("key"));
			String time = time(field(page, "shijian"));
			if (time == null || time.substring(0, 10).compareTo(today()) <= 0) {
				return "false";
			}
			st.add("events", fill(new Store.Rec().with("userid", field(page, "userid")).with("shid", field(page, "shid")), page)
					.with("shijian", time).with("purl", ""));
			return "true";
		});

		// An event changed: the same form with <aid> in place of <userid> and <shid>.
		both(s, "updateActivity.do", r -> {
			Element page = page(r.get("key"));
			String time = time(field(page, "shijian"));
			synchronized (st) {
				Store.Rec e = st.find("events", "id", field(page, "aid"));
				if (e == null || time == null || time.substring(0, 10).compareTo(today()) <= 0) {
					return "false";
				}
				fill(e, page).with("shijian", time);
				return "true";
			}
		});

		// The page of an event that the lists open in the web view.
		s.on("activityPage.do", r -> {
			Store.Rec e = st.find("events", "id", r.get("aid"));
			if (e == null) {
				return null;
			}
			return "<html xmlns=\"http://www.w3.org/1999/xhtml\"><body>" + Xml.tag("h3", e.s("zhuti"))
					+ Xml.tag("p", e.s("shijian") + " " + e.s("dizhi")) + Xml.tag("p", e.s("zhubanfang") + " " + e.s("dianhua"))
					+ Xml.tag("p", e.s("zhaiyao")) + "</body></html>";
		});

		// The places of the seed within 2 km of location ("lat,lng") whose name or address holds the
		// words posted in "key", nearest first: <Page><result> with name, address, lat, lng.
		s.on("map_search.do", r -> {
			String[] at = r.get("location").split(",");
			if (at.length != 2) {
				return "<Page></Page>";
			}
			double lat = Double.parseDouble(at[0]);
			double lng = Double.parseDouble(at[1]);
			String key = r.get("key").trim();
			List<Store.Rec> near = st.all("place", p -> (p.s("name").contains(key) || p.s("address").contains(key))
					&& metres(lat, lng, p) <= 2000);
			near.sort(Comparator.comparingDouble(p -> metres(lat, lng, p)));
			StringBuilder b = new StringBuilder("<Page>");
			for (Store.Rec p : near.subList(0, Math.min(PAGE, near.size()))) {
				b.append("<result>").append(texts(p, "name", "address")).append(Xml.tags(p, "lat", "lng"))
						.append(Xml.tag("detail_url", "")).append("</result>");
			}
			return b.append("</Page>").toString();
		});
	}

	private static void both(StandIn s, String name, StandIn.Call call) {
		s.on(name, call);
		s.on("business_test/" + name, call);
	}

	private static String list(Store st, StandIn.Req r, Predicate<Store.Rec> which, boolean latestFirst) {
		String shid = r.get("shid").isEmpty() ? "1" : r.get("shid");
		List<Store.Rec> events = st.all("events", e -> e.s("shid").equals(shid) && which.test(e));
		Comparator<Store.Rec> byTime = Comparator.comparing(e -> e.s("shijian"));
		events.sort(latestFirst ? byTime.reversed() : byTime);
		int page = r.get("mainPage").matches("\\d+") ? Math.max(1, Integer.parseInt(r.get("mainPage"))) : 1;
		int from = Math.min((page - 1) * PAGE, events.size());
		int to = Math.min(from + PAGE, events.size());
		StringBuilder b = new StringBuilder("<Page>").append(Xml.tag("nextPage", to < events.size() ? page + 1 : -1));
		for (Store.Rec e : events.subList(from, to)) {
			b.append("<outPage>").append(Xml.tag("aid", e.s("id"))).append(texts(e, "zhuti", "dizhi"))
					.append(Xml.tag("shijian", e.s("shijian"))).append(Xml.tag("zhuangtai", state(e)))
					.append(Xml.tag("url", "activityPage.do?aid=" + e.s("id"))).append(Xml.tag("purl", e.s("purl")))
					.append("</outPage>");
		}
		return b.append("</Page>").toString();
	}

	private static boolean signedUp(Store st, Store.Rec e, String userid) {
		return !st.all("signups", x -> x.s("aid").equals(e.s("id")) && x.s("userid").equals(userid)).isEmpty();
	}

	private static Store.Rec fill(Store.Rec e, Element page) {
		for (String f : new String[] { "zhuti", "zhubanfang", "dianhua", "dizhi", "zhaiyao" }) {
			e.with(f, field(page, f).trim());
		}
		return e;
	}

	/**
	 * Each field as CDATA, which the app's parsers read as one text node.
	 */
	private static String texts(Store.Rec r, String... fields) {
		StringBuilder b = new StringBuilder();
		for (String f : fields) {
			b.append(Xml.cdata(f, r.s(f)));
		}
		return b.toString();
	}

	private static String today() {
		return LocalDate.now().toString();
	}

	private static String day(Store.Rec e) {
		return e.s("shijian").length() >= 10 ? e.s("shijian").substring(0, 10) : "";
	}

	private static String state(Store.Rec e) {
		int c = day(e).compareTo(today());
		return c > 0 ? "0" : c == 0 ? "1" : "2";
	}

	/**
	 * The time as the forms write it ("2030-1-5 9:5:00") in the lists' form ("2030-01-05
	 * 09:05:00"); null when it is no time.
	 */
	private static String time(String text) {
		SimpleDateFormat in = new SimpleDateFormat("yyyy-M-d H:m:s");
		in.setLenient(false);
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(in.parse(text.trim()));
		} catch (ParseException e) {
			return null;
		}
	}

	private static Element page(String xml) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
	}

	private static String field(Element page, String name) {
		Node n = page.getElementsByTagName(name).item(0);
		return n == null ? "" : n.getTextContent();
	}

	private static double metres(double lat, double lng, Store.Rec p) {
		double la = Math.toRadians(Double.parseDouble(p.s("lat")));
		double lb = Math.toRadians(lat);
		double dl = Math.toRadians(Double.parseDouble(p.s("lng")) - lng);
		double h = Math.pow(Math.sin((la - lb) / 2), 2) + Math.cos(la) * Math.cos(lb) * Math.pow(Math.sin(dl / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}
}
