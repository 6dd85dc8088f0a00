package com.bridetra.platform.single.model;

import java.io.Serializable;

/**
 * The item that the game sells, handed to the pay center in an Intent.
 */
public class PaymentItem implements Serializable {

	private String itemId;
	private String itemName;
	private int price;
	private String description;
	private Object extraInfo;

	public PaymentItem(String itemId, String itemName, int price, String description, Boolean extraInfo) {
		this.itemId = itemId;
		this.itemName = itemName;
		this.price = price;
		this.description = description;
		this.extraInfo = extraInfo;
	}

	public String getItemId() {
		return itemId;
	}

	public String getItemName() {
		return itemName;
	}

	public int getPrice() {
		return price;
	}

	public int getAmount() {
		return price;
	}

	public String getDescription() {
		return description;
	}

	public Object getExtraInfo() {
		return extraInfo;
	}
}
