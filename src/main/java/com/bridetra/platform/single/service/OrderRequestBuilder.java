package com.bridetra.platform.single.service;

import com.bridetra.platform.single.util.AppConstants;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the JSON bodies of the requests to the payment server.
 */
public class OrderRequestBuilder {

	private static OrderRequestBuilder instance;

	public static synchronized OrderRequestBuilder getInstance() {
		if (instance == null) {
			instance = new OrderRequestBuilder();
		}
		return instance;
	}

	private JSONObject order(String channel, String orderId, String price, String itemId,
			String extension, String desc) throws JSONException {
		JSONObject json = new JSONObject();
		json.put(AppConstants.CHANNEL_KEY, channel);
		json.put(AppConstants.ORDER_ID_KEY, orderId);
		json.put(AppConstants.PRICE_KEY, price);
		json.put(AppConstants.ITEM_ID_KEY, itemId);
		json.put(AppConstants.EXTENSION_KEY, extension);
		json.put(AppConstants.DESC_KEY, desc);
		return json;
	}

	public String buildMakeOrderParams(String channel, String orderId, String price, String itemId,
			String extension, String desc) {
		try {
			return order(channel, orderId, price, itemId, extension, desc).toString();
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/** the order paid: status 3 */
	public String buildConfirmOrderParams(String channel, String orderId, String price, String itemId,
			String extension, String desc) {
		try {
			return order(channel, orderId, price, itemId, extension, desc)
					.put(AppConstants.STATUS_KEY, AppConstants.ORDER_STATE_THREE).toString();
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	public String buildMerchantOrderRequest(String channel, String orderId, String merchantId, String price,
			String itemId, String extension, String desc) {
		try {
			return order(channel, orderId, price, itemId, extension, desc)
					.put(AppConstants.MERCHANT_ID_KEY, merchantId).toString();
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	public String buildQueryOrderParams(String orderId) {
		try {
			return new JSONObject().put(AppConstants.ORDER_ID_KEY, orderId).toString();
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	public String buildCardRechargeRequest(String orderId, int payChannel, int gatewayType, int amount,
			String cardNum, String cardPwd, int phoneChannel, String itemId) {
		try {
			JSONObject json = new JSONObject();
			json.put(AppConstants.ORDER_ID_KEY, orderId);
			json.put(AppConstants.PAY_CHANNEL_KEY, payChannel);
			json.put(AppConstants.GATEWAY_TYPE_KEY, gatewayType);
			json.put(AppConstants.AMOUNT_KEY, amount);
			json.put(AppConstants.CARD_NUM_KEY, cardNum);
			json.put(AppConstants.CARD_PWD_KEY, cardPwd);
			json.put(AppConstants.CARD_TYPE_KEY, phoneChannel);
			json.put(AppConstants.CHARGE_ITEM_ID_KEY, itemId);
			return json.toString();
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}
}
