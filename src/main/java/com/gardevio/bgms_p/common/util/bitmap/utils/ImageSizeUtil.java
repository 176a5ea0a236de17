/*
 * Works out how far to downsample an image for the view it will be shown in, using the view's
 * laid-out size, then its LayoutParams, then the screen size.
 */
package com.gardevio.bgms_p.common.util.bitmap.utils;

import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * 图片压缩尺寸计算
 */
public class ImageSizeUtil {

	/**
	 * 按目标宽高计算采样率，图片不大于目标时为1
	 */
	public static int caculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		int width = options.outWidth;
		int height = options.outHeight;
		int inSampleSize = 1;
		// Example: a 1000x800 image for a 300x300 target gives round(3.33)=3 and round(2.67)=3, so
		// the sample size is 3.
		if (width > reqWidth || height > reqHeight) {
			int widthRadio = Math.round(width * 1.0f / reqWidth);
			int heightRadio = Math.round(height * 1.0f / reqHeight);
			inSampleSize = Math.max(widthRadio, heightRadio);
		}
		return inSampleSize;
	}

	/**
	 * ImageView要显示的宽高：已布局时取实际宽高，否则取LayoutParams中的固定值，都没有时取屏幕宽高
	 */
	public static ImageSize getImageViewSize(ImageView imageView) {
		ImageSize imageSize = new ImageSize();
		DisplayMetrics displayMetrics = imageView.getContext().getResources().getDisplayMetrics();
		ViewGroup.LayoutParams lp = imageView.getLayoutParams();

		int width = imageView.getWidth();
		// Before layout the width is 0, so the fixed LayoutParams width is used; MATCH_PARENT and
		// WRAP_CONTENT are negative and fall through to the screen width.
		if (width <= 0 && lp != null) {
			width = lp.width;
		}
		if (width <= 0) {
			width = displayMetrics.widthPixels;
		}

		int height = imageView.getHeight();
		if (height <= 0 && lp != null) {
			height = lp.height;
		}
		// Height uses the same fallback and ends at the screen height.
		if (height <= 0) {
			height = displayMetrics.heightPixels;
		}

		imageSize.width = width;
		imageSize.height = height;
		return imageSize;
	}

	public static class ImageSize {
		public int width;
		public int height;
	}
}
