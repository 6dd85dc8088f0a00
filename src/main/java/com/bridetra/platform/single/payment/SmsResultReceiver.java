/*
 * Receives the SMS send result for an SmsPayment and marks its order paid or blocked. It
 * unregisters the owner's receiver, which is this object, on the first broadcast, so it handles
 * one result per registration.
 */
package com.bridetra.platform.single.payment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class SmsResultReceiver extends BroadcastReceiver {

	final SmsPayment owner;

	SmsResultReceiver(SmsPayment owner) {
		this.owner = owner;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		int resultCode = getResultCode();
		if(owner.smsReceiver != null) {
			owner.context.unregisterReceiver(owner.smsReceiver);
		}
		// Only RESULT_OK counts as paid. Every other result code marks the order as blocked.
		if (Activity.RESULT_OK == resultCode) {
			owner.orderInfo.paymentSucceeded = true;
			owner.orderInfo.confirmPayment();
		}else {
			owner.orderInfo.smsBlocked = true;
			owner.orderInfo.handleSmsBlocked();
		}
	}
}
