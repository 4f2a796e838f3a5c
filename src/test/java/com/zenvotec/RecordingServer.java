/*
 * Runs a throwaway HTTP server on a free loopback port so tests can see exactly which paths and
 * raw queries a client sent. One handler on the root context records each request, then replies
 * from the same thread. Tests build URLs with url(), read paths and queries while the server is
 * live, and call stop() when done. params() turns a recorded raw query back into decoded key/value
 * pairs in their original order.
 */
package com.zenvotec;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A small HTTP server on 127.0.0.1 for the tests: it records each request's path and query, answers
 * "/photo*.png" with a small PNG and anything else with the raw query it got.
 */
public class RecordingServer {
	/**
	 * Decoded once when the class loads and sent unchanged for every path ending in ".png".
	 */
	static final byte[] PNG = Base64.getDecoder().decode(
			"iVBORw0KGgoAAAANSUhEUgAAAAIAAAACCAIAAAD91JpzAAAAEElEQVR4nGNQaDgARAwQCgAkDgWBfAdHdAAAAABJRU5ErkJggg==");
	private final HttpServer server;
	/**
	 * Synchronized because the handler adds from the server's thread while the test thread reads.
	 */
	public final List<String> paths = Collections.synchronizedList(new ArrayList<String>());
	public final List<String> queries = Collections.synchronizedList(new ArrayList<String>());

	public RecordingServer() throws Exception {
		// Port 0 lets the system pick a free port, and url() reads it back from the bound address.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath(), query = exchange.getRequestURI().getRawQuery();
			paths.add(path);
			queries.add(query);
			// A request with no query echoes the text "null", because String.valueOf turns a null
			// reference into that word.
			byte[] body = path.endsWith(".png") ? PNG : String.valueOf(query).getBytes("UTF-8");
			// The exact length is declared before writing, so closing the stream ends the reply.
			exchange.sendResponseHeaders(200, body.length);
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		});
		server.start();
	}

	public String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	public void stop() {
		server.stop(0);
	}

	/** The decoded parameters of a raw query. */
	public static Map<String, String> params(String rawQuery) throws Exception {
		// Each pair must contain '='; keys and values are URL-decoded, and insertion order is
		// kept. For example, "a=1&b=x%20y" gives {a=1, b=x y}. A null query gives an empty map,
		// and a repeated key keeps its last value.
		Map<String, String> params = new LinkedHashMap<String, String>();
		if (rawQuery != null)
			for (String pair : rawQuery.split("&")) {
				int eq = pair.indexOf('=');
				params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		return params;
	}
}
