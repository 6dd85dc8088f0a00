package com.bridetra.platform.single.net;

import android.os.Handler;

import com.bridetra.platform.single.net.response.OrderResponse;
import com.bridetra.platform.single.net.response.ResponseBase;
import com.bridetra.platform.single.net.response.StatusResponse;
import com.bridetra.platform.single.util.AppConstants;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One HTTP request to the payment server; its outcome is posted to the handler as a NetMessage.
 */
public class NetRequest implements Runnable {

	private String url;
	private String body;
	private String params;
	private int requestCode;
	private int timeout;
	private Handler handler;
	private volatile boolean cancelled = false;
	private volatile HttpURLConnection connection;

	public void setUrl(String url) {
		this.url = url;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public void setParams(String params) {
		this.params = params;
	}

	public void setRequestCode(int requestCode) {
		this.requestCode = requestCode;
	}

	public int getRequestCode() {
		return requestCode;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public void cancel() {
		cancelled = true;
		HttpURLConnection current = connection;
		if (current != null) {
			current.disconnect();
		}
	}

	@Override
	public void run() {
		NetMessage message = new NetMessage();
		message.setRequestId(hashCode());
		try {
			if (!cancelled) {
				connection = (HttpURLConnection) new URL(url).openConnection();
				connection.setConnectTimeout(timeout);
				connection.setReadTimeout(timeout);
				connection.setRequestMethod("POST");
				connection.setDoOutput(true);
				OutputStream os = connection.getOutputStream();
				os.write((body != null ? body : params).getBytes("UTF-8"));
				os.close();
				if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
					InputStream is = connection.getInputStream();
					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					byte[] buf = new byte[1024];
					for (int count = is.read(buf); count > 0; count = is.read(buf)) {
						bos.write(buf, 0, count);
					}
					is.close();
					message.setBody(bos.toString("UTF-8"));
					message.setResponse(parse(message.getBody()));
					message.setType(NetEventType.NetSuccess);
				} else {
					message.setType(NetEventType.NetFailure);
					message.setResultCode(connection.getResponseCode());
					message.setBody(connection.getResponseMessage());
				}
			}
		} catch (Exception e) {
			message.setType(NetEventType.NetFailure);
			message.setResultCode(3000);
			message.setBody(e.toString());
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
		if (cancelled) {
			message.setType(NetEventType.NetCancel);
		}
		handler.obtainMessage(requestCode, message).sendToTarget();
	}

	/** makeOrder and cardRecharge answer a StatusResponse, queryOrderById an OrderResponse */
	private ResponseBase parse(String text) throws Exception {
		JSONObject json = new JSONObject(text);
		ResponseBase response;
		if (requestCode == 4) {
			OrderResponse order = new OrderResponse();
			order.setOrderId(json.optString(AppConstants.ORDER_ID_KEY));
			order.setStatus(json.optString(AppConstants.ORDER_STATUS_KEY));
			order.setResultCount(json.optInt(AppConstants.ORDER_STATUS_KEY));
			response = order;
		} else if (requestCode == 3 || requestCode == 5) {
			StatusResponse status = new StatusResponse();
			status.setValue(json.optInt(AppConstants.STATUS_KEY));
			status.setBody(json.optString(AppConstants.ACCEPT_TIME_KEY));
			response = status;
		} else {
			return null;
		}
		response.setCode(json.optInt(AppConstants.ERROR_CODE_KEY, -1));
		response.setMessage(json.optString(AppConstants.ERROR_MSG_KEY));
		return response;
	}
}
