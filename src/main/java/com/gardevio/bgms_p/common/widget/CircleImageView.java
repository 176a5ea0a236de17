/*
 * Replaces ImageView's drawing: each onDraw turns the drawable into a bitmap, builds a shader
 * scaled and centred to cover the area inside the padding, and paints a circle of half the smaller
 * side with it.
 */
package com.gardevio.bgms_p.common.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形图片（头像）：图片按中心裁剪后画在控件内最大的圆里，背景照常绘制
 */
public class CircleImageView extends ImageView {

	private final Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Matrix mShaderMatrix = new Matrix();

	public CircleImageView(Context context) {
		super(context);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// super.onDraw is not called, so the drawable only shows through the circle; View draws
		// the background before onDraw runs.
		Bitmap bitmap = getBitmapFromDrawable(getDrawable());
		if (bitmap == null) {
			return;
		}
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		if (width <= 0 || height <= 0) {
			return;
		}
		// 中心裁剪：按较大的比例缩放，使图片铺满控件
		float scale = Math.max(width / (float) bitmap.getWidth(), height / (float) bitmap.getHeight());
		mShaderMatrix.setScale(scale, scale);
		// Continuing the example, x shifts by (100 - 200) / 2 = -50 and y by 0, which centres the
		// image; padding moves the origin.
		mShaderMatrix.postTranslate(getPaddingLeft() + (width - bitmap.getWidth() * scale) / 2,
				getPaddingTop() + (height - bitmap.getHeight() * scale) / 2);
		// CLAMP repeats the edge pixels past the image's edges, an area the cover scale keeps
		// outside the circle.
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		shader.setLocalMatrix(mShaderMatrix);
		mBitmapPaint.setShader(shader);
		canvas.drawCircle(getPaddingLeft() + width / 2f, getPaddingTop() + height / 2f,
				Math.min(width, height) / 2f, mBitmapPaint);
	}

	// 非BitmapDrawable时按其固有尺寸画成Bitmap，没有固有尺寸的不画
	private Bitmap getBitmapFromDrawable(Drawable drawable) {
		if (drawable == null) {
			return null;
		}
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		int width = drawable.getIntrinsicWidth();
		int height = drawable.getIntrinsicHeight();
		if (width <= 0 || height <= 0) {
			return null;
		}
		// For such drawables a new bitmap is drawn each time onDraw runs.
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		return bitmap;
	}
}
