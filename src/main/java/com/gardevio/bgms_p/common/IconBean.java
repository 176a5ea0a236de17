/*
 * Holds one icon item: a title, an icon resource, a module type, the Intent to start, and a flag
 * for whether the patient bed number is forwarded. The no-argument constructor leaves the flag
 * false, while the three-argument one sets it true.
 */
package com.gardevio.bgms_p.common;

import android.content.Intent;

/**
 * 图标小项的JavaBean类
 *
 */
public class IconBean{
	private String title;
	private int icon;
	/**
	 * Stays "N" unless the five-argument constructor or setModuleType changes it.
	 */
	private String moduleType = "N";
	private Intent intent;
	private boolean isForwardPatientBed;
	
	public IconBean() {
		super();
	}
	
	/**
	 * 默认转发病床号
	 * @param title
	 * @param icon
	 * @param intent
	 */
	public IconBean(String title, int icon, Intent intent) {
		super();
		this.isForwardPatientBed = true;
		this.title = title;
		this.icon = icon;
		this.intent = intent;
	}
	
	/**
	 * 包含是否转发病床号
	 * @param title
	 * @param icon
	 * @param intent
	 * @param isForwardPatientBed
	 */
	public IconBean(String title, int icon, Intent intent, boolean isForwardPatientBed) {
		super();
		this.title = title;
		this.icon = icon;
		this.intent = intent;
		this.isForwardPatientBed = isForwardPatientBed;
	}
	
	/**
	 * 自定义模块类型及是否转发病床号
	 * 
	 * @param title
	 * @param icon
	 * @param moduleType
	 * @param intent
	 * @param isForwardPatientBed
	 */
	public IconBean(String title, int icon, String moduleType, Intent intent, boolean isForwardPatientBed) {
		super();
		this.title = title;
		this.icon = icon;
		this.moduleType = moduleType;
		this.intent = intent;
		this.isForwardPatientBed = isForwardPatientBed;
	}
	
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public int getIcon() {
		return icon;
	}
	
	/**
	 * Has the same effect as setIcon; both write the icon field.
	 */
	public void setmIcon(int icon) {
		this.icon = icon;
	}
	
	public String getModuleType() {
		return moduleType;
	}
	
	public void setModuleType(String moduleType) {
		this.moduleType = moduleType;
	}

	public Intent getIntent() {
		return intent;
	}

	public void setIntent(Intent intent) {
		this.intent = intent;
	}

	public boolean isForwardPatientBed() {
		return isForwardPatientBed;
	}

	public void setForwardPatientBed(boolean isForwardPatientBed) {
		this.isForwardPatientBed = isForwardPatientBed;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}
}
