package com.dallanex.huafubao.plugin.android.intf;

public interface HuafubaoListener {
	/**
	 * @param code
	 * @param message
	 * @return true：开发团队使用本身方法和提示
	 */
	public boolean onError(int code,String message);
}
