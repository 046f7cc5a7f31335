// Stands in for the app's server: the calls of the micro-blog (posts, likes, comments, my messages,
// who viewed me, the members to mention, and the posts' pictures).
package standin;

import com.tormevex.cyej.DES.DesUtils;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Posts are kept in "posts" (id is the rid; imagepath holds "thumb,full" pairs joined by "abc" as
 * the app reads them), likes in "likes" (rid, aid), comments in "comments" (rid, aid, relaid,
 * content) and card visits in "visits" (fk the visitor, cardaid the member visited). Each record
 * has "time" and, for the message list, "ms". Lists come ten to a page; the last page names -1
 * as the next.
 */
public class BlogCalls {

	static final int PAGE = 10;

	static void register(StandIn s) {
		Store st = s.store;

		// A chamber's posts, newest first, or one member's with isshowme=true.
		s.on("findMain_v1.do", r -> {
			boolean mine = "true".equals(r.get("isshowme"));
			List<Store.Rec> posts = newest(st.all("posts", p -> p.s("shid").equals(r.get("shid"))
					&& (!mine || p.s("aid").equals(r.get("mainId")))));
			int page = page(r.get("mainPage"));
			List<Store.Rec> shown = slice(posts, page);
			StringBuilder b = new StringBuilder("<Page>").append(Xml.tag("newradiocount", shown.size()))
					.append(Xml.tag("nextpage", next(posts, page)));
			for (Store.Rec p : shown) {
				b.append("<outpage>").append(post(st, p)).append("</outpage>");
			}
			return b.append("</Page>").toString();
		});

		// One post, as the root itself; an empty page for a post that is gone.
		s.on("findRadioDetail.do", r -> {
			Store.Rec p = st.find("posts", "id", r.get("rid"));
			return "<Page>" + (p == null ? "" : post(st, p)) + "</Page>";
		});

		// A like counts once: a second like of the same member changes nothing.
		s.on("good.do", r -> {
			synchronized (st) {
				Store.Rec p = st.find("posts", "id", r.get("rid"));
				if (p == null || st.user(r.get("userid")) == null) {
					return "false";
				}
				if (st.all("likes", l -> l.s("rid").equals(p.s("id")) && l.s("aid").equals(r.get("userid"))).isEmpty()) {
					st.add("likes", stamp(new Store.Rec().with("rid", p.s("id")).with("aid", r.get("userid"))));
				}
				return comments(st, p);
			}
		});

		// A comment on a post, or a reply to one of its comments (commentid).
		s.on("comment_v1.do", r -> {
			Element x = xml(r.get("xml"));
			Store.Rec p = st.find("posts", "id", text(x, "replyRid"));
			if (p == null || st.user(text(x, "aid")) == null || text(x, "content").trim().isEmpty()) {
				return "false";
			}
			Store.Rec replied = st.find("comments", "id", text(x, "commentid"));
			st.add("comments", stamp(new Store.Rec().with("rid", p.s("id")).with("aid", text(x, "aid"))
					.with("relaid", replied == null ? "" : replied.s("aid")).with("content", text(x, "content"))));
			return comments(st, p);
		});

		// Only the comment's author deletes it.
		s.on("deleteComment.do", r -> {
			Store.Rec p = st.find("posts", "id", r.get("rid"));
			Store.Rec c = st.find("comments", "id", r.get("commentid"));
			if (p == null || c == null || !c.s("aid").equals(r.get("userid"))) {
				return "false";
			}
			st.table("comments").remove(c);
			return comments(st, p);
		});

		// A post goes with its likes and comments: "weibo_true".
		s.on("deleteRadio.do", r -> {
			synchronized (st) {
				Store.Rec p = st.find("posts", "id", r.get("delRid"));
				if (p == null) {
					return "false";
				}
				st.table("posts").remove(p);
				st.table("likes").removeAll(st.all("likes", "rid", p.s("id")));
				st.table("comments").removeAll(st.all("comments", "rid", p.s("id")));
				return "weibo_true";
			}
		});

		// A picture of a post, the multipart part "file": kept under weibo/ with a thumbnail;
		// the reply is "thumb,full".
		s.on("sendImage_iphone.do", r -> {
			byte[] data = r.files.get("file");
			BufferedImage img = data == null ? null : ImageIO.read(new ByteArrayInputStream(data));
			if (img == null) {
				return "false";
			}
			String id = st.add("blogpics", new Store.Rec().with("time", Store.now())).s("id");
			Path dir = Files.createDirectories(s.files.resolve("weibo"));
			Files.write(dir.resolve("p" + id + ".jpg"), data);
			int w = Math.min(img.getWidth(), 160);
			int h = Math.max(1, img.getHeight() * w / img.getWidth());
			BufferedImage thumb = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
			thumb.createGraphics().drawImage(img.getScaledInstance(w, h, Image.SCALE_SMOOTH), 0, 0, null);
			ImageIO.write(thumb, "jpg", dir.resolve("p" + id + "_s.jpg").toFile());
			return "p" + id + "_s.jpg,p" + id + ".jpg";
		});

		// A new post: "true,<rid>,<recode>"; recode is 0, the stand-in keeps no points.
		s.on("sendRadio_v2.do", r -> {
			Element x = xml(r.get("xml"));
			String paths = text(x, "imagePath");
			if (st.user(text(x, "aid")) == null || (text(x, "content").isEmpty() && paths.isEmpty())) {
				return "false";
			}
			Store.Rec p = st.add("posts", stamp(new Store.Rec().with("aid", text(x, "aid")).with("shid", text(x, "shid"))
					.with("content", text(x, "content")).with("atid", text(x, "atid"))
					.with("imagestatus", paths.isEmpty() ? "2" : "1").with("imagepath", paths)));
			return "true," + p.s("id") + ",0";
		});

		// Likes (type 0) and comments (type 1) of others on mainId's posts, newest first; with a
		// time, only those after it. <time> is the newest one's.
		s.on("findMyMessage_v1.do", r -> {
			String me = r.get("mainId");
			long since = r.get("time").matches("\\d+") ? Long.parseLong(r.get("time")) : 0;
			List<Store.Rec> all = new ArrayList<Store.Rec>();
			for (String kind : new String[] { "likes", "comments" }) {
				all.addAll(st.all(kind, m -> !m.s("aid").equals(me) && Long.parseLong(m.s("ms")) > since
						&& mine(st, m, me, r.get("shid"))));
			}
			all.sort((a, b) -> Long.compare(Long.parseLong(b.s("ms")), Long.parseLong(a.s("ms"))));
			int page = page(r.get("mainPage"));
			StringBuilder b = new StringBuilder("<Page>").append(Xml.tag("nextpage", next(all, page)))
					.append(Xml.tag("time", all.isEmpty() ? String.valueOf(since) : all.get(0).s("ms")));
			for (Store.Rec m : slice(all, page)) {
				Store.Rec u = st.user(m.s("aid"));
				Store.Rec p = st.find("posts", "id", m.s("rid"));
				boolean comment = m.containsKey("content");
				b.append("<outpage>").append(Xml.tag("name", u.s("name"))).append(Xml.tag("aid", u.s("id")))
						.append(Xml.tag("headpic", u.s("pic"))).append(Xml.tag("industrytype", u.s("type")))
						.append(Xml.tag("commentid", comment ? m.s("id") : "")).append(Xml.tag("type", comment ? 1 : 0))
						.append(Xml.cdata("content", m.s("content"))).append(Xml.tag("time", shortTime(m)))
						.append("<blog>").append(Xml.tag("rid", p.s("id"))).append(Xml.cdata("content", p.s("content")))
						.append(Xml.tag("imagestatus", p.s("imagestatus"))).append(Xml.tag("imagepath", p.s("imagepath")))
						.append("</blog></outpage>");
			}
			return b.append("</Page>").toString();
		});

		// The counts the tabs show: others' likes and comments on my posts after time (ms), and
		// "1" in newrenmaicount when members joined after createdate.
		s.on("getGroupsMessageCount_v1.do", r -> {
			String me = r.get("userid");
			long since = r.get("time").matches("\\d+") ? Long.parseLong(r.get("time")) : 0;
			int count = 0;
			for (String kind : new String[] { "likes", "comments" }) {
				count += st.all(kind, m -> !m.s("aid").equals(me) && Long.parseLong(m.s("ms")) > since
						&& mine(st, m, me, r.get("shid"))).size();
			}
			boolean joined = !st.all("users", u -> !u.s("id").equals(me) && u.s("time").compareTo(r.get("createdate")) > 0).isEmpty();
			return "<Page>" + Xml.tag("clmessagecount", count) + Xml.tag("newrenmaicount", joined ? "1" : "0") + "</Page>";
		});

		// Who viewed fk's card, newest first, under a header for each day.
		s.on("getDongtai.do", r -> {
			List<Store.Rec> visits = newest(st.all("visits", v -> v.s("cardaid").equals(r.get("fk"))
					&& st.user(v.s("fk")) != null));
			int page = page(r.get("mainPage"));
			StringBuilder b = new StringBuilder("<Page>").append(Xml.tag("nextPage", next(visits, page)))
					.append(Xml.tag("createdate", visits.isEmpty() ? "" : visits.get(0).s("time")));
			String day = null;
			for (Store.Rec v : slice(visits, page)) {
				if (!v.s("time").substring(0, 10).equals(day)) {
					b.append(day == null ? "" : "</dongtai>").append("<dongtai>");
					b.append(Xml.tag("name", day = v.s("time").substring(0, 10)));
				}
				Store.Rec u = st.user(v.s("fk"));
				b.append("<detaillist>").append(Xml.tag("id", v.s("id"))).append(Xml.tag("aid", u.s("id")))
						.append(Xml.tag("content", "查看了您的名片 " + v.s("time").substring(11, 16)))
						.append(Xml.tags(u, "name", "state", "post", "headpic=pic", "industrytype=type"))
						.append("</detaillist>");
			}
			return b.append(day == null ? "" : "</dongtai>").append("</Page>").toString();
		});
	}

