package com.bridetra.platform.single.order2;

import com.bridetra.platform.single.util.AppConstants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

public class PayChannel {

	public String channelName;
	public String operator;
	/** price (yuan) -> its option */
	public HashMap<String, AmountOption> amountMap = new HashMap<String, AmountOption>();

	public PayChannel(String json) throws JSONException {
		JSONObject obj = new JSONObject(json);
		this.channelName = obj.getString(AppConstants.CHANNEL_NAME_KEY);
		this.operator = obj.getString(AppConstants.OPERATOR_KEY);
		JSONArray amounts = obj.getJSONArray(AppConstants.AMOUNTS_KEY);
		for (int i = 0; i < amounts.length(); i++) {
			JSONObject item = amounts.getJSONObject(i);
			AmountOption option = new AmountOption();
			option.code = item.optString(AppConstants.CODE_KEY);
			option.dest = item.optString(AppConstants.DEST_KEY);
			option.amounts = item.optString(AppConstants.OPERATOR_KEY);
			this.amountMap.put(item.getString(AppConstants.AMOUNT_KEY), option);
		}
	}
}
