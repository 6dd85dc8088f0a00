package com.bridetra.platform.single.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.TextView;

import com.bridetra.platform.single.DKStandAlonePayment;
import com.bridetra.platform.single.SdkTest;
import com.bridetra.platform.single.model.PaymentItem;
import com.bridetra.platform.standalone.sdk.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

public class PayCenterScreensTest extends SdkTest {

	DKPayCenterActivity screen;

	/** the game's start on this SIM (ready; "" none), then paying for an item of this price */
	void open(String simOperator, int price) {
		TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(telephony).setSimOperator(simOperator);
		shadowOf(telephony).setSimState(simOperator.isEmpty() ? TelephonyManager.SIM_STATE_ABSENT
				: TelephonyManager.SIM_STATE_READY);
		if (DKStandAlonePayment.getInstance() == null) {
			DKStandAlonePayment.init(context, listener, listener);
		}
		DKStandAlonePayment.getInstance().pay(context, new PaymentItem("gold", "金币", price, "100金币", true));
		Intent intent = shadowOf((Application) context).getNextStartedActivity();
		screen = Robolectric.buildActivity(DKPayCenterActivity.class, intent).setup().get();
	}

	boolean shown(int id) {
		return screen.findViewById(id).isShown();
	}

	boolean back() {
		return screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void payOnAUnicomSimOffersUnicomSmsThenOtherChannelsAndBackCancels() {
		open("46001", 4);
		assertTrue(shown(R.id.btnPaymentByLiantong));
		assertFalse(shown(R.id.btnPaymentByYidong) || shown(R.id.btnPaymentByDianxin));
		assertEquals("您将购买100金币，需支付4元", ((TextView) screen.findViewById(R.id.itemName)).getText().toString());

		screen.showOtherPaymentLayout(null);
		assertFalse(shown(R.id.layoutSMS));
		assertTrue(shown(R.id.btnPaymentOtherAliPay));
		assertFalse(shown(R.id.llPaymentYeepay));

		assertTrue(back());
		assertTrue(shown(R.id.btnPaymentByLiantong) && !shown(R.id.layoutOther));
		assertTrue(listener.calls.isEmpty());
		back();
		assertEquals(Arrays.asList("canceled gold"), listener.calls);
		assertTrue(screen.isFinishing());
	}

	@Test
	public void aCardPriceOffersTheCardOnlineTheFooterCallsAndCloseCancels() {
		open("46001", 10);
		screen.showOtherPaymentLayout(null);
		assertTrue(shown(R.id.llPaymentYeepay));

		TextView footer = screen.findViewById(R.id.footer_msg_cc);
		assertEquals("客服电话：4001234567", footer.getText().toString().trim());
		footer.performClick();
		Intent call = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL + " tel:4001234567", call.getAction() + " " + call.getDataString());

		// no network: no card screen
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		screen.doActionToRechargeCardModule(null);
		assertNull(shadowOf(screen).getNextStartedActivity());
		screen.closePaymentCenter(null);
		assertEquals(Arrays.asList("exception  gold 2003 网络不可用，请检查网络设置", "canceled gold"), listener.calls);
		assertTrue(screen.isFinishing());
	}

	@Test
	public void anUnknownOperatorGetsOneSmsButtonPerOperatorOfThePrice() {
		open("31026", 4);
		GridView grid = screen.findViewById(R.id.gvButtons);
		assertEquals(2, grid.getAdapter().getCount());
		assertEquals(R.id.btnPaymentByYidong, grid.getAdapter().getView(0, null, grid).getId());
		assertEquals(R.id.btnPaymentByLiantong, grid.getAdapter().getView(1, null, grid).getId());

		RuntimeEnvironment.setQualifiers("+land");
		open("31026", 4);
		assertNull(screen.findViewById(R.id.gvButtons));
		assertTrue(shown(R.id.btnPaymentByYidong) && shown(R.id.btnPaymentByLiantong));
		assertFalse(shown(R.id.btnPaymentByDianxin));
	}

	@Test
	public void atMostOneOperatorOrNoSimGivesTheOtherChannelsWithTheCardOnlyForItsPrices() {
		// unknown operator: 1 yuan is China Mobile's only, 20 nobody's (landscape)
		open("31026", 1);
		assertNull(screen.findViewById(R.id.layoutSMS));
		assertTrue(shown(R.id.btnPaymentOtherAliPay) && !shown(R.id.llPaymentYeepay));
		RuntimeEnvironment.setQualifiers("+land");
		open("31026", 20);
		assertNull(screen.findViewById(R.id.layoutSMS));
		assertTrue(shown(R.id.llPaymentYeepay));

		open("", 10);
		assertNull(screen.findViewById(R.id.layoutSMS));
		assertTrue(shown(R.id.btnPaymentOtherAliPay) && shown(R.id.llPaymentYeepay));

		// a price that the SIM's own operator lacks; back leaves
		open("46001", 1);
		assertNull(screen.findViewById(R.id.layoutSMS));
		assertFalse(shown(R.id.llPaymentYeepay));
		back();
		assertEquals(Arrays.asList("canceled gold"), listener.calls);
		assertTrue(screen.isFinishing());
	}
}
