// Stands in for the app's server: its push socket, with the app's own CommandCodecFactory.
package standin;

import com.tormevex.mina.filter.CommandCodecFactory;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.transport.socket.nio.NioSocketAcceptor;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A client signs in with its first message other than a chat page, which names its user id; it is
 * answered "loginok" and then gets the messages kept for it. "?" is written after each heartbeat
 * period with nothing written, and "!" (and "ok") are read and dropped. A chat page
 * (&lt;Page&gt; with &lt;receiveid&gt;) goes to its receiver (type 1), to the members of the chat
 * group that groups.do made (types 101 to 103) or to the circle's members it names (104 to 106),
 * is kept for those not signed in, and is acknowledged to the sender with &lt;feedback&gt;.
 */
public class ChatServer extends IoHandlerAdapter {

	private static final String USER = "user";

	/**
	 * The chat fields passed on, in the order they are written.
	 */
	private static final String[] FIELDS = { "type", "message_key", "actiontype", "askid", "fk", "name", "cornet",
			"receiveid", "groupid", "groupname", "url", "imagepath", "audiotime" };

	private final Store store;
	private final int heartbeat;
	private final NioSocketAcceptor acceptor = new NioSocketAcceptor();
	private final Map<String, Set<IoSession>> online = new ConcurrentHashMap<String, Set<IoSession>>();

	public ChatServer(Store store, int heartbeatSeconds) {
		this.store = store;
		this.heartbeat = heartbeatSeconds;
		acceptor.getFilterChain().addLast("codec", new ProtocolCodecFilter(new CommandCodecFactory()));
		acceptor.setHandler(this);
		acceptor.setReuseAddress(true);
	}

	public void listen(InetSocketAddress address) throws IOException {
		acceptor.bind(address);
	}

	public void stop() {
		acceptor.unbind();
		acceptor.dispose(true);
	}

	@Override
	public void sessionOpened(IoSession session) {
		session.getConfig().setIdleTime(IdleStatus.WRITER_IDLE, heartbeat);
	}

	@Override
	public void sessionIdle(IoSession session, IdleStatus status) {
		session.write("?");
	}

	@Override
	public void sessionClosed(IoSession session) {
		Object user = session.getAttribute(USER);
		if (user != null) {
			online.getOrDefault((String) user, new LinkedHashSet<IoSession>()).remove(session);
		}
	}

	@Override
	public void exceptionCaught(IoSession session, Throwable cause) {
		session.closeNow();
	}

	/** Whether the user is signed in on the socket. */
	public boolean isOnline(String user) {
		return !online.getOrDefault(user, new LinkedHashSet<IoSession>()).isEmpty();
	}

	@Override
	public void messageReceived(IoSession session, Object message) throws Exception {
		String text = message.toString();
		if ("!".equals(text) || "ok".equals(text)) {
			return;
		}
		if (text.contains("<receiveid>")) {
			chat(session, text);
		} else {
			login(session, text);
		}
	}

	private static final Pattern USER_TAG = Pattern.compile("<(userid|fk|id)>\\s*(\\w+)\\s*</");
	private static final Pattern NUMBER = Pattern.compile("\\d+");

	/**
	 * The user id is the text of &lt;userid&gt;, &lt;fk&gt; or &lt;id&gt;, or else the first
	 * number in the message.
	 */
	private synchronized void login(IoSession session, String text) {
		Matcher m = USER_TAG.matcher(text);
		String user = m.find() ? m.group(2) : null;
		if (user == null) {
			Matcher n = NUMBER.matcher(text);
			user = n.find() ? n.group() : null;
		}
		if (user == null) {
			return;
		}
		session.setAttribute(USER, user);
		online.computeIfAbsent(user, k -> ConcurrentHashMap.newKeySet()).add(session);
		session.write("loginok");
		for (Store.Rec msg : store.all("messages", r -> r.s("to").equals(session.getAttribute(USER))
				&& r.s("delivered").isEmpty())) {
			msg.with("delivered", Store.now());
			session.write(msg.s("xml"));
		}
	}

	private void chat(IoSession session, String text) throws Exception {
		String key = deliver(text);
		session.write("<feedback><server_reveive_message_key>" + Xml.esc(key)
				+ "</server_reveive_message_key></feedback>");
	}

	/** Closes the user's sessions, as a dropped link does. */
	public void drop(String user) {
		for (IoSession s : online.getOrDefault(user, new LinkedHashSet<IoSession>())) {
			s.closeNow();
		}
	}

	/**
	 * Passes a chat page on to its receivers (also for the pages the HTTP calls make); answers
	 * its message_key.
	 */
	public synchronized String deliver(String text) throws Exception {
		Element page = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
		String from = field(page, "fk");
		String type = field(page, "type");
		String groupid = field(page, "groupid");
		Store.Rec sender = store.user(from);
		StringBuilder xml = new StringBuilder("<?xml version='1.0' encoding='UTF-8' ?><Page>");
		for (String f : FIELDS) {
			String v = field(page, f);
			if (v.isEmpty() && "name".equals(f) && sender != null) {
				v = sender.s("name");
			}
			xml.append(Xml.tag(f, v));
		}
		xml.append(Xml.tag("time", new SimpleDateFormat("yyyy年MM月dd日 HH:mm").format(new Date())));
		xml.append(Xml.cdata("content", field(page, "content"))).append("</Page>");

		Set<String> to = new LinkedHashSet<String>();
		if ("1".equals(type)) {
			to.add(field(page, "receiveid"));
		} else {
			// a chat group (101 to 103) made by groups.do goes to its members; a circle's talk to
			// the members the sender names
			Store.Rec group = type.compareTo("104") < 0 ? store.find("groups", "id", groupid) : null;
			for (String id : (group != null ? group.s("members") : field(page, "receiveid")).split(",")) {
				to.add(id.trim());
			}
		}
		to.remove(from);
		to.remove("");
		for (String user : to) {
			Store.Rec msg = store.add("messages", new Store.Rec().with("key", field(page, "message_key"))
					.with("from", from).with("to", user).with("groupid", groupid).with("type", type)
					.with("xml", xml.toString()).with("delivered", ""));
			Set<IoSession> sessions = online.get(user);
			if (sessions != null && !sessions.isEmpty()) {
				msg.with("delivered", Store.now());
				for (IoSession s : sessions) {
					s.write(xml.toString());
				}
			}
		}
		return field(page, "message_key");
	}

	private static String field(Element page, String name) {
		Node n = page.getElementsByTagName(name).item(0);
		return n == null ? "" : n.getTextContent();
	}
}
