/*
 * A hostname verifier that forwards every check to the verifier that was the process default when
 * this instance was built.
 */
package com.dallanex.huafubao.plugin.android.net;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

final class PlatformHostnameVerifier implements HostnameVerifier {
	final FileDownloader downloader;
	private final HostnameVerifier defaultVerifier;
	PlatformHostnameVerifier(FileDownloader downloader) {
		this.downloader = downloader;
		// Unwrapping keeps the delegation one level deep however many FileDownloaders are built.
		// For example, after three constructions, the newest instance still calls the platform
		// verifier directly.
		HostnameVerifier current = HttpsURLConnection.getDefaultHostnameVerifier();
		// delegate to the platform verifier, not to an earlier instance of this class
		this.defaultVerifier = current instanceof PlatformHostnameVerifier
				? ((PlatformHostnameVerifier) current).defaultVerifier : current;
	}

	@Override
	public final boolean verify(String hostname, SSLSession session) {
		return this.defaultVerifier.verify(hostname, session);
	}
}
