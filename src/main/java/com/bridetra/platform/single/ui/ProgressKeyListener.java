package com.bridetra.platform.single.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.bridetra.platform.single.callback.PaymentCallback;

/**
 * The back key on a screen's progress dialog drops the progress.
 */
public class ProgressKeyListener implements DialogInterface.OnKeyListener {

	private final PaymentCallback screen;

	public ProgressKeyListener(PaymentCallback screen) {
		this.screen = screen;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
			screen.onCancel();
			return true;
		}
		return false;
	}
}
