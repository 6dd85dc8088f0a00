package com.bridetra.platform.single.config;

/**
 * China Unicom prices that are paid by several SMS.
 */
public enum AmountType {
	CUAmountFour(4), CUAmountSix(6);

	private final int value;

	AmountType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
