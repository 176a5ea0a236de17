/*
 * Lays out a horizontally scrolling strip of fixed 200 by 300 pixel image views, one per path
 * passed to setPhotoDatas, each loaded through ImageLoader. Tapping an image reports the view and
 * its index to the listener, which is read at tap time. Screen metrics are read at construction,
 * which requires the context to be an Activity.
 */
package com.gardevio.bgms_p.common.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.gardevio.bgms_p.common.util.bitmap.utils.ImageLoader;

public class PhotoLinear extends HorizontalScrollView {

	private String[] list;
	private static final int REQUEST_CODE_PICK_IMAGE = 10;
	private Context context;
	private DisplayMetrics dm;
	private OnImageViewClickListener onImageViewClickListener;
	public PhotoLinear(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	public PhotoLinear(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	public PhotoLinear(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView();
	}
	private void initView ( ) {
		dm = new DisplayMetrics();
		((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);
	 	
	}
	
	public void setPhotoDatas(String []list) {
		this.list = list;
		LinearLayout photoRow = new LinearLayout(context);
		photoRow.setOrientation(LinearLayout.HORIZONTAL);
		int heightPixels = dm.heightPixels;
		for (int i = 0; i <list.length; i++) {
			ImageView iv = new ImageView(context);
			// Sizes are raw pixels, so the images' physical size changes with screen density.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(200, 300);
			iv.setLayoutParams(params);
			ImageLoader.getInstance().loadImage(list[i], iv, true);
			// Captured index, equal to the path's position in list.
			final int finalI = i;
			iv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onImageViewClickListener != null) {
						onImageViewClickListener.onImageViewClickListener(v, finalI);
					}
				}
			});
			photoRow.addView(iv);
		}
		// HorizontalScrollView allows only one direct child, so a second call, which adds another
		// row, throws IllegalStateException.
		addView(photoRow);
	}
	
	public interface OnImageViewClickListener {
		void onImageViewClickListener(View v, int which);
	}

	public void setOnImageViewClickListener(OnImageViewClickListener onImageViewClickListener) {
		this.onImageViewClickListener = onImageViewClickListener;
	}
}
