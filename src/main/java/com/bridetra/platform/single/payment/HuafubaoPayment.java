/*
 * Runs a purchase through the Huafubao plugin: it registers the order with the backend, then
 * passes the merchant request parameters to the plugin. start takes the pay-center activity, the
 * order, a goods id and an auto-commit flag, creates the plugin with a HuafubaoCallback, stores
 * the order and sends a make-order request with code 3. When the reply has code 0, its body
 * becomes the merchant date, and submitPayment fills requestParams and calls setRequest. A failed
 * request ends in onResult with an error toast.
 */
package com.bridetra.platform.single.payment;

import android.widget.Toast;

import com.bridetra.platform.single.DKStandAlonePayment;
import com.bridetra.platform.single.crypto.ConfigDecoder;
import com.bridetra.platform.single.db.OrderDatabase;
import com.bridetra.platform.single.huafubao.HuafubaoCallback;
import com.bridetra.platform.single.service.OrderRequestBuilder;
import com.bridetra.platform.single.net.DownloadState;
import com.bridetra.platform.single.net.NetManager;
import com.bridetra.platform.single.net.NetworkUtil;
import com.bridetra.platform.single.net.ResponseListener;
import com.bridetra.platform.single.net.response.ResponseBase;
import com.bridetra.platform.single.net.response.StatusResponse;
import com.bridetra.platform.single.order.PaymentOrder;
import com.bridetra.platform.single.util.DateUtil;
import com.bridetra.platform.single.util.ResourceUtil;
import com.bridetra.platform.single.ui.DKPayCenterActivity;
import com.dallanex.huafubao.plugin.android.intf.Huafubao;

import java.util.HashMap;

public class HuafubaoPayment extends PaymentChannel implements
		ResponseListener {

	private DKPayCenterActivity activity;
	private PaymentOrder orderInfo;
	/**
	 * The map is reused between submissions. submitPayment clears it first so keys from an earlier
	 * call do not carry over.
	 */
	private HashMap<String, String> requestParams = new HashMap<String, String>();
	HuafubaoCallback callback;
	Huafubao huafubao = null;
	private ConfigDecoder configDecoder;
	private boolean autoCommit = true;
	private String goodsId = "";

	@Override
	public void start(Object... params) {
		// Any other argument count leaves the object unchanged. params[3] must be a Boolean, or
		// the unboxing cast throws.
		if(params.length == 4) {
			this.activity = (DKPayCenterActivity)params[0];
			this.orderInfo = (PaymentOrder)params[1];
			goodsId = params[2].toString();
			autoCommit = (Boolean)params[3];			
			this.callback = new HuafubaoCallback(activity);
			configDecoder = ConfigDecoder.getInstance();
			this.huafubao = new Huafubao(activity, callback);
			// No new order id is created here, unlike the Alipay and SMS flows, so the id already
			// on orderInfo is the one stored and sent.
			this.orderInfo.orderToken="/9ZuKFLCsJaAQ3xpxlcwlg==";
			saveOrder(orderInfo);
			// The merchant id goes to the server in decoded form, while orderToken keeps the
			// encoded value.
			String requestBody = OrderRequestBuilder.getInstance().buildMerchantOrderRequest(
					orderInfo.channel, 
					orderInfo.getOrderId(),
					configDecoder.decode("/9ZuKFLCsJaAQ3xpxlcwlg=="), 
					orderInfo.price, orderInfo.itemId, "", orderInfo.description);

			NetManager.getRequestClient().sendWithBody(
					"https://apitest.example:8081/standalone/makeOrder", 
					3, requestBody, this);
		}
	}
	
	public boolean saveOrder(PaymentOrder order) {
		long succ = OrderDatabase.getInstance(activity.getApplicationContext()).insertOrder(order);
		return (succ == -1) ? false:true;
	}

	private void submitPayment(String merDate) {
		// When offline it returns without any message to the user.
		if(!NetworkUtil.isNetworkAvailable()) {
			return;
		}
		
		this.requestParams.clear();
		this.requestParams.put(Huafubao.MERID_STRING, configDecoder.decode("/9ZuKFLCsJaAQ3xpxlcwlg=="));
		this.requestParams.put(Huafubao.GOODSID_STRING, this.goodsId);
		this.requestParams.put(Huafubao.ORDERID_STRING, this.orderInfo.getOrderId());
		// merDate is the body of the make-order reply, reformatted by DateUtil.
		this.requestParams.put(Huafubao.MERDATE_STRING, DateUtil.formatTimestampDay(merDate));
		// price must be a whole-number string. "6" becomes an amount of 600, while "6.5" makes
		// Integer.valueOf throw NumberFormatException.
		int amount = Integer.valueOf(this.orderInfo.getPrice()).intValue();
		amount *= 100;
		this.requestParams.put(Huafubao.AMOUNT_STRING, String.valueOf(amount));
		this.requestParams.put(Huafubao.MERPRIV_STRING, "D");
		this.requestParams.put(Huafubao.EXPAND_STRING, "D");
		this.requestParams.put(Huafubao.MERDESC_STRING, this.orderInfo.getDescription());
		// autoCommit is handed to the plugin together with the parameters.
		huafubao.setRequest(this.requestParams, autoCommit);
	}

	@Override
	public void onResult(int requestCode, int requestHash, int resultCode, String resultMessage) {
		if(requestCode == 3) {
			if(orderInfo.paymentCallback != null) {
				orderInfo.paymentCallback.onCancel();
			}
		}
		Toast.makeText(DKStandAlonePayment.getInstance().getApplicationContext(),
				DKStandAlonePayment.getInstance().getApplicationContext().
					   getString(ResourceUtil.getStringId(
							   DKStandAlonePayment.getInstance().getApplicationContext(), "dk_payment_error_1001")), 1000).show();
	}

	@Override
	public void onResponse(int requestCode, ResponseBase response, int requestHash) {
		// As in the Alipay flow, onCancel fires on every make-order reply before the code is
		// checked.
		if(requestCode == 3) {
			StatusResponse make_response = (StatusResponse)response;
			if(orderInfo.paymentCallback != null) {
				orderInfo.paymentCallback.onCancel();
			}
			if(make_response.getCode() == 0) {
				submitPayment(make_response.getBody());
			}else {
				Toast.makeText(activity.getApplicationContext(), 
						activity.getApplicationContext().getString(
								ResourceUtil.getStringId(
										activity.getApplicationContext(), "dk_payment_error_1001")), 1000).show();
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
