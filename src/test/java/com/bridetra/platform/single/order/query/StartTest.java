package com.bridetra.platform.single.order.query;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bridetra.platform.single.DKStandAlonePayment;
import com.bridetra.platform.single.SdkTest;
import com.bridetra.platform.single.order.PaymentOrder;
import com.bridetra.platform.single.util.AppConstants;

import org.junit.Test;

public class StartTest extends SdkTest {

	PaymentOrder order(String orderId, String status) {
		PaymentOrder order = new PaymentOrder(context);
		order.setOrderId(orderId);
		order.setChannel("cuhj");
		order.setPrice("4");
		order.setItemId("gold");
		order.itemName = "金币";
		order.setDescription("100金币");
		order.setStatus(status);
		return order;
	}

	@Test
	public void initHandsTheStoredOpenOrdersToTheQuery() throws Exception {
		assertTrue(order("1000001", "1").persist());
		assertTrue(order("1000002", "3").persist());

		DKStandAlonePayment.init(context, listener, listener);
		AppConstants.orderQueryTask.get();

		assertEquals(listener, DKStandAlonePayment.getInstance().paymentListener);
		assertEquals(1, AppConstants.orderQueryTask.orders.size());
		PaymentOrder stored = AppConstants.orderQueryTask.orders.get(0);
		assertEquals("1000001 cuhj 4 gold 金币 1 100金币", stored.orderId + " " + stored.channel + " " + stored.price + " "
				+ stored.itemId + " " + stored.itemName + " " + stored.status + " " + stored.description);
		assertTrue(stored.orderTime.length() > 0);
	}
}
