/*
 * Groups a date and week string with its list of glucose entries, exposed as public fields.
 */
package com.gardevio.bgms_p.main.addSugarRecords.bean;

import java.util.List;

public class GlucoseRecordBean {
	public String date;
	public String week;
	public List<GlucoseBean> glucoses;
}
