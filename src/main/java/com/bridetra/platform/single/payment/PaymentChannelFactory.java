/*
 * Maps a PaymentType to a new instance of its matching PaymentChannel class, creating a fresh
 * object on each call.
 */
package com.bridetra.platform.single.payment;

public class PaymentChannelFactory {

	public static PaymentChannel createChannel(PaymentType confirmChannel) {
		PaymentChannel payment = null;
		switch(confirmChannel) {
		case SMSPayment:
			payment = new SmsPayment();
			break;
		case Alipayment:
			payment = new AlipayPayment();
			break;
		case YeePayment:
			payment = new YeePayment();
			break;
		case HuafubaoPayment:
			payment = new HuafubaoPayment();
			break;
		// Any constant without a case leaves payment null, so callers get null back.
		default:
			break;
		}
		return payment;
	}
}
