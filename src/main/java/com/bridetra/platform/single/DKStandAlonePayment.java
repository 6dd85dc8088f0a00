package com.bridetra.platform.single;

import android.content.Context;
import android.content.Intent;

import com.bridetra.platform.single.db.OrderDatabase;
import com.bridetra.platform.single.model.PaymentItem;
import com.bridetra.platform.single.net.NetManager;
import com.bridetra.platform.single.order.query.OrderQueryTask;
import com.bridetra.platform.single.ui.DKPayCenterActivity;
import com.bridetra.platform.single.util.AppConstants;

/**
 * The SDK's start: the game inits it with its listeners, then opens the pay center for an item.
 */
public class DKStandAlonePayment {

	/** what the game hears of a payment */
	public interface PaymentListener {
		void onPaymentSuccess(String orderId, String itemId);

		void onPaymentFailed(String orderId, String itemId, int code, String msg);

		void onPaymentException(String orderId, String itemId, int code, String msg);

		void onPaymentCanceled(String itemId);
	}

	/** what the game hears of an earlier order that was paid meanwhile */
	public interface OrderPaymentListener {
		void onOrderPaymentSuccess(String orderId, String itemId, String price);
	}

	private static DKStandAlonePayment instance;

	private final Context applicationContext;
	public PaymentListener paymentListener;
	public OrderPaymentListener orderListener;

	private DKStandAlonePayment(Context context, PaymentListener paymentListener, OrderPaymentListener orderListener) {
		this.applicationContext = context.getApplicationContext();
		this.paymentListener = paymentListener;
		this.orderListener = orderListener;
	}

	public static DKStandAlonePayment getInstance() {
		return instance;
	}

	/**
	 * Call on the main thread: the network answers there. Queries the stored orders that are not yet paid or failed.
	 */
	public static void init(Context context, PaymentListener paymentListener, OrderPaymentListener orderListener) {
		instance = new DKStandAlonePayment(context, paymentListener, orderListener);
		NetManager.init();
		AppConstants.orderQueryTask = new OrderQueryTask();
		AppConstants.orderQueryTask.execute(
				OrderDatabase.getInstance(context).queryUnfinishedOrders(), instance.applicationContext);
	}

	public Context getApplicationContext() {
		return applicationContext;
	}

	/** opens the pay center for the item */
	public void pay(Context context, PaymentItem item) {
		Intent intent = new Intent(context, DKPayCenterActivity.class);
		intent.putExtra(AppConstants.CP_DATA_KEY, item);
		if (context == applicationContext) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
