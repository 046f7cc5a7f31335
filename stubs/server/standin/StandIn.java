// Stands in for the app's server: HTTP calls under /business_test/*.do, files under /, and the
// push socket (ChatServer), all over one Store.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Starts and stops the stand-in. Each "xxx.do" call is a {@link Call} registered under its name
 * with {@link #on}. Alone: {@code java standin.StandIn [httpPort [socketPort]]}; system properties
 * standin.host (127.0.0.1), standin.http (8080), standin.socket (7194), standin.seed
 * (stubs/server/seed.txt), standin.files (a new temporary folder) and standin.heartbeat (60 s).
 */
public class StandIn {

	/**
	 * One HTTP call: its query and form fields, the files of a multipart body, and the address
	 * files are served from.
	 */
	public static class Req {
		public final Map<String, String> fields = new HashMap<String, String>();
		public final Map<String, byte[]> files = new HashMap<String, byte[]>();
		public final Map<String, String> fileNames = new HashMap<String, String>();
		/**
		 * "http://host:port/", the head of every file address the replies give.
		 */
		public final String base;

		Req(String base) {
			this.base = base;
		}

		public String get(String field) {
			String v = fields.get(field);
			return v == null ? "" : v;
		}
	}

	/**
	 * Answers one call with the reply body; null answers 404.
	 */
	public interface Call {
		String answer(Req req) throws Exception;
	}

	public final Store store = new Store();
	public final Path files;
	private final Map<String, Call> calls = new ConcurrentHashMap<String, Call>();
	private HttpServer http;
	private HttpServer appHttp;
	/** The Range header of the last file asked for, null for a whole file. */
	public volatile String lastRange;
	private ExecutorService pool;
	private ChatServer chat;

	public StandIn(Path seed, Path files) throws IOException {
		this.files = files.toAbsolutePath().normalize();
		if (seed != null && Files.exists(seed)) {
			store.loadSeed(seed);
		}
		for (Store.Rec pic : store.table("picture")) {
			drawPicture(files.resolve(pic.s("path")), pic.s("color"));
		}
		StartCalls.register(this);
		AccountCalls.register(this);
		CardCalls.register(this);
		ChatCalls.register(this);
		FundingCalls.register(this);
		EventsCalls.register(this);
		MineCalls.register(this);
		ContactsCalls.register(this);
		ServicesCalls.register(this);
		BlogCalls.register(this);
	}

	public void on(String name, Call call) {
		calls.put(name, call);
	}

	/**
	 * Starts the stand-in with the system properties' seed and folder.
	 */
	public static StandIn start(String host, int httpPort, int socketPort) throws IOException {
		String folder = System.getProperty("standin.files");
		Path files = folder != null ? Paths.get(folder) : Files.createTempDirectory("standin");
		StandIn s = new StandIn(Paths.get(System.getProperty("standin.seed", "stubs/server/seed.txt")), files);
		s.listen(host, httpPort, socketPort);
		return s;
	}

	public void listen(String host, int httpPort, int socketPort) throws IOException {
		pool = Executors.newCachedThreadPool();
		http = HttpServer.create(new InetSocketAddress(host, httpPort), 50);
		http.createContext("/", this::handle);
		http.setExecutor(pool);
		http.start();
		// The app's own download address, URLHead.appUrl, on its own port: the current package.
		appHttp = HttpServer.create(new InetSocketAddress(host, Integer.getInteger("standin.app", 7238)), 10);
		appHttp.createContext("/d.u", ex -> {
			try {
				Store.Rec app = store.find("app", "platform", "andro");
				serveFile(ex, "/" + (app == null ? "" : app.s("apk")));
			} finally {
				ex.close();
			}
		});
		appHttp.setExecutor(pool);
		appHttp.start();
		chat = new ChatServer(store, Integer.getInteger("standin.heartbeat", 60));
		chat.listen(new InetSocketAddress(host, socketPort));
	}

	public boolean online(String user) {
		return chat.isOnline(user);
	}

	/** Passes a chat page on over the socket, as ChatServer does with one a client sent. */
	public void deliver(String xml) throws Exception {
		chat.deliver(xml);
	}

	/** Drops the user's socket links. */
	public void drop(String user) {
		chat.drop(user);
	}

	public void stop() {
		if (http != null) {
			http.stop(0);
			appHttp.stop(0);
			pool.shutdownNow();
		}
		if (chat != null) {
			chat.stop();
		}
	}

	public static void main(String[] args) throws IOException {
		String host = System.getProperty("standin.host", "127.0.0.1");
		int httpPort = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("standin.http", 8080);
		int socketPort = args.length > 1 ? Integer.parseInt(args[1]) : Integer.getInteger("standin.socket", 7194);
		StandIn s = start(host, httpPort, socketPort);
		System.out.println("stand-in: http://" + host + ":" + httpPort + "/business_test/, socket " + socketPort
				+ ", files in " + s.files);
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (path.startsWith("/business_test/")) {
				answerCall(ex, path.substring("/business_test/".length()));
			} else {
				serveFile(ex, path);
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain; charset=UTF-8", e.toString().getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	private void answerCall(HttpExchange ex, String name) throws Exception {
		Call call = calls.get(name);
		String host = ex.getRequestHeaders().getFirst("Host");
		Req req = new Req("http://" + (host != null ? host : "127.0.0.1:" + http.getAddress().getPort()) + "/");
		readForm(ex.getRequestURI().getRawQuery(), req.fields);
		byte[] body = ex.getRequestBody().readAllBytes();
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("multipart/form-data")) {
			readMultipart(body, type, req);
		} else if (body.length > 0) {
			readForm(new String(body, StandardCharsets.ISO_8859_1), req.fields);
		}
		String reply = call == null ? null : call.answer(req);
		if (reply == null) {
			send(ex, 404, "text/plain; charset=UTF-8", new byte[0]);
		} else {
			String kind = reply.startsWith("<!DOCTYPE html") || reply.startsWith("<html") ? "text/html"
					: reply.startsWith("<") ? "text/xml" : "text/plain";
			send(ex, 200, kind + "; charset=UTF-8", reply.getBytes(StandardCharsets.UTF_8));
		}
	}

	/**
	 * Adds the fields of a query or a form-urlencoded body, decoded as UTF-8.
	 */
	static void readForm(String text, Map<String, String> fields) {
		if (text == null || text.isEmpty()) {
			return;
		}
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			fields.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
	}

	private static final Pattern DISPOSITION = Pattern.compile("name=\"([^\"]*)\"(?:; *filename=\"([^\"]*)\")?");

	/**
	 * Text parts become fields; parts with a file name go to files and fileNames.
	 */
	static void readMultipart(byte[] body, String type, Req req) {
		String boundary = "--" + type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
		String all = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : all.split(Pattern.quote(boundary))) {
			int head = part.indexOf("\r\n\r\n");
			if (head < 0) {
				continue;
			}
			Matcher m = DISPOSITION.matcher(part.substring(0, head));
			if (!m.find()) {
				continue;
			}
			String data = part.substring(head + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
			byte[] bytes = data.getBytes(StandardCharsets.ISO_8859_1);
			if (m.group(2) != null) {
				req.files.put(m.group(1), bytes);
				req.fileNames.put(m.group(1), new String(m.group(2).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
			} else {
				req.fields.put(m.group(1), new String(bytes, StandardCharsets.UTF_8));
			}
		}
	}

	/**
	 * Sends a file of the folder with its Content-Length, or the part a "Range: bytes=N-[M]" asks
	 * for.
	 */
	private void serveFile(HttpExchange ex, String path) throws IOException {
		Path file = files.resolve(path.substring(1)).normalize();
		if (!file.startsWith(files) || !Files.isRegularFile(file)) {
			send(ex, 404, "text/plain", new byte[0]);
			return;
		}
		long size = Files.size(file);
		long from = 0;
		long to = size - 1;
		String range = ex.getRequestHeaders().getFirst("Range");
		lastRange = range;
		Matcher m = range == null ? null : Pattern.compile("bytes=(\\d*)-(\\d*)").matcher(range.trim());
		boolean partial = m != null && m.matches() && !m.group(1).isEmpty();
		if (partial) {
			from = Long.parseLong(m.group(1));
			if (!m.group(2).isEmpty()) {
				to = Math.min(to, Long.parseLong(m.group(2)));
			}
			if (from >= size) {
				ex.getResponseHeaders().set("Content-Range", "bytes */" + size);
				send(ex, 416, "text/plain", new byte[0]);
				return;
			}
			ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + size);
		}
		String type = Files.probeContentType(file);
		ex.getResponseHeaders().set("Content-Type", type != null ? type : "application/octet-stream");
		ex.getResponseHeaders().set("Accept-Ranges", "bytes");
		long length = to - from + 1;
		boolean head = "HEAD".equals(ex.getRequestMethod());
		ex.sendResponseHeaders(partial ? 206 : 200, head ? -1 : length);
		if (head) {
			return;
		}
		try (RandomAccessFile in = new RandomAccessFile(file.toFile(), "r"); OutputStream out = ex.getResponseBody()) {
			in.seek(from);
			byte[] buf = new byte[8192];
			while (length > 0) {
				int n = in.read(buf, 0, (int) Math.min(buf.length, length));
				if (n < 0) {
					break;
				}
				out.write(buf, 0, n);
				length -= n;
			}
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			try (OutputStream out = ex.getResponseBody()) {
				out.write(body);
			}
		}
	}

	/**
	 * An operator's picture that isn't there yet: one solid colour, in the format of its name.
	 */
	static void drawPicture(Path file, String color) throws IOException {
		if (Files.exists(file)) {
			return;
		}
		Files.createDirectories(file.getParent());
		BufferedImage img = new BufferedImage(320, 180, BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics2D g = img.createGraphics();
		g.setColor(new Color(Integer.parseInt(color.isEmpty() ? "888888" : color, 16)));
		g.fillRect(0, 0, img.getWidth(), img.getHeight());
		g.dispose();
		String name = file.getFileName().toString();
		String format = name.substring(name.lastIndexOf('.') + 1).toLowerCase().replace("jpeg", "jpg");
		ImageIO.write(img, format.equals("jpg") ? "jpg" : "png", file.toFile());
	}
}
