/*
 * Builds a standalone view from a layout found by its name at runtime rather than through a
 * generated constant.
 */
package com.bridetra.platform.single.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/**
 * Inflates the SMS payment button view.
 * 
 */
public class PaymentViewFactory {
	public static View createSmsPaymentView(Context context) {
		// With a null parent the root view gets no parent layout params, so the caller must attach
		// and size it.
		View sms = LayoutInflater.from(context).inflate(
				ResourceUtil.getLayoutId(context, "btn_chinamobile_payment_sms"), null);
		return sms;
	}
}
