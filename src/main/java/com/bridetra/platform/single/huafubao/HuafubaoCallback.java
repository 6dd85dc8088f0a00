package com.bridetra.platform.single.huafubao;

import com.bridetra.platform.single.DKStandAlonePayment;
import com.bridetra.platform.single.ui.DKPayCenterActivity;
import com.dallanex.huafubao.plugin.android.intf.Huafubao;
import com.dallanex.huafubao.plugin.android.intf.HuafubaoListener;

/**
 * The Huafubao plugin's errors reach the game as payment failures.
 */
public class HuafubaoCallback implements HuafubaoListener {

	private final DKPayCenterActivity activity;

	public HuafubaoCallback(DKPayCenterActivity activity) {
		this.activity = activity;
	}

	/** true: the SDK tells the game itself; false for a missing Huafubao app, so that the plugin offers its installer */
	@Override
	public boolean onError(int code, String message) {
		activity.dismissProgress();
		DKStandAlonePayment.getInstance().paymentListener.onPaymentFailed(activity.payOrder.getOrderId(),
				activity.payOrder.getItemId(), code, message);
		return code != Huafubao.ERROR_NO_INSTALL;
	}
}
