/*
 * Pays for an order by text message after registering the order with the backend. start reads the
 * context, destination, message code and order, gives the order a new id, registers receivers for
 * the send and delivery results, and sends a make-order request with code 3. onResponse then
 * retries with a fresh id (value 4), stops (value 3), or saves the order and sends the message.
 * The message body is the code followed by the order id, and SmsResultReceiver later marks the
 * order paid or blocked from the send result.
 */
package com.bridetra.platform.single.payment;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.SmsManager;

import com.bridetra.platform.single.config.AmountType;
import com.bridetra.platform.single.config.GameConfig;
import com.bridetra.platform.single.db.OrderDatabase;
import com.bridetra.platform.single.service.OrderRequestBuilder;
import com.bridetra.platform.single.net.DownloadState;
import com.bridetra.platform.single.net.NetManager;
import com.bridetra.platform.single.net.ResponseListener;
import com.bridetra.platform.single.net.response.ResponseBase;
import com.bridetra.platform.single.net.response.StatusResponse;
import com.bridetra.platform.single.order.PaymentOrder;
import com.bridetra.platform.single.util.AppConstants;
import com.bridetra.platform.single.util.DkLogger;
import com.bridetra.platform.single.util.IdGenerator;
import com.bridetra.platform.single.util.ResourceUtil;
import com.bridetra.platform.single.util.ToastUtil;
import com.bridetra.platform.single.receiver.SMSDeliveryReceiver;
import com.bridetra.platform.single.receiver.SMSSendReceiver;
import com.bridetra.platform.single.sms.SmsOrderThread;

public class SmsPayment extends PaymentChannel implements ResponseListener {

	DkLogger logger = DkLogger.getLogger(SMSSendReceiver.class.getName());
	String code;
	Context context;
	String destination;
	PaymentOrder orderInfo;
	SmsResultReceiver smsReceiver;

	@Override
	public void start(Object... params) {
		// The positions are fixed as context, destination, code and order, and a shorter array
		// throws ArrayIndexOutOfBoundsException.
		this.context = (Context)params[0];
		this.destination = (String)params[1];
		this.code = (String)params[2];
		this.orderInfo = (PaymentOrder)params[3];

		// The check runs after the fields are assigned, so a rejected call still leaves them set.
		if(destination == null || destination.equals("") || code == null || code.equals("")) {
			throw new NullPointerException("Neither dest nor code can be null or empty.");
		}
		String orderId = IdGenerator.generate(7);
		orderInfo.setOrderId(orderId);
		// Both receivers are registered before the request is sent, so they are in place before
		// any message can go out. Only smsReceiver is kept in a field, which lets it unregister
		// itself.
		this.smsReceiver = new SmsResultReceiver(this);
		SMSDeliveryReceiver deliverReceiver = new SMSDeliveryReceiver();
		this.context.registerReceiver(smsReceiver, new IntentFilter(
				AppConstants.SMS_SEND_ACTION));
		this.context.registerReceiver(deliverReceiver, new IntentFilter(AppConstants.SMS_DELIVERY_ACTION));
		submitOrder(orderInfo.orderId);
	}

	public boolean saveOrder(PaymentOrder order) {
		long succ = OrderDatabase.getInstance(context).insertOrder(order);
		return (succ == -1) ? false:true;
	}

	private void submitOrder(String orderId) {
		String extension = "";
		// With LOG_ENABLED, code "A1" and id "1234567" give the extension "A11234567"; otherwise
		// the extension is empty.
		if(AppConstants.LOG_ENABLED) {
			extension = code +orderId;	
		}
		String requestBody = OrderRequestBuilder.getInstance().buildMakeOrderParams(
				orderInfo.channel, 
				orderId, orderInfo.price, 
				orderInfo.itemId,
				extension,
				orderInfo.description);
		NetManager.getRequestClient().sendWithBody(
				"https://apitest.example:8081/standalone/makeOrder", 
				3, requestBody, this);
	}

