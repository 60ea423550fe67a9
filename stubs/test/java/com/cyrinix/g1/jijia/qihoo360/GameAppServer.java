/*
 * Stand-in for the game's app server: an HTTP server on 127.0.0.1 that turns the authorization
 * codes it is given into their tokens and the tokens into their users' id and name. Unknown ones
 * get an error reply.
 */
package com.cyrinix.g1.jijia.qihoo360;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GameAppServer implements HttpHandler {
	private final Map<String, String> tokens = new HashMap<String, String>();
	private final Map<String, JSONObject> users = new HashMap<String, JSONObject>();
	private final HttpServer server;

	/** Starts on a loopback port and points AppServer.address at it. */
	public GameAppServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/ServerList/", this);
		server.start();
		AppServer.address = "http://127.0.0.1:" + server.getAddress().getPort() + "/ServerList/";
	}

	public void addCode(String code, String accessToken) {
		tokens.put(code, accessToken);
	}

	public void addUser(String accessToken, String id, String name) throws Exception {
		users.put(accessToken, new JSONObject().put("id", id).put("name", name));
	}

	public void stop() {
		server.stop(0);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		Map<String, String> query = new HashMap<String, String>();
		for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
			String[] nameAndValue = pair.split("=", 2);
			query.put(nameAndValue[0], URLDecoder.decode(nameAndValue[1], "UTF-8"));
		}
		String path = exchange.getRequestURI().getPath();
		String answer = null;
		if (path.endsWith("/token") && tokens.containsKey(query.get("code"))) {
			answer = "{\"access_token\":" + JSONObject.quote(tokens.get(query.get("code"))) + "}";
		} else if (path.endsWith("/user") && users.containsKey(query.get("access_token"))) {
			answer = users.get(query.get("access_token")).toString();
		}
		int status = answer == null ? 404 : 200;
		byte[] body = (answer == null ? "{\"error\":\"unknown\"}" : answer).getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
