package com.bridetra.platform.single.alipay;

import android.app.Activity;
import android.app.ProgressDialog;

public class DialogUtil {

	public static ProgressDialog show(Activity activity, String title, String message, boolean indeterminate,
			boolean cancelable) {
		return ProgressDialog.show(activity, title, message, indeterminate, cancelable);
	}
}
