package com.bridetra.platform.single.net;

public class NetManager {


     private static final Object LOCK = new Object(); 
     
     private static NetManager instance = null;

     private RequestManager manager = null;
     
     
     private NetManager() {
    	 manager = new RequestManager();
     }


	
	public static void init() {
		getInstance();
	}
    
	public static RequestClient getRequestClient() {
		return getInstance().manager;
	}
	
	private static NetManager getInstance() {
        synchronized (LOCK){
            if (instance == null) {
                instance = new NetManager();
            }         	
        }
        return instance ;
	}
	

	
}
