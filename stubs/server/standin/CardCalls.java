// Stands in for the app's server: the calls of business cards (view, collect, edit, photos).
package standin;

import com.tormevex.cyej.DES.DesUtils;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A card is kept on its user's record (birthday, star, love, sign, address, introduction, cardtel,
 * imagepath, isapp); its labels in "labels" (userid, groupid, name), its relations in "relations"
 * (userid, aid of the other user, type, name), collected cards in "shoucang" (userid, sc_userid).
 * The card's circles are the seed's "circle"s that hold the user (ContactsCalls.members); a user's
 * posts are read from "posts" (aid, content). Each card another member opens is kept in "visits".
 */
public class CardCalls {

	static void register(StandIn s) {
		Store st = s.store;

		// A member's card as the viewer fk sees it: every top-level field before the nested lists,
		// as the app's parser takes the first tag of a name anywhere.
		StandIn.Call card = r -> {
			Store.Rec u = st.user(r.get("cardaid"));
			if (u == null) {
				return "";
			}
			String id = u.s("id");
			if (st.user(r.get("fk")) != null && !r.get("fk").equals(id)) {
				st.add("visits", BlogCalls.stamp(new Store.Rec().with("fk", r.get("fk")).with("cardaid", id)));
			}
			boolean collected = find(st, r.get("fk"), id) != null;
			StringBuilder b = new StringBuilder("<Page>");
			b.append(Xml.tags(u, "name")).append(Xml.tag("cornet", new DesUtils(StartCalls.DES_KEY).encrypt(u.s("tel"))))
					.append(Xml.tags(u, "headpic=pic", "post", "company", "city", "fk=id"))
					.append(Xml.tag("jifen", u.s("jifen").isEmpty() ? "0" : u.s("jifen")))
					.append(Xml.tags(u, "industrytype=type", "birthday", "star"))
					.append(Xml.tag("isapp", u.s("isapp").isEmpty() ? "0" : u.s("isapp")))
					.append(Xml.tags(u, "love", "sign")).append(Xml.tag("is_shoucang", collected ? "1" : "0"))
					.append(Xml.tag("weibocontent", latestPost(st, id)))
					.append(Xml.tags(u, "introduction", "imagepath", "tel=cardtel", "address"));
			b.append("<labels>");
			for (Store.Rec l : st.all("labels", "userid", id)) {
				b.append("<label>").append(Xml.tags(l, "aid=id", "name", "userid", "groupid")).append("</label>");
			}
			b.append("</labels><relations>");
			for (Store.Rec rel : st.all("relations", "userid", id)) {
				b.append("<relation>").append(Xml.tags(rel, "aid", "type", "name")).append("</relation>");
			}
			b.append("</relations><groups>");
			for (Store.Rec c : st.all("circle", x -> ContactsCalls.members(st, x).contains(u))) {
				b.append("<group>").append(Xml.tags(c, "aid=id", "name")).append("</group>");
			}
			return b.append("</groups></Page>").toString();
		};
		s.on("findCard_v1.do", card);
		s.on("findCard.do", card);

		// Collects the card of sc_userid for userid, or drops it when collected: "1" added,
		// "2" removed, "0" failed.
		s.on("addShoucangSave.do", r -> {
			synchronized (st) {
				String me = r.get("userid");
				String other = r.get("sc_userid");
				Store.Rec kept = find(st, me, other);
				if (kept != null) {
					st.table("shoucang").remove(kept);
					return "2";
				}
				if (st.user(me) == null || st.user(other) == null) {
					return "0";
				}
				st.add("shoucang", new Store.Rec().with("userid", me).with("sc_userid", other).with("time", Store.now()));
				return "1";
			}
		});

		// The cards userid collected: <Page><outPage> with aid, name, post, company, headpic,
		// industrytype, city.
		s.on("getMyshoucang.do", r -> {
			StringBuilder b = new StringBuilder("<Page>");
			for (Store.Rec c : st.all("shoucang", "userid", r.get("userid"))) {
				Store.Rec u = st.user(c.s("sc_userid"));
				if (u != null) {
					b.append("<outPage>").append(Xml.tags(u, "aid=id", "name", "post", "company", "headpic=pic",
							"industrytype=type", "city")).append("</outPage>");
				}
			}
			return b.append("</Page>").toString();
		});

		// A member's showcase photo, the address of their profile photo; no <pic> without one.
		s.on("fengcai.do", r -> {
			Store.Rec u = st.user(r.get("fk"));
			return u == null || u.s("pic").isEmpty() ? "<Page></Page>"
					: "<Page>" + Xml.tag("pic", r.base + "touxiang/" + u.s("pic")) + "</Page>";
		});

		// Saves my card from the POSTed <Path>, and its label changes: isdelete 1 removes a
		// label, a label with an aid is renamed or moved, one without is added. "true" or "false".
		s.on("updateabout_v1.do", r -> {
			Element path = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new ByteArrayInputStream(r.get("xml").getBytes(StandardCharsets.UTF_8))).getDocumentElement();
			synchronized (st) {
				Store.Rec u = st.user(text(path, "fk"));
				if (u == null) {
					return "false";
				}
				for (String f : new String[] { "name", "post", "company", "city", "type", "birthday", "star", "love",
						"sign", "address", "introduction", "tel=cardtel", "imagepath" }) {
					String tag = f.contains("=") ? f.substring(0, f.indexOf('=')) : f;
					if (path.getElementsByTagName(tag).getLength() > 0) {
						u.with(f.substring(f.indexOf('=') + 1), text(path, tag));
					}
				}
				u.with("index", StartCalls.initial(u.s("name"))).with("time", Store.now());
				NodeList labels = path.getElementsByTagName("label");
				for (int i = 0; i < labels.getLength(); i++) {
					Element l = (Element) labels.item(i);
					Store.Rec old = st.find("labels", "id", text(l, "aid"));
					if (old != null && !old.s("userid").equals(u.s("id"))) {
						continue;
					}
					if ("1".equals(text(l, "isdelete"))) {
						st.table("labels").remove(old);
					} else if (old != null) {
						old.with("name", text(l, "name")).with("groupid", text(l, "groupid"));
					} else {
						st.add("labels", new Store.Rec().with("userid", u.s("id")).with("groupid", text(l, "groupid"))
								.with("name", text(l, "name")));
					}
				}
				return "true";
			}
		});

