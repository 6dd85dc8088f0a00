package com.dallanex.huafubao.plugin.android.model;

public final class PaymentParams {
	public String merId;
	public String goodsId;
	public String orderId;
	public String merDate;
	public String amount;
	public String merPriv;
	public String expand;
	public String merDesc;
	public boolean isNetResult;
}
