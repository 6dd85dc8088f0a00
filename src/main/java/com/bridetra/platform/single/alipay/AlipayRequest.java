package com.bridetra.platform.single.alipay;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Parcel;

/**
 * Hands the signed order to the Alipay secure-payment service and posts its answer to the handler.
 */
public class AlipayRequest {

	public static final String SERVICE_PACKAGE = "com.alipay.android.app";
	public static final String SERVICE_CLASS = "com.alipay.android.app.MspService";
	public static final int TRANSACTION_PAY = IBinder.FIRST_CALL_TRANSACTION;

	/** false when the service is not there */
	public boolean send(final String content, final Handler handler, final int what, final Activity activity) {
		Intent intent = new Intent().setComponent(new ComponentName(SERVICE_PACKAGE, SERVICE_CLASS));
		ServiceConnection connection = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, final IBinder service) {
				final ServiceConnection self = this;
				new Thread(new Runnable() {
					@Override
					public void run() {
						Parcel data = Parcel.obtain();
						Parcel reply = Parcel.obtain();
						String result = null;
						try {
							data.writeString(content);
							service.transact(TRANSACTION_PAY, data, reply, 0);
							result = reply.readString();
						} catch (Exception e) {
							result = e.toString();
						} finally {
							data.recycle();
							reply.recycle();
						}
						handler.obtainMessage(what, result).sendToTarget();
						activity.unbindService(self);
					}
				}).start();
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
			}
		};
		try {
			return activity.bindService(intent, connection, Context.BIND_AUTO_CREATE);
		} catch (SecurityException e) {
			return false;
		}
	}
}
