// Stands in for the app's server: the calls of the contacts tab, its member lists and searches,
// my contacts, the chambers and the circles.
package standin;

import com.tormevex.cyej.DES.DesUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * Members are the users not deleted. A circle (seed "circle": shid, name, type, label) holds the
 * members of its industry type; its resources are its members' labels (table "labels": userid,
 * name, time). Collected cards are the "shoucang" records (userid, sc_userid); frequent contacts
 * are the members one called or wrote to most. Each searched name is kept in "searches" for the
 * chamber's hot keys.
 */
public class ContactsCalls {

	static final int PAGE = 10;

	static void register(StandIn s) {
		Store st = s.store;

		// Members of a grade (typevalue, by points), or those whose name holds the POSTed "name"
		// (by initial): <Page><nextPage/><allcount/><outPage>*</Page>.
		s.on("getUserPaihangList_v1.do", r -> {
			String key = r.get("name").trim();
			String type = r.get("typevalue");
			List<Store.Rec> found = st.all("users", u -> member(u) && (type.isEmpty() || type.equals(u.s("state")))
					&& u.s("name").contains(key));
			found.sort(type.isEmpty() ? BY_NAME : Comparator.comparingLong((Store.Rec u) -> -num(u.s("jifen"))));
			if (!key.isEmpty() && page(r) == 1) {
				st.add("searches", new Store.Rec().with("shid", r.get("shid")).with("key", key)
						.with("hits", String.valueOf(found.size())).with("time", Store.now()));
			}
			return pages(found, r, ContactsCalls::card, Xml.tag("allcount", found.size()));
		});

		// The chamber's hot keys: the names searched most that found someone.
		s.on("getSearchKey.do", r -> {
			Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
			for (Store.Rec q : st.all("searches", q -> q.s("shid").equals(r.get("shid")) && num(q.s("hits")) > 0)) {
				counts.merge(q.s("key"), 1, Integer::sum);
			}
			StringBuilder b = new StringBuilder("<Page>");
			counts.entrySet().stream().sorted((a, c) -> c.getValue() - a.getValue()).limit(8)
					.forEach(e -> b.append("<outPage>").append(Xml.tag("name", e.getKey())).append("</outPage>"));
			return b.append("</Page>").toString();
		});

		// The cards the user collected, the latest first.
		s.on("getMyshoucang.do", r -> {
			List<Store.Rec> cards = new ArrayList<Store.Rec>();
			for (Store.Rec c : st.all("shoucang", "userid", r.get("userid"))) {
				Store.Rec u = st.user(c.s("sc_userid"));
				if (u != null && member(u)) {
					cards.add(0, u);
				}
			}
			return pages(cards, r, ContactsCalls::card, "");
		});

		// The members the user called (calllog.do) or wrote to (chat) most.
		s.on("getMycommon.do", r -> {
			String me = r.get("userid");
			Map<Store.Rec, Integer> counts = new LinkedHashMap<Store.Rec, Integer>();
			for (Store.Rec c : st.all("calls", "userid", me)) {
				Store.Rec u = "1".equals(c.s("kind")) ? st.find("users", "tel", c.s("to")) : st.user(c.s("to"));
				if (u != null) {
					counts.merge(u, 1, Integer::sum);
				}
			}
			for (Store.Rec m : st.all("messages", m -> m.s("from").equals(me) && "1".equals(m.s("type")))) {
				Store.Rec u = st.user(m.s("to"));
				if (u != null) {
					counts.merge(u, 1, Integer::sum);
				}
			}
			List<Store.Rec> often = new ArrayList<Store.Rec>();
			counts.entrySet().stream().filter(e -> member(e.getKey()) && !e.getKey().s("id").equals(me))
					.sorted((a, c) -> c.getValue() - a.getValue()).forEach(e -> often.add(e.getKey()));
			return pages(often, r, ContactsCalls::card, "");
		});

		// The chambers one can switch to.
		s.on("getshanghuilist.do", r -> {
			StringBuilder b = new StringBuilder("<Page>");
			for (Store.Rec c : st.table("chamber")) {
				b.append("<outPage>").append(Xml.tags(c, "shid=id", "name")).append("</outPage>");
			}
			return b.append("</Page>").toString();
		});

		// The chamber's circles, the user's own industry first; isnew when a member joined or put
		// up a label after the createdate sent (ms), and the reply's createdate is now.
		s.on("getGroups.do", r -> {
			Store.Rec me = st.user(r.get("fk"));
			long since = num(r.get("createdate"));
			List<Store.Rec> circles = st.all("circle", "shid", r.get("shid"));
			circles.sort(Comparator.comparing((Store.Rec c) -> me == null || !me.s("type").equals(c.s("type"))));
			return pages(circles, r, c -> {
				List<Store.Rec> members = members(st, c);
				StringBuilder fks = new StringBuilder();
				boolean fresh = false;
				for (Store.Rec u : members) {
					fks.append(fks.length() > 0 ? "," : "").append(u.s("id"));
					fresh |= millis(u.s("time")) > since || !st.all("labels", l -> l.s("userid").equals(u.s("id"))
							&& millis(l.s("time")) > since).isEmpty();
				}
				return Xml.tags(c, "groupid=id", "groupname=name", "label") + Xml.tag("usercount", members.size())
						+ Xml.tag("usersfk", fks) + Xml.tag("isself", me != null && me.s("type").equals(c.s("type")) ? 1 : 0)
						+ Xml.tag("isnew", fresh ? 1 : 0);
			}, Xml.tag("createdate", System.currentTimeMillis()));
		});

		// A circle's members.
		s.on("getUsersByGroupid.do", r -> {
			Store.Rec c = st.find("circle", "id", r.get("groupid"));
			return pages(c == null ? new ArrayList<Store.Rec>() : members(st, c), r, ContactsCalls::card, "");
		});

		// A circle's resources: its members' labels, the user's own first.
		s.on("getGroupLabels.do", r -> {
			Store.Rec c = st.find("circle", "id", r.get("groupid"));
			List<Store.Rec> members = c == null ? new ArrayList<Store.Rec>() : members(st, c);
			List<Store.Rec> labels = st.all("labels", l -> members.stream().anyMatch(u -> u.s("id").equals(l.s("userid"))));
			labels.sort(Comparator.comparing((Store.Rec l) -> !l.s("userid").equals(r.get("fk"))).thenComparing(NEWEST));
			return pages(labels, r, ContactsCalls::label, Xml.tag("totalcount", labels.size()));
		});

		// Members' labels holding the key (POST "key", or "xml" for the later pages), the newest first.
		s.on("searchLabels.do", r -> {
			String key = (r.fields.containsKey("key") ? r.get("key") : r.get("xml")).trim();
			List<Store.Rec> labels = st.all("labels", l -> !key.isEmpty() && l.s("name").contains(key)
					&& st.user(l.s("userid")) != null && member(st.user(l.s("userid"))));
			labels.sort(NEWEST);
			return pages(labels, r, ContactsCalls::label, Xml.tag("totalcount", labels.size()));
		});
	}

