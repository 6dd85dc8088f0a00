package com.bridetra.platform.single.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.bridetra.platform.single.DKStandAlonePayment;
import com.bridetra.platform.single.SdkTest;
import com.bridetra.platform.single.crypto.ConfigDecoder;
import com.bridetra.platform.single.model.PaymentItem;
import com.bridetra.platform.single.ui.DKPayCenterActivity;
import com.bridetra.platform.single.util.ResourceUtil;
import com.bridetra.stubs.AlipayService;
import com.bridetra.stubs.PaymentServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AlipayPaymentTest extends SdkTest {

	PaymentServer server;
	AlipayService alipay = new AlipayService();

	@Before
	public void start() throws Exception {
		server = new PaymentServer().start();
		DKStandAlonePayment.init(context, listener, listener);
	}

	@After
	public void stop() {
		server.stop();
	}

	DKPayCenterActivity payCenter() {
		DKStandAlonePayment.getInstance().pay(context, new PaymentItem("gold", "金币", 4, "100金币", true));
		return Robolectric.buildActivity(DKPayCenterActivity.class,
				shadowOf((Application) context).getNextStartedActivity()).setup().get();
	}

	String payWithAlipay(DKPayCenterActivity payCenter) throws Exception {
		payCenter.findViewById(ResourceUtil.getViewId(context, "btnPaymentOtherAliPay")).performClick();
		until(() -> server.orders.containsKey(payCenter.payOrder.orderId));
		return payCenter.payOrder.orderId;
	}


	@Test
	public void aPaidAlipayOrderReachesTheGame() throws Exception {
		shadowOf((Application) context).setComponentNameAndServiceForBindService(AlipayService.COMPONENT, alipay);
		alipay.pays = true;
		DKPayCenterActivity payCenter = payCenter();
		String orderId = payWithAlipay(payCenter);
		until(() -> listener.last() != null);

		assertEquals("success " + orderId + " gold", listener.last());
		assertEquals("3", stored(orderId));
		assertTrue(payCenter.isFinishing());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		String order = alipay.lastOrder;
		int sign = order.indexOf("&sign=\"");
		String content = order.substring(0, sign);
		assertEquals("partner=\"2088000000000001\"&seller=\"2088000000000001\"&out_trade_no=\"" + orderId
				+ "\"&subject=\"100金币\"&body=\"100金币\"&total_fee=\"4\""
				+ "&notify_url=\"http://dl.example/sdk/pay/alipay/sdk_notify_game.php\"", content);
		assertTrue(order.endsWith("\"&sign_type=\"RSA\""));
		Signature verifier = Signature.getInstance("SHA1withRSA");
		verifier.initVerify(signingKeysPublicHalf());
		verifier.update(content.getBytes("UTF-8"));
		assertTrue(verifier.verify(Base64.getDecoder().decode(
				URLDecoder.decode(order.substring(sign + 7, order.lastIndexOf("\"&sign_type")), "UTF-8"))));
	}

	/** the public half of the key AlipayPayment signs with (its encrypted literal, decoded) */
	java.security.PublicKey signingKeysPublicHalf() throws Exception {
		String source = new String(Files.readAllBytes(
				Paths.get("src/main/java/com/bridetra/platform/single/payment/AlipayPayment.java")), "UTF-8");
		Matcher literal = Pattern.compile("RsaSigner.sign\\(content, configDecoder.decode\\(\"([^\"]+)\"").matcher(source);
		assertTrue(literal.find());
		KeyFactory rsa = KeyFactory.getInstance("RSA");
		RSAPrivateCrtKey key = (RSAPrivateCrtKey) rsa.generatePrivate(new PKCS8EncodedKeySpec(
				Base64.getDecoder().decode(ConfigDecoder.getInstance().decode(literal.group(1)))));
		return rsa.generatePublic(new RSAPublicKeySpec(key.getModulus(), key.getPublicExponent()));
	}

	@Test
	public void anUnpaidOrUnreadableAnswerFailsTheOrder() throws Exception {
		shadowOf((Application) context).setComponentNameAndServiceForBindService(AlipayService.COMPONENT, alipay);
		DKPayCenterActivity payCenter = payCenter();
		String unpaid = payWithAlipay(payCenter);
		until(() -> listener.last() != null);
		assertEquals("failed " + unpaid + " gold 6001 " + text("result_status_10000"), listener.last());
		assertEquals("2", stored(unpaid));
		assertFalse(payCenter.isFinishing());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		alipay.answer = "no answer";
		String unreadable = payWithAlipay(payCenter);
		until(() -> listener.calls.size() == 2);
		assertTrue(listener.last(), listener.last().startsWith("exception " + unreadable + " gold "));
		assertEquals("2", stored(unreadable));
	}

	@Test
	public void withoutTheAlipayServiceNothingIsPaidAndNoProgressStays() throws Exception {
		shadowOf((Application) context).declareComponentUnbindable(AlipayService.COMPONENT);
		DKPayCenterActivity payCenter = payCenter();
		String orderId = payWithAlipay(payCenter);
		until(() -> !ShadowDialog.getLatestDialog().isShowing());

		assertTrue(listener.calls.isEmpty());
		assertNull(alipay.lastOrder);
		assertEquals("0", stored(orderId));
		assertFalse(payCenter.isFinishing());
	}

	@Test
	public void aRefusedOrUnansweredOrderShowsError1001() throws Exception {
		server.http.createContext("/standalone/makeOrder", exchange -> {
			byte[] refusal = "{\"errorcode\":1001,\"errormsg\":\"refused\"}".getBytes("UTF-8");
			exchange.sendResponseHeaders(200, refusal.length);
			exchange.getResponseBody().write(refusal);
			exchange.close();
		});
		DKPayCenterActivity payCenter = payCenter();
		payCenter.findViewById(ResourceUtil.getViewId(context, "btnPaymentOtherAliPay")).performClick();
		until(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(text("dk_payment_error_1001"), ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		server.stop();
		ShadowToast.reset();
		payCenter.findViewById(ResourceUtil.getViewId(context, "btnPaymentOtherAliPay")).performClick();
		until(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(text("dk_payment_error_1001"), ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertNull(alipay.lastOrder);
		assertTrue(listener.calls.isEmpty());
	}
}
