package com.bridetra.platform.single.db;

import android.content.Context;

import com.bridetra.platform.single.config.GameConfig;
import com.bridetra.platform.single.net.response.PayChannelsResponse;
import com.bridetra.platform.single.order2.PayChannel;
import com.bridetra.platform.single.util.AppConstants;
import com.bridetra.platform.single.util.ResourceUtil;

import org.json.JSONObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Scanner;

/**
 * The pay channels configured in the raw resource json_paychannel.
 */
public class ConfigStore {

	private static ConfigStore instance;
	private ArrayList<PayChannel> channels;

	private ConfigStore(Context context) {
		InputStream in = context.getResources().openRawResource(ResourceUtil.getRawId(context, "json_paychannel"));
		Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
		try {
			channels = new PayChannelsResponse(new JSONObject(scanner.next())).getPayChannels();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		} finally {
			scanner.close();
		}
	}

	public static synchronized ConfigStore getInstance(Context context) {
		if (instance == null) {
			instance = new ConfigStore(context);
		}
		return instance;
	}

	private PayChannel getChannel(String operator) {
		for (PayChannel channel : channels) {
			if (channel.operator.equals(operator)) {
				return channel;
			}
		}
		return null;
	}

	/** the SMS channel of the SIM's operator (GameConfig.token) */
	public PayChannel getSmsChannel() {
		return getChannel(GameConfig.token);
	}

	/** the recharge-card channel */
	public PayChannel getOtherChannel() {
		return getChannel(AppConstants.OTHER_CARRIER_CODE);
	}

	/** the operators whose SMS channel takes this price */
	public ArrayList<String> getOperators(String price) {
		ArrayList<String> operators = new ArrayList<String>();
		for (PayChannel channel : channels) {
			if (!channel.operator.equals(AppConstants.OTHER_CARRIER_CODE) && channel.amountMap.containsKey(price)) {
				operators.add(channel.operator);
			}
		}
		return operators;
	}
}
