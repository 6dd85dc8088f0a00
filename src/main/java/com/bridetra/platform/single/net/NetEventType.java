package com.bridetra.platform.single.net;

public enum  NetEventType {
	NetSuccess,
	
	NetFailure,
	
	NetDownloadling,
	
	NetDownloadSuccess,
	
	NetDownloadFailure,
	
	NetCancel,
};
