package com.bridetra.platform.single.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.telephony.TelephonyManager;
import android.text.InputFilter;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bridetra.platform.single.DKStandAlonePayment;
import com.bridetra.platform.single.SdkTest;
import com.bridetra.platform.single.model.PaymentItem;
import com.bridetra.platform.standalone.sdk.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class RechargeCardScreenTest extends SdkTest {

	YeePaymentCenterActivity screen;

	/** the game's start on this SIM, the pay center for this price, its recharge card */
	void open(String simOperator, int price) {
		TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(telephony).setSimOperator(simOperator);
		shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_READY);
		DKStandAlonePayment.init(context, listener, listener);
		DKStandAlonePayment.getInstance().pay(context, new PaymentItem("gold", "金币", price, "100金币", true));
		Intent intent = shadowOf((Application) context).getNextStartedActivity();
		DKPayCenterActivity payCenter = Robolectric.buildActivity(DKPayCenterActivity.class, intent).setup().get();
		((ViewGroup) payCenter.findViewById(R.id.llPaymentYeepay)).getChildAt(0).performClick();
		intent = shadowOf(payCenter).getNextStartedActivityForResult().intent;
		screen = Robolectric.buildActivity(YeePaymentCenterActivity.class, intent).setup().get();
	}

	String tabs() {
		String tabs = "";
		for (int id : new int[] { R.id.btnCardRechargeYidong, R.id.btnCardRechargeLiantong, R.id.btnCardRechargeDianxin }) {
			TextView tab = screen.findViewById(id);
			tabs += !tab.isShown() ? "-" : tab.getCurrentTextColor() == Color.WHITE ? "X" : "o";
		}
		return tabs;
	}

	/** the card number's/password's length limits */
	String limits() {
		InputFilter number = ((TextView) screen.findViewById(R.id.etCardNumber)).getFilters()[0];
		InputFilter password = ((TextView) screen.findViewById(R.id.etCardPassword)).getFilters()[0];
		return ((InputFilter.LengthFilter) number).getMax() + "/" + ((InputFilter.LengthFilter) password).getMax();
	}

	@Test
	public void theRechargeCardOpensOnTheCarriersTab() {
		open("46001", 10);
		assertEquals("充值金额：10元", ((TextView) screen.findViewById(R.id.tvRechargeTip)).getText().toString());
		assertEquals("oXo", tabs());
		assertEquals("15/19", limits());
		assertFalse(screen.isFinishing());
	}

	@Test
	public void theTabsAreTheCardChannelsOperatorsForTheAmountEachWithItsLimits() {
		open("46000", 10);
		assertEquals("Xoo", tabs());
		assertEquals("17/18", limits());
		screen.findViewById(R.id.btnCardRechargeDianxin).performClick();
		assertEquals("ooX", tabs());
		assertEquals("19/18", limits());

		// 20 yuan: no China Mobile cards
		open("46000", 20);
		assertEquals("-Xo", tabs());
		assertEquals("15/19", limits());

		Intent noCard = new Intent(context, YeePaymentCenterActivity.class).putExtra("good",
				new PaymentItem("gold", "金币", 4, "100金币", true));
		assertTrue(Robolectric.buildActivity(YeePaymentCenterActivity.class, noCard).setup().get().isFinishing());
	}

	@Test
	public void anEmptyOrNonDigitCardIsRefusedWithItsMessageAndNothingSent() {
		open("46001", 10);
		TextView number = screen.findViewById(R.id.etCardNumber);
		TextView password = screen.findViewById(R.id.etCardPassword);
		screen.yeepay_rechargeAction(null);
		assertEquals("充值卡卡号不能为空", ShadowToast.getTextOfLatestToast());
		number.setText("123456789012345");
		screen.yeepay_rechargeAction(null);
		assertEquals("充值卡密码不能为空", ShadowToast.getTextOfLatestToast());
		password.setText("12345678a");
		screen.yeepay_rechargeAction(null);
		assertEquals("充值卡卡号或密码格式不正确", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void theFooterCallsTheNumberItShows() {
		open("46001", 10);
		TextView footer = screen.findViewById(R.id.footer_msg_cc);
		assertEquals("客服电话：4001234567", footer.getText().toString().trim());
		footer.performClick();
		assertEquals("tel:4001234567", shadowOf(screen).getNextStartedActivity().getDataString());
	}
}
