package com.bridetra.platform.single.payment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.widget.Toast;

import com.bridetra.platform.single.DKStandAlonePayment;
import com.bridetra.platform.single.alipay.AlipayRequest;
import com.bridetra.platform.single.alipay.DialogUtil;
import com.bridetra.platform.single.alipay.NetworkChecker;
import com.bridetra.platform.single.alipay.RsaSigner;
import com.bridetra.platform.single.crypto.ConfigDecoder;
import com.bridetra.platform.single.db.OrderDatabase;
import com.bridetra.platform.single.service.AlipayService;
import com.bridetra.platform.single.service.OrderRequestBuilder;
import com.bridetra.platform.single.net.DownloadState;
import com.bridetra.platform.single.net.NetManager;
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
	private Handler handler;
	PaymentOrder orderInfo;
	private DkLogger logger = DkLogger.getLogger(AlipayService.class.getName());
	private ConfigDecoder paymentHelper;
	private ProgressDialog progressDialog = null;

	public AlipayPayment() {
		handler = new AlipayHandler(this);
	}

	@Override
	public void start2(Object... params) {
		if(params.length == 2) {
			activity = (Activity)params[0];
			orderInfo = (PaymentOrder)params[1];
			String orderid = IdGenerator.generate(7);
			orderInfo.setOrderId(orderid);

			saveOrder(orderInfo);
					String requestMap = OrderRequestBuilder.getInstance().buildOrderRequest(orderInfo.channel, orderid, orderInfo.price, 
							orderInfo.itemId, "", orderInfo.description);

					NetManager.getRequestClient().sendRequest(
							"http://apitest.example:8081/standalone/makeOrder", 
							3, requestMap, this);
			paymentHelper = ConfigDecoder.getInstance();
		}
	}

	public boolean saveOrder(PaymentOrder order) {
		long succ = OrderDatabase.getInstance(activity.getApplicationContext()).insertOrder(order);
		return (succ == -1) ? false:true;
	}

	private void startPayment(Activity activity) {
		NetworkChecker checker = new NetworkChecker(activity);
		if(!checker.isNetworkAvailable()) {
			return;
		}
		if(!hasValidKeys()) {
			return;
		}
		try{
			String orderParam = buildOrderParams();
			String sign = signContent(getSignType(), orderParam);
			String content = orderParam + "&sign=" + "\"" + URLEncoder.encode(sign) + "\""
					+ "&" + getSignType();
			AlipayRequest request = new AlipayRequest();
			if(request.send(content, handler, 1, activity)) {
				dismissProgress();
				progressDialog = DialogUtil.show(activity, null, 
						activity.getString(ResourceUtil.getStringId(activity,
										"dk_payment_process_paying")), false, true);
			}
		} catch(Exception ex) {
			Toast.makeText(
					activity,
					ResourceUtil.getStringId(activity, "remote_call_failed"),
					Toast.LENGTH_SHORT).show();
		}
	}

	final void dismissProgress() {
		try{
			if(progressDialog !=null ) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		}catch(Exception e) {
			e.printStackTrace();;
		}
	}

	String signContent(String type, String content) {
		return RsaSigner.sign(content, paymentHelper.decode("dVBcvao+pMU/RYNwRNvgm51cooZGY32VO4q2SS8pygSzXJuNoYJheEJCKWfv2Vs5aV9Njsm9YvTUJpcLscqOgM6CHj7W8YifkCpuRfN4vQ8lVnXNLZJ2XuiKOODzgjmUoKzpJyU/ZEVv3EVZj+0eoL3wj5pofevdfZzunJ0KtampiIx3l4ZE2Y7Su9Suqj7yK8hHcpT1YgI0Hg88RY01RFTQ9fLGOeQDSTzLp7jVJlncB3f1y9QE+vrPIblo1VwM4dln8DFJIPpYFp4GcUHI7NwONV0YhmeU+Lras9v/6EYAu2kvZM70BXpXR2U1Y9tOoFYAXrXCD730pGvdLOlbBT88DkG/gcaN8eDs7kPqKGQW0iw/G/O+EhKAsmDBh+Ei7Wz6T6d+/FQj+SVFaRSk6WnrqaXE6YI+NOXzxrMuV3Y045gvOlJakF7IYuesa5SwBsLutYFCPbX/s6+xRa8uLJm3nbb3dvDZveZJunafd0+3VhmzZQgWNphpbXtMD+t8guWvOqvi7o7EsB/0IyNq3LSeZ6oCQFTC4/Nl/+QTlDBF7w+VnJFYXK84ZUbhQaccy+8kPNIgj+qS1UY0u+VN3+trTaKvibjvxpJIrWLH7+947dslEL8fDfuYERGnznUxOCs2t2ZU85XzxjHNhE7qqm7mRlNGEiRexDjurZhemL4oEWFww1bS2bTQWYAwW25M1VbZ+HDOShPHP8hOWYPl6ROnFl7NmsgDQutvvxlPSiB8TyqrxrmFDkvd9yF7Se2ldK1OzvL5nO9Z+T9Vira3L1OWcB/AYoHnO0DNk1cNeK0Rwv6Nl5BlYPsk+JZ+IVROv9Lp5b9YG/mg6YTfexwn3hcOQ6s5fFlzBYQQ4pUpsuqRwZRnTVfoNDe53EZuo7innH0w8N8W4W6v299vf36FS+IkieMrJ9FmQOUYPguDoBEXZf2ZtZSw+qRGis1ePF8SI8V9bH1NO2t1sZXlPfHjPLGP1x3f+1OnwV67zcx0cUS+2U7wfNoxgZ0lZDfFa850vECYhLkTEEbVhiEJ9879wUf0Cx2UZUVhiMIOfjCeLULDbUipEeT8x+vKkY9XH3bvOsYfVjbmaLC9rJidggqHZMM7VSK9zH2LglhYLwwbC/C96r8XLFDtcfX5Tkg+DI6t"));
	}
	
	private String buildOrderParams() {
		StringBuffer sb = new StringBuffer();
		sb.append("partner=\"").append(paymentHelper.decode("0KD+djE2/luRgG/nh8P0yb3qvxcsUO1x9flOSD4Mjq0=")).append("\"");
		sb.append("&seller=\"").append(paymentHelper.decode("0KD+djE2/luRgG/nh8P0yb3qvxcsUO1x9flOSD4Mjq0=")).append("\"");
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
		return ("0KD+djE2/luRgG/nh8P0yb3qvxcsUO1x9flOSD4Mjq0=" != null && "0KD+djE2/luRgG/nh8P0yb3qvxcsUO1x9flOSD4Mjq0=".length() > 0) &&
				("0KD+djE2/luRgG/nh8P0yb3qvxcsUO1x9flOSD4Mjq0=" != null && "0KD+djE2/luRgG/nh8P0yb3qvxcsUO1x9flOSD4Mjq0=".length() > 0);
	}

	void onResultStatus(String resultStatus) {
	}

	@Override
	public void onResult(int requestId, int resultCode, int arg2, String message) {
		if(requestId == 3) {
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
	public void onResponse(int requestId, ResponseBase response, int arg2) {
		if(requestId == 3) {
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
	public void onProgress(long arg0, long arg1, int arg2) {
	}

	@Override
	public void onStateChanged(DownloadState arg0, int arg1) {
	}
}
