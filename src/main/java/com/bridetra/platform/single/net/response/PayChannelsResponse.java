package com.bridetra.platform.single.net.response;

import com.bridetra.platform.single.order2.PayChannel;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

public class PayChannelsResponse extends ResponseBase {
    ArrayList<PayChannel> payChannels = new ArrayList<PayChannel>();

  
    public PayChannelsResponse(JSONObject jsonobject) {
    	super();
    	try {
    		JSONArray jsonArray = jsonobject.getJSONArray("paychannels");
    		for (int i = 0; i < jsonArray.length(); i++) {
    			JSONObject jobj = jsonArray.getJSONObject(i);
    			PayChannel  channel = new PayChannel(jobj.toString());
    			this.payChannels.add(channel);
    		}
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }
    
    
    public void setPayChannels(ArrayList<PayChannel> payChannels) {
        this.payChannels = payChannels;
    }
    public ArrayList<PayChannel> getPayChannels() {
        return payChannels;
    }
 

 
}
