// Stand-in for the app's backend: the http/https server (index.php module/action API, pictures, pages) the tests run.
package com.zensavex.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ExecutorService;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Answers every host name of the app (the JVM maps them to 127.0.0.1) on port 80 and, with stubs/backend/keystore.p12,
 * on 443. Routes /index.php on the module/action query parameters, serves /pic/NAME.png|jpg, detail/share/download
 * pages and the two third-party endpoints. All replies are computed from {@link #state()}.
 */
public final class Backend {

	/** Base of every URL the replies hand out (pictures, pages). */
	static final String BASE = "http://www.portal.example/";
	private static final String KEY = "com.zensavex.standin.servers";
	private static final String DIR = System.getProperty("standin.dir", "stubs/backend");
	private static volatile State state = new State();
	private static boolean started;
	private static File[] pictures;
	private static final Object REPLYING = new Object();
	private static long lastReply;

	private Backend() {
	}

	/** The state the replies are computed from; tests may adjust its public fields. */
	public static State state() {
		return state;
	}

	/** Replaces the state with a freshly seeded one. */
	public static synchronized State reset() {
		return state = new State();
	}

	/**
	 * Binds port 80 and 443 of the hosts file's address once per JVM. If another copy of this class (another Robolectric sandbox) bound them
	 * already, that server is switched over to this copy's handler and state.
	 */
	public static synchronized void start() {
		if (started)
			return;
		HttpHandler handler = new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				serve(ex);
			}
		};
		try {
			// The address the JVM's hosts file gives the backend's names (127.0.0.1 in stubs/backend/hosts).
			InetAddress lo = InetAddress.getByName(new java.net.URL(BASE).getHost());
			HttpServer http = HttpServer.create(new InetSocketAddress(lo, 80), 0);
			HttpsServer https = HttpsServer.create(new InetSocketAddress(lo, 443), 0);
			https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
			ExecutorService pool = Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "stand-in backend");
				t.setDaemon(true);
				return t;
			});
			for (HttpServer s : new HttpServer[] { http, https }) {
				s.createContext("/", handler);
				s.setExecutor(pool);
				s.start();
			}
			System.getProperties().put(KEY, new HttpServer[] { http, https });
		} catch (BindException e) {
			Object servers = System.getProperties().get(KEY);
			if (!(servers instanceof HttpServer[]))
				throw new IllegalStateException("ports 80/443 are taken by another process", e);
			for (HttpServer s : (HttpServer[]) servers) {
				s.removeContext("/");
				s.createContext("/", handler);
			}
		} catch (Exception e) {
			throw new IllegalStateException("stand-in backend did not start", e);
		}
		started = true;
	}

	private static SSLContext sslContext() throws Exception {
		char[] pass = "stand-in".toCharArray();
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(new File(DIR, "keystore.p12"))) {
			ks.load(in, pass);
		}
		// The JDK's own provider: under Robolectric another one (Conscrypt) may come first.
		KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
		kmf.init(ks, pass);
		SSLContext ctx = SSLContext.getInstance("TLS", "SunJSSE");
		ctx.init(kmf.getKeyManagers(), null, null);
		// The JDK's TLS sets up its key-exchange groups once, through the first provider; under Robolectric that is
		// Conscrypt, which refuses some of them (the server's handshakes then fail), so it stands aside meanwhile.
		Provider first = Security.getProviders()[0];
		Security.removeProvider(first.getName());
		try {
			ctx.createSSLEngine();
		} finally {
			Security.insertProviderAt(first, 1);
		}
		return ctx;
	}

	private static void serve(HttpExchange ex) throws IOException {
		pause(30); // see reply
		try {
			String path = ex.getRequestURI().getPath();
			Map<String, String> p = new HashMap<>();
			form(ex.getRequestURI().getRawQuery(), p);
			form(new String(read(ex.getRequestBody()), "UTF-8"), p);
			State s = state;
			if (s.gates.containsKey(v(p, "action")))
				s.gates.get(v(p, "action")).acquireUninterruptibly();
			if (s.down || !(ex instanceof HttpsExchange) && s.failing.contains("http:" + v(p, "action"))) {
				reply(ex, 500, "text/plain; charset=utf-8", "stand-in is down");
			} else if (path.equals("/index.php")) {
				reply(ex, 200, "application/json; charset=utf-8", json(api(p, s)));
			} else if (path.startsWith("/pic/") && path.matches("/pic/[\\w.-]+\\.(png|jpg)")) {
				reply(ex, 200, "image/png", picture(path.substring(5)));
			} else if (path.equals("/2/users/show.json")) {
				Map<String, Object> r;
				synchronized (s) {
					r = ThirdParty.weiboUser(p, s);
				}
				reply(ex, r.containsKey("error_code") ? 400 : 200, "application/json; charset=utf-8", json(r));
			} else if (path.equals("/share/add_share")) {
				Map<String, Object> r;
				synchronized (s) {
					r = ThirdParty.qqShare(p, s);
				}
				reply(ex, 200, "application/json; charset=utf-8", json(r));
			} else {
				String page;
				synchronized (s) {
					page = PortSystem.page(path, p, s);
				}
				if (page == null)
					reply(ex, 404, "text/plain; charset=utf-8", "not found");
				else
					reply(ex, 200, "text/html; charset=utf-8", page);
			}
		} catch (RuntimeException e) {
			reply(ex, 500, "text/plain; charset=utf-8", "stand-in error: " + e);
		} finally {
			ex.close();
		}
	}

	/** One index.php call: {"Result":-1} for an unknown module/action. */
	static Map<String, Object> api(Map<String, String> p, State s) {
		String module = v(p, "module"), action = v(p, "action");
		Map<String, Object> r = null;
		synchronized (s) {
			if (s.failing.contains(action))
				throw new IllegalStateException(action + " fails");
			if (s.refusing.contains(action))
				return result(0);
			if (module.equals("PortMember"))
				r = PortMember.handle(action, p, s);
			else if (module.equals("PortErnie"))
				r = PortErnie.handle(action, p, s);
			else if (module.equals("PortProject"))
				r = PortProject.handle(action, p, s);
			else if (module.equals("PortSystem"))
				r = PortSystem.handle(action, p, s);
		}
		return r != null ? r : result(-1);
	}

	/**
	 * As from a server across a network, each request is served 30 ms after it came (see serve) and replies leave at least
	 * 15 ms apart. async-http 1.4.3 runs all of a client's requests in one shared HttpContext, where each looks up its
	 * connection: when another request of that client is answered in the same instant and releases its connection, the
	 * lookup may find that one and fail with "Connection has been shut down".
	 */
	private static void reply(HttpExchange ex, int code, String type, Object body) throws IOException {
		byte[] b = body instanceof byte[] ? (byte[]) body : body.toString().getBytes("UTF-8");
		synchronized (REPLYING) {
			pause(lastReply + 15 - System.currentTimeMillis());
			ex.getResponseHeaders().set("Content-Type", type);
			ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(b);
			}
			lastReply = System.currentTimeMillis();
		}
	}

	private static void pause(long ms) {
		try {
			Thread.sleep(Math.max(0, ms));
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	private static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;)
			out.write(buf, 0, n);
		return out.toByteArray();
	}

	private static void form(String s, Map<String, String> into) throws IOException {
		if (s == null || s.isEmpty())
			return;
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
			into.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
	}

	/** The placeholder picture for a name: one of stubs/backend/pictures/*.png, picked by the name. */
	private static synchronized byte[] picture(String name) throws IOException {
		if (pictures == null) {
			pictures = new File(DIR, "pictures").listFiles((d, n) -> n.endsWith(".png"));
			Arrays.sort(pictures);
		}
		return Files.readAllBytes(pictures[Math.floorMod(name.hashCode(), pictures.length)].toPath());
	}

	// ---- helpers shared by the modules ----

	/** URL of a placeholder picture, unique per name. */
	static String pic(String name) {
		return BASE + "pic/" + name + ".png";
	}

	static String v(Map<String, String> p, String k) {
		String s = p.get(k);
		return s == null ? "" : s.trim();
	}

	static int num(Map<String, String> p, String k, int def) {
		try {
			return Integer.parseInt(v(p, k));
		} catch (NumberFormatException e) {
			return def;
		}
	}

	static String time(long ms) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(ms));
	}

	static Map<String, Object> obj(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2)
			m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	static Map<String, Object> result(int r) {
		return obj("Result", r);
	}

	/** Page {@code Page} (1-based) of {@code PageSize} (default 10) items. */
	static <T> List<T> page(List<T> all, Map<String, String> p) {
		int size = Math.max(1, num(p, "PageSize", 10)), from = (Math.max(1, num(p, "Page", 1)) - 1) * size;
		return from >= all.size() ? new ArrayList<T>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
	}

	/** JSON text of maps, lists, numbers, booleans and strings (null becomes ""). */
	static String json(Object o) {
		StringBuilder b = new StringBuilder();
		write(b, o);
		return b.toString();
	}

	private static void write(StringBuilder b, Object o) {
		if (o instanceof Map) {
			String sep = "{";
			for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
				b.append(sep);
				write(b, e.getKey().toString());
				b.append(':');
				write(b, e.getValue());
				sep = ",";
			}
			b.append(sep.equals("{") ? "{}" : "}");
		} else if (o instanceof List) {
			String sep = "[";
			for (Object e : (List<?>) o) {
				b.append(sep);
				write(b, e);
				sep = ",";
			}
			b.append(sep.equals("[") ? "[]" : "]");
		} else if (o instanceof Number || o instanceof Boolean) {
			b.append(o);
		} else {
			b.append('"');
			for (char c : String.valueOf(o == null ? "" : o).toCharArray()) {
				if (c == '"' || c == '\\')
					b.append('\\').append(c);
				else if (c < 0x20 || c == '\u2028' || c == '\u2029')
					b.append(String.format("\\u%04x", (int) c));
				else
					b.append(c);
			}
			b.append('"');
		}
	}
}
