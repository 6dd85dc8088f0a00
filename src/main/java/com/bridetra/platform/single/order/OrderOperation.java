package com.bridetra.platform.single.order;

import com.bridetra.platform.single.net.ResponseListener;

public interface OrderOperation {

	void queryOrder();

	void submitOrder(ResponseListener listener);

	boolean persist();

	boolean removeFromDatabase();
}
