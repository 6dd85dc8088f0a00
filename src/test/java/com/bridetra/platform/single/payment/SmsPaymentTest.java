package com.bridetra.platform.single.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.View;

import com.bridetra.platform.single.DKStandAlonePayment;
import com.bridetra.platform.single.SdkTest;
import com.bridetra.platform.single.config.GameConfig;
import com.bridetra.platform.single.model.PaymentItem;
import com.bridetra.platform.single.net.NetRequest;
import com.bridetra.platform.single.net.RequestQueue;
import com.bridetra.platform.single.order.PaymentOrder;
import com.bridetra.platform.single.ui.DKPayCenterActivity;
import com.bridetra.platform.single.util.AppConstants;
import com.bridetra.platform.single.util.ResourceUtil;
import com.bridetra.stubs.PaymentServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowSmsManager.TextSmsParams;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@Config(shadows = SmsPaymentTest.SmsLog.class)
public class SmsPaymentTest extends SdkTest {

	/** keeps each SMS as "dest text"; getDefault() gives a manager made under this shadow */
	@Implements(SmsManager.class)
	public static class SmsLog extends ShadowSmsManager {
		static final List<String> sent = new CopyOnWriteArrayList<String>();

		@Implementation
		protected static SmsManager getDefault() {
			return SmsManager.getSmsManagerForSubscriptionId(1);
		}

		@Implementation
		@Override
		protected void sendTextMessage(String dest, String center, String text, PendingIntent sentIntent,
				PendingIntent deliveryIntent) {
			super.sendTextMessage(dest, center, text, sentIntent, deliveryIntent);
			sent.add(dest + " " + text);
		}
	}

	PaymentServer server;
	DKPayCenterActivity payCenter;
	final List<PaymentOrder> orders = new ArrayList<PaymentOrder>();

	@Before
	public void start() throws Exception {
		SmsLog.sent.clear();
		server = new PaymentServer().start();
	}

	@After
	public void stop() {
		// else PaymentOrder.run() confirms, 30 s on, an order that no sent result ended
		for (PaymentOrder order : orders) {
			order.smsBlocked = true;
		}
		server.stop();
	}

