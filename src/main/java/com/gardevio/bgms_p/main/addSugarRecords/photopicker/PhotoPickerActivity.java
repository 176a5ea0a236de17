/*
 * Lets the user pick pictures from the device gallery, or take one with the camera, and sends the
 * new paths back to the caller. onCreate reads the mode, camera flag, maximum and already held
 * paths from the intent. Once read-storage permission is settled, it loads the gallery; the grid
 * shows an optional camera cell first, then the gallery paths. Taps toggle paths in mSelectedPaths
 * while the held paths plus the new ones stay under the maximum. A single-mode tap, a camera shot
 * or the title's right button ends the screen with the result.
 */
package com.gardevio.bgms_p.main.addSugarRecords.photopicker;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.gardevio.bgms_p.R;
import com.gardevio.bgms_p.SuperActivity;
import com.gardevio.bgms_p.common.util.WidgetUtil;
import com.gardevio.bgms_p.common.widget.CustomTopTitle;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * 图片选择页：列出相册（MediaStore）里的图片，可拍照。
 * Returns only the newly chosen paths in "select_result"; paths the caller already has are shown
 * checked, cannot be unchecked, and count toward the maximum.
 */
public class PhotoPickerActivity extends SuperActivity implements AdapterView.OnItemClickListener {
	public static final String EXTRA_SELECT_MODE = "select_count_mode";
	public static final String EXTRA_SHOW_CAMERA = "show_camera";
	public static final String EXTRA_SELECT_COUNT = "max_select_count";
	public static final String EXTRA_DEFAULT_SELECTED_LIST = "default_list";
	public static final String EXTRA_RESULT = "select_result";
	private static final int REQUEST_CAMERA = 1;
	private static final int REQUEST_PERMISSION = 2;
	/**
	 * Used when the caller sets no maximum; the caller's held paths count toward it.
	 */
	private static final int DEFAULT_MAX_TOTAL = 9;

