package com.bridetra.stubs;

import com.bridetra.platform.single.crypto.ConfigDecoder;
import com.bridetra.platform.single.util.AppConstants;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the SDK maker's payment server (/standalone/makeOrder, /standalone/queryOrderById,
 * /standalone/cardRecharge) and the card gateway behind it, which cannot be had. It listens on 127.0.0.1 and
 * becomes the JVM's HTTP proxy, so the fixed hosts in the code reach it. Orders are kept in memory. The card
 * gateway answers unpaid unless a test's own call sets acceptCards.
 */
public class PaymentServer {

	public final HttpServer http;
	/** order id -> the order as the SDK sent it, with its "status" */
	public final Map<String, JSONObject> orders = new ConcurrentHashMap<String, JSONObject>();
	/** the card gateway: false answers every card unpaid */
	public volatile boolean acceptCards = false;
	public volatile JSONObject lastCardRecharge;

	public PaymentServer() throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/standalone/", exchange -> {
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			try {
				JSONObject request = new JSONObject(ConfigDecoder.getInstance().decrypt(body));
				String path = exchange.getRequestURI().getPath();
				answer(exchange, path.endsWith("/makeOrder") ? makeOrder(request)
						: path.endsWith("/queryOrderById") ? queryOrder(request) : cardRecharge(request));
			} catch (Exception e) {
				exchange.sendResponseHeaders(500, -1);
				exchange.close();
			}
		});
	}

	/** starts listening and points the JVM's HTTP proxy at this server */
	public PaymentServer start() {
		http.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(http.getAddress().getPort()));
		return this;
	}

	public void stop() {
		http.stop(0);
	}

	public String status(String orderId) {
		JSONObject order = orders.get(orderId);
		return order == null ? null : order.optString(AppConstants.STATUS_KEY);
	}

	private JSONObject makeOrder(JSONObject request) throws Exception {
		String orderId = request.getString(AppConstants.ORDER_ID_KEY);
		JSONObject held = orders.get(orderId);
		JSONObject answer = new JSONObject().put(AppConstants.ERROR_CODE_KEY, 0);
		if (AppConstants.ORDER_STATE_THREE.equals(request.optString(AppConstants.STATUS_KEY))) {
			(held == null ? request : held).put(AppConstants.STATUS_KEY, AppConstants.ORDER_STATE_THREE);
			orders.putIfAbsent(orderId, request);
			return answer.put(AppConstants.STATUS_KEY, 3);
		}
		if (held != null) {
			return answer.put(AppConstants.STATUS_KEY, 4);
		}
		orders.put(orderId, request.put(AppConstants.STATUS_KEY, AppConstants.ORDER_STATE_ONE));
		return answer.put(AppConstants.STATUS_KEY, 1).put(AppConstants.ACCEPT_TIME_KEY, System.currentTimeMillis());
	}

	private JSONObject queryOrder(JSONObject request) throws Exception {
		String orderId = request.getString(AppConstants.ORDER_ID_KEY);
		JSONObject held = orders.get(orderId);
		if (held == null) {
			return new JSONObject().put(AppConstants.ERROR_CODE_KEY, 1001).put(AppConstants.ERROR_MSG_KEY, "no such order");
		}
		return new JSONObject().put(AppConstants.ERROR_CODE_KEY, 0).put(AppConstants.ORDER_ID_KEY, orderId)
				.put(AppConstants.ORDER_STATUS_KEY, held.getString(AppConstants.STATUS_KEY));
	}

	private JSONObject cardRecharge(JSONObject request) throws Exception {
		lastCardRecharge = request;
		JSONObject held = orders.get(request.getString(AppConstants.ORDER_ID_KEY));
		if (held == null) {
			return new JSONObject().put(AppConstants.ERROR_CODE_KEY, 1001).put(AppConstants.ERROR_MSG_KEY, "no such order");
		}
		String status = acceptCards ? AppConstants.ORDER_STATE_THREE : AppConstants.ORDER_STATE_TWO;
		held.put(AppConstants.STATUS_KEY, status);
		return new JSONObject().put(AppConstants.ERROR_CODE_KEY, 0).put(AppConstants.STATUS_KEY, Integer.parseInt(status));
	}

	private static void answer(HttpExchange exchange, JSONObject answer) throws IOException {
		byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(200, bytes.length);
		OutputStream os = exchange.getResponseBody();
		os.write(bytes);
		os.close();
	}
}