	private static final Comparator<Store.Rec> BY_NAME = Comparator.comparing((Store.Rec u) -> u.s("index"))
			.thenComparing(u -> u.s("name"));
	private static final Comparator<Store.Rec> NEWEST = Comparator.comparing((Store.Rec l) -> l.s("time")).reversed();

	static boolean member(Store.Rec u) {
		return !"1".equals(u.s("isdelete"));
	}

	static List<Store.Rec> members(Store st, Store.Rec circle) {
		List<Store.Rec> found = st.all("users", u -> member(u) && u.s("type").equals(circle.s("type")));
		found.sort(BY_NAME);
		return found;
	}

	/**
	 * A member as the lists show one; the phone DES-encrypted as the app decrypts &lt;cornet&gt;.
	 */
	static String card(Store.Rec u) {
		return Xml.tags(u, "aid=id", "name", "state", "post", "company", "headpic=pic", "industrytype=type", "city",
				"jifen") + Xml.tag("cornet", u.s("tel").isEmpty() ? "" : new DesUtils(StartCalls.DES_KEY).encrypt(u.s("tel")));
	}

	static String label(Store.Rec l) {
		String time = l.s("time");
		return Xml.tags(l, "labelid=id", "labelname=name", "fk=userid")
				+ Xml.tag("createdate", time.length() > 10 ? time.substring(0, 10) : time);
	}

	static int page(StandIn.Req r) {
		return (int) Math.max(1, num(r.get("mainPage")));
	}

	/**
	 * One page of rows: &lt;Page&gt;&lt;nextPage&gt; (the next page's number, or -1), the head,
	 * then an &lt;outPage&gt; for each row.
	 */
	static String pages(List<Store.Rec> all, StandIn.Req r, Function<Store.Rec, String> row, String head) {
		int page = page(r);
		int from = Math.min(all.size(), (page - 1) * PAGE);
		int to = Math.min(all.size(), from + PAGE);
		StringBuilder b = new StringBuilder("<Page>").append(Xml.tag("nextPage", to < all.size() ? page + 1 : -1)).append(head);
		for (Store.Rec x : all.subList(from, to)) {
			b.append("<outPage>").append(row.apply(x)).append("</outPage>");
		}
		return b.append("</Page>").toString();
	}

	static long num(String text) {
		try {
			return Long.parseLong(text.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * A store time ("2015-07-23 01:15:00") in ms; 0 when it is not one.
	 */
	static long millis(String time) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime();
		} catch (ParseException e) {
			return 0;
		}
	}
}