	private GridView mGridView;
	private SelectModel mSelectModel;
	private boolean isShowCamera;
	private int mMaxTotal;
	/**
	 * Never null after onCreate, so later size and contains calls need no null check.
	 */
	private ArrayList<String> mDefaultPaths;
	/**
	 * Cleared and refilled by each loadImages call.
	 */
	private ArrayList<String> mImages = new ArrayList<>();
	/**
	 * Only paths picked on this screen; returnResult sends exactly this list.
	 */
	private ArrayList<String> mSelectedPaths = new ArrayList<>();
	private PickerAdapter mAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_picker);
		mTopTitle = (CustomTopTitle) findViewById(R.id.photo_picker_title);
		mGridView = (GridView) findViewById(R.id.photo_picker_gv);

		Intent intent = getIntent();
		// Without the extra this is null, so multi mode is the default.
		mSelectModel = (SelectModel) intent.getSerializableExtra(EXTRA_SELECT_MODE);
		if (mSelectModel == null) {
			mSelectModel = SelectModel.MULTI;
		}
		isShowCamera = intent.getBooleanExtra(EXTRA_SHOW_CAMERA, false);
		mMaxTotal = intent.getIntExtra(EXTRA_SELECT_COUNT, DEFAULT_MAX_TOTAL);
		mDefaultPaths = intent.getStringArrayListExtra(EXTRA_DEFAULT_SELECTED_LIST);
		if (mDefaultPaths == null) {
			mDefaultPaths = new ArrayList<>();
		}

		mAdapter = new PickerAdapter();
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(this);
		mTopTitle.setBackTvOnClickListener(new CustomTopTitle.OnClickedClickListener() {
			@Override
			public void onClickedClick() {
				// Finishing without setResult leaves the caller with RESULT_CANCELED and no paths.
				finish();
			}
		});
		mTopTitle.setRightTvOnClickListener(new CustomTopTitle.OnClickedClickListener() {
			@Override
			public void onClickedClick() {
				returnResult();
			}
		});
		refreshTitle();

		// Below Android 6 permissions are granted at install, so the gallery loads at once.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
				&& checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			// CAMERA is asked for alongside only when the camera cell is shown.
			requestPermissions(isShowCamera
					? new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA}
					: new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_PERMISSION);
		} else {
			loadImages();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// The gallery loads whatever the grant result; any exception from the query is caught
		// inside loadImages.
		if (requestCode == REQUEST_PERMISSION) {
			loadImages();
		}
	}

	/** 相册图片，最新的在前 */
	private void loadImages() {
		mImages.clear();
		Cursor cursor = null;
		try {
			// Only the DATA column is requested, so column 0 of each row is the file path.
			cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[]{MediaStore.Images.Media.DATA}, null, null,
					MediaStore.Images.Media.DATE_ADDED + " DESC");
			while (cursor != null && cursor.moveToNext()) {
				String path = cursor.getString(0);
				// Rows without a path, or whose file no longer exists, are skipped.
				if (path != null && new File(path).exists()) {
					mImages.add(path);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		mAdapter.notifyDataSetChanged();
	}

	private void refreshTitle() {
		if (mSelectModel == SelectModel.MULTI) {
			// E.g. with 2 held paths, 1 new pick and a maximum of 9, the button reads 完成(3/9).
			setTopTitle(getString(R.string.activity_finish), "选择图片",
					"完成(" + (mDefaultPaths.size() + mSelectedPaths.size()) + "/" + mMaxTotal + ")");
		} else {
			setTopTitle(getString(R.string.activity_finish), "选择图片", "");
		}
	}

	/**
	 * Shows the toast each time it returns true, so call it only when an add is about to happen.
	 */
	private boolean isFull() {
		if (mDefaultPaths.size() + mSelectedPaths.size() >= mMaxTotal) {
			WidgetUtil.showToast("最多只能选择" + mMaxTotal + "张图片", this);
			return true;
		}
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// In single mode the camera opens whatever the count, because its shot replaces any pick.
		if (isShowCamera && position == 0) {
			if (mSelectModel == SelectModel.SINGLE || !isFull()) {
				openCamera();
			}
			return;
		}
		String path = mAdapter.getItem(position);
		// Held paths ignore taps, so the caller's pictures cannot be unchecked here.
		if (mDefaultPaths.contains(path)) {
			return;
		}
		if (mSelectModel == SelectModel.SINGLE) {
			mSelectedPaths.clear();
			mSelectedPaths.add(path);
			returnResult();
			return;
		}
		// Removing is always allowed; adding checks the limit, e.g. with a maximum of 9 and 9
		// counted, a further tap only shows the toast.
		if (mSelectedPaths.contains(path)) {
			mSelectedPaths.remove(path);
		} else if (!isFull()) {
			mSelectedPaths.add(path);
		}
		// Redraws the checkboxes and the count in the title.
		mAdapter.notifyDataSetChanged();
		refreshTitle();
	}

	private void openCamera() {
		try {
			startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
		} catch (ActivityNotFoundException | SecurityException e) {
			WidgetUtil.showToast("无法打开相机", this);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK && data != null && data.getExtras() != null) {
			// Without an output file the camera returns its picture in the "data" extra; it is
			// saved as a jpg and returned at once.
			Bitmap bitmap = (Bitmap) data.getExtras().get("data");
			if (bitmap == null) {
				return;
			}
			// Uses the app's own pictures folder, and falls back to internal files when external
			// storage is unavailable.
			File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
			if (dir == null) {
				dir = getFilesDir();
			}
			// A millisecond timestamp keeps names distinct, e.g. IMG_1700000000000.jpg.
			File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
			FileOutputStream out = null;
			try {
				out = new FileOutputStream(file);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			} catch (Exception e) {
				e.printStackTrace();
				// When the write fails, nothing is added and the screen stays open.
				return;
			} finally {
				try {
					if (out != null) {
						out.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// In multi mode the shot joins earlier picks; the limit was checked before the camera
			// opened.
			if (mSelectModel == SelectModel.SINGLE) {
				mSelectedPaths.clear();
			}
			mSelectedPaths.add(file.getAbsolutePath());
			returnResult();
		}
	}

	private void returnResult() {
		Intent data = new Intent();
		data.putStringArrayListExtra(EXTRA_RESULT, mSelectedPaths);
		setResult(RESULT_OK, data);
		finish();
	}

	/** 第一个格子是拍照（如果显示相机），其余是相册图片 */
	class PickerAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// A shown camera cell shifts every gallery index by one.
			return mImages.size() + (isShowCamera ? 1 : 0);
		}

		@Override
		public String getItem(int position) {
			// With the camera shown, position 0 would give index -1; onItemClick and getView
			// handle that cell before calling this.
			return mImages.get(isShowCamera ? position - 1 : position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			if (convertView == null) {
				holder = new Holder();
				convertView = View.inflate(PhotoPickerActivity.this, R.layout.adapter_photo_picker_item, null);
				holder.imageIv = (ImageView) convertView.findViewById(R.id.photo_picker_item_iv);
				holder.cameraTv = (TextView) convertView.findViewById(R.id.photo_picker_item_camera_tv);
				holder.checkCb = (CheckBox) convertView.findViewById(R.id.photo_picker_item_cb);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			if (isShowCamera && position == 0) {
				// Cancelling any pending Glide load on a recycled cell keeps a late gallery image
				// from landing on the camera cell.
				Glide.clear(holder.imageIv);
				holder.imageIv.setImageDrawable(null);
				holder.cameraTv.setVisibility(View.VISIBLE);
				holder.checkCb.setVisibility(View.GONE);
			} else {
				String path = getItem(position);
				holder.cameraTv.setVisibility(View.GONE);
				holder.checkCb.setVisibility(mSelectModel == SelectModel.MULTI ? View.VISIBLE : View.GONE);
				// Checked if picked here or held by the caller.
				holder.checkCb.setChecked(mSelectedPaths.contains(path) || mDefaultPaths.contains(path));
				Glide.with(PhotoPickerActivity.this).load(new File(path)).centerCrop().into(holder.imageIv);
			}
			return convertView;
		}

		class Holder {
			ImageView imageIv;
			TextView cameraTv;
			CheckBox checkCb;
		}
	}
}
