package com.bridetra.platform.single.net;

public enum DownloadState {
	EDlsInit,
	
	EDlsDownLoading,
	
	EDlsDownLoadComplete,
	
	EDlsDownLoadErr,
};
