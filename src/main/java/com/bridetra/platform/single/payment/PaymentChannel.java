/*
 * Base type for payment channels; each subclass reads its own positional arguments in start.
 */
package com.bridetra.platform.single.payment;

public abstract class PaymentChannel {

	
	public abstract void start(Object... params);
}
