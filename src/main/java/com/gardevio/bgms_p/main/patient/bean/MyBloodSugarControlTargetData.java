/*
 * Holds a list of MyBloodSugarControlTargetBean entries, null until setList is called; the list is
 * stored by reference, not copied.
 */
package com.gardevio.bgms_p.main.patient.bean;

import java.util.List;

public class MyBloodSugarControlTargetData {
	private  List<MyBloodSugarControlTargetBean> list;

	public List<MyBloodSugarControlTargetBean> getList() {
		return list;
	}

	public void setList(List<MyBloodSugarControlTargetBean> list) {
		this.list = list;
	}
}
