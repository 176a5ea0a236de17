/*
 * Lets the user pick, crop and upload an avatar image. Tapping the image opens a single-select
 * photo picker with a camera option, and the chosen file comes back under REQUEST_CAMERA_CODE.
 * That file goes to the system crop action, whose result carries a 250x250 bitmap. The bitmap is
 * saved to a file, put in the image loader's cache under that file's path, shown in the view and
 * uploaded with the callback from setHttpCallBack. mPhotoSource carries which source started a
 * crop through to the crop result, where it decides whether the bitmap is rotated.
 */
package com.gardevio.bgms_p.main.login.fragment;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.gardevio.bgms_p.R;
import com.gardevio.bgms_p.SuperActivity;
import com.gardevio.bgms_p.SuperFragment;
import com.gardevio.bgms_p.common.util.FileUtil;
import com.gardevio.bgms_p.common.util.StringUtil;
import com.gardevio.bgms_p.common.util.bitmap.utils.ImageLoader;
import com.gardevio.bgms_p.common.util.network.HttpUtils;
import com.gardevio.bgms_p.common.widget.CircleImageView;
import com.gardevio.bgms_p.main.addSugarRecords.photopicker.SelectModel;
import com.gardevio.bgms_p.main.addSugarRecords.photopicker.intent.PhotoPickerIntent;

import java.io.File;
import java.util.List;

