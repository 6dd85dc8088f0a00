package com.bridetra.platform.single.order2;

/**
 * One price of a pay channel: the SMS code and number, or the card operators.
 */
public class AmountOption {

	String code;
	String dest;
	String amounts;

	public String getCode() {
		return code;
	}

	public String getDest() {
		return dest;
	}

	/** comma list of the card operators ("cm,cu,ct") */
	public String getAmounts() {
		return amounts;
	}
}
