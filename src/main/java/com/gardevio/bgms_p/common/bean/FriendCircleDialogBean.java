/*
 * Plain data holder pairing a display name with an int icon value, filled either through the
 * two-argument constructor or through the setters.
 */
package com.gardevio.bgms_p.common.bean;

public class FriendCircleDialogBean {

	private String iconName;
	/**
	 * Held as an int rather than a path string; nothing here interprets the value.
	 */
	private int iconsPath;

	public FriendCircleDialogBean() {

	}

	public FriendCircleDialogBean(String iconName, int iconsPath) {
		this.iconName = iconName;
		this.iconsPath = iconsPath;
	}

	public int getIconsPath() {
		return iconsPath;
	}

	public void setIconsPath(int iconsPath) {
		this.iconsPath = iconsPath;
	}

	public String getIconName() {
		return iconName;
	}

	public void setIconName(String iconName) {
		this.iconName = iconName;
	}
}
