/*
 * Chooses how PhotoPickerActivity ends: on the first pick, or on 完成.
 */
package com.gardevio.bgms_p.main.addSugarRecords.photopicker;

/**
 * 图片选择模式：单选（选中即返回）或多选
 */
public enum SelectModel {
	SINGLE, MULTI
}
