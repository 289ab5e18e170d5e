/*
 * Tests IpUtils.getAddress by pointing the JVM's HTTP proxy settings at a local HttpServer that
 * answers the lookup path with a fixed script body. The result is the present region parts joined
 * by commas, or the IP itself when the answer is unknown or the proxy is unreachable. tearDown
 * stops the server and clears the proxy properties, so later tests connect directly.
 */
package com.common.util;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;

import org.junit.After;
import org.junit.Test;

/**
 * IpUtils against a server on localhost, set as the JVM's HTTP proxy.
 */
public class IpUtilsTest {
	private HttpServer server;

	private void answer(final String body) throws IOException {
		// Port 0 lets the system pick a free port, which is read back from the server address for
		// the proxy setting.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/iplookup/iplookup.php", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				byte[] bytes = body.getBytes("UTF-8");
				exchange.getResponseHeaders().set("Content-Type", "application/javascript; charset=UTF-8");
				// The length comes from the UTF-8 bytes, not from the string, because each Chinese
				// character takes several bytes.
				exchange.sendResponseHeaders(200, bytes.length);
				exchange.getResponseBody().write(bytes);
				exchange.close();
			}
		});
		server.start();
		proxy(server.getAddress().getPort());
	}

	private void proxy(int port) {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
	}

	@After
	public void tearDown() {
		if (server != null) {
			server.stop(0);
		}
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	@Test
	public void joinsPresentParts() throws IOException {
		answer("var remote_ip_info = {\"ret\":1,\"province\":\"广东\",\"city\":\"深圳\",\"district\":\"南山\"};");
		assertEquals("广东,深圳,南山", IpUtils.getAddress("192.0.2.1"));
		// The first server is stopped before answer starts a second one, and answer points the
		// proxy port at the new server.
		server.stop(0);
		answer("var remote_ip_info = {\"ret\":1,\"province\":\"\",\"city\":\"北京\",\"district\":\"\"};");
		assertEquals("北京", IpUtils.getAddress("192.0.2.1"));
	}

	@Test
	public void unknownIpGivesIpBack() throws IOException {
		answer("var remote_ip_info = {\"ret\":-1};");
		assertEquals("192.0.2.1", IpUtils.getAddress("192.0.2.1"));
		server.stop(0);
		answer("-3");
		assertEquals("192.0.2.1", IpUtils.getAddress("192.0.2.1"));
	}

	@Test
	public void silentServerGivesIpBack() throws IOException {
		// Binding a socket and closing it again yields a port with nothing listening, so the
		// connection is refused.
		ServerSocket socket = new ServerSocket(0);
		int port = socket.getLocalPort();
		socket.close();
		proxy(port);
		assertEquals("192.0.2.1", IpUtils.getAddress("192.0.2.1"));
	}
}
