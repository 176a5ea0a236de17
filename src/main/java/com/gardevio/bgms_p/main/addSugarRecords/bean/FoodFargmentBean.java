/*
 * Holds two drawable resource ids, a type name and a boolean flag. Setters can replace all four
 * values. Neither constructor sets the flag, so it starts false until setChilked is called.
 */
package com.gardevio.bgms_p.main.addSugarRecords.bean;

public class FoodFargmentBean {
	private int drawableNor;
	private int drawablePre;
	private String typeName;
	/**
	 * A boolean field defaults to false, and neither constructor assigns it.
	 */
	private boolean isChilked;

	public FoodFargmentBean() {
		super();
	}

	public FoodFargmentBean(int drawableNor, int drawablePre, String typeName) {
		super();
		this.drawableNor = drawableNor;
		this.drawablePre = drawablePre;
		this.typeName = typeName;
	}

	public int getDrawableNor() {
		return drawableNor;
	}

	public void setDrawableNor(int drawableNor) {
		this.drawableNor = drawableNor;
	}

	public int getDrawablePre() {
		return drawablePre;
	}

	public void setDrawablePre(int drawablePre) {
		this.drawablePre = drawablePre;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public boolean isChilked() {
		return isChilked;
	}

	public void setChilked(boolean isChilked) {
		this.isChilked = isChilked;
	}
}
