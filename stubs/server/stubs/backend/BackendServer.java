/*
 * Stand-in for the app's backend servers, for tests and local runs. One HTTP server on
 * 127.0.0.1 plays every host the app talks to: the app reaches it as its HTTP proxy
 * (http.proxyHost/http.proxyPort), so a request line carries the absolute URL and the server
 * routes by path, or by host and path where two hosts share a path. Plain (origin-form) requests
 * to the same paths work too. Its state comes from seed.json beside this class, read anew on each
 * start and reset.
 *
 * Alone: java -cp <classes>:stubs/server:<gson.jar> stubs.backend.BackendServer [port]
 */
package stubs.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class BackendServer {

	public interface Handler {
		Reply handle(Request request) throws IOException;
	}

	/** A request: its host ("203.0.113.10:10016", port left out when 80), path and parameters. */
	public static final class Request {
		public final String method, host, path;
		/** Query, urlencoded form and multipart text parameters, in order; a name may repeat. */
		public final Map<String, List<String>> params;
		/** The file parts of a multipart body by name, in order. */
		public final Map<String, List<Upload>> files;

		Request(String method, String host, String path, Map<String, List<String>> params, Map<String, List<Upload>> files) {
			this.method = method;
			this.host = host;
			this.path = path;
			this.params = params;
			this.files = files;
		}

		/** The first value of a parameter, or "" when it is absent. */
		public String param(String name) {
			List<String> values = params.get(name);
			return values == null || values.isEmpty() ? "" : values.get(0);
		}

		public List<String> params(String name) {
			List<String> values = params.get(name);
			return values == null ? Collections.<String>emptyList() : values;
		}

		public List<Upload> files(String name) {
			List<Upload> values = files.get(name);
			return values == null ? Collections.<Upload>emptyList() : values;
		}

		public int intParam(String name, int fallback) {
			try {
				return Integer.parseInt(param(name).trim());
			} catch (NumberFormatException e) {
				return fallback;
			}
		}
	}

	/** A file part of a multipart request. */
	public static final class Upload {
		public final String fileName, type;
		public final byte[] bytes;

		Upload(String fileName, String type, byte[] bytes) {
			this.fileName = fileName;
			this.type = type;
			this.bytes = bytes;
		}
	}

	public static final class Reply {
		final int code;
		final String type;
		final byte[] body;

		Reply(int code, String type, byte[] body) {
			this.code = code;
			this.type = type;
			this.body = body;
		}

		public static Reply json(Object value) {
			return json(200, value);
		}

		public static Reply json(int code, Object value) {
			return new Reply(code, "application/json;charset=UTF-8", GSON.toJson(value).getBytes(StandardCharsets.UTF_8));
		}

		public static Reply bytes(String type, byte[] body) {
			return new Reply(200, type, body);
		}
	}

	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

	/** A JSON object from name, value pairs, keeping their order. */
	public static Map<String, Object> obj(Object... pairs) {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		for (int i = 0; i < pairs.length; i += 2) {
			map.put((String) pairs[i], pairs[i + 1]);
		}
		return map;
	}

	private final HttpServer http;
	/** Handlers by path, or by host + path ("app.beta.community.example/zhsq/..."). */
	private final Map<String, Handler> routes = new HashMap<String, Handler>();
	private Store store;
	/** Exchanges whose reply is not yet sent. */
	private int exchanges;

	private BackendServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::dispatch);
		reset();
		NanChangHome.install(this);
		Tracks.install(this);
		Positions.install(this);
		Uploads.install(this);
		Mine.install(this);
		BridgeServices.install(this);
		Variants.install(this);
		Accounts.install(this);
	}

	/** Starts a server on 127.0.0.1:port (0 = any free port) with fresh seed data. */
	public static BackendServer start(int port) throws IOException {
		BackendServer server = new BackendServer(port);
		server.http.start();
		return server;
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	/** Waits for the replies being sent, then takes no more requests. */
	public void stop() {
		synchronized (this) {
			while (exchanges > 0) {
				try {
					wait();
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
					break;
				}
			}
		}
		http.stop(0);
	}

	/** Drops all changes and goes back to the seed data. */
	public synchronized void reset() {
		store = Store.load();
	}

	synchronized Store store() {
		return store;
	}

	/** Routes a path on every host. */
	public synchronized void route(String path, Handler handler) {
		routes.put(path, handler);
	}

	/** Routes a path on one host only ("203.0.113.10:10016", "app.beta.community.example"). */
	public synchronized void route(String host, String path, Handler handler) {
		routes.put(host.toLowerCase(Locale.ROOT) + path, handler);
	}

	private void dispatch(HttpExchange exchange) throws IOException {
		synchronized (this) {
			exchanges++;
		}
		try {
			Request request = parse(exchange);
			Reply reply;
			synchronized (this) {
				reply = answer(request);
			}
			send(exchange, reply);
		} catch (Exception e) {
			send(exchange, Reply.json(500, obj("status", "1", "desc", "stub server error: " + e)));
		} finally {
			exchange.close();
			synchronized (this) {
				exchanges--;
				notifyAll();
			}
		}
	}

	private Reply answer(Request request) throws IOException {
		Handler handler = routes.get(request.host + request.path);
		if (handler == null) {
			handler = routes.get(request.path);
		}
		if (handler != null) {
			return handler.handle(request);
		}
		Store.Blob file = store.files.get(request.path);
		if (file != null) {
			return Reply.bytes(file.type, file.bytes);
		}
		return Reply.json(404, obj("status", "1", "desc", "no such path: " + request.host + request.path));
	}

	private static Request parse(HttpExchange exchange) throws IOException {
		URI uri = exchange.getRequestURI();
		String host;
		if (uri.getHost() != null) { // proxy form: the request line holds the absolute URL
			host = uri.getPort() == -1 || uri.getPort() == 80 ? uri.getHost() : uri.getHost() + ":" + uri.getPort();
		} else {
			String header = exchange.getRequestHeaders().getFirst("Host");
			host = header == null ? "" : header.endsWith(":80") ? header.substring(0, header.length() - 3) : header;
		}
		// The app sometimes joins a base ending in "/" to a path starting with "/".
		String path = uri.getPath() == null || uri.getPath().isEmpty() ? "/" : uri.getPath().replaceAll("/{2,}", "/");
		Map<String, List<String>> params = new LinkedHashMap<String, List<String>>();
		Map<String, List<Upload>> files = new LinkedHashMap<String, List<Upload>>();
		addForm(params, uri.getRawQuery());
		byte[] body = readAll(exchange.getRequestBody());
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		if (body.length > 0 && (type == null || type.toLowerCase(Locale.ROOT).startsWith("application/x-www-form-urlencoded"))) {
			addForm(params, new String(body, StandardCharsets.UTF_8));
		} else if (body.length > 0 && type.toLowerCase(Locale.ROOT).startsWith("multipart/form-data")) {
			addMultipart(params, files, body, type);
		}
		return new Request(exchange.getRequestMethod(), host.toLowerCase(Locale.ROOT), path, params, files);
	}

	/** Text parts go to params, parts with a filename to files. */
	private static void addMultipart(Map<String, List<String>> params, Map<String, List<Upload>> files, byte[] body, String type) {
		Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
		if (!b.find()) {
			return;
		}
		String boundary = "--" + b.group(1);
		// ISO-8859-1 keeps one char per byte, so indexes in the text are indexes in the body.
		String text = new String(body, StandardCharsets.ISO_8859_1);
		int start = text.indexOf(boundary);
		while (start >= 0) {
			int next = text.indexOf("\r\n" + boundary, start + boundary.length());
			if (next < 0) {
				break;
			}
			int headEnd = text.indexOf("\r\n\r\n", start);
			if (headEnd >= 0 && headEnd < next) {
				String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
				String name = headerValue(head, "[;\\s]name=\"([^\"]*)\"");
				String fileName = headerValue(head, "filename=\"([^\"]*)\"");
				String partType = headerValue(head, "(?i)Content-Type:\\s*([^\r\n;]+)");
				byte[] content = Arrays.copyOfRange(body, headEnd + 4, next);
				if (fileName == null) {
					add(params, name, new String(content, StandardCharsets.UTF_8));
				} else {
					add(files, name, new Upload(fileName, partType == null ? "application/octet-stream" : partType.trim(), content));
				}
			}
			start = next + 2;
		}
	}

	private static String headerValue(String head, String regex) {
		Matcher m = Pattern.compile(regex).matcher(head);
		return m.find() ? m.group(1) : null;
	}

	private static <T> void add(Map<String, List<T>> map, String name, T value) {
		List<T> values = map.get(name);
		if (values == null) {
			map.put(name, values = new ArrayList<T>());
		}
		values.add(value);
	}

	private static void addForm(Map<String, List<String>> params, String form) throws UnsupportedEncodingException {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
			String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
			List<String> values = params.get(name);
			if (values == null) {
				params.put(name, values = new ArrayList<String>());
			}
			values.add(value);
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0; ) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	private static void send(HttpExchange exchange, Reply reply) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", reply.type);
		if ("HEAD".equals(exchange.getRequestMethod())) {
			exchange.getResponseHeaders().set("Content-Length", String.valueOf(reply.body.length));
			exchange.sendResponseHeaders(reply.code, -1);
			return;
		}
		exchange.sendResponseHeaders(reply.code, reply.body.length == 0 ? -1 : reply.body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(reply.body);
		}
	}

	public static void main(String[] args) throws IOException {
		BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
		System.out.println(server.getPort());
	}
}
