// Stands in for the app's server: the calls of the chat screens, and the voice notes and files
// it keeps and serves.
package standin;

import com.tormevex.cyej.DES.DesUtils;

import java.io.ByteArrayInputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Each reply is in the form the app's screen or task for that call reads.
 */
public class ChatCalls {

	static void register(StandIn s) {
		Store st = s.store;

		// The chat groups, each with its members: <Page><talk> groupid, groupname, users.
		s.on("getTalklist.do", r -> {
			StringBuilder b = new StringBuilder("<Page>");
			for (Store.Rec g : st.all("groups", x -> r.get("userid").isEmpty()
					|| ("," + x.s("members") + ",").contains("," + r.get("userid") + ","))) {
				b.append("<talk>").append(Xml.tags(g, "groupid=id", "groupname=name", "users=members")).append("</talk>");
			}
			return b.append("</Page>").toString();
		});

		// A voice note: the base64 .spx of <content> is kept as audio/<message_key>.spx and the
		// page goes to the receivers with that file name as its content.
		s.on("sendSpeex.do", r -> {
			Element page = page(r.get("xml"));
			String key = text(page, "message_key");
			Node content = page.getElementsByTagName("content").item(0);
			if (!key.matches("[\\w-]+") || content == null) {
				return "speex_false";
			}
			Path file = s.files.resolve("audio/" + key + ".spx");
			Files.createDirectories(file.getParent());
			Files.write(file, Base64.getMimeDecoder().decode(content.getTextContent()));
			content.setTextContent(key + ".spx");
			s.deliver(xml(page));
			return "speex_true";
		});

		// A file to share: kept under file/<n>/ and answered with its address.
		s.on("sendFile_iphone.do", r -> {
			byte[] data = r.files.get("file");
			String name = r.fileNames.getOrDefault("file", "");
			if (data == null || name.isEmpty() || name.contains("/") || name.startsWith(".")) {
				return "false";
			}
			String n = st.add("files", new Store.Rec().with("name", name)).s("id");
			Path file = s.files.resolve("file/" + n + "/" + name);
			Files.createDirectories(file.getParent());
			Files.write(file, data);
			return r.base + "file/" + n + "/" + URLEncoder.encode(name, StandardCharsets.UTF_8).replace("+", "%20");
		});

		// A new chat group of fk and the users: answers its id.
		s.on("groups.do", r -> {
			Element page = page(r.get("xml"));
			Set<String> members = ids(text(page, "fk") + "," + text(page, "users"));
			return st.add("groups", new Store.Rec().with("name", "").with("members", String.join(",", members))
					.with("creator", text(page, "fk"))).s("id");
		});

		// Users join a group: the members are told with a 102 page that lists them all.
		s.on("joingroups.do", r -> {
			Element page = page(r.get("xml"));
			Store.Rec group = st.find("groups", "id", text(page, "groupid"));
			if (group == null) {
				return "joingroupfalse";
			}
			Set<String> members = ids(group.s("members") + "," + text(page, "users"));
			group.with("members", String.join(",", members));
			s.deliver(notice("102", text(page, "fk"), group, group.s("members"),
					text(page, "name") + "邀请新成员加入了群聊"));
			return "joingrouptrue";
		});

		// A user leaves a group: the rest are told with a 103 page from the user that lists the
		// members before.
		s.on("exitgroups.do", r -> {
			Element page = page(r.get("xml"));
			Store.Rec group = st.find("groups", "id", text(page, "groupid"));
			String user = text(page, "user");
			if (group == null) {
				return "exitgroupfalse";
			}
			String before = group.s("members");
			Set<String> members = ids(before);
			members.remove(user);
			group.with("members", String.join(",", members));
			s.deliver(notice("103", user, group, before, text(page, "name") + "退出了群聊"));
			return "exitgrouptrue";
		});
	}

	private static String notice(String type, String fk, Store.Rec group, String receiveid, String content) {
		return "<Page>" + Xml.tag("type", type) + Xml.tag("message_key", UUID.randomUUID()) + Xml.tag("actiontype", type)
				+ Xml.tag("fk", fk) + Xml.tag("receiveid", receiveid) + Xml.tag("groupid", group.s("id"))
				+ Xml.cdata("content", content) + "</Page>";
	}

	private static Set<String> ids(String csv) {
		Set<String> ids = new LinkedHashSet<String>();
		for (String id : csv.split(",")) {
			if (!id.trim().isEmpty()) {
				ids.add(id.trim());
			}
		}
		return ids;
	}

	private static Element page(String xml) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
	}

	private static String text(Element page, String tag) {
		Node n = page.getElementsByTagName(tag).item(0);
		return n == null ? "" : n.getTextContent().trim();
	}

	private static String xml(Element page) {
		StringBuilder b = new StringBuilder("<Page>");
		for (Node n = page.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				b.append("content".equals(n.getNodeName()) ? Xml.cdata("content", n.getTextContent())
						: Xml.tag(n.getNodeName(), n.getTextContent()));
			}
		}
		return b.append("</Page>").toString();
	}
}
