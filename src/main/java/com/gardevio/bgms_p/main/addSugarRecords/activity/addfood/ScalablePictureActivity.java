/*
 * Shows one image file with a zoom-in animation and hands its index back to the caller when the
 * delete button is pressed. The file path and the index come from the launching Intent's extras,
 * and the index defaults to 0 when absent.
 */
package com.gardevio.bgms_p.main.addSugarRecords.activity.addfood;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.gardevio.bgms_p.R;

/**
 * 可放大看图片 页面
 * */
public class ScalablePictureActivity extends Activity implements View.OnClickListener{
	private LinearLayout mLayoutContainer;
	ImageView mScalablePic;
	private static final long DURATION = 1000;//持续时间 
	Bitmap bp;
	private Button mDeletePic;
	private String path;
	private int picNumber;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scalable_picture);
		path = getIntent().getStringExtra("beScalable_pic_path");
		picNumber = getIntent().getIntExtra("which_pic", 0);
		initView();
		initEvent();
	}

	
	private void initEvent() {
		mDeletePic.setOnClickListener(this);
	}


	private void initView() {
		mLayoutContainer = (LinearLayout) findViewById(R.id.laout_container);
		mScalablePic = (ImageView) findViewById(R.id.be_scalable_imagview);
		mDeletePic = (Button) findViewById(R.id.delete_pic);
		// decodeFile returns null when the file is missing or cannot be decoded, and the ImageView
		// then shows nothing.
		bp=BitmapFactory.decodeFile(path);
		
		mScalablePic.setImageBitmap(bp);
		//设置动画
		ScaleAnimation animation = new ScaleAnimation(0.0f, 1.0f, 0.0f,1.0f, Animation.RELATIVE_TO_SELF,
		0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setFillEnabled(true);
		animation.setFillAfter(true);
		//设置动画持续时间
		animation.setDuration(DURATION);
		
		mLayoutContainer.startAnimation(animation);
	}


	@Override
	public void onClick(View v) {
		// Only the delete button has this listener, so every click here returns RESULT_OK with
		// picNumber and closes the page.
		Intent intent = new Intent();
		intent.putExtra("picNumber", picNumber);
		setResult(RESULT_OK, intent);
		finish();
	}

}