		// My profile photo, Base64 in xml: kept under touxiang/; the reply starts with its file
		// name.
		s.on("sendTouxiang_v1.do", r -> {
			synchronized (st) {
				Store.Rec u = st.user(r.get("userid"));
				if (u == null) {
					return "false";
				}
				String name = u.s("id") + "_" + (st.table("photos").size() + 1) + ".jpg";
				save(s, "touxiang/" + name, r.get("xml"));
				st.add("photos", new Store.Rec().with("userid", u.s("id")).with("file", "touxiang/" + name));
				u.with("pic", name).with("time", Store.now());
				return name + "," + r.base + "touxiang/" + name;
			}
		});

		// A picture, Base64 in xml, of the format "type": kept under weibo/; the reply is
		// "preview,big", here the same file.
		s.on("sendImage.do", r -> {
			synchronized (st) {
				String name = r.get("modelname") + "_" + (st.table("photos").size() + 1) + "." + r.get("type");
				save(s, "weibo/" + name, r.get("xml"));
				st.add("photos", new Store.Rec().with("file", "weibo/" + name));
				return name + "," + name;
			}
		});
	}

	private static Store.Rec find(Store st, String me, String other) {
		List<Store.Rec> kept = st.all("shoucang", x -> x.s("userid").equals(me) && x.s("sc_userid").equals(other));
		return kept.isEmpty() ? null : kept.get(0);
	}

	private static String latestPost(Store st, String id) {
		List<Store.Rec> posts = st.all("posts", "aid", id);
		return posts.isEmpty() ? "" : posts.get(posts.size() - 1).s("content");
	}

	/**
	 * The text of the first tag of that name, "" without one or for the app's "null".
	 */
	private static String text(Element e, String tag) {
		Node n = e.getElementsByTagName(tag).item(0);
		String v = n == null ? "" : n.getTextContent().trim();
		return "null".equals(v) ? "" : v;
	}

	private static void save(StandIn s, String file, String base64) throws Exception {
		Path p = s.files.resolve(file);
		Files.createDirectories(p.getParent());
		Files.write(p, Base64.getDecoder().decode(base64.replaceAll("\\s", "")));
	}
}
