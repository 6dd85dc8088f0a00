package com.bridetra.platform.single.order;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.bridetra.platform.single.DKStandAlonePayment;
import com.bridetra.platform.single.callback.PaymentCallback;
import com.bridetra.platform.single.db.OrderDatabase;
import com.bridetra.platform.single.service.OrderRequestBuilder;
import com.bridetra.platform.single.net.DownloadState;
import com.bridetra.platform.single.net.NetManager;
import com.bridetra.platform.single.net.ResponseListener;
import com.bridetra.platform.single.net.response.OrderResponse;
import com.bridetra.platform.single.net.response.ResponseBase;
import com.bridetra.platform.single.util.AppConstants;
import com.bridetra.platform.single.util.DateUtil;
import com.bridetra.platform.single.util.ResourceUtil;

import java.io.Serializable;



public class PaymentOrder implements ResponseListener, OrderOperation,
		OrderListener, Serializable, Runnable {

	public String description;
	public String orderToken;
	public String channel;
	public String orderId;
	public String itemName;
	public String status;
	public String itemId;
	public String price;
	public String orderTime;

	
	public Context appContext;
	public boolean dialogShown = false;
	public ProgressDialog progressDialog;
	public boolean timeoutEnabled=false;
	public long timeoutMs;
	public long startTime;
	public long updateTime;
	public PaymentCallback paymentCallback = null;
	public boolean paymentSucceeded = false;
	public boolean smsBlocked = false;
	
	private Context context = null;
	private int timeoutSeconds=15;

	public PaymentOrder(Cursor cursor){
		this.orderId = cursor.getString(0);
		this.channel = cursor.getString(1);
		this.price = cursor.getString(2);
		this.itemId = cursor.getString(3);
		this.itemName = cursor.getString(4);
		this.status = cursor.getString(5);
		this.description = cursor.getString(6);
		this.orderTime = cursor.getString(7);
	}
	
	public PaymentOrder(Context con) {
		context = con;
	}

	public PaymentOrder(String token) {
	}




	@Override
	public void onResponse(int requestCode, ResponseBase response, int requestHash) {
		if (requestCode == 4) {
			OrderResponse orderResponse = (OrderResponse) response;
			this.status = String.valueOf(orderResponse.getResultCount());
			if (smsBlocked) {
				DKStandAlonePayment.getInstance().paymentListener.onPaymentFailed(this.orderId,
						this.itemId, 3001,
						context.getString(ResourceUtil.getStringId(DKStandAlonePayment.getInstance().getApplicationContext(), "dk_sms_blocked")));
				dismissProgress();
				if (paymentCallback != null) {
					paymentCallback.onComplete();
				}
				this.status = "2";
				removeFromDatabase();
			} else if (paymentSucceeded) {
				DKStandAlonePayment.getInstance().paymentListener.onPaymentSuccess(this.orderId, this.itemId);
				if (paymentCallback != null) {
					paymentCallback.onSuccess();
					paymentCallback.onComplete();
				}
			} else if (orderResponse.getCode() == 0) {
				
				// status "3" means paid, "2" means failed
				if (status.equals("3") || status.equals("2")) {
                    OrderDatabase.getInstance(context).updateStatus(this.orderId, this.status);
	                dismissProgress();
		            if (status.equals("3")) {
	                	DKStandAlonePayment.getInstance().paymentListener.onPaymentSuccess(this.orderId, this.itemId);
	                	if (paymentCallback != null)
		                	paymentCallback.onComplete();
		            }
		            if (status.equals("2")) {
		            	DKStandAlonePayment.getInstance().paymentListener.onPaymentFailed(this.orderId, itemId, orderResponse.getCode(), paymentCallback != null ? paymentCallback.getErrorMessage()
		            			: context.getString(ResourceUtil.getStringId(DKStandAlonePayment.getInstance().getApplicationContext(), "dk_payment_order_failed")));
		            }
				} else if (timeoutEnabled) {
					dismissProgress();
					OrderDatabase.getInstance(context).updateStatus(orderId, "2");
	                if (DKStandAlonePayment.getInstance() != null && DKStandAlonePayment
	                    .getInstance().getApplicationContext() != null) {
	                	if(channel.equals(AppConstants.YEEPAY_CHANNEL)){
	                		DKStandAlonePayment.getInstance().paymentListener.onPaymentFailed(this.orderId, itemId, orderResponse.getCode(), context.getString(ResourceUtil.getStringId(DKStandAlonePayment.getInstance().getApplicationContext(), "dk_payment_yeepay_timeout")));
	                	}else{
	                		DKStandAlonePayment.getInstance().paymentListener.onPaymentFailed(this.orderId, itemId, orderResponse.getCode(), context.getString(ResourceUtil.getStringId(DKStandAlonePayment.getInstance().getApplicationContext(), "dk_payment_sms_failed")));
	                	}
	                }
				}
			} else if(orderResponse.getCode() == 1001){
				dismissProgress();
				DKStandAlonePayment.getInstance().paymentListener.onPaymentFailed(this.orderId, itemId, orderResponse.getCode(), "Inner Error!");
			} else if(orderResponse.getCode() == 3000){
				dismissProgress();
				DKStandAlonePayment.getInstance().paymentListener.onPaymentFailed(this.orderId, itemId, orderResponse.getCode(), "Time out");
			}
		}
	}

	@Override
	public void onResult(int requestCode, int requestHash, int resultCode, final String resultMessage) {
		dismissProgress();
		status = "2";
		OrderDatabase.getInstance(context).deleteOrder(this);
		if(DKStandAlonePayment.getInstance() != null && DKStandAlonePayment
			.getInstance().getApplicationContext() != null){
			DKStandAlonePayment.getInstance().paymentListener.onPaymentFailed(this.orderId, itemId, resultCode, DKStandAlonePayment
				.getInstance().getApplicationContext().getString(ResourceUtil.getStringId(DKStandAlonePayment.getInstance().getApplicationContext(), "dk_payment_yeepay_net_error")));
		}
	}

	@Override
	public void onProgress(long totalBytes, long downloadedBytes, int requestHash) {

	}

	@Override
	public void onStateChanged(DownloadState downloadState, int requestHash) {

	}
    public void setCallback(PaymentCallback callback){
        this.paymentCallback = callback;
    }

	
	@Override
	public void queryOrder() {
		OrderRequestBuilder builder = OrderRequestBuilder.getInstance();
		String url = "https://apitest.example:8081/standalone/queryOrderById";
		String param = builder.buildQueryOrderParams(this.orderId);
		NetManager.getRequestClient().sendWithBody(
				url,
				4,
				param,
                this);
	}

	@Override
	public void submitOrder(ResponseListener listener) {
		OrderRequestBuilder builder = OrderRequestBuilder.getInstance();
		String url = "https://apitest.example:8081/standalone/makeOrder";
		String param = builder.buildMakeOrderParams(this.channel, this.orderId,
				this.price, this.itemId, "", this.description);
		NetManager.getRequestClient().sendWithBody(
				url,
				3,
				param,
                listener);
	}

	public void setStatus(String status) {
		this.status = status;
	}

	@Override
	public boolean persist() {
		OrderDatabase database = OrderDatabase.getInstance(context);
		if (database.insertOrder(this) != -1) {
			return true;
		}
		return false;

	}


	public boolean saveToDatabase() {
		OrderDatabase database = OrderDatabase.getInstance(context);
		if (database.insertOrder(this) != -1) {
			return true;
		}

		return false;
	}

	@Override
	public synchronized boolean removeFromDatabase() {
		OrderDatabase database = OrderDatabase.getInstance(context);
		return database.deleteOrder(this) > 0;
	}


	public void setChannel(String channel) {
		this.channel = channel;
	}

	public String getChannel() {
		return this.channel;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getPrice() {
		return this.price;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public String getItemId() {
		return this.itemId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getOrderId() {
		return this.orderId;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDescription() {
		return this.description;
	}

	public void setOrderTime(String orderTime) {
		this.orderTime = orderTime;
	}
	
	public String getOrderTime()
	{
		return this.orderTime;
	}
	public String getStatus() {
		return this.status;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

	public long getUpdateTime() {
		return this.updateTime;
	}
	
	public ContentValues toContentValues() {
		ContentValues values = new ContentValues();
		
		values.put("channel", this.channel);
		values.put("orderid",this.orderId);
		values.put("itemid", this.itemId);
		values.put("itemname", this.itemName);
		values.put("status", this.status);
		values.put("desc", this.description);
		values.put("price", this.price);
		values.put("order_time", DateUtil.currentDateTime());
		values.put("create_time", DateUtil.currentDateTime());
		return values;
	}
    
	public void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
    public void confirmPayment(){
        this.status = "3";
        OrderDatabase.getInstance(context).updateStatus(orderId, status);
        dismissProgress();
        DKStandAlonePayment.getInstance().paymentListener.onPaymentSuccess(this.orderId, this.itemId);
        if (paymentCallback != null) {
            paymentCallback.onComplete();
        }
        
        OrderRequestBuilder builder = OrderRequestBuilder.getInstance();
        String url = "https://apitest.example:8081/standalone/makeOrder";
        String param = builder.buildConfirmOrderParams(this.channel, this.orderId,
            this.price, this.itemId, "", this.description);
        NetManager.getRequestClient().sendWithBody(
            url,
            3,
            param,
            null);
    }

    public void handleSmsBlocked() {
        DKStandAlonePayment.getInstance().paymentListener.onPaymentFailed(this.orderId,
            this.itemId, 3001, context.getString(ResourceUtil.getStringId(
            DKStandAlonePayment.getInstance().getApplicationContext(), "dk_sms_blocked")));
        dismissProgress();
        this.status = "2";
        removeFromDatabase();
    }

	
	// After 30 seconds without success or block, the payment is confirmed
	@Override
	public void run() {
        try{
            Thread.sleep(30 * 1000);
            if(!paymentSucceeded&&!smsBlocked){
                this.confirmPayment();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }
}