	private void sendSmsMessage(String receiver, String content, String orderid, PaymentOrder order) {
		Intent deliverIntent = new Intent(AppConstants.SMS_DELIVERY_ACTION);
		deliverIntent.putExtra("orderid", orderid);
		deliverIntent.putExtra("channel", order.channel);
		deliverIntent.putExtra("price", order.price);
		deliverIntent.putExtra("item", order.itemId);
		deliverIntent.putExtra("desc", order.description);
		deliverIntent.putExtra("status", order.status);
		// Both pending intents use request code 0 but have different actions, so neither replaces
		// the other. FLAG_UPDATE_CURRENT refreshes the extras of an existing delivery intent,
		// while FLAG_CANCEL_CURRENT replaces the send intent.
		PendingIntent deliverPi = PendingIntent.getBroadcast(
				context, 
				0, 
				deliverIntent,
				PendingIntent.FLAG_UPDATE_CURRENT
				);

		Intent sendIntent = new Intent(AppConstants.SMS_SEND_ACTION);
		sendIntent.putExtra("orderid", orderid);
		PendingIntent sendPi = PendingIntent.getBroadcast(
				context,
				0,
				sendIntent,
				PendingIntent.FLAG_CANCEL_CURRENT
				);
		// startTime is taken just before sending, in both branches.
		order.startTime = System.currentTimeMillis();
		order.timeoutEnabled = false;
		
		// Only when the carrier token matches and the price string equals one of the two amounts
		// does sending go to SmsOrderThread with that amount. Every other case sends directly.
		if(GameConfig.token == AppConstants.CU_CARRIER_CODE && (order.getPrice().equals(AmountType.CUAmountFour.getValue()+"") ||
				order.getPrice().equals(AmountType.CUAmountSix.getValue()+""))){
			
			SmsOrderThread smsThread = null;
			
			if(order.getPrice().equals(AmountType.CUAmountFour.getValue()+"")){
				smsThread = new SmsOrderThread(order, receiver, content, orderid, AmountType.CUAmountFour.getValue(), sendPi);
			}
			
			if(order.getPrice().equals(AmountType.CUAmountSix.getValue()+"")){
				smsThread = new SmsOrderThread(order, receiver, content, orderid, AmountType.CUAmountSix.getValue(), sendPi);
			}
			
			if(smsThread!=null){
				smsThread.start();
			}
			
		}else{
			// The text is content followed by orderid. sendPi reports the send result to
			// SmsResultReceiver, and deliverPi reports delivery.
			SmsManager.getDefault().sendTextMessage(
					receiver, 
					null, 
					content +orderid,
					sendPi, 
					deliverPi);

			// orderInfo runs as a Runnable on a new thread, and only in the direct-send branch.
			new Thread(this.orderInfo).start();
		}

	}

	@Override
	public void onResult(int requestCode, int requestHash, int resultCode, String resultMessage) {
		// Any failed request closes the progress dialog and shows the timeout message, whatever
		// its request code.
		orderInfo.dismissProgress();
		ToastUtil.showToastWithDuration(
				context, 
				context.getString(ResourceUtil.getStringId(context, "dk_payment_yeepay_timeout")), 1000);
	}

	@Override
	public void onResponse(int requestCode, ResponseBase response, int requestHash) {
		if(requestCode == 3) {
			StatusResponse order_response = (StatusResponse)response;	
			if(order_response.getCode() == 0) {
				// Value 4 makes a new id and repeats the request for as long as the server keeps
				// answering 4. The order is saved locally only in the final branch, just before
				// its message is sent.
				if(order_response.getValue() == 4) {
					orderInfo.orderId = IdGenerator.generate(7);
					submitOrder(orderInfo.orderId);
				}else if(order_response.getValue() == 3) {
					orderInfo.dismissProgress();
				}else {
					saveOrder(orderInfo);
					sendSmsMessage(destination, code, orderInfo.orderId, orderInfo);
				}
			}else {
				orderInfo.dismissProgress();
				ToastUtil.showToastWithDuration(
						context, 
						context.getString(ResourceUtil.getStringId(context, "dk_payment_error_1001")), 1000);
			}
		}
	}

	@Override
	public void onProgress(long totalBytes, long downloadedBytes, int requestHash) {		
	}

	@Override
	public void onStateChanged(DownloadState downloadState, int requestHash) {		
	}
}
