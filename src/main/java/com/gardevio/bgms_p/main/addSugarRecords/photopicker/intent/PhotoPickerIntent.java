/*
 * Builds the intent that opens PhotoPickerActivity; each setter writes one extra under the
 * activity's keys. Extras left unset fall back to the activity's defaults: multi mode, no camera,
 * nine in total and no held paths.
 */
package com.gardevio.bgms_p.main.addSugarRecords.photopicker.intent;

import android.content.Context;
import android.content.Intent;

import com.gardevio.bgms_p.main.addSugarRecords.photopicker.PhotoPickerActivity;
import com.gardevio.bgms_p.main.addSugarRecords.photopicker.SelectModel;

import java.util.ArrayList;

/**
 * 启动图片选择页的Intent；结果在 "select_result"（ArrayList&lt;String&gt;，新选的图片路径）
 */
public class PhotoPickerIntent extends Intent {

	public PhotoPickerIntent(Context packageContext) {
		super(packageContext, PhotoPickerActivity.class);
	}

	public void setSelectModel(SelectModel model) {
		// SelectModel is an enum and therefore Serializable, so putExtra accepts it.
		this.putExtra(PhotoPickerActivity.EXTRA_SELECT_MODE, model);
	}

	/** 是否显示拍照 */
	public void setShowCarema(boolean showCamera) {
		this.putExtra(PhotoPickerActivity.EXTRA_SHOW_CAMERA, showCamera);
	}

	/** 最多选择照片数量（含已选中的） */
	public void setMaxTotal(int total) {
		this.putExtra(PhotoPickerActivity.EXTRA_SELECT_COUNT, total);
	}

	/** 已选中的照片地址 */
	public void setSelectedPaths(ArrayList<String> paths) {
		// These paths count toward the total, show as checked, and are not returned in the result.
		this.putStringArrayListExtra(PhotoPickerActivity.EXTRA_DEFAULT_SELECTED_LIST, paths);
	}
}
