// Stand-in for the app's server, for runs and tests, on this machine only.
package app.start;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/** A loopback HTTP server answering the app's requests from in-memory data. */
public class StandInServer {
	static final String DIRECTORY_FILE = "stubs/app/start/directory.txt";

	/** Each request as "path " + the decoded form body. */
	public final List<String> requests = Collections.synchronizedList(new ArrayList<>());
	/** The "data" JSON strings sent to /register. */
	public final List<String> registrations = Collections.synchronizedList(new ArrayList<>());
	/** userid -> "plan:end" (end as yyyyMMdd), from /save. */
	public final Map<String, String> plans = Collections.synchronizedMap(new LinkedHashMap<>());

	// Directory entries as {number, name}, in file order
	private final List<String[]> directory;
	private final Set<String> delisted = new HashSet<>();
	private final HttpServer server;

	private StandInServer(HttpServer server, List<String[]> directory) {
		this.server = server;
		this.directory = directory;
	}

	/** Starts on 127.0.0.1 at the given port. */
	public static StandInServer start(int port) throws IOException {
		List<String[]> directory = loadDirectory();
		HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		StandInServer s = new StandInServer(http, directory);
		http.createContext("/", s::handle);
		http.start();
		return s;
	}

	public void stop() {
		server.stop(0);
	}

	// Reads the directory file under the working directory, the project's root
	private static List<String[]> loadDirectory() throws IOException {
		List<String[]> entries = new ArrayList<>();
		for (String line : Files.readAllLines(Path.of(DIRECTORY_FILE), StandardCharsets.UTF_8)) {
			int tab = line.indexOf('\t');
			if (tab <= 0) {
				continue;
			}
			entries.add(new String[] {line.substring(0, tab).trim(), line.substring(tab + 1).trim()});
		}
		return entries;
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			String body;
			try (InputStream in = ex.getRequestBody()) {
				body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
			requests.add(path + " " + URLDecoder.decode(body, StandardCharsets.UTF_8));
			Map<String, String> form = parseForm(body);
			switch (path) {
				case "/register": register(ex, form); break;
				case "/search": search(ex, form); break;
				case "/delist": delist(ex, form); break;
				case "/save": save(ex, form); break;
				default: send(ex, 404, "text/plain; charset=utf-8", "not found");
			}
		} catch (Exception e) {
			try {
				send(ex, 500, "text/plain; charset=utf-8", "error: " + e);
			} catch (IOException ignored) {
				// headers were already sent
			}
		} finally {
			ex.close();
		}
	}

	private void register(HttpExchange ex, Map<String, String> form) throws IOException {
		String data = form.get("data");
		if (data == null || !isJsonObject(data)) {
			send(ex, 400, "text/plain; charset=utf-8", "bad data");
			return;
		}
		registrations.add(data);
		json(ex, "{\"status\":\"1\"}");
	}

	private void search(HttpExchange ex, Map<String, String> form) throws IOException {
		// The term is in the one field that is not "country"; its name is not fixed
		String term = null;
		for (Map.Entry<String, String> e : form.entrySet()) {
			if (!e.getKey().equals("country")) {
				term = e.getValue();
				break;
			}
		}
		term = stripPrefix(term == null ? "" : term.trim());
		JSONArray out = new JSONArray();
		if (!term.isEmpty()) {
			boolean number = term.chars().allMatch(c -> c >= '0' && c <= '9');
			String lower = term.toLowerCase(Locale.ROOT);
			synchronized (delisted) {
				for (String[] entry : directory) {
					if (delisted.contains(entry[0])) {
						continue;
					}
					if (number && entry[0].equals(term)) {
						out.put(Base64.getEncoder().encodeToString(entry[1].getBytes(StandardCharsets.UTF_8)));
					} else if (!number && entry[1].toLowerCase(Locale.ROOT).contains(lower)) {
						out.put(entry[0]);
					}
				}
			}
		}
		json(ex, out.toString());
	}

	private void delist(HttpExchange ex, Map<String, String> form) throws Exception {
		String key = delistKey();
		String number;
		try {
			number = stripPrefix(new JSONObject(form.getOrDefault("data", "")).getString("numberdd").trim());
		} catch (JSONException e) {
			send(ex, 400, "text/plain; charset=utf-8", "bad data");
			return;
		}
		boolean added;
		synchronized (delisted) {
			added = delisted.add(number);
		}
		json(ex, "{" + JSONObject.quote(key) + ":\"" + (added ? "1" : "0") + "\"}");
	}

	// The status key the app reads, taken from the app's own class
	private static String delistKey() throws Exception {
		Method m = Class.forName("app.support.DelistResponseHandler").getDeclaredMethod("decodeText", int.class, int.class, int.class);
		m.setAccessible(true);
		return (String) m.invoke(null, 1, 0, 0);
	}

	private void save(HttpExchange ex, Map<String, String> form) throws IOException {
		String plan = form.getOrDefault("plan", "");
		int days = plan.equals("1") ? 30 : plan.equals("2") ? 365 : 0;
		String end = "";
		if (days > 0) {
			end = LocalDate.now().plusDays(days).format(DateTimeFormatter.BASIC_ISO_DATE);
			plans.put(form.getOrDefault("userid", ""), plan + ":" + end);
		}
		json(ex, "{\"end\":\"" + end + "\"}");
	}

	// Drops a leading "00" or "+"
	private static String stripPrefix(String s) {
		if (s.startsWith("00")) {
			return s.substring(2);
		}
		if (s.startsWith("+")) {
			return s.substring(1);
		}
		return s;
	}

	private static boolean isJsonObject(String s) {
		try {
			new JSONObject(s);
			return true;
		} catch (JSONException e) {
			return false;
		}
	}

	// Form fields in order; names and values URL-decoded as UTF-8
	private static Map<String, String> parseForm(String body) {
		Map<String, String> form = new LinkedHashMap<>();
		for (String pair : body.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			form.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
		return form;
	}

	private static void json(HttpExchange ex, String text) throws IOException {
		send(ex, 200, "application/json; charset=utf-8", text);
	}

	private static void send(HttpExchange ex, int status, String type, String text) throws IOException {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}
}
