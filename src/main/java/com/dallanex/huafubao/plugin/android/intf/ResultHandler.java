/*
 * Turns messages from PostRequestThread and DownloadTask into UI on the handler's thread. what 100
 * shows the carried text in an alert. what 1 makes the downloaded file world-readable and opens
 * the package installer on it. Any other code is parsed as the server's JSON reply into the
 * parent's updateInfo, and the user is then asked whether to install.
 */
package com.dallanex.huafubao.plugin.android.intf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import com.dallanex.huafubao.plugin.android.model.UpdateInfo;

final class ResultHandler extends Handler {
	final Huafubao parent;

	ResultHandler(Huafubao parent) {
		this.parent = parent;
	}

	@Override
	public final void handleMessage(Message msg) {
		// Every message first dismisses the parent's dialog, which setRequest shows before it
		// starts the request.
		this.parent.dialog.dismiss();
		if (msg.what == 100){
			AlertDialog.Builder builder = new AlertDialog.Builder(this.parent.activity);
			builder.setTitle(Huafubao.Dialog_Title)
			.setMessage(msg.obj.toString())
			.setPositiveButton("确定", null);
			builder.create().show();
		}else if(msg.what == 1){
			String filename = (String)msg.obj;
			
			// fix permission
			try {
				// Mode 644 lets the installer, which runs as another app, read the file in this
				// app's cache directory.
				String command = "chmod 644 " + filename;
				Runtime.getRuntime().exec(command);
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			Intent intent = new Intent(Intent.ACTION_VIEW);
		    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    intent.setDataAndType(Uri.parse("file://" + filename), "application/vnd.android.package-archive");
		    this.parent.activity.startActivity(intent);
		}else{
			this.parent.updateInfo = new UpdateInfo();
			try {
				// The reply must be a JSON object with both retCode and URL. A missing key, or a
				// body that is not an object (such as the "9" that PostRequestThread sends for an
				// empty reply), goes to the catch and shows a parse error instead of the install
				// prompt.
				JSONObject obj = new JSONObject(msg.obj.toString());
				this.parent.updateInfo.retCode = obj.getString("retCode");
				this.parent.updateInfo.url = obj.getString("URL");
			} catch (JSONException e) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this.parent.activity);
				builder.setTitle(Huafubao.Dialog_Title)
				.setMessage("解析服务器数据错误。")
				.setPositiveButton("确定", null);
				builder.create().show();
				e.printStackTrace();
				return;
			}
			
			AlertDialog.Builder builder = new AlertDialog.Builder(this.parent.activity);
			builder.setTitle(Huafubao.Dialog_Title)
			.setMessage("您手机上没有安装安全支付服务，是否安装？")
			.setPositiveButton("确定", new InstallClickListener(this));
			builder.setNegativeButton("取消", null);
			builder.create().show();
			super.handleMessage(msg);
		}
	}
}
