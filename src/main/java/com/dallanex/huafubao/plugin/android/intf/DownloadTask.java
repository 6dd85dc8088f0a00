package com.dallanex.huafubao.plugin.android.intf;

import android.os.Message;

import java.io.File;

final class DownloadTask implements Runnable {
	private final String url;
	final Huafubao parent;

	DownloadTask(final Huafubao parent,final String url) {
		this.parent = parent;
		this.url = url;
	}

	@Override
	public final void run() {
		File cachePath = this.parent.activity.getCacheDir();
		String filename = cachePath.getAbsolutePath() + "/temp.apk";
		this.parent.download(this.url, filename);
		Message msg = this.parent.handler.obtainMessage();
		msg.what = 1;
		msg.obj = filename;
		this.parent.handler.sendMessage(msg);
	}
}
