package com.bridetra.platform.single;

import java.util.ArrayList;
import java.util.List;

/** The game's listeners in tests: each call kept as one line. */
public class RecordingListener implements DKStandAlonePayment.PaymentListener, DKStandAlonePayment.OrderPaymentListener {

	public final List<String> calls = new ArrayList<String>();

	protected synchronized void record(String call) {
		calls.add(call);
	}

	public synchronized String last() {
		return calls.isEmpty() ? null : calls.get(calls.size() - 1);
	}

	@Override
	public void onPaymentSuccess(String orderId, String itemId) {
		record("success " + orderId + " " + itemId);
	}

	@Override
	public void onPaymentFailed(String orderId, String itemId, int code, String msg) {
		record("failed " + orderId + " " + itemId + " " + code + " " + msg);
	}

	@Override
	public void onPaymentException(String orderId, String itemId, int code, String msg) {
		record("exception " + orderId + " " + itemId + " " + code + " " + msg);
	}

	@Override
	public void onPaymentCanceled(String itemId) {
		record("canceled " + itemId);
	}

	@Override
	public void onOrderPaymentSuccess(String orderId, String itemId, String price) {
		record("order paid " + orderId + " " + itemId + " " + price);
	}
}
