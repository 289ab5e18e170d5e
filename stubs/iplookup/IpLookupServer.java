/*
 * Stand-in for Sina's remote IP lookup service (int.dpool.sina.com.cn/iplookup/iplookup.php), which
 * com.common.util.IpUtils calls and which can't be reached here. It is not part of the library.
 *
 * It listens on localhost as an HTTP proxy: point a JVM at it with
 * -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT and it answers
 * GET http://int.dpool.sina.com.cn/iplookup/iplookup.php?format=js&ip=X from the ranges in ranges.tsv.
 *
 * Run from the project's root: java stubs/iplookup/IpLookupServer.java PORT [RANGES_FILE]
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public class IpLookupServer {
	private static final String HOST = "int.dpool.sina.com.cn";

	private static final String[] NAMES = { "country", "province", "city", "district" };

	private final List<String[]> ranges = new ArrayList<>();

	IpLookupServer(String rangesFile) throws IOException {
		for (String line : Files.readAllLines(Paths.get(rangesFile), StandardCharsets.UTF_8)) {
			if (!line.isEmpty() && !line.startsWith("#")) {
				ranges.add(line.split("\t", -1));
			}
		}
	}

	/** The script line the service answers with: the range's names, or ret -1 for an IP in no range. */
	String lookup(String ip) {
		long value = toLong(ip);
		for (String[] range : ranges) {
			if (value >= 0 && toLong(range[0]) <= value && value <= toLong(range[1])) {
				StringBuilder json = new StringBuilder("{\"ret\":1");
				for (int i = 0; i < NAMES.length; i++) {
					json.append(",\"").append(NAMES[i]).append("\":\"").append(range[i + 2]).append('"');
				}
				return "var remote_ip_info = " + json + "};";
			}
		}
		return "var remote_ip_info = {\"ret\":-1};";
	}

	/** An IPv4 address as a number, or -1 when it is not one. */
	static long toLong(String ip) {
		String[] parts = ip == null ? new String[0] : ip.split("\\.");
		if (parts.length != 4) {
			return -1;
		}
		long value = 0;
		for (String part : parts) {
			try {
				int octet = Integer.parseInt(part);
				if (octet < 0 || octet > 255) {
					return -1;
				}
				value = value * 256 + octet;
			} catch (NumberFormatException e) {
				return -1;
			}
		}
		return value;
	}

	void handle(HttpExchange exchange) throws IOException {
		URI uri = exchange.getRequestURI();
		String ip = null;
		for (String param : uri.getRawQuery() == null ? new String[0] : uri.getRawQuery().split("&")) {
			if (param.startsWith("ip=")) {
				ip = param.substring(3);
			}
		}
		boolean known = "GET".equals(exchange.getRequestMethod()) && (uri.getHost() == null || HOST.equals(uri.getHost()));
		byte[] body = (known ? lookup(ip) : "not found").getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/javascript; charset=UTF-8");
		exchange.sendResponseHeaders(known ? 200 : 404, body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}

	public static void main(String[] args) throws IOException {
		int port = Integer.parseInt(args[0]);
		IpLookupServer lookup = new IpLookupServer(args.length > 1 ? args[1] : "stubs/iplookup/ranges.tsv");
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/iplookup/iplookup.php", lookup::handle);
		server.start();
		System.out.println("IP lookup stand-in on 127.0.0.1:" + port);
	}
}
