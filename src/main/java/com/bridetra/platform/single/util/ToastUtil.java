/*
 * Shows messages through one shared Toast, changing its text for new messages and holding back
 * quick repeats of the same message.
 */
package com.bridetra.platform.single.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
	protected static Toast toast = null;
	private static long lastShowTime = 0;
	private static long currentTime = 0;
	private static String lastMessage;

	public static void showToastById(Context context, int toastTextId, int duration) {

		ToastUtil.showToastWithDuration(context,
				context.getString(toastTextId), duration);
	}

	public static void showToast(Context context, String input) {
		ToastUtil.showToastWithDuration(context, input, Toast.LENGTH_LONG);
	}

	public static void showToastWithDuration(Context context, String input, int duration) {
		if (toast == null) {
			// The first caller's context creates the single toast, and later calls reuse it
			// whatever context they pass.
			toast = Toast.makeText(context, input, duration);
			toast.show();
			lastMessage = input;
			currentTime = System.currentTimeMillis();
		} else {
			currentTime = System.currentTimeMillis();
			// A null input throws NullPointerException here once the toast exists.
			if (input.equals(lastMessage)) {
				// A repeat shows again only if more than duration milliseconds passed since the
				// previous call. lastShowTime is updated at the end of every call, even a
				// suppressed one, so steady repeats keep resetting the gap.
				if (currentTime - lastShowTime > duration) {
					toast.show();
				}

			} else {
				lastMessage = input;
				toast.setText(input);
				toast.show();
			}
		}
		lastShowTime = currentTime;

	}

}