	/** A post's fields as the app reads them, its likes and comments last. */
	static String post(Store st, Store.Rec p) {
		Store.Rec u = st.user(p.s("aid"));
		return Xml.tag("rid", p.s("id")) + Xml.tag("aid", p.s("aid"))
				+ Xml.tags(u == null ? new Store.Rec() : u, "name", "headpic=pic", "state", "industrytype=type")
				+ Xml.cdata("content", p.s("content")) + Xml.tags(p, "imagestatus", "imagepath")
				+ Xml.tag("rtime", shortTime(p)) + "<commentnode>" + likesAndComments(st, p) + "</commentnode>";
	}

	/** The reply to a like or a comment: score 0 (no points are kept), likes and comments. */
	static String comments(Store st, Store.Rec p) {
		return "<Page>" + Xml.tag("score", 0) + likesAndComments(st, p) + "</Page>";
	}

	static String likesAndComments(Store st, Store.Rec p) {
		StringBuilder b = new StringBuilder("<good_list>");
		for (Store.Rec l : st.all("likes", "rid", p.s("id"))) {
			b.append("<good>").append(Xml.tag("aid", l.s("aid"))).append(Xml.tag("name", st.user(l.s("aid")).s("name")))
					.append("</good>");
		}
		b.append("</good_list><comment_list>");
		for (Store.Rec c : st.all("comments", "rid", p.s("id"))) {
			Store.Rec rel = st.user(c.s("relaid"));
			b.append("<comment>").append(Xml.tag("rid", c.s("id"))).append(Xml.tag("aid", c.s("aid")))
					.append(Xml.tag("name", st.user(c.s("aid")).s("name"))).append(Xml.tag("relaid", c.s("relaid")))
					.append(Xml.tag("relname", rel == null ? "" : rel.s("name"))).append(Xml.cdata("content", c.s("content")))
					.append("</comment>");
		}
		return b.append("</comment_list>").toString();
	}

