package tw.com.mycard.api;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the MyCard payment API, on loopback. Purchase/ answers ReturnCode 1 and a new
 * AuthCode when AppId, ApiKey, Amount and Sign are posted, else ReturnCode 0 and a ReturnMsg;
 * PaymentConfirm/ answers ReturnCode "1" for an AuthCode it issued, else "0". Point the app at it
 * with the system property mycard.host set to what start() returns.
 */
public class PaymentApiServer {

	private final HttpServer server;
	private final Set<String> authCodes = ConcurrentHashMap.newKeySet();

	public PaymentApiServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/MyCardPayment/Purchase/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				Map<String, String> form = readForm(exchange);
				JSONObject answer = new JSONObject();
				for (String key : new String[] { "AppId", "ApiKey", "Amount", "Sign" }) {
					if (form.get(key) == null || form.get(key).isEmpty()) {
						put(answer, "ReturnCode", 0);
						put(answer, "ReturnMsg", key + " is missing");
						answer(exchange, answer);
						return;
					}
				}
				String authCode = UUID.randomUUID().toString();
				authCodes.add(authCode);
				put(answer, "ReturnCode", 1);
				put(answer, "ReturnMsg", "OK");
				put(answer, "AuthCode", authCode);
				answer(exchange, answer);
			}
		});
		server.createContext("/MyCardPayment/PaymentConfirm/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				boolean issued = authCodes.contains(String.valueOf(readForm(exchange).get("AuthCode")));
				JSONObject answer = new JSONObject();
				put(answer, "ReturnCode", issued ? "1" : "0");
				put(answer, "ReturnMsg", issued ? "OK" : "unknown AuthCode");
				answer(exchange, answer);
			}
		});
	}

	/** Starts serving and returns the base URL, such as http://127.0.0.1:40123. */
	public String start() {
		server.start();
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private static Map<String, String> readForm(HttpExchange exchange) throws IOException {
		InputStream in = exchange.getRequestBody();
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : new String(in.readAllBytes(), "UTF-8").split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return form;
	}

	private static void put(JSONObject json, String key, Object value) {
		try {
			json.put(key, value);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void answer(HttpExchange exchange, JSONObject json) throws IOException {
		byte[] bytes = json.toString().getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(200, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
