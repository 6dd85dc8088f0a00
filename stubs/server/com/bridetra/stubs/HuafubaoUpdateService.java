package com.bridetra.stubs;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the Huafubao update service (https://payment.example/hfwebbusi/pay/wxVersionUpdate.do), which tells
 * the Huafubao plugin where the Huafubao app's installer is, and for that installer (a few bytes made here, not the
 * real app). It adds its paths to a PaymentServer's HttpsServer, which serves TLS with the certificate made for the
 * test hosts and is reached through the CONNECT tunnel that server sets as the proxy.
 * It answers retCode "0000" and the installer's URL unless a test sets status or answer.
 */
public class HuafubaoUpdateService {

	public final byte[] installer = "PK\u0003\u0004 Huafubao installer stand-in".getBytes(StandardCharsets.UTF_8);
	/** the body the plugin posted last */
	public volatile String lastRequest;
	/** the HTTP status and body of the service's answer */
	public volatile int status = 200;
	public volatile String answer = "{\"retCode\":\"0000\",\"URL\":\"https://payment.example/hfwebbusi/download/huafubao.apk\"}";

	public HuafubaoUpdateService(PaymentServer server) {
		server.http.createContext("/hfwebbusi/pay/wxVersionUpdate.do", exchange -> {
			lastRequest = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			send(exchange, status, answer.getBytes(StandardCharsets.UTF_8));
		});
		server.http.createContext("/hfwebbusi/download/", exchange -> send(exchange, 200, installer));
	}

	private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length);
		OutputStream os = exchange.getResponseBody();
		os.write(body);
		os.close();
	}
}
