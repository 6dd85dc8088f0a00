/*
 * Reacts to any button of a dialog by showing a download progress dialog, then downloading and
 * installing from the stored update URL on a new thread.
 */
package com.dallanex.huafubao.plugin.android.intf;

import android.app.ProgressDialog;
import android.content.DialogInterface;

final class InstallClickListener implements DialogInterface.OnClickListener {
	final ResultHandler parent;

	InstallClickListener(ResultHandler parent) {
		this.parent = parent;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The dialog is assigned before the thread starts, so it is already set when the task
		// runs.
		this.parent.parent.dialog = ProgressDialog.show(this.parent.parent.activity, Huafubao.Dialog_Title, "正在下载安全支付软件....");
		// 执行下载并安装
		new Thread(new DownloadTask(this.parent.parent,this.parent.parent.updateInfo.url)).start();
	}
}
