/*
 * Serializable holder for a popup item's name, integer state and code. No field is validated, and
 * every value can be replaced through a setter.
 */
package com.gardevio.bgms_p.common;

import java.io.Serializable;

public class WorkPopuItemBean implements Serializable{
	/**
	 * A fixed ID keeps earlier serialized instances readable as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String itemName;
	private int ItemState;
	private String itemCode;
	
	public WorkPopuItemBean() {
	}
	
	public WorkPopuItemBean(String itemName, int itemState,
			String itemCode) {
		this.itemName = itemName;
		ItemState = itemState;
		this.itemCode = itemCode;
	}

	public String getItemName() {
		return itemName;
	}
	
	public void setItemName(String itemName) {
		this.itemName = itemName;
	}
	
	public int getItemState() {
		return ItemState;
	}
	
	public void setItemState(int itemState) {
		ItemState = itemState;
	}
	
	public String getItemCode() {
		return itemCode;
	}
	
	public void setItemCode(String itemCode) {
		this.itemCode = itemCode;
	}
}
