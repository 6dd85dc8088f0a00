/*
 * Downloads the URL into temp.apk in the activity's cache directory, then posts to the parent's
 * handler: what 1 with the file path on success, or what 100 with an error text on failure.
 */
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
		boolean downloaded = this.parent.download(this.url, filename);
		Message msg = this.parent.handler.obtainMessage();
		msg.what = downloaded ? 1 : 100;
		msg.obj = downloaded ? filename : "下载安全支付软件失败，请重试！";
		this.parent.handler.sendMessage(msg);
	}
}
