package com.bridetra.platform.single.net;

import com.bridetra.platform.single.net.response.ResponseBase;

public class NetMessage {


    private int resultCode;
    private NetEventType type;
    
    private long totalBytes;
    private long downloadedBytes;
    private int requestId;

    private String body;

    private ResponseBase response;
    
    private int errorCode;
    
    
    public int getResultCode() {
        return resultCode;
    }


    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }


    public void setTotalBytes(long totalBytes) {
        this.totalBytes = totalBytes;
    }


    public void setResponse(ResponseBase response) {
        this.response = response;
    }


    public void setType(NetEventType type) {
        this.type = type;
    }


    public void setBody(String body) {
        this.body = body;
    }


    public ResponseBase getResponse() {
        return response;
    }


    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }


    public void setDownloadedBytes(long downloadedBytes) {
        this.downloadedBytes = downloadedBytes;
    }


    public NetEventType getType() {
        return type;
    }





    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }


    public long getTotalBytes() {
        return totalBytes;
    }


    public long getDownloadedBytes() {
        return downloadedBytes;
    }


    public int getRequestId() {
        return requestId;
    }


    public String getBody() {
        return body;
    }


    public int getErrorCode() {
        return errorCode;
    }


    
}
