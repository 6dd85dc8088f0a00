package com.bridetra.platform.single.net.response;

public abstract class ResponseBase {
    protected int code=-1;
    protected String message;
    protected String body;
    
    public int getCode() {
        return code;
    }
    public void setCode(int code) {
        this.code = code;
    }
    public void setMessage(String message) {
        this.message = message;
    }
    public String getMessage() {
        return message;
    }

    
    public void setBody(String body) {
        this.body = body;
    }
    
    public String getBody() {
        return body;
    }

}
