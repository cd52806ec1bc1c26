/*
 * Stand-in for the app's server, train-app.example, which can't be had here. A small HTTP server on
 * 127.0.0.1 that the JVM reaches through its proxy setting (http.proxyHost/http.proxyPort), so the
 * URLs in the app stay as they are. It answers from the data files beside it:
 *   /train/j_station.php?chufa=..&daoda=..  the trains that stop at chufa and later at daoda
 *   /train/j_number.php?number=..           a train's stops in order
 *   /train/j_hotel.php?city=..              the hotels of a city
 *   /train/j_weather.php?city=..            a city's forecast (the city comes GBK-encoded)
 * Replies are JSON arrays in UTF-8; an unknown query answers [].
 * Alone: java stubs/trainapp/TrainAppServer.java [port] (from the project's root).
 */
package trainapp;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TrainAppServer {
	private static final File DATA = new File("stubs/trainapp");
	private static HttpServer running;

	public static void main(String[] args) throws IOException {
		HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("train-app.example stand-in on 127.0.0.1:" + server.getAddress().getPort());
	}

	/** Starts the server once on a free port and points this JVM's HTTP proxy setting at it. */
	public static synchronized void startHere() throws IOException {
		if (running == null) {
			running = start(0);
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(running.getAddress().getPort()));
		}
	}

	static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/train/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				String path = exchange.getRequestURI().getPath();
				String page = path.substring(path.lastIndexOf('/') + 1);
				Map<String, String> q = query(exchange.getRequestURI().getRawQuery(),
						page.equals("j_weather.php") ? "GBK" : "UTF-8");
				List<String> items = new ArrayList<String>();
				if (page.equals("j_station.php")) {
					trains(q.get("chufa"), q.get("daoda"), null, items);
				} else if (page.equals("j_number.php")) {
					trains(null, null, q.get("number"), items);
				} else if (page.equals("j_hotel.php")) {
					rows("hotels.csv", q.get("city"), items, "city", "name", "address", "price");
				} else if (page.equals("j_weather.php")) {
					rows("weather.csv", q.get("city"), items, "city", "date", "pic", "weather",
							"temperature", "wind");
				}
				byte[] body = ("[" + String.join(",", items) + "]").getBytes(StandardCharsets.UTF_8);
				exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
				exchange.sendResponseHeaders(200, body.length);
				OutputStream out = exchange.getResponseBody();
				out.write(body);
				out.close();
			}
		});
		server.start();
		return server;
	}

	private static Map<String, String> query(String raw, String charset)
			throws UnsupportedEncodingException {
		Map<String, String> q = new HashMap<String, String>();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), charset));
			}
		}
		return q;
	}

	private static List<String[]> read(String name) throws IOException {
		List<String[]> lines = new ArrayList<String[]>();
		for (String line : Files.readAllLines(new File(DATA, name).toPath(), StandardCharsets.UTF_8)) {
			if (!line.isEmpty() && !line.startsWith("#")) {
				lines.add(line.split(","));
			}
		}
		return lines;
	}

	/**
	 * With a number: that train's stops. Otherwise one item for each train that stops at chufa and
	 * later at daoda, with the departure at chufa, the kilometres between and their fare.
	 */
	private static void trains(String chufa, String daoda, String number, List<String> items)
			throws IOException {
		String train = null;
		String departure = null;
		double fare = 0;
		int from = -1;
		for (String[] f : read("timetable.csv")) {
			if (f.length == 2) {
				train = f[0];
				fare = Double.parseDouble(f[1]);
				from = -1;
			} else if (train.equals(number)) {
				items.add(json("station", f[0], "arrive", f[1], "depart", f[2], "km", f[3]));
			} else if (f[0].equals(chufa)) {
				from = Integer.parseInt(f[3]);
				departure = f[2];
			} else if (f[0].equals(daoda) && from >= 0) {
				int km = Integer.parseInt(f[3]) - from;
				items.add(json("number", train, "station", chufa + "/" + daoda, "stime",
						departure + "/" + km + "km", "price", Math.round(km * fare) + "元"));
				from = -1;
			}
		}
	}

	/** Each line of the file whose first column is city, its columns under the given keys. */
	private static void rows(String name, String city, List<String> items, String... keys)
			throws IOException {
		for (String[] f : read(name)) {
			if (f[0].equals(city)) {
				String[] pairs = new String[keys.length * 2];
				for (int i = 0; i < keys.length; i++) {
					pairs[2 * i] = keys[i];
					pairs[2 * i + 1] = f[i];
				}
				items.add(json(pairs));
			}
		}
	}

	private static String json(String... pairs) {
		StringBuilder sb = new StringBuilder("{");
		for (int i = 0; i < pairs.length; i += 2) {
			sb.append(i == 0 ? "" : ",").append(quote(pairs[i])).append(':').append(quote(pairs[i + 1]));
		}
		return sb.append('}').toString();
	}

	private static String quote(String s) {
		return '"' + s.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
	}
}
