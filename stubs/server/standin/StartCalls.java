// Stands in for the app's server: the calls of the app's start, sign-in and registration.
package standin;

import com.tormevex.cyej.DES.DesUtils;

import java.util.Random;

import net.sourceforge.pinyin4j.PinyinHelper;

/**
 * Each reply is in the form the app's parser or handler for that call reads.
 */
public class StartCalls {

	/**
	 * The key the app decrypts the users_v2.do reply and a contact's &lt;cornet&gt; with.
	 */
	static final String DES_KEY = "DES_KEY_PLACEHOLDER";

	/**
	 * The guest's user id.
	 */
	static final String GUEST = "1";

	private static final Random RANDOM = new Random();

	static void register(StandIn s) {
		Store st = s.store;

		// Sign-in: "2,<userid>", "1" for a wrong password, "0" for a phone not registered.
		s.on("newlogin.do", r -> {
			Store.Rec u = st.find("users", "tel", r.get("tel"));
			if (u == null) {
				return "0";
			}
			return u.s("password").equals(r.get("password")) ? "2," + u.s("id") : "1";
		});

		// A registration code for a phone: "true,<cord_id>,<code>", "tf" when the phone is
		// registered, "false" without a phone. The app compares the code itself.
		s.on("mycord.do", r -> {
			String tel = r.get("tel");
			if (tel.isEmpty()) {
				return "false";
			}
			if (st.find("users", "tel", tel) != null) {
				return "tf";
			}
			Store.Rec cord = st.add("cords", new Store.Rec().with("tel", tel)
					.with("vcode", String.format("%06d", RANDOM.nextInt(1000000))));
			return "true," + cord.s("id") + "," + cord.s("vcode");
		});

		// Registration with the code: "true,<userid>", else "false".
		s.on("phone_regedit.do", r -> {
			synchronized (st) {
				Store.Rec cord = st.find("cords", "id", r.get("cord_id"));
				String tel = r.get("tel");
				if (cord == null || !cord.s("tel").equals(tel) || !cord.s("vcode").equals(r.get("vcode"))
						|| r.get("password").isEmpty() || st.find("users", "tel", tel) != null) {
					return "false";
				}
				st.table("cords").remove(cord);
				Store.Rec first = st.table("industry").isEmpty() ? null : st.table("industry").get(0);
				Store.Rec u = st.add("users", new Store.Rec().with("tel", tel).with("password", r.get("password"))
						.with("name", r.get("name")).with("index", initial(r.get("name")))
						.with("type", first == null ? "0" : first.s("type")).with("state", "2")
						.with("checkstatus", "0").with("isdelete", "0").with("time", Store.now()));
				return "true," + u.s("id");
			}
		});

		// The users changed after "time", DES-encrypted: <Page Update="true|false"><time/><user>*.
		// <cornet> is the plain phone, <pic> the address of the user's picture.
		s.on("users_v2.do", r -> {
			String since = r.get("time");
			String latest = since;
			StringBuilder users = new StringBuilder();
			for (Store.Rec u : st.all("users", x -> x.s("time").compareTo(since) > 0)) {
				users.append("<user>")
						.append(Xml.tags(u, "fk=id", "cornet=tel", "name", "company", "post", "type", "city",
								"checkstatus", "isdelete", "state", "index"))
						.append(Xml.tag("pic", u.s("pic").isEmpty() ? "" : r.base + "touxiang/" + u.s("pic")))
						.append(Xml.tag("two", u.s("two"))).append("</user>");
				latest = u.s("time").compareTo(latest) > 0 ? u.s("time") : latest;
			}
			String xml = "<Page Update=\"" + (users.length() > 0) + "\">" + Xml.tag("time", latest) + users + "</Page>";
			return new DesUtils(DES_KEY).encrypt(xml);
		});

		// One user as a contact shows it; "" for no such user.
		s.on("getSelfMessage.do", r -> {
			Store.Rec u = st.user(r.get("fk"));
			if (u == null) {
				return "";
			}
			return "<Page>" + Xml.tags(u, "name", "headpic=pic", "industrytype=type", "state", "post", "company", "city")
					+ Xml.tag("cornet", new DesUtils(DES_KEY).encrypt(u.s("tel"))) + "</Page>";
		});

		// The rights of the user's state, as the codes of the seed's "rights" line joined by commas.
		s.on("getQuanxian.do", r -> {
			Store.Rec u = st.user(r.get("userid"));
			Store.Rec rights = st.find("rights", "state", u == null ? GUEST : u.s("state"));
			return rights == null ? "" : rights.s("codes");
		});

		// A call made from the app: q is "1d<userid>d<number>", or "2d<userid>d<fk>d<state>" when
		// the app sends a call it kept; "success" once stored.
		s.on("calllog.do", r -> {
			String[] q = r.get("q").split("d");
			if (q.length < 3) {
				return "false";
			}
			st.add("calls", new Store.Rec().with("kind", q[0]).with("userid", q[1]).with("to", q[2])
					.with("state", q.length > 3 ? q[3] : "").with("time", Store.now()));
			return "success";
		});

		// A first start counted by the install's uuid; the reply is the install's number, which
		// the app keeps as its invite code.
		s.on("tongjiDownload_v2.do", r -> {
			synchronized (st) {
				Store.Rec d = st.find("downloads", "uuid", r.get("guanlian"));
				if (d == null) {
					d = st.add("downloads", new Store.Rec().with("uuid", r.get("guanlian")).with("time", Store.now()));
				}
				return d.s("id");
			}
		});

		// A user's products, joined by commas; "" when none.
		s.on("getUserData.do", r -> {
			Store.Rec u = st.user(r.get("userid"));
			return u == null ? "" : u.s("product");
		});

		// The banners of a chamber: <ads><ad> with title, aid, url, img_url.
		s.on("init.do", r -> {
			StringBuilder b = new StringBuilder("<Page><ads>");
			for (Store.Rec ad : st.all("ad", x -> x.s("shid").isEmpty() || x.s("shid").equals(r.get("shid")))) {
				b.append("<ad>").append(Xml.tags(ad, "title", "aid=id"));
				if (!ad.s("url").isEmpty()) {
					b.append(Xml.tag("url", link(r, ad.s("url"))));
				}
				b.append(Xml.tag("img_url", r.base + ad.s("img"))).append("</ad>");
			}
			return b.append("</ads></Page>").toString();
		});

		// The micro-blog's ad (a picture under weibo/, its link and the user states it is for) and
		// the start picture.
		s.on("weibo_ads_v1.do", r -> {
			Store.Rec ad = st.find("weiboad", "shid", r.get("shid"));
			Store.Rec splash = st.find("splash", "shid", r.get("shid"));
			return "<Page>" + (ad == null ? "" : Xml.tags(ad, "image", "typevalue") + Xml.tag("url", link(r, ad.s("url"))))
					+ (splash == null ? "" : Xml.tag("pic_qidong", splash.s("pic"))) + "</Page>";
		});

		// The goods the shop shows first: <ads><ad> with aid, title, url, img_url, jifen.
		s.on("shangchengtuijian.do", r -> {
			StringBuilder b = new StringBuilder("<Page><ads>");
			for (Store.Rec g : st.all("goods", x -> "1".equals(x.s("tuijian")) && x.s("shid").equals(r.get("shid")))) {
				b.append("<ad>").append(Xml.tags(g, "aid=id", "title")).append(Xml.tag("url", link(r, g.s("url"))))
						.append(Xml.tag("img_url", r.base + g.s("img"))).append(Xml.tag("jifen", g.s("jifen")))
						.append("</ad>");
			}
			return b.append("</ads></Page>").toString();
		});

		// The app's version check, read by ParserXML.hasupdate: <Page Update="true"> when the
		// seed's current version is greater than the one sent. The package is at the app address (/d.u).
		StandIn.Call update = r -> {
			Store.Rec app = st.find("app", "platform", "andro");
			boolean newer = app != null && newer(app.s("version"), r.get("version").replace("andro:", ""));
			return "<Page Update=\"" + newer + "\"/>";
		};
		s.on("updatesignature.do", update);
		s.on("updatesignature_v1.do", update);
	}

	/**
	 * Whether dotted version a is greater than b, part by part as numbers.
	 */
	static boolean newer(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int m = i < x.length ? Integer.parseInt(x[i]) : 0, n = i < y.length ? Integer.parseInt(y[i]) : 0;
			if (m != n) {
				return m > n;
			}
		}
		return false;
	}

	/**
	 * A seed's link: as it is when it names its host, else a file or call of the stand-in.
	 */
	static String link(StandIn.Req r, String url) {
		return url.isEmpty() || url.contains("://") ? url : r.base + url;
	}

	/**
	 * The capital initial of a name in pinyin, as the contact list's A-Z headers group it; "#"
	 * for anything else.
	 */
	static String initial(String name) {
		if (name.isEmpty()) {
			return "#";
		}
		char c = name.charAt(0);
		String[] py = PinyinHelper.toHanyuPinyinStringArray(c);
		if (py != null && py.length > 0) {
			c = py[0].charAt(0);
		}
		c = Character.toUpperCase(c);
		return c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#";
	}
}
