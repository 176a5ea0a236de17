/*
 * Serializable wrapper around a list of DetailsChatsBean; the constructor and setter store the
 * given list reference without copying it, so changes to that list show through getList.
 */
package com.gardevio.bgms_p.main.patient.bean;

import java.io.Serializable;
import java.util.List;

public class DetailsDatasBean implements Serializable {

	private List<DetailsChatsBean> list;
	
	public DetailsDatasBean(List<DetailsChatsBean> list){
		this.list=list;
	}
	
	public List<DetailsChatsBean> getList() {
		return list;
	}

	public void setList(List<DetailsChatsBean> list) {
		this.list = list;
	}

}
