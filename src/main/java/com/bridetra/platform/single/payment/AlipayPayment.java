/*
 * Runs one Alipay purchase: it registers the order with the backend, then builds and signs the
 * payment request and hands it to the Alipay client. start gives the order a new id, stores it
 * locally and sends a make-order request with code 3. onResponse starts the payment only when the
 * server answers with code 0. The signed string goes out with AlipayHandler as its result handler,
 * which later reads orderInfo and activity from this object and closes the progress dialog shown
 * here. A failed make-order request ends in onResult with an error toast.
 */
package com.bridetra.platform.single.payment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.widget.Toast;

import com.bridetra.platform.single.DKStandAlonePayment;
import com.bridetra.platform.single.alipay.AlipayRequest;
import com.bridetra.platform.single.alipay.DialogUtil;
import com.bridetra.platform.single.alipay.RsaSigner;
import com.bridetra.platform.single.crypto.ConfigDecoder;
import com.bridetra.platform.single.db.OrderDatabase;
import com.bridetra.platform.single.service.OrderRequestBuilder;
import com.bridetra.platform.single.net.DownloadState;
import com.bridetra.platform.single.net.NetManager;
import com.bridetra.platform.single.net.NetworkUtil;
import com.bridetra.platform.single.net.ResponseListener;
import com.bridetra.platform.single.net.response.ResponseBase;
import com.bridetra.platform.single.net.response.StatusResponse;
import com.bridetra.platform.single.order.PaymentOrder;
import com.bridetra.platform.single.util.DkLogger;
import com.bridetra.platform.single.util.IdGenerator;
import com.bridetra.platform.single.util.ResourceUtil;

import java.net.URLEncoder;

public class AlipayPayment extends PaymentChannel implements ResponseListener {

	private final String channelName = "AliPayment";
	Activity activity;
	/**
	 * Built with the no-argument Handler constructor, so it posts to the looper of the thread that
	 * creates this object.
	 */
	private Handler handler;
	PaymentOrder orderInfo;
	private DkLogger logger = DkLogger.getLogger(AlipayPayment.class.getName());
	private ConfigDecoder configDecoder;
	private ProgressDialog progressDialog = null;

	public AlipayPayment() {
		handler = new AlipayHandler(this);
	}

	@Override
	public void start(Object... params) {
		// Any other argument count does nothing. The expected arguments are an Activity and then a
		// PaymentOrder.
		if(params.length == 2) {
			activity = (Activity)params[0];
			orderInfo = (PaymentOrder)params[1];
			// The id is set before saveOrder, so the local row and the server request carry the
			// same id.
			String orderid = IdGenerator.generate(7);
			orderInfo.setOrderId(orderid);

			saveOrder(orderInfo);
					String requestBody = OrderRequestBuilder.getInstance().buildMakeOrderParams(orderInfo.channel, orderid, orderInfo.price, 
							orderInfo.itemId, "", orderInfo.description);

					NetManager.getRequestClient().sendWithBody(
							"https://apitest.example:8081/standalone/makeOrder", 
							3, requestBody, this);
			// buildOrderParams and signContent both use configDecoder, which is only assigned
			// here, so the payment path relies on start having run.
			configDecoder = ConfigDecoder.getInstance();
		}
	}

	public boolean saveOrder(PaymentOrder order) {
		long succ = OrderDatabase.getInstance(activity.getApplicationContext()).insertOrder(order);
		// insertOrder returning -1 maps to false, and any other row value maps to true.
		return (succ == -1) ? false:true;
	}

