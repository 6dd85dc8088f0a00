package com.bridetra.platform.single.net.response;

public class OrderResponse extends ResponseBase {
    String orderId;
    String status;
    int resultCount;
    public void setResultCount(int resultCount) {
        this.resultCount = resultCount;
    }
    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
    public String getOrderId() {
        return orderId;
    }
    public void setStatus(String status) {
        this.status = status;
    }
    public String getStatus() {
        return status;
    }
    public int getResultCount() {
        return resultCount;
    }
    
    
}
