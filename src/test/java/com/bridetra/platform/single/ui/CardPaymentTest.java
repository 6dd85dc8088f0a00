package com.bridetra.platform.single.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;

import com.bridetra.platform.single.DKStandAlonePayment;
import com.bridetra.platform.single.SdkTest;
import com.bridetra.platform.single.model.PaymentItem;
import com.bridetra.platform.single.net.NetRequest;
import com.bridetra.platform.single.net.RequestQueue;
import com.bridetra.stubs.PaymentServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CountDownLatch;

public class CardPaymentTest extends SdkTest {

	PaymentServer server;
	DKPayCenterActivity center;
	YeePaymentCenterActivity screen;

	@Before
	public void start() throws Exception {
		server = new PaymentServer().start();
		DKStandAlonePayment.init(context, listener, listener);
		DKStandAlonePayment.getInstance().pay(context, new PaymentItem("gold", "金币", 10, "100金币", true));
		center = Robolectric.buildActivity(DKPayCenterActivity.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
		((ViewGroup) center.findViewById(id("llPaymentYeepay"))).getChildAt(0).performClick();
		screen = Robolectric.buildActivity(YeePaymentCenterActivity.class,
				shadowOf(center).getNextStartedActivity()).setup().get();
		screen.cardNumberInput.setText("12345678901234567");
		screen.cardPasswordInput.setText("123456789012345678");
	}

	@After
	public void stop() {
		server.stop();
	}

	int id(String name) {
		return context.getResources().getIdentifier(name, "id", context.getPackageName());
	}

	/** the layout's recharge button, beside the password field */
	void recharge() {
		ViewGroup form = (ViewGroup) screen.cardPasswordInput.getParent();
		form.getChildAt(form.indexOfChild(screen.cardPasswordInput) + 1).performClick();
	}

	/** the requests sent from now on wait until the latch is counted down */
	CountDownLatch holdRequests() {
		CountDownLatch held = new CountDownLatch(1);
		RequestQueue.enqueue(new NetRequest() {
			@Override
			public void run() {
				try {
					held.await();
				} catch (InterruptedException e) {
					throw new IllegalStateException(e);
				}
			}
		});
		return held;
	}

	@Test
	public void anAcceptedCardPaysTheOrderAndClosesBothScreens() throws Exception {
		server.acceptCards = true;
		recharge();
		until(() -> listener.last() != null);

		String orderId = screen.payOrder.orderId;
		assertEquals("success " + orderId + " gold", listener.last());
		JSONObject made = server.orders.get(orderId);
		assertEquals("yeepay 10 gold 3", made.getString("channel") + " " + made.getString("price") + " "
				+ made.getString("itemid") + " " + made.getString("status"));
		assertEquals("3", stored(orderId));
		JSONObject sent = server.lastCardRecharge;
		assertEquals(orderId + " 1 10 12345678901234567 123456789012345678 gold", sent.getString("orderid") + " "
				+ sent.getInt("card_type") + " " + sent.getInt("amount") + " " + sent.getString("card_num") + " "
				+ sent.getString("card_pwd") + " " + sent.getString("itemid"));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(screen.isFinishing());
		assertTrue(center.isFinishing());
	}

	@Test
	public void anUnpaidCardFailsAndTheNextTryMakesTheOrderAgainUnderANewIdIfTheServerHoldsIt() throws Exception {
		screen.cardPasswordInput.onEditorAction(EditorInfo.IME_ACTION_DONE);
		until(() -> listener.last() != null);
		String first = screen.payOrder.orderId;
		assertEquals("failed " + first + " gold 0 " + text("dk_payment_yeepay_num_pwd_error"), listener.last());
		assertEquals("2", server.status(first));
		assertEquals("2", stored(first));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(screen.isFinishing());

		CountDownLatch held = holdRequests();
		recharge();
		String taken = screen.payOrder.orderId;
		server.orders.put(taken, new JSONObject().put("status", "1"));
		held.countDown();
		until(() -> listener.calls.size() == 2);
		String second = screen.payOrder.orderId;
		assertNotEquals(taken, second);
		assertEquals(second, server.lastCardRecharge.getString("orderid"));
		assertEquals("2", stored(second));
		assertNull(stored(taken));
	}

	@Test
	public void aServerDownOrNoNetworkEndsInAnError() throws Exception {
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = connectivity.getActiveNetworkInfo();
		shadowOf(connectivity).setActiveNetworkInfo(null);
		recharge();
		assertEquals(text("dk_payment_error_2003"), ShadowToast.getTextOfLatestToast());
		assertNull(screen.payOrder.orderId);
		assertNull(ShadowDialog.getLatestDialog());
		shadowOf(connectivity).setActiveNetworkInfo(network);

		recharge();
		CountDownLatch held = holdRequests();
		String orderId = screen.payOrder.orderId;
		until(() -> stored(orderId) != null);
		server.stop();
		held.countDown();
		until(() -> listener.last() != null);
		assertEquals("failed " + orderId + " gold 3000 " + text("dk_payment_yeepay_net_error"), listener.last());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		recharge();
		until(() -> text("dk_payment_yeepay_net_error").equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
