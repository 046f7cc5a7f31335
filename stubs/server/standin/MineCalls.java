// Stands in for the app's server: the calls of the "mine" tab, the identity check, the about menu
// and the web pages kept as favourites.
package standin;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;

/**
 * A member's identity check is kept in "realname" (name, number, tel and the files of the ID
 * photos); the user's "renzheng" is "" until both photos came, then "1" (being checked) until an
 * operator sets "2" (checked). Favourite pages are kept in "urlsaves".
 */
public class MineCalls {

	private static final String[] CHECK = { "未认证", "审核中", "已认证" };

	static void register(StandIn s) throws java.io.IOException {
		Store st = s.store;

		// The operator's pages that labels link to, written from the seed's "content".
		for (Store.Rec l : st.all("tile", x -> !x.s("content").isEmpty())) {
			Path page = s.files.resolve(l.s("url"));
			Files.createDirectories(page.getParent());
			Files.write(page, ("<html><head><meta charset=\"utf-8\"/><title>" + Xml.esc(l.s("name")) + "</title></head><body>"
					+ Xml.tag("h3", l.s("name")) + Xml.tag("p", l.s("content")) + "</body></html>").getBytes(StandardCharsets.UTF_8));
		}

		// The labels of a chamber in the seed's order, all of them for typevalue 0: <outPage> with
		// aid, name, tel, typevalue, url and icon.
		s.on("getLableByTypevalue_v1.do", r -> {
			String type = r.get("typevalue");
			StringBuilder b = new StringBuilder("<Page>");
			for (Store.Rec l : st.all("tile", x -> x.s("shid").equals(r.get("shid"))
					&& ("0".equals(type) || x.s("typevalue").equals(type)))) {
				b.append("<outPage>").append(Xml.tags(l, "aid=id", "name", "tel", "typevalue"))
						.append(Xml.tag("url", StartCalls.link(r, l.s("url"))))
						.append(Xml.tag("icon", l.s("icon").isEmpty() ? "" : r.base + l.s("icon"))).append("</outPage>");
			}
			return b.append("</Page>").toString();
		});

		// The member with this phone as the "mine" tab shows it: identity check, name, photo,
		// balance and whether a new password is due; "" for no such member.
		s.on("relname.do", r -> {
			Store.Rec u = r.get("tel").isEmpty() ? null : st.find("users", "tel", r.get("tel"));
			if (u == null) {
				return "";
			}
			int check = "2".equals(u.s("renzheng")) ? 2 : "1".equals(u.s("renzheng")) ? 1 : 0;
			return "<Page>" + Xml.tag("zhuangtai", check) + Xml.tag("zhuangtaimiaoshu", CHECK[check])
					+ Xml.tag("xingming", u.s("name")) + Xml.tag("touxiang", u.s("pic"))
					+ Xml.tag("yue", u.s("yue").isEmpty() ? "0" : u.s("yue"))
					+ Xml.tag("change_pwd", "1".equals(u.s("change_pwd")) ? "1" : "0") + "</Page>";
		});

		// The agreement the identity check shows, from the seed's "agreement" line.
		s.on("xieyi.do", r -> {
			Store.Rec a = st.find("agreement", "name", "xieyi");
			return a == null ? null : ServicesCalls.html(a.s("title"), a.s("content"));
		});

		// One ID photo of a member's identity check, Base64 JPEG in xml0 (front) or xml1 (back),
		// "cyej" in the other, with name, ID number and phone: "true", "false" without them.
		s.on("sendrealname_anroid_img.do", r -> {
			synchronized (st) {
				Store.Rec u = st.user(r.get("userid"));
				if (u == null || r.get("name").trim().isEmpty() || r.get("number").trim().isEmpty()) {
					return "false";
				}
				Store.Rec check = st.find("realname", "userid", u.s("id"));
				if (check == null) {
					check = st.add("realname", new Store.Rec().with("userid", u.s("id")));
				}
				check.with("name", r.get("name").trim()).with("number", r.get("number").trim()).with("tel", r.get("tel"))
						.with("time", Store.now());
				for (int side = 0; side < 2; side++) {
					String photo = r.get("xml" + side);
					if (!photo.isEmpty() && !"cyej".equals(photo)) {
						String name = "renzheng/" + u.s("id") + "_" + side + ".jpg";
						Files.createDirectories(s.files.resolve("renzheng"));
						Files.write(s.files.resolve(name), Base64.getMimeDecoder().decode(photo));
						check.with("photo" + side, name);
					}
				}
				if (!check.s("photo0").isEmpty() && !check.s("photo1").isEmpty() && !"2".equals(u.s("renzheng"))) {
					u.with("renzheng", "1");
				}
				return "true";
			}
		});

		// A web page kept as a member's favourite (once per address): "true".
		s.on("addurlSave.do", r -> {
			synchronized (st) {
				if (st.user(r.get("userid")) == null || r.get("url").isEmpty()) {
					return "false";
				}
				if (st.all("urlsaves", x -> x.s("userid").equals(r.get("userid")) && x.s("url").equals(r.get("url"))).isEmpty()) {
					st.add("urlsaves", new Store.Rec().with("userid", r.get("userid")).with("url", r.get("url"))
							.with("title", r.get("title")).with("time", Store.now()));
				}
				return "true";
			}
		});

		// A member's favourites, latest first: <outPage> with id, usreid, title, url.
		s.on("getUrl.do", r -> {
			StringBuilder b = new StringBuilder("<Page>");
			java.util.List<Store.Rec> saved = st.all("urlsaves", "userid", r.get("userid"));
			for (int i = saved.size() - 1; i >= 0; i--) {
				b.append("<outPage>").append(Xml.tags(saved.get(i), "id", "usreid=userid", "title", "url")).append("</outPage>");
			}
			return b.append("</Page>").toString();
		});

		// Drops a favourite: "true", "false" when there is none with this id.
		s.on("deleteUrl.do", r -> {
			synchronized (st) {
				Store.Rec saved = st.find("urlsaves", "id", r.get("id"));
				return saved != null && st.table("urlsaves").remove(saved) ? "true" : "false";
			}
		});
	}
}
