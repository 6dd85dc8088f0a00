package com.bridetra.platform.single.net;

import android.os.Handler;
import android.os.Message;

import com.bridetra.platform.single.net.response.ResponseBase;

import java.util.Map.Entry;

final class RequestHandler extends Handler {



    final RequestManager manager;


    RequestHandler(RequestManager requestManager) {
        manager = requestManager;
    }

    
    private void handleSuccess(NetMessage message) {
    	int requestId = message.getRequestId();
		Entry<NetRequest, ResponseListener> requestEntry = manager.findRequest(requestId);
        if (requestEntry != null) {
			ResponseListener listener = requestEntry.getValue();
			NetRequest request = requestEntry.getKey();
			int requestHash = requestEntry.getKey().hashCode();
			ResponseBase response = message.getResponse();
			if(null == response){
				int resultCode = message.getResultCode();
				if (listener != null){
					listener.onResult(request.getRequestCode(), requestHash, resultCode, message.getBody());
				}
			}else{
				int resultCode = response.getCode();
				if (resultCode == 0) {
					if (listener != null){
						listener.onResponse(request.getRequestCode(), response, requestHash);
					}
					
				} else {
					if (listener != null){
						listener.onResult(request.getRequestCode(), requestHash, resultCode, response.getMessage());
					}
				}
			}
            
        	manager.removeRequest(requestEntry.getKey());
        }
    }
    
    private void handleFailure(NetMessage message) {
    	int requestId = message.getRequestId();
		Entry<NetRequest, ResponseListener> requestEntry = manager.findRequest(requestId);
        if (requestEntry != null) {
        	ResponseListener listener = requestEntry.getValue();
			NetRequest request = requestEntry.getKey();
            if (listener != null){
            	listener.onResult(request.getRequestCode(), requestId, message.getResultCode(), message.getBody());
            }
            manager.removeRequest(requestEntry.getKey());
        }
    }

    private void handleDownloadError(NetMessage message) {
    	int requestId = message.getRequestId();
		Entry<NetRequest, ResponseListener> requestEntry = manager.findRequest(requestId);		
        if (requestEntry != null) {
        	ResponseListener listener = requestEntry.getValue();
            if (listener != null)
            	listener.onStateChanged(DownloadState.EDlsDownLoadErr, requestId);
            manager.removeRequest(requestEntry.getKey());
        }
    }

    private void handleDownloading(NetMessage message) {
    	
    	int requestId = message.getRequestId();
		Entry<NetRequest, ResponseListener> requestEntry = manager.findRequest(requestId);	
        if (requestEntry != null) {
        	ResponseListener listener = requestEntry.getValue();
            if (listener != null)
            	listener.onProgress(message.getTotalBytes(), message.getDownloadedBytes(), requestId);
        }
    }

    
    private void handleDownloadComplete(NetMessage message) {
    	int requestId = message.getRequestId();
		Entry<NetRequest, ResponseListener> requestEntry = manager.findRequest(requestId);			
        if (requestEntry != null) {
        	ResponseListener listener = requestEntry.getValue();
            if (listener != null)
            	listener.onStateChanged(DownloadState.EDlsDownLoadComplete, requestId);
            manager.removeRequest(requestEntry.getKey());
        }
    }


    private void handleCancel(NetMessage message) {
    	int requestId = message.getRequestId();
		Entry<NetRequest, ResponseListener> requestEntry = manager.findRequest(requestId);
        if (requestEntry != null) {
            manager.removeRequest(requestEntry.getKey());
        }
    }
    
    @Override
    public void handleMessage(Message message) {
    	if(message.obj.getClass().equals(NetMessage.class)){
    		NetMessage netMessage = (NetMessage) message.obj;
    		NetEventType type = netMessage.getType();
            switch (type) {
            case NetSuccess:
                this.handleSuccess(netMessage);
            	break;
            case NetFailure:
                this.handleFailure(netMessage);
                break;
            case NetDownloadling:
                this.handleDownloading(netMessage);
                break;
            case NetDownloadSuccess:
                this.handleDownloadComplete(netMessage);
                break;
            case NetDownloadFailure:
                this.handleDownloadError(netMessage);
                break;
            case NetCancel:
                this.handleCancel(netMessage);
                break;
            default:
            	break;
            }
    	}
    }

    


	


}