	private void startPayment(Activity activity) {
		// Both checks return without a toast or listener callback, so the caller gets no result.
		if(!NetworkUtil.isNetworkAvailable()) {
			return;
		}
		if(!hasValidKeys()) {
			return;
		}
		try{
			String orderParam = buildOrderParams();
			// The signature covers only orderParam. It is then URL-encoded, quoted and followed by
			// sign_type, giving ...&sign="<encoded>"&sign_type="RSA".
			String sign = signContent(getSignType(), orderParam);
			String content = orderParam + "&sign=" + "\"" + URLEncoder.encode(sign) + "\""
					+ "&" + getSignType();
			AlipayRequest request = new AlipayRequest();
			// The progress dialog is shown only when send returns true, and any earlier dialog is
			// closed first so only one is held at a time.
			if(request.send(content, handler, 1, activity)) {
				dismissProgress();
				progressDialog = DialogUtil.show(activity, null, 
						activity.getString(ResourceUtil.getStringId(activity,
										"dk_payment_process_paying")), false, true);
			}
		} catch(Exception ex) {
			// The toast is given a string resource id, which makeText resolves to its text.
			Toast.makeText(
					activity,
					ResourceUtil.getStringId(activity, "remote_call_failed"),
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * AlipayHandler calls this when a result arrives. Clearing the field makes a second call do
	 * nothing.
	 */
	final void dismissProgress() {
		try{
			if(progressDialog !=null ) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		}catch(Exception e) {
			e.printStackTrace();
		}
	}

	String signContent(String type, String content) {
		// decode turns the stored encoded value into the key handed to RsaSigner. The type
		// argument is not passed on.
		return RsaSigner.sign(content, configDecoder.decode("pFjHMvzxz+QUQR/EZ5gyzkY5PAeq9teAEmbcDf1hwKF7hZJqS+4dbdCRFKkQHOcocavrCr3inXcAliumE3ykeSUW2MkeLyJVKdNNT9ae8ajCee3pViVU7mC1dIdkEQGc38De58BacaehTVxMGdC7itxwGm6AUqrU5sV07aL1UJ1HDb36p7IhKknSL5WS/meREJ6BZuva6o95RgxEt1lJfKesAZIUeH6HHfi0w7epfRbJJXhTA1yzt+S3Pe4p8DP0gUs2RULNsFEPkFldA5aE1VlXvy2CKSK9BuQqIPfFCBxxnHfe7EfQwQmqmvZVJs6Ieh31atC+N4SXucIvdVvNCa6sQa6lnxiWlzdzwAM11O3gPdz5fmlb3JbbXEzWO7YGYbfXMK+v3UGksOxVQ1Ndtohwd4F8z7GSE4ICntxy+2A3JxeznsNNGShu9sUssrVLpRPdh+6uWEwgqVKgcI1KN6KEdSAwh8/PFj33ZpO0nNsqiT0yMfXtopIBgRUiksLDBqq+FTAWPVW3gFZ2m9oLUQPH07N0p0U3he8H4KhEmc3nhpLigMZereklOT92TnvZ8Zpz8gMVPKd0dklgrsg7Px2Fm82FCBpNxIYXWsuDFfoQOh7WXaY8xGl62NGdK/M5qj40zbBY0iJNwXsv0PzY7Xy7UJM28ue+SnuoLxlzMzy6YvrUNOTsbl7afzq08+srxWR96Zi7jem7pbUHNWdhawUt+ZhAd8XfWE5wxC6kTGoByK6v+6SBDY/dxkPahBDdZIevL4M5RMO0swA6OYD8vY93tQtnGPlunSMvwt6sjPMec/fuLYbymkOFpqAplWJPcsekCkBl9ygTvod9cmovfxNN3MfJ6t3F3f0Q4fsm+/u2DZUvNb2VWgG6bkaXb+tOGNL/aCXylmLPBfSprSTn0bnWkjo8suWvuSXZSsjI/gVB271aWfHUcWHBcn2hkrUA047B3108LuZ7pd3lzsK71eakikQy8gO5u3dwMOCEkHsgdMGKUfbDqJ3UBbHiT0SQwSEteesFjTWukyoEevWWacVRLjF/dkmVV5ypTsvgTJWEN0KCHjutoiAbBGV6kZ+G8+psCQsvq/45Q5tn7d1G0LyQiuVDO2hbUpr4113XDQ+t2qOGz2E0WUcrj4jf+8Z0"));
	}
	
	private String buildOrderParams() {
		// Each value is wrapped in double quotes and the pairs are joined with "&", the form that
		// signContent signs and startPayment extends.
		StringBuffer sb = new StringBuffer();
		sb.append("partner=\"").append(configDecoder.decode("oUPSncmA0HACuUFfLKqNWq3ao4bPYTRZRyuPiN/7xnQ=")).append("\"");
		sb.append("&seller=\"").append(configDecoder.decode("oUPSncmA0HACuUFfLKqNWq3ao4bPYTRZRyuPiN/7xnQ=")).append("\"");
		sb.append("&").append("out_trade_no=\"").append(orderInfo.getOrderId()).append("\"");
		sb.append("&subject=\"").append(orderInfo.getDescription()).append("\"");
		sb.append("&body=\"").append(orderInfo.getDescription()).append("\"");
		sb.append("&total_fee=\"").append(orderInfo.getPrice()).append("\"");
		sb.append("&").append("notify_url=\"").append("http://dl.example/sdk/pay/alipay/sdk_notify_game.php").append("\"");
		return sb.toString();
	}

	String getSignType() {
		return "sign_type=\"RSA\"";
	}

	String charset() {
		return "charset=\"utf-8\"";
	}

	private boolean hasValidKeys() {
		return ("oUPSncmA0HACuUFfLKqNWq3ao4bPYTRZRyuPiN/7xnQ=" != null && "oUPSncmA0HACuUFfLKqNWq3ao4bPYTRZRyuPiN/7xnQ=".length() > 0) &&
				("oUPSncmA0HACuUFfLKqNWq3ao4bPYTRZRyuPiN/7xnQ=" != null && "oUPSncmA0HACuUFfLKqNWq3ao4bPYTRZRyuPiN/7xnQ=".length() > 0);
	}

	/**
	 * AlipayHandler passes the parsed resultStatus here before any listener callback. This class
	 * takes no action on it.
	 */
	void onResultStatus(String resultStatus) {
	}

	@Override
	public void onResult(int requestCode, int requestHash, int resultCode, String resultMessage) {
		// Only the make-order request (code 3) cancels the caller's payment callback, but the
		// error toast appears for any failed request.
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
		// onCancel fires on every make-order reply, whether or not the server accepted the order,
		// before the payment can start.
		if(requestCode == 3) {
			StatusResponse make_response = (StatusResponse)response;
			if(orderInfo.paymentCallback != null) {
				orderInfo.paymentCallback.onCancel();
			}
			if(make_response.getCode() == 0) {
				startPayment(activity);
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
