package com.bridetra.platform.single.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bridetra.platform.single.net.NetManager;
import com.bridetra.platform.single.service.OrderRequestBuilder;
import com.bridetra.platform.single.util.AppConstants;
import com.bridetra.platform.single.util.DkLogger;

public class SMSSendReceiver extends BroadcastReceiver {
	
	DkLogger logger = DkLogger.getLogger(SMSSendReceiver.class.getName());

	// 短信发送后将订单信息上报给服务器
	@Override
	public void onReceive(Context context, Intent intent) {

		String actionName = intent.getAction();
		if (actionName.equals(AppConstants.SMS_DELIVERY_ACTION)) {
			String orderId = intent.getStringExtra("orderid");
			String price = intent.getStringExtra("price");
			String item = intent.getStringExtra("item");
			String desc = intent.getStringExtra("desc");
			String channel = intent.getStringExtra("channel");
			String status = intent.getStringExtra("status");

			if (orderId == null || price == null || item == null || desc == null || channel == null || status == null
					|| orderId.equals("") || price.equals("") || desc.equals("") 
					|| channel.equals("") || status.equals("") ||
					status.equals("3") || status.equals("2")) {
				return; // 参数缺失或订单状态为2、3时不处理
			}

			// 同一订单只上报一次
			if ( AppConstants.BOOLEAN_CACHE.containsKey(orderId) && AppConstants.BOOLEAN_CACHE.get(orderId) ) {
				
			} else {
				String dataJson = OrderRequestBuilder.getInstance().buildMakeOrderParams(channel,orderId,price,item,"",desc);
				NetManager.getRequestClient().sendWithBody("https://apitest.paysdk.example:8081/standalone/makeOrder", 3,
						dataJson, null);
			}
			//设置为已经回调过
			AppConstants.BOOLEAN_CACHE.put(orderId, true);

		}

	}
}
