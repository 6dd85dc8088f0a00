/*
 * Lists the payment kinds that PaymentChannelFactory switches on to pick a channel.
 */
package com.bridetra.platform.single.payment;

public enum PaymentType {
	Alipayment,
	HuafubaoPayment,
	SMSPayment,
	YeePayment;
}
