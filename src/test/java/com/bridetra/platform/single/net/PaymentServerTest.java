package com.bridetra.platform.single.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bridetra.platform.single.DKStandAlonePayment;
import com.bridetra.platform.single.SdkTest;
import com.bridetra.platform.single.db.OrderDatabase;
import com.bridetra.platform.single.net.response.ResponseBase;
import com.bridetra.platform.single.net.response.StatusResponse;
import com.bridetra.platform.single.order.PaymentOrder;
import com.bridetra.platform.single.service.OrderRequestBuilder;
import com.bridetra.platform.single.util.AppConstants;
import com.bridetra.stubs.PaymentServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class PaymentServerTest extends SdkTest {

	static final String MAKE_ORDER = "https://apitest.example:8081/standalone/makeOrder";

	/** keeps the last answer a request got */
	static class Answer extends ResponseAdapter {
		volatile ResponseBase response;
		volatile String result;

		@Override
		public void onResponse(int requestCode, ResponseBase response, int requestHash) {
			this.response = response;
		}

		@Override
		public void onResult(int requestCode, int requestHash, int resultCode, String resultMessage) {
			result = resultCode + " " + resultMessage;
		}
	}

	PaymentServer server;

	@Before
	public void start() throws Exception {
		server = new PaymentServer().start();
	}

	@After
	public void stop() {
		server.stop();
	}

	Answer makeOrder(String orderId) throws Exception {
		Answer answer = new Answer();
		NetManager.getRequestClient().sendWithBody(MAKE_ORDER, 3,
				OrderRequestBuilder.getInstance().buildMakeOrderParams("cuhj", orderId, "4", "gold", "", "100金币"), answer);
		until(() -> answer.response != null || answer.result != null);
		return answer;
	}

	PaymentOrder storedOrder(String orderId) {
		PaymentOrder order = new PaymentOrder(context);
		order.setOrderId(orderId);
		order.setChannel("cuhj");
		order.setPrice("4");
		order.setItemId("gold");
		order.setStatus("1");
		order.persist();
		return order;
	}

	@Test
	public void makeOrderStoresANewOrderAndAnswersFourForAnIdItHolds() throws Exception {
		NetManager.init();
		StatusResponse first = (StatusResponse) makeOrder("2000001").response;
		assertEquals(1, first.getValue());
		assertTrue(Long.parseLong(first.getBody()) > 0);
		assertEquals("1", server.status("2000001"));
		assertEquals("4", server.orders.get("2000001").getString(AppConstants.PRICE_KEY));

		assertEquals(4, ((StatusResponse) makeOrder("2000001").response).getValue());
	}

	@Test
	public void theStartQueriesEveryOpenOrder() throws Exception {
		server.orders.put("3000001", new JSONObject().put("status", "1"));
		server.orders.put("3000002", new JSONObject().put("status", "3"));
		server.orders.put("3000003", new JSONObject().put("status", "3"));
		storedOrder("3000001");
		storedOrder("3000002");
		storedOrder("3000003");

		DKStandAlonePayment.init(context, listener, listener);
		until(() -> listener.calls.size() == 2);

		assertEquals("[order paid 3000002 gold 4, order paid 3000003 gold 4]", listener.calls.toString());
		assertEquals("3000001", OrderDatabase.getInstance(context).queryUnfinishedOrders().get(0).orderId);
		assertEquals(1, OrderDatabase.getInstance(context).queryUnfinishedOrders().size());
	}

	@Test
	public void aPaidOrFailedOrderIsQueriedAndAConfirmedOneIsPaidOnTheServer() throws Exception {
		DKStandAlonePayment.init(context, listener, listener);
		server.orders.put("4000001", new JSONObject().put("status", "3"));
		storedOrder("4000001").queryOrder();
		until(() -> listener.last() != null);
		assertEquals("success 4000001 gold", listener.last());

		server.orders.put("4000002", new JSONObject().put("status", "1"));
		storedOrder("4000002").confirmPayment();
		until(() -> "3".equals(server.status("4000002")));
		assertTrue(OrderDatabase.getInstance(context).queryUnfinishedOrders().isEmpty());

		server.orders.put("4000003", new JSONObject().put("status", "2"));
		storedOrder("4000003").queryOrder();
		until(() -> listener.calls.size() == 3);
		assertEquals("failed 4000003 gold 0 " + text("dk_payment_order_failed"), listener.last());
		assertEquals("2", stored("4000003"));
	}

	@Test
	public void anUnknownOrderIdAnswersAnErrorCode() throws Exception {
		NetManager.init();
		Answer answer = new Answer();
		NetManager.getRequestClient().sendWithBody("https://apitest.example:8081/standalone/queryOrderById", 4,
				OrderRequestBuilder.getInstance().buildQueryOrderParams("9999999"), answer);
		until(() -> answer.result != null);
		assertEquals("1001 no such order", answer.result);
	}

	@Test
	public void aCancelledRequestIsNeverAnswered() throws Exception {
		NetManager.init();
		Answer cancelled = new Answer();
		RequestClient client = NetManager.getRequestClient();
		client.cancelRequest(client.sendWithBody(MAKE_ORDER, 3,
				OrderRequestBuilder.getInstance().buildMakeOrderParams("cuhj", "5000001", "4", "gold", "", ""), cancelled));
		makeOrder("5000002");
		assertNull(cancelled.response);
		assertNull(cancelled.result);

		client.sendWithBody(MAKE_ORDER, 3, OrderRequestBuilder.getInstance().buildMakeOrderParams("cuhj", "5000003", "4", "gold", "", ""), cancelled);
		client.cancelAll();
		makeOrder("5000004");
		assertNull(cancelled.response);
	}

	@Test
	public void aServerThatDoesNotAnswerEndsInAnErrorCode() throws Exception {
		NetManager.init();
		server.stop();
		assertEquals(3000, Integer.parseInt(makeOrder("6000001").result.split(" ")[0]));
	}
}