	DKPayCenterActivity open(String simOperator, int price) {
		ShadowTelephonyManager phone = shadowOf(
				(TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
		phone.setSimOperator(simOperator);
		phone.setSimState(TelephonyManager.SIM_STATE_READY);
		if (DKStandAlonePayment.getInstance() == null) {
			DKStandAlonePayment.init(context, listener, listener);
		}
		DKStandAlonePayment.getInstance().pay(context, new PaymentItem("gold", "金币", price, "100金币", true));
		payCenter = Robolectric.buildActivity(DKPayCenterActivity.class,
				shadowOf((Application) context).getNextStartedActivity()).setup().get();
		orders.add(payCenter.payOrder);
		return payCenter;
	}

	void pay(String simOperator, int price, String button) {
		View view = open(simOperator, price).findViewById(ResourceUtil.getViewId(context, button));
		assertEquals(View.VISIBLE, view.getVisibility());
		view.performClick();
	}

	/** the last SMS, once count were sent */
	TextSmsParams sms(int count) throws Exception {
		until(() -> SmsLog.sent.size() >= count);
		return shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
	}

	@Test
	public void aUnicomSmsSentIsAPaidOrder() throws Exception {
		pay("46001", 2, "btnPaymentByLiantong");
		TextSmsParams sms = sms(1);
		String orderId = payCenter.payOrder.orderId;
		assertEquals("10655198 CUHJ02" + orderId, SmsLog.sent.get(0));
		assertEquals("1 0", server.status(orderId) + " " + stored(orderId));

		sms.getSentIntent().send(context, Activity.RESULT_OK, null);
		until(() -> "3".equals(server.status(orderId)));
		assertEquals("3", stored(orderId));
		assertEquals("success " + orderId + " gold", listener.last());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(payCenter.isFinishing());
	}

	@Test
	public void aTelecomSmsNotSentFailsAndIsRemoved() throws Exception {
		pay("46003", 6, "btnPaymentByDianxin");
		TextSmsParams sms = sms(1);
		String orderId = payCenter.payOrder.orderId;
		assertEquals("10659057 SFDX06" + orderId, SmsLog.sent.get(0));

		sms.getSentIntent().send(context, SmsManager.RESULT_ERROR_GENERIC_FAILURE, null);
		until(() -> listener.last() != null);
		assertEquals("failed " + orderId + " gold 3001 " + text("dk_sms_blocked"), listener.last());
		assertNull(stored(orderId));
	}

	@Test
	public void anIdTheServerHoldsIsReplacedAndSentAgain() throws Exception {
		CountDownLatch hold = new CountDownLatch(1);
		RequestQueue.enqueue(new NetRequest() {
			@Override
			public void run() {
				try {
					hold.await(10, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
				}
			}
		});
		pay("46001", 2, "btnPaymentByLiantong");
		String held = payCenter.payOrder.orderId;
		server.orders.put(held, new JSONObject().put(AppConstants.STATUS_KEY, "1"));
		hold.countDown();

		sms(1);
		String orderId = payCenter.payOrder.orderId;
		assertEquals("10655198 CUHJ02" + orderId, SmsLog.sent.get(0));
		assertEquals("1 0", server.status(orderId) + " " + stored(orderId));
		assertNull(stored(held));
	}

	@Test
	public void unicomFourAndSixYuanAreSentAsTwoAndThreeSms() throws Exception {
		pay("46001", 4, "btnPaymentByLiantong");
		assertEquals(text("dk_payment_sms_message_split", "2"), ShadowToast.getTextOfLatestToast());
		String four = payCenter.payOrder.orderId;
		sms(2).getSentIntent().send(context, Activity.RESULT_OK, null);
		until(() -> listener.last() != null);
		assertEquals("success " + four + " gold", listener.last());

		pay("46001", 6, "btnPaymentByLiantong");
		assertEquals(text("dk_payment_sms_message_split", "3"), ShadowToast.getTextOfLatestToast());
		sms(5);
		assertEquals(Collections.nCopies(2, "10655198 CUHJ04" + four), SmsLog.sent.subList(0, 2));
		assertEquals(Collections.nCopies(3, "10655198 CUHJ06" + payCenter.payOrder.orderId), SmsLog.sent.subList(2, 5));
	}

	@Test
	public void withoutTheServerTheProgressClosesWithAMessage() throws Exception {
		server.stop();
		pay("46001", 2, "btnPaymentByLiantong");
		until(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(text("dk_payment_yeepay_timeout"), ShadowToast.getTextOfLatestToast());
		assertTrue(SmsLog.sent.isEmpty());
	}

	@Test
	@Config(qualifiers = "land")
	public void eachButtonOfTheUnknownOperatorScreenPaysThroughItsOperator() throws Exception {
		View dianxin = open("46011", 4).findViewById(ResourceUtil.getViewId(context, "btnPaymentByDianxin"));
		assertEquals(View.GONE, dianxin.getVisibility());

		pay("46011", 2, "btnPaymentByLiantong");
		sms(1);
		String cu = payCenter.payOrder.orderId;
		pay("46011", 2, "btnPaymentByDianxin");
		sms(2);
		String ct = payCenter.payOrder.orderId;
		assertEquals("[10655198 CUHJ02" + cu + ", 10659057 SFDX02" + ct + "]", SmsLog.sent.toString());
		assertEquals("cuhj sfdx", server.orders.get(cu).getString(AppConstants.CHANNEL_KEY) + " "
				+ server.orders.get(ct).getString(AppConstants.CHANNEL_KEY));

		server.stop();
		pay("46011", 2, "btnPaymentByYidong");
		assertEquals("cm hfb", GameConfig.token + " " + payCenter.payOrder.channel);
		until(() -> text("dk_payment_error_1001").equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aDeliveryReportReachesTheServerOncePerOpenOrderAndAFailedOneIsRecorded() throws Exception {
		pay("46001", 2, "btnPaymentByLiantong");
		PendingIntent report = sms(1).getDeliveryIntent();
		String orderId = payCenter.payOrder.orderId;
		report.send(context, Activity.RESULT_OK, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(AppConstants.FLAG_CACHE.containsKey(orderId));
		report.send(context, SmsManager.RESULT_ERROR_GENERIC_FAILURE, null);
		until(() -> AppConstants.FLAG_CACHE.containsKey(orderId));

		delivered("7000001", "0");
		until(() -> server.status("7000001") != null);
		server.orders.remove("7000001");
		delivered("7000001", "0");
		delivered("7000002", "3");
		delivered("7000003", "2");
		delivered("7000004", "1");
		until(() -> server.status("7000004") != null);
		assertEquals(Set.of(orderId, "7000004"), server.orders.keySet());
	}

	void delivered(String orderId, String status) {
		context.sendBroadcast(new Intent("com.bridetra.sms.delivery").putExtra("orderid", orderId)
				.putExtra("channel", "cuhj").putExtra("price", "2").putExtra("item", "gold")
				.putExtra("desc", "100金币").putExtra("status", status));
	}
}
