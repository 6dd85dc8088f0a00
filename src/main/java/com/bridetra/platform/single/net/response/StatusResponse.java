package com.bridetra.platform.single.net.response;

public class StatusResponse extends ResponseBase {

    int value;

    public void setValue(int value) {
        this.value = value;
    }
    public int getValue() {
        return value;
    }
    
    
}
