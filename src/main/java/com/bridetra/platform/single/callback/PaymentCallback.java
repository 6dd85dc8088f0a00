package com.bridetra.platform.single.callback;

/**
 * What a pay screen does as its order goes on.
 */
public interface PaymentCallback {

	/** the order is paid */
	void onSuccess();

	/** the payment is over: the screen closes */
	void onComplete();

	/** the progress is dropped */
	void onCancel();

	void onStatusChanged(int status);

	String getMessage();

	String getErrorMessage();

	String getExtraMessage();
}
