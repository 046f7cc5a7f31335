// Stands in for the app's server: its data, kept in memory, plus what an operator created, read
// from a plain seed file.
package standin;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Tables of records, each record a map of text fields with an "id". Users, cards, posts, comments,
 * likes, favourites, groups, messages, events, points, orders and projects are added at run time;
 * chambers, service tiles, news, goods, projects, industries, ads and pictures come from the seed.
 * Every method is synchronized on the store.
 */
public class Store {

	/**
	 * One record. A missing field reads as "".
	 */
	public static class Rec extends LinkedHashMap<String, String> {
		public String s(String field) {
			String v = get(field);
			return v == null ? "" : v;
		}

		public Rec with(String field, String value) {
			put(field, value == null ? "" : value);
			return this;
		}
	}

	private final Map<String, List<Rec>> tables = new HashMap<String, List<Rec>>();
	private final Map<String, Integer> lastIds = new HashMap<String, Integer>();

	/**
	 * The user ids start here, above the guest id "1" that the app uses.
	 */
	static final int FIRST_USER_ID = 1001;

	public synchronized List<Rec> table(String name) {
		List<Rec> t = tables.get(name);
		if (t == null) {
			t = new ArrayList<Rec>();
			tables.put(name, t);
		}
		return t;
	}

	/**
	 * Adds a record; one without an id gets the next free number of its table.
	 */
	public synchronized Rec add(String table, Rec r) {
		int last = lastIds.containsKey(table) ? lastIds.get(table) : ("users".equals(table) ? FIRST_USER_ID - 1 : 0);
		if (r.s("id").isEmpty()) {
			r.with("id", String.valueOf(++last));
		} else if (r.s("id").matches("\\d{1,9}")) {
			last = Math.max(last, Integer.parseInt(r.s("id")));
		}
		lastIds.put(table, last);
		table(table).add(r);
		return r;
	}

	public synchronized List<Rec> all(String table, Predicate<Rec> test) {
		List<Rec> out = new ArrayList<Rec>();
		for (Rec r : table(table)) {
			if (test.test(r)) {
				out.add(r);
			}
		}
		return out;
	}

	public synchronized List<Rec> all(String table, String field, String value) {
		return all(table, r -> r.s(field).equals(value));
	}

	/**
	 * The first record whose field holds the value, or null.
	 */
	public synchronized Rec find(String table, String field, String value) {
		List<Rec> found = all(table, field, value);
		return found.isEmpty() ? null : found.get(0);
	}

	public synchronized Rec user(String id) {
		return find("users", "id", id);
	}

	/**
	 * Reads the seed: one record a line, "table | field=value | field=value"; blank lines and lines
	 * starting with # are skipped.
	 */
	public synchronized void loadSeed(Path file) throws IOException {
		for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			String[] parts = line.split("\\|");
			Rec r = new Rec();
			for (int i = 1; i < parts.length; i++) {
				int eq = parts[i].indexOf('=');
				if (eq > 0) {
					r.with(parts[i].substring(0, eq).trim(), parts[i].substring(eq + 1).trim());
				}
			}
			add(parts[0].trim(), r);
		}
	}

	/**
	 * The time the store writes into records, "2015-07-23 01:15:00" for example; such texts sort
	 * as the times do.
	 */
	public static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
