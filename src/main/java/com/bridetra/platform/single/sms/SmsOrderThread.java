package com.bridetra.platform.single.sms;

import android.app.PendingIntent;
import android.telephony.SmsManager;

import com.bridetra.platform.single.config.AmountType;
import com.bridetra.platform.single.order.PaymentOrder;

/**
 * Pays a China Unicom order of 4 or 6 yuan by 2 or 3 SMS, then confirms it like a one-SMS order.
 */
public class SmsOrderThread extends Thread {

	private final PaymentOrder order;
	private final String dest;
	private final String code;
	private final String orderId;
	private final int amount;
	private final PendingIntent sent;

	public SmsOrderThread(PaymentOrder order, String dest, String code, String orderId, int amount, PendingIntent sent) {
		this.order = order;
		this.dest = dest;
		this.code = code;
		this.orderId = orderId;
		this.amount = amount;
		this.sent = sent;
	}

	@Override
	public void run() {
		int count = amount == AmountType.CUAmountFour.getValue() ? 2 : 3;
		for (int i = 0; i < count; i++) {
			SmsManager.getDefault().sendTextMessage(dest, null, code + orderId, sent, null);
		}
		order.run();
	}
}
