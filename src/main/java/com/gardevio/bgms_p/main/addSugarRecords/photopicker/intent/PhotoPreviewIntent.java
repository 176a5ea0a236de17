/*
 * An explicit Intent aimed at PhotoPreviewActivity that stores each preview option as an extra
 * under the activity's own key constants. The caller builds it, calls whichever setters it needs
 * in any order, then starts it. Calling a setter a second time overwrites the extra stored by the
 * first call.
 */
package com.gardevio.bgms_p.main.addSugarRecords.photopicker.intent;

import android.content.Context;
import android.content.Intent;

import com.gardevio.bgms_p.main.addSugarRecords.photopicker.PhotoPreviewActivity;

import java.util.ArrayList;

/**
 * 启动图片预览页的Intent；结果在 "preview_result"（ArrayList&lt;String&gt;，删除后剩下的路径）。
 * setAction tells the preview who opened it (AddSugarFragment.ADD_SUGAR deletes server pictures).
 */
public class PhotoPreviewIntent extends Intent {

	public PhotoPreviewIntent(Context packageContext) {
		// Binding the component here fixes the target, so setAction labels the caller but does not
		// change which activity opens.
		super(packageContext, PhotoPreviewActivity.class);
	}

	/** 显示的图片路径（本地路径或服务器地址） */
	public void setPhotoPaths(ArrayList<String> paths) {
		this.putStringArrayListExtra(PhotoPreviewActivity.EXTRA_PHOTOS, paths);
	}

	/** 服务器上图片的id，与 setNetWorkPhotoPaths 一一对应 */
	public void setPhotoIds(ArrayList<String> ids) {
		this.putStringArrayListExtra(PhotoPreviewActivity.EXTRA_PHOTO_IDS, ids);
	}

	/** 服务器上图片的相对地址，如 "/img/a.png" */
	public void setNetWorkPhotoPaths(ArrayList<String> paths) {
		this.putStringArrayListExtra(PhotoPreviewActivity.EXTRA_NETWORK_PHOTOS, paths);
	}

	/** 当前显示第几张 */
	public void setCurrentItem(int currentItem) {
		this.putExtra(PhotoPreviewActivity.EXTRA_CURRENT_ITEM, currentItem);
	}

	/** 是否显示删除按钮 */
	public void setDeleteAble(boolean deleteAble) {
		this.putExtra(PhotoPreviewActivity.EXTRA_DELETE_ABLE, deleteAble);
	}
}
