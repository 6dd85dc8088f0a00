/*
 * Holds an update check result: a return code, a type defaulting to "1", and a download URL.
 */
package com.dallanex.huafubao.plugin.android.model;

public final class UpdateInfo {
	public String retCode;
    public String type = "1";
    public String url;
}
