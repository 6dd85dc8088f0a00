package com.bridetra.platform.single.net;

import com.bridetra.platform.single.net.response.ResponseBase;

public interface ResponseListener {


	void onResponse(int requestCode, ResponseBase response, int requestHash);
	
	void onResult(int requestCode, int requestHash, int result, String ResultMessage);

	void  onProgress(long dwTotalBytes , long dwDownLoadedBytes , int requestCode);
	

	void onStateChanged(DownloadState downLoadState,  int requestCode);


	
  
 

}
