package com.bridetra.stubs;

import com.bridetra.platform.single.crypto.ConfigDecoder;
import com.bridetra.platform.single.util.AppConstants;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Stand-in for the SDK maker's payment server (/standalone/makeOrder, /standalone/queryOrderById,
 * /standalone/cardRecharge) and the card gateway behind it, which cannot be had. It serves TLS on 127.0.0.1 with
 * the certificate the build makes for the test hosts (target/test-hosts.p12), which the JVM's HTTPS clients are
 * set to trust, and a CONNECT tunnel to it becomes the JVM's HTTP and HTTPS proxy, so the fixed hosts in the code
 * reach it. Orders are kept in memory. The card gateway answers unpaid unless a test's own call sets acceptCards.
 */
public class PaymentServer {

	public final HttpsServer http;
	private final ServerSocket tunnel = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
	private final SSLContext tls;
	/** order id -> the order as the SDK sent it, with its "status" */
	public final Map<String, JSONObject> orders = new ConcurrentHashMap<String, JSONObject>();
	/** the card gateway: false answers every card unpaid */
	public volatile boolean acceptCards = false;
	public volatile JSONObject lastCardRecharge;

	public PaymentServer() throws IOException {
		try {
			char[] password = "stand-in".toCharArray();
			KeyStore store = KeyStore.getInstance(new File("target/test-hosts.p12"), password);
			KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			keys.init(store, password);
			TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			trust.init(store);
			tls = SSLContext.getInstance("TLS");
			tls.init(keys.getKeyManagers(), trust.getTrustManagers(), null);
		} catch (GeneralSecurityException e) {
			throw new IOException(e);
		}
		http = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.setHttpsConfigurator(new HttpsConfigurator(tls));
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

	/** starts listening, points the JVM's HTTP and HTTPS proxy at the tunnel and makes HTTPS clients trust it */
	public PaymentServer start() {
		http.start();
		daemon(() -> {
			try {
				while (true) {
					Socket client = tunnel.accept();
					daemon(() -> connect(client));
				}
			} catch (IOException closed) {
			}
		});
		HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
		for (String scheme : new String[] { "http", "https" }) {
			System.setProperty(scheme + ".proxyHost", "127.0.0.1");
			System.setProperty(scheme + ".proxyPort", String.valueOf(tunnel.getLocalPort()));
		}
		return this;
	}

	public void stop() {
		http.stop(0);
		try {
			tunnel.close();
		} catch (IOException ignored) {
		}
	}

	/** reads the CONNECT request's head, answers it and then carries the bytes both ways to the TLS server */
	private void connect(Socket client) {
		try (client; Socket server = new Socket(InetAddress.getLoopbackAddress(), http.getAddress().getPort())) {
			InputStream in = client.getInputStream();
			for (int last = 0; last != 0x0d0a0d0a;) {
				int b = in.read();
				if (b < 0) {
					return;
				}
				last = last << 8 | b;
			}
			client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
			daemon(() -> pipe(server, client));
			pipe(client, server);
		} catch (IOException ignored) {
		}
	}

	private static void pipe(Socket from, Socket to) {
		try (from; to) {
			from.getInputStream().transferTo(to.getOutputStream());
		} catch (IOException ignored) {
		}
	}

	private static void daemon(Runnable run) {
		Thread thread = new Thread(run);
		thread.setDaemon(true);
		thread.start();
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
