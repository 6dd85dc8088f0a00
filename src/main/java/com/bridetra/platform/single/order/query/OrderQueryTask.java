/*
 * Re-queries the server for the status of stored payment orders one at a time and records finished
 * ones in the local database. doInBackground takes the order list and a context, then queries the
 * first order. Each reply arrives in onResponse, which stores the status, tells the order listener
 * when the order is paid, and only then queries the next index. The queries therefore form a chain
 * driven by replies rather than a loop, and currentIndex and currentOrder are the cursor shared
 * between each request and its reply.
 */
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

	/**
	 * A null entry sends no request, so no reply arrives to advance currentIndex and the chain
	 * ends at that index.
	 */
	private void queryOrderAt(int index) {
		currentOrder = orders.get(index);
		if(currentOrder != null) {
			queryOrderStatus(currentOrder);
		}
	}

	private void queryOrderStatus(final PaymentOrder order) {
		String requestBody = 
				OrderRequestBuilder.getInstance().buildQueryOrderParams(order.orderId);
		// Request code 4 tags this as an order-status query, and passing this object as the
		// listener routes the reply to onResponse or onResult.
		NetManager.getRequestClient().sendWithBody(
				"https://apitest.example:8081/standalone/queryOrderById", 
				4, requestBody, this);
	}
	
	@Override
	public void onResult(int requestCode, int requestHash, int resultCode,
			String resultMessage) {

	}

	@Override
	public void onResponse(int requestCode, ResponseBase response, int requestHash) {
		OrderResponse orderResponse = (OrderResponse)response;
		// The status comes from getResultCount as text. For example, code 0 with count 3 stores
		// "3" and reports success, count 2 stores "2" without a callback, and any other count
		// leaves the stored row as it was.
		String orderStatus = orderResponse.getResultCount()+"";
		if((orderResponse.getCode() == 0) &&
				(orderStatus.equals("3") || orderStatus.equals("2"))) {
			OrderDatabase.getInstance(context).updateStatus(
					currentOrder.orderId, orderStatus);
			if(orderStatus.equals("3")) {
				if(DKStandAlonePayment.getInstance().orderListener != null) {
					DKStandAlonePayment.getInstance().orderListener.onOrderPaymentSuccess(currentOrder.orderId,currentOrder.itemId,currentOrder.price);
				}
			}
		}
		// The index advances whatever the reply said. With three orders, indexes 0, 1 and 2 are
		// queried and the chain stops once currentIndex reaches 2.
		if(currentIndex < orders.size() - 1) {
			// go on with the next stored order
			queryOrderAt(++currentIndex);
		}
	}

	@Override
	public void onProgress(long totalBytes, long downloadedBytes, int requestHash) {

	}

	@Override
	public void onStateChanged(DownloadState downloadState, int requestHash) {
	}

	@Override
	protected Object doInBackground(Object... params) {
		// params must hold the order list first and the Context second.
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
