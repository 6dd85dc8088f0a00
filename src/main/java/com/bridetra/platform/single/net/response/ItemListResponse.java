package com.bridetra.platform.single.net.response;

import com.bridetra.platform.single.order2.NonConsumerOrder;

import java.util.ArrayList;

public class ItemListResponse extends ResponseBase {
    public String title="";
    ArrayList<NonConsumerOrder> items = new ArrayList<NonConsumerOrder>();
    public void addItem(NonConsumerOrder item){
        this.items.add(item);
    }
    public void setItems(ArrayList<NonConsumerOrder> items) {
        this.items = items;
    }
   

    public String getTitle() {
        return title;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public ArrayList<NonConsumerOrder> getItems() {
        return items;
    }
    
}
