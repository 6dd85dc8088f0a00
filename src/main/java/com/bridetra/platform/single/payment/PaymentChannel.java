package com.bridetra.platform.single.payment;

public abstract class PaymentChannel {

	
	public abstract void start2(Object... params);
}
