package com.bridetra.platform.single.net;

public interface RequestClient {
	

	int sendWithBody(String url, int id, String param, ResponseListener listener);

	int sendWithParams( String url , String param , ResponseListener listener);
	 void cancelAll();

	 void cancelRequest(int request);
}
