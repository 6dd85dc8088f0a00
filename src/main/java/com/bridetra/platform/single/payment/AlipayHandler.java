/*
 * Turns the result posted back by an Alipay payment request into a listener callback and a stored
 * order status. AlipayPayment creates it and gives it to the request with what code 1. The handler
 * reads the owner's activity and orderInfo, closes the owner's progress dialog and, for code 1,
 * writes the final status in the finally block: "3" for success, "2" otherwise.
 */
package com.bridetra.platform.single.payment;

import android.os.Handler;
import android.os.Message;

import com.bridetra.platform.single.DKStandAlonePayment;
import com.bridetra.platform.single.alipay.AlipayResultParser;
import com.bridetra.platform.single.db.OrderDatabase;
import com.bridetra.platform.single.util.ResourceUtil;

class AlipayHandler extends Handler {

	final AlipayPayment owner;

	AlipayHandler(AlipayPayment owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		try{
		String result = (String) msg.obj;

		switch (msg.what) {
		case 1:
			owner.dismissProgress();
			// "1" is only a starting value, because every path through the try or the catch sets
			// "2" or "3" before the finally block writes it.
			String tradeStatus="1";
			try {
				// the status sits between "resultStatus={" and "};memo="
				String begin="resultStatus=";
				int indexBegin=result.indexOf(begin);
				String end="};memo=";
				int indexEnd=result.indexOf(end);
				// Example: for "resultStatus={9000};memo=...", adding the marker's length plus one
				// skips the "{", and the end index stops before "}", giving "9000".
				String resultStatus = result.substring(indexBegin+begin.length()+1,indexEnd);
				owner.onResultStatus(resultStatus);
				AlipayResultParser parser = new AlipayResultParser(result);
				// Parser codes 1 and 0 are checked before the status text, so "9000" counts as
				// success only when the parser returns neither.
				int resultCode = parser.getResultCode();	
				if(resultCode == 1) {
					tradeStatus = "2";
					DKStandAlonePayment.getInstance().paymentListener.onPaymentFailed(owner.orderInfo.getOrderId(),owner.orderInfo.getItemId(), Integer.valueOf(resultStatus),
							owner.activity.getString(ResourceUtil.getStringId(owner.activity, "result_status_10000")));
				}
				else if (resultCode == 0) {
					tradeStatus = "2";
					DKStandAlonePayment.getInstance().paymentListener.onPaymentException(owner.orderInfo.getOrderId(),owner.orderInfo.getItemId(), Integer.valueOf(resultStatus),
							owner.activity.getString(ResourceUtil.getStringId(owner.activity, "result_status_10000")));
				} else if (resultStatus.equals("9000")) {
					tradeStatus = "3";
					DKStandAlonePayment.getInstance().paymentListener.onPaymentSuccess(owner.orderInfo.getOrderId(),owner.orderInfo.itemId);
					if(owner.orderInfo.paymentCallback != null) {
						owner.orderInfo.paymentCallback.onSuccess();
					}
				}else{
					tradeStatus = "2";
					DKStandAlonePayment.getInstance().paymentListener.onPaymentFailed(owner.orderInfo.getOrderId(), owner.orderInfo.getItemId(), Integer.valueOf(resultStatus),
							owner.activity.getString(ResourceUtil.getStringId(owner.activity, "result_status_10000")));
				}
			} catch (Exception e) {
				e.printStackTrace();
				tradeStatus = "2";
				DKStandAlonePayment.getInstance().paymentListener.onPaymentException(owner.orderInfo.getOrderId(),owner.orderInfo.getItemId(), e.hashCode(), e.getMessage());
			}finally {
				OrderDatabase.getInstance(owner.activity.getApplicationContext()).updateStatus(owner.orderInfo.getOrderId(), tradeStatus);
			}
			break;
		}
		// The outer catch keeps exceptions from callbacks or the database from reaching the
		// looper.
		super.handleMessage(msg);}catch(Exception ex) {ex.printStackTrace();}
		}
}
