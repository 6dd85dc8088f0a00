package com.bridetra.platform.single.net;

import com.bridetra.platform.single.net.response.ResponseBase;

public class ResponseAdapter implements ResponseListener{






	


	@Override
	public void onResponse(int requestCode, ResponseBase response, int requestHash) {
		
	}
	
	@Override
	public void onResult(int requestCode, int requestHash, int resultCode, final String resultMessage) {
		
	}

	@Override
	public void onProgress(long totalBytes, long downloadedBytes, int requestHash) {
		
	}

	@Override
	public void onStateChanged(DownloadState downloadState, int requestHash) {
		
	}







}
