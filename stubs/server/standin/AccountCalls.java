// Stands in for the app's server: the calls of a member's account, the reset of a forgotten
// password and the completion of a new member's card.
package standin;

import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Each reply is in the form the app's handler for that call reads.
 */
public class AccountCalls {

	private static final Random RANDOM = new Random();

	static void register(StandIn s) {
		Store st = s.store;

		// A code to reset the password of a registered phone: "true,<cord_id>,<code>", "tf" when
		// the phone is not registered, "false" without a phone. The app compares the code itself.
		s.on("found_vcode.do", r -> {
			String tel = r.get("tel");
			if (tel.isEmpty()) {
				return "false";
			}
			if (st.find("users", "tel", tel) == null) {
				return "tf";
			}
			Store.Rec cord = st.add("pwdcords", new Store.Rec().with("tel", tel)
					.with("vcode", String.format("%06d", RANDOM.nextInt(1000000))));
			return "true," + cord.s("id") + "," + cord.s("vcode");
		});

		// The new password of the phone, with the code found_vcode.do gave: "true", else "false".
		s.on("change_pwd.do", r -> {
			synchronized (st) {
				Store.Rec cord = st.find("pwdcords", "id", r.get("cord_id"));
				Store.Rec u = st.find("users", "tel", r.get("tel"));
				if (cord == null || u == null || !cord.s("tel").equals(r.get("tel"))
						|| !cord.s("vcode").equals(r.get("vcode")) || r.get("password").isEmpty()) {
					return "false";
				}
				st.table("pwdcords").remove(cord);
				u.with("password", r.get("password"));
				return "true";
			}
		});

		// A new member's company, post, industry and city, in the field xml:
		// <Page><fk/><company/><post/><type/><city/></Page>; "true" once kept, else "false".
		s.on("sendcard_next.do", r -> {
			String xml = r.get("xml");
			synchronized (st) {
				Store.Rec u = st.user(field(xml, "fk"));
				if (u == null) {
					return "false";
				}
				u.with("company", field(xml, "company")).with("post", field(xml, "post"))
						.with("type", field(xml, "type")).with("city", field(xml, "city")).with("time", Store.now());
				return "true";
			}
		});
	}

	/**
	 * The text of the first &lt;tag&gt; of xml, its entities decoded; "" when there is none.
	 */
	static String field(String xml, String tag) {
		Matcher m = Pattern.compile("<" + tag + ">(.*?)</" + tag + ">", Pattern.DOTALL).matcher(xml);
		if (!m.find()) {
			return "";
		}
		return m.group(1).replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&#39;", "'")
				.replace("&amp;", "&");
	}
}
