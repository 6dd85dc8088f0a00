package com.bridetra.platform.single.alipay;

/**
 * Reads the Alipay service's answer: resultStatus={9000};memo={...};result={...}
 */
public class AlipayResultParser {

	private final String resultStatus;

	public AlipayResultParser(String result) {
		String begin = "resultStatus={";
		int index = result == null ? -1 : result.indexOf(begin);
		int end = index < 0 ? -1 : result.indexOf('}', index);
		this.resultStatus = end < 0 ? null : result.substring(index + begin.length(), end);
	}

	/** 0: the answer can't be read; 1: not paid; 2: resultStatus 9000, paid */
	public int getResultCode() {
		if (resultStatus == null || !resultStatus.matches("\\d+")) {
			return 0;
		}
		return resultStatus.equals("9000") ? 2 : 1;
	}
}
