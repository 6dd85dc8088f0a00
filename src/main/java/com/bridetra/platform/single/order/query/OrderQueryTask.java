package com.bridetra.platform.single.order.query;

import android.content.Context;
import android.os.AsyncTask;

import com.bridetra.platform.single.DKStandAlonePayment;
import com.bridetra.platform.single.db.OrderDatabase;
import com.bridetra.platform.single.service.OrderRequestBuilder;
import com.bridetra.platform.single.net.DownloadState;
import com.bridetra.platform.single.net.NetManager;
import com.bridetra.platform.single.net.ResponseListener;
import com.bridetra.platform.single.net.response.OrderResponse;
import com.bridetra.platform.single.net.response.ResponseBase;
import com.bridetra.platform.single.order.PaymentOrder;

import java.util.ArrayList;


public class OrderQueryTask extends AsyncTask implements ResponseListener {

	ArrayList<PaymentOrder> orders = null;
	Context context;
	PaymentOrder currentOrder = null;
	int currentIndex = 0;

	private void queryOrderAt(int index) {
		currentOrder = orders.get(index);
		if(currentOrder != null) {
			queryOrderStatus(currentOrder);
		}
	}

	private void queryOrderStatus(final PaymentOrder order) {
		String requestMap = 
				OrderRequestBuilder.getInstance().buildQueryOrderParams(order.orderId);
		NetManager.getRequestClient().sendWithBody(
				"https://apitest.example:8081/standalone/queryOrderById", 
				4, requestMap, this);
	}
	
	@Override
	public void onResult(int requestId, int reqsultCode, int arg2,
			String message) {

	}

	@Override
	public void onResponse(int requestId, ResponseBase response, int arg2) {
		OrderResponse orderResponse = (OrderResponse)response;
		String orderStatusId = orderResponse.getResultCount()+"";
		if((orderResponse.getCode() == 0) &&
				(orderStatusId.equals("3") || orderStatusId.equals("2"))) {
			OrderDatabase.getInstance(context).updateStatus(
					currentOrder.orderId, orderStatusId);
			if(orderStatusId.equals("3")) {
				if(DKStandAlonePayment.getInstance().orderListener != null) {
					DKStandAlonePayment.getInstance().orderListener.onOrderPaymentSuccess(currentOrder.orderId,currentOrder.itemId,currentOrder.price);
				}
			}
		}
		if(currentIndex < orders.size() - 1) {
			// go on with the next stored order
			queryOrderAt(++currentIndex);
		}
	}

	@Override
	public void onProgress(long arg0, long arg1, int arg2) {

	}

	@Override
	public void onStateChanged(DownloadState arg0, int arg1) {
	}

	@Override
	protected Object doInBackground(Object... params) {
		orders = (ArrayList<PaymentOrder>)params[0];
		context = (Context)params[1];
		if(context == null) {
			throw new NullPointerException("Context can not be null");
		}
		if(null == orders || orders.size() < 1) {
			return null;
		}
		queryOrderAt(currentIndex);
		return null;
	}
}
