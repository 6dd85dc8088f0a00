package com.bridetra.platform.single.net;

import android.os.Handler;

import com.bridetra.platform.single.crypto.ConfigDecoder;
import com.bridetra.platform.single.util.DkLogger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map.Entry;

public class RequestManager implements RequestClient{



	private DkLogger logger = DkLogger.getLogger(RequestManager.class.getName());
	

    private HashMap<NetRequest, ResponseListener> pendingRequests = new HashMap<NetRequest, ResponseListener>(10);
    

    private volatile Handler handler = new RequestHandler(this);

    
    RequestManager() {
    }
    
   

    private void addRequest(NetRequest request, ResponseListener listener) {
        pendingRequests.put(request, listener);
		RequestQueue.enqueue(request);
    }
    
    void removeRequest(NetRequest request) {
        if (pendingRequests.containsKey(request)) {
            pendingRequests.remove(request);
        }
    }
    
    final Entry<NetRequest, ResponseListener> findRequest(int requestHash) {
		Iterator<Entry<NetRequest, ResponseListener>> it = pendingRequests.entrySet()
				.iterator();
		while (it.hasNext()) {
			Entry<NetRequest, ResponseListener> pairs = it.next();
			if (requestHash == pairs.getKey().hashCode()) {
				return pairs;
			}
		}
		return null;
	}
    
    @Override
    public int sendWithBody(String url, int id, String param, ResponseListener listener) {
    	logger.logVerbose("requestBody == " + param);
		NetRequest request = new NetRequest();
        request.setUrl(url);
		String params = ConfigDecoder.getInstance().convert(param);
        request.setBody(params);
		request.setRequestCode(id);
        request.setTimeout(10000);
        request.setHandler(handler);
        addRequest(request, listener);
        return request.hashCode();
    }
    
    @Override
    public int sendWithParams(String url, String param, ResponseListener listener){
    	NetRequest request = new NetRequest();
    	request.setUrl(url);
    	request.setParams(param);
    	request.setTimeout(10000);
    	request.setHandler(handler);
    	addRequest(request, listener);
    	return request.hashCode();
    }
    
    
    
    @Override
    public void cancelAll() {
        for(Entry<NetRequest, ResponseListener> pairs : pendingRequests.entrySet()){
        	NetRequest request = pairs.getKey();
            request.cancel();
        }
        
        pendingRequests.clear();
    }

    @Override
    public void cancelRequest(int requestHash) {
        for(Entry<NetRequest, ResponseListener> pairs : pendingRequests.entrySet()) {
        	NetRequest request = pairs.getKey();
            int hash = request.hashCode();
            if (requestHash == hash) {
            	request.cancel();
                pendingRequests.remove(request);
                break;
            }
        }
    }

}
