// Stands in for the app's server: builds the XML of its replies.
package standin;

/**
 * Small helpers for the replies' XML.
 */
public class Xml {

	public static String esc(String text) {
		return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/**
	 * "&lt;name&gt;value&lt;/name&gt;", the value escaped.
	 */
	public static String tag(String name, Object value) {
		return "<" + name + ">" + esc(value == null ? "" : value.toString()) + "</" + name + ">";
	}

	/**
	 * The value in CDATA, as the app's parsers read a text's first node.
	 */
	public static String cdata(String name, String value) {
		return "<" + name + "><![CDATA[" + (value == null ? "" : value.replace("]]>", "]]]]><![CDATA[>")) + "]]></" + name + ">";
	}

	/**
	 * A tag for each of the record's fields, in the order given; "tag=field" renames one.
	 */
	public static String tags(Store.Rec r, String... fields) {
		StringBuilder b = new StringBuilder();
		for (String f : fields) {
			int eq = f.indexOf('=');
			b.append(tag(eq < 0 ? f : f.substring(0, eq), r.s(eq < 0 ? f : f.substring(eq + 1))));
		}
		return b.toString();
	}
}
