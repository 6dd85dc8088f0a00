/*
 * Only keeps the PaymentItem passed first to start; no request is sent.
 */
package com.bridetra.platform.single.payment;

import com.bridetra.platform.single.model.PaymentItem;

public class YeePayment extends PaymentChannel {

	PaymentItem yeeRequest;

	@Override
	public void start(Object... params) {
		this.yeeRequest = (PaymentItem)params[0];
	}

}
