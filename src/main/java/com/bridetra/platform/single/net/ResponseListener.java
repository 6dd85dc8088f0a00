package com.bridetra.platform.single.net;

import com.bridetra.platform.single.net.response.ResponseBase;

public interface ResponseListener {


	void onResponse(int requestCode, ResponseBase response, int requestHash);
	
	void onResult(int requestCode, int requestHash, int resultCode, String resultMessage);

	void  onProgress(long totalBytes , long downloadedBytes , int requestHash);
	

	void onStateChanged(DownloadState downloadState,  int requestHash);


	
  
 

}