	/** Whether a like or comment is on a post of member me in the chamber. */
	static boolean mine(Store st, Store.Rec m, String me, String shid) {
		Store.Rec p = st.find("posts", "id", m.s("rid"));
		return p != null && p.s("aid").equals(me) && p.s("shid").equals(shid);
	}

	static Store.Rec stamp(Store.Rec r) {
		return r.with("time", Store.now()).with("ms", String.valueOf(System.currentTimeMillis()));
	}

	/** "07-23 01:15", as the app writes the time of its own new post. */
	static String shortTime(Store.Rec r) {
		return r.s("time").length() >= 16 ? r.s("time").substring(5, 16) : r.s("time");
	}

	static List<Store.Rec> newest(List<Store.Rec> list) {
		Collections.reverse(list);
		return list;
	}

	static int page(String p) {
		return p.matches("\\d+") && !"0".equals(p) ? Integer.parseInt(p) : 1;
	}

	static List<Store.Rec> slice(List<Store.Rec> list, int page) {
		return list.subList(Math.min(list.size(), (page - 1) * PAGE), Math.min(list.size(), page * PAGE));
	}

	static String next(List<Store.Rec> list, int page) {
		return list.size() > page * PAGE ? String.valueOf(page + 1) : "-1";
	}

	static Element xml(String text) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
	}

	/** The text of the first such element, "" when there is none. */
	static String text(Element e, String tag) {
		NodeList l = e.getElementsByTagName(tag);
		return l.getLength() == 0 ? "" : l.item(0).getTextContent();
	}
}
