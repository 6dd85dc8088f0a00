package com.bridetra.platform.single.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bridetra.platform.single.util.AppConstants;

/**
 * 内置的sms send 传递的事件
 *
 */
public class SMSDeliveryReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent ) {
		int resultCode = getResultCode();
		String orderId = intent.getStringExtra("orderid");
		if ( orderId == null || orderId.equals("") || resultCode == Activity.RESULT_OK ) {
			return;
		}
		
		// 短信未发送成功时记录该订单
		AppConstants.FLAG_CACHE.put(orderId, true);
		
	}

}
