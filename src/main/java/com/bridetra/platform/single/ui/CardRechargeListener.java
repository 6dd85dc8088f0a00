package com.bridetra.platform.single.ui;

import com.bridetra.platform.single.DKStandAlonePayment;
import com.bridetra.platform.single.db.OrderDatabase;
import com.bridetra.platform.single.net.ResponseAdapter;
import com.bridetra.platform.single.net.response.ResponseBase;
import com.bridetra.platform.single.net.response.StatusResponse;
import com.bridetra.platform.single.order.PaymentOrder;
import com.bridetra.platform.single.util.AppConstants;

/**
 * The answer to the cardRecharge request (5): the card paid the order or not.
 */
public class CardRechargeListener extends ResponseAdapter {

	private final YeePaymentCenterActivity activity;

	public CardRechargeListener(YeePaymentCenterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(int requestCode, ResponseBase response, int requestHash) {
		PaymentOrder order = activity.payOrder;
		order.dismissProgress();
		if (((StatusResponse) response).getValue() == AppConstants.CODE_THREE) {
			order.setStatus(AppConstants.ORDER_STATE_THREE);
			OrderDatabase.getInstance(activity).updateStatus(order.orderId, order.status);
			DKStandAlonePayment.getInstance().paymentListener.onPaymentSuccess(order.orderId, order.itemId);
			activity.onComplete();
		} else {
			order.setStatus(AppConstants.ORDER_STATE_TWO);
			OrderDatabase.getInstance(activity).updateStatus(order.orderId, order.status);
			DKStandAlonePayment.getInstance().paymentListener.onPaymentFailed(order.orderId, order.itemId,
					response.getCode(), activity.getErrorMessage());
		}
	}

	@Override
	public void onResult(int requestCode, int requestHash, int resultCode, String resultMessage) {
		activity.payOrder.onResult(requestCode, requestHash, resultCode, resultMessage);
	}
}