/** 头像设置界面 */
public class BootAvatarFragment extends SuperFragment implements
		View.OnClickListener {

	private static final int REQUESTCODE_GALLERY = 1; // 请求标识(从图库)
	private static final int REQUESTCODE_CAMERA = 2; // 请求标识(拍照获取)
	private static final int REQUESTCODE_CUT = 3;// 请求标识(剪裁)
	private static final int REQUEST_CAMERA_CODE = 4;
	private CircleImageView headIv;
	private ImageLoader mImageLoader;
	/**
	 * Starts at 0, which matches neither source constant. The picker path (REQUEST_CAMERA_CODE)
	 * never sets it, so a crop started there keeps the previous value and is not rotated on first
	 * use.
	 */
	private int mPhotoSource = 0;
	private View view;
	/**
	 * Passed unchanged to the upload in commitHeadView, so set it before a crop completes.
	 */
	private SuperActivity.BaseHttpCallBack mHttpCallBack;

	public SuperActivity.BaseHttpCallBack getHttpCallBack() {
		return mHttpCallBack;
	}

	public void setHttpCallBack(SuperActivity.BaseHttpCallBack httpCallBack) {
		mHttpCallBack = httpCallBack;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected View initRootView() {
		// Kept in a field because initView looks up the child views later, in onActivityCreated.
		view = View.inflate(mActivity, R.layout.fragment_boot_avatar, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initView must run first, because initData and initEvent both use headIv.
		initView();
		initData();
		initEvent();
	}

	private void initView() {
		headIv = (CircleImageView) view.findViewById(R.id.add_head_view);
	}

	private void initData() {
		mImageLoader = ImageLoader.getInstance(3, ImageLoader.Type.LIFO);
		// Loads whatever image sits at the photo file path, with my_icons_friends passed as the
		// fallback resource, so a saved avatar reappears when the screen opens again.
		File file = FileUtil.createPhotoFile();
		headIv.setBackgroundResource(android.R.color.transparent);
		mImageLoader.loadImage(file.getAbsolutePath(), headIv, false,
				R.drawable.my_icons_friends);
	}

	private void initEvent() {
		headIv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_head_view:
            // Single selection with a camera entry; the chosen path returns in onActivityResult
            // under REQUEST_CAMERA_CODE.
            PhotoPickerIntent intent = new PhotoPickerIntent(getActivity());
            intent.setSelectModel(SelectModel.SINGLE);
            intent.setShowCarema(true); // 是否显示拍照
            startActivityForResult(intent, REQUEST_CAMERA_CODE);
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Branches on requestCode only. The null checks on data are what skip a result that came
		// back without an intent.
		switch (requestCode) {
		case REQUESTCODE_GALLERY: // 直接从相册获取
			if (null != data) {
				mPhotoSource = REQUESTCODE_GALLERY;
				startPhotoZoom(data.getData());
			}
			break;
		case REQUESTCODE_CAMERA: // 调用相机拍照
			mPhotoSource = REQUESTCODE_CAMERA;
			File temp = FileUtil.createPhotoFile();
			startPhotoZoom(Uri.fromFile(temp));
			break;
		case REQUESTCODE_CUT: // 取得裁剪后的图片
			if (null != data) {
				setPicToView(data, mPhotoSource);
			}
			break;
		case REQUEST_CAMERA_CODE:
			if (null != data) {
				// The picker returns its paths under "select_result". get(0) needs at least one
				// entry, which SINGLE mode is relied on to supply.
				List<String> paths = data
						.getStringArrayListExtra("select_result");
				String localPath = paths.get(0);
				File file = new File(localPath);
				startPhotoZoom(Uri.fromFile(file));
			}
			break;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 裁剪图片方法实现
	 */
	public void startPhotoZoom(Uri uri) {
		// Asks for a square crop scaled to 250x250, and "return-data" makes the bitmap come back
		// in the "data" extra that setPicToView reads.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX,outputY 是剪裁图片的宽高
		intent.putExtra("outputX", 250);
		intent.putExtra("outputY", 250);
		intent.putExtra("return-data", true);

		intent.putExtra("noFaceDetection", true);

		startActivityForResult(intent, REQUESTCODE_CUT);
	}

	/**
	 * 保存裁剪之后的图片数据
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void setPicToView(Intent picdata, int photoSource) {
		// Can be null if the crop returned no bitmap; adjustBitmapRotation passes null straight
		// through.
		Bitmap bitmap = picdata.getParcelableExtra("data");
		// Only camera-sourced crops are rotated, by 90 degrees on devices matched by
		// isGardevioDevice; a rotation of 0 still makes a new bitmap.
		if (photoSource == REQUESTCODE_CAMERA) {
			if(StringUtil.isGardevioDevice()){
				bitmap = adjustBitmapRotation(bitmap, 90);
			}else{
				bitmap = adjustBitmapRotation(bitmap, 0);
			}
		}

		// Saving first yields the path used as the cache key. The next loadImage of that path then
		// gets this bitmap rather than an older cached one.
		File file = FileUtil.saveBitmap(bitmap);

		mImageLoader.replaceBitmapToLruCache(file.getAbsolutePath(), bitmap);

		headIv.setImageBitmap(bitmap);
		headIv.setBackgroundResource(android.R.color.transparent);
		// The upload runs after the new avatar is already shown locally.
		commitHeadView(file);
	}

	/**
	 * 提交图片数据
	 * */
	private void commitHeadView(File file) {
		String path = file.getAbsolutePath();
		// Passes 30002, the absolute file path and "head" to the upload together with the stored
		// callback.
		HttpUtils.getInstance().upLoadImage(30002, path, "head", mHttpCallBack);
	}

	/**
	 * 调整旋转角度
	 */
	private Bitmap adjustBitmapRotation(Bitmap src, int orientationDegree) {
		if (src == null) {
			return null;
		}
		int width = src.getWidth();
		int height = src.getHeight();

		Matrix matrix = new Matrix();
		// Rotates around the centre; for a 250x250 crop the pivot is (125,125). A square keeps its
		// 250x250 size even at 90 degrees.
		matrix.setRotate(orientationDegree, width / 2,
				height / 2);

		// The final true filters the pixels while the matrix is applied, which smooths the rotated
		// image.
		return Bitmap.createBitmap(src, 0, 0, width, height, matrix,
				true);
	}

}
