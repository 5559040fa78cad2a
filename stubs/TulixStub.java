/*
 * Stand-in of the Tulix web service (http://service.example/xml/vbs/android/), which cannot be had here.
 * It answers every URL that TulixClient builds, from the accounts, line-ups and recordings of
 * stubs/tulix.txt, with XML; a refusal is <error message="..."/>. A channel's DVR listing is at
 * http://service.example/xml/vbs/android/dvr.php?channelId=ID&sid=SID
 * Run: java stubs/TulixStub.java PORT, and point the app's JVM at it with
 * -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT.
 */
package stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;

public class TulixStub {
	private final Map<String, String[]> accounts = new HashMap<>(); // email -> password, channel ids
	private final Map<String, String> channelNames = new HashMap<>();
	private final Map<String, List<String>> recordings = new HashMap<>();
	private final Map<String, String> sessions = new ConcurrentHashMap<>(); // session id -> email
	private final Map<String, Set<String>> favorites = new ConcurrentHashMap<>();

	public static HttpServer start(int port) throws IOException {
		TulixStub stub = new TulixStub();
		for (String line : Files.readAllLines(Paths.get("stubs/tulix.txt"))) {
			String[] f = line.split(" ", line.startsWith("account ") ? 4 : 3);
			if (f[0].equals("account")) stub.accounts.put(f[1], new String[] {f[2], f[3]});
			if (f[0].equals("channel")) stub.channelNames.put(f[1], f[2]);
			if (f[0].equals("recording")) stub.recordings.computeIfAbsent(f[1], k -> new ArrayList<>()).add(f[2]);
		}
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getRawPath();
			String page = path.substring(path.lastIndexOf('/') + 1);
			Map<String, String> params = new HashMap<>();
			String query = exchange.getRequestURI().getRawQuery();
			for (String pair : (page + "&" + (query == null ? "" : query)).split("&")) {
				String[] kv = pair.split("=", 2);
				params.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
			}
			byte[] body = stub.answer(params.getOrDefault("operation", page), params).getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		return server;
	}

	private String answer(String operation, Map<String, String> params) {
		if (operation.equals("userLogin")) {
			String[] token = params.getOrDefault("loginToken", "").split(":", 2);
			String[] account = accounts.get(token[0]);
			if (token[0].isEmpty() || token.length < 2 || token[1].isEmpty()) return error("Email and password are required.");
			if (account == null || !account[0].equals(token[1])) return error("Wrong email or password.");
			String sessionId = UUID.randomUUID().toString();
			sessions.put(sessionId, token[0]);
			return "<login sid=\"" + sessionId + "\"/>";
		}
		String sessionId = params.getOrDefault("sid", "");
		String user = sessions.get(sessionId);
		if (user == null) return error("Unknown or ended session.");
		List<String> lineUp = Arrays.asList(accounts.get(user)[1].split(","));
		String channelId = params.get("channelId");
		Set<String> userFavorites = favorites.computeIfAbsent(user, k -> new TreeSet<>());
		StringBuilder xml = new StringBuilder();
		switch (operation) {
		case "channels.php":
			for (String id : lineUp) xml.append("<channel id=\"" + id + "\" name=\"" + channelNames.get(id) + "\"/>");
			return "<channels>" + xml + "</channels>";
		case "logoutUser":
			sessions.remove(sessionId);
			return "<logout sid=\"" + sessionId + "\"/>";
		case "keepAlive":
			return "<keepAlive sid=\"" + sessionId + "\"/>";
		case "dvr.php":
			if (!lineUp.contains(channelId)) return error("Not a subscribed channel.");
			for (String title : recordings.getOrDefault(channelId, List.of())) xml.append("<recording title=\"" + title + "\"/>");
			return "<recordings channelId=\"" + channelId + "\">" + xml + "</recordings>";
		case "addChannelToUserFavorites":
		case "removeChannelFromUserFavorites":
			if (!lineUp.contains(channelId)) return error("Not a subscribed channel.");
			if (operation.startsWith("add")) userFavorites.add(channelId);
			else userFavorites.remove(channelId);
			for (String id : userFavorites) xml.append("<channel id=\"" + id + "\"/>");
			return "<favorites>" + xml + "</favorites>";
		default:
			return error("Unknown request.");
		}
	}

	private static String error(String message) {
		return "<error message=\"" + message + "\"/>";
	}

	public static void main(String[] args) throws IOException {
		start(Integer.parseInt(args[0]));
		System.out.println("Tulix stand-in on 127.0.0.1:" + args[0]);
	}
}
