/*
 * Copies the body of an HTTP or HTTPS URL into a local file and reports success as a boolean. On a
 * mobile connection with a system default proxy host, the transfer goes through that proxy. The
 * constructor also replaces the process-wide default HTTPS hostname verifier with a delegating
 * one.
 */
package com.dallanex.huafubao.plugin.android.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public final class FileDownloader {
	Context context;
	/**
	 * Both timeouts are in milliseconds, 30 seconds each.
	 */
	private int connectTimeout = 30000;
	private int readTimeout = 30000;
	Proxy proxy = null;

	public FileDownloader(Context context) {
		this.context = context;

		HttpsURLConnection.setDefaultHostnameVerifier(new PlatformHostnameVerifier(this));
	}

	public final boolean download(String urlString, String filename) {
		// 获取当前网络状况
		ConnectivityManager cm = ((ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE));
		NetworkInfo info = cm.getActiveNetworkInfo();
		// Once set, the proxy stays in the field for later calls on the same instance, whatever
		// network those calls find.
		if (info != null && info.isAvailable() && info.getType() == ConnectivityManager.TYPE_MOBILE) {
			String proxyHost = android.net.Proxy.getDefaultHost();
			int proxyPort = android.net.Proxy.getDefaultPort();
			if (proxyHost != null) {
				InetSocketAddress addr = new InetSocketAddress(proxyHost,proxyPort);
				this.proxy = new java.net.Proxy(java.net.Proxy.Type.HTTP,addr);
			}
		}
		boolean result = false;
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			URL url = new URL(urlString);
			HttpURLConnection connect = null;

			if (this.proxy != null)
				connect = (HttpURLConnection) url.openConnection(this.proxy);
			else
				connect = (HttpURLConnection) url.openConnection();
			connect.setConnectTimeout(this.connectTimeout);
			connect.setReadTimeout(this.readTimeout);
			connect.setDoInput(true);
			connect.connect();

			is = connect.getInputStream();
			File file = new File(filename);
			file.createNewFile();
			fos = new FileOutputStream(file);
			byte[] resp = new byte[1024];
			// read returns -1 at end of stream, which ends the loop. result becomes true only
			// after the whole body is written and both streams are closed, so any IOException
			// leaves it false.
			int count = is.read(resp);
			while (count > 0) {
				fos.write(resp, 0, count);
				count = is.read(resp);
			}

			fos.close();
			is.close();
			result = true;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Closing again here covers the path where an exception skipped the closes above.
			try {
				if (fos != null)
					fos.close();
				if (is != null)
					is.close();
			} catch (IOException e) {
			}
		}
		return result;
	}
}
