// Stand-in for the publisher's news server, which can't be had here: a plain HTTP server on this
// machine that answers /client/news.php with the one news item it was given, as the game reads it.
// Usage: NewsServer http://127.0.0.1:8099 <id> <text>
package com.prilanor.stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;

public class NewsServer {
	public static HttpServer start(String address, int id, String text) throws IOException {
		URI uri = URI.create(address);
		HttpServer server = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
		final byte[] answer = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><news><id>" + id + "</id><content>"
				+ text.replace("&", "&amp;").replace("<", "&lt;") + "</content></news>").getBytes("UTF-8");
		server.createContext("/client/news.php", exchange -> {
			exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
			exchange.sendResponseHeaders(200, answer.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(answer);
			}
		});
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		start(args[0], Integer.parseInt(args[1]), args[2]);
		System.out.println("news stand-in serving item " + args[1] + " at " + args[0]);
	}
}
