package com.bridetra.stubs;

import android.content.ComponentName;
import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;

import com.bridetra.platform.single.alipay.AlipayRequest;

/**
 * Stand-in for the Alipay secure-payment service (com.alipay.android.app's MspService), another app that cannot
 * be had. AlipayRequest binds it by COMPONENT and transacts TRANSACTION_PAY with the signed order string; it keeps
 * that string and answers unpaid (the user cancelled) unless a test's own call sets pays or another answer.
 * Tests register it with shadowOf(application).setComponentNameAndServiceForBindService(COMPONENT, service).
 */
public class AlipayService extends Binder {

	public static final ComponentName COMPONENT = new ComponentName(AlipayRequest.SERVICE_PACKAGE,
			AlipayRequest.SERVICE_CLASS);

	/** true: answers resultStatus 9000, paid */
	public volatile boolean pays = false;
	/** when set, answered as it is */
	public volatile String answer;
	/** the order string of the last call */
	public volatile String lastOrder;

	@Override
	protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
		if (code != AlipayRequest.TRANSACTION_PAY) {
			return super.onTransact(code, data, reply, flags);
		}
		lastOrder = data.readString();
		reply.writeString(answer != null ? answer
				: pays ? "resultStatus={9000};memo={};result={" + lastOrder + "&success=\"true\"}"
						: "resultStatus={6001};memo={用户取消};result={}");
		return true;
	}
}
