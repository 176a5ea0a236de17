/*
 * Full-screen viewer for chat photos. The intent supplies the list of chat entries and the id of
 * the tapped one, and the pager opens on that entry's index. A counter label such as 3/4 follows
 * page changes. The pager starts near the middle of the int range, and onPageSelected reduces each
 * page number modulo the list size to get the real index.
 */
package com.gardevio.bgms_p.main.patient.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardevio.bgms_p.R;
import com.gardevio.bgms_p.SuperActivity;
import com.gardevio.bgms_p.common.util.bitmap.utils.ImageLoader;
import com.gardevio.bgms_p.main.patient.adapter.PhotoViewPagerAdapter;
import com.gardevio.bgms_p.main.patient.bean.DetailsChatsBean;

import java.util.List;

/** 
 * ClassName:PhotoActivity <br/> 
 * Function: 患者大图展示<br/> 
 */
public class PhotoActivity extends SuperActivity implements ViewPager.OnPageChangeListener{

	private ViewPager mPhotoVp;
	
	private LinearLayout mPhotoLl;
	private TextView mPhotoTv;
	
	private List<DetailsChatsBean> mList;
	private String chatId;
	
	private int position;
	
	private ImageLoader mImageLoader;
	
	private PhotoViewPagerAdapter mViewPagerAdapter;
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		initView();
		initData();
		initEvent();
	}
	
	private void initView(){
		setContentView(R.layout.activity_photo);
		chatId=getIntent().getStringExtra("content");
		mList=(List<DetailsChatsBean>)getIntent().getSerializableExtra("contentData");
	
		mPhotoVp=(ViewPager)findViewById(R.id.activity_photo_vp);
		mPhotoLl=(LinearLayout)findViewById(R.id.activity_photo_ll);
		mImageLoader = ImageLoader.getInstance(3, ImageLoader.Type.LIFO);
	}
	
	private void initData(){
		if(mList.size()!=0){
			for(int i=0;i<mList.size();i++){
				// If several entries share the id, the last one wins; if none matches, position
				// stays 0 and the counter starts at 1.
				if(chatId.equals(mList.get(i).getId())){
					position=i;
				}
			}
			showPoint((position+1)+"/"+mList.size());
			mViewPagerAdapter=new PhotoViewPagerAdapter(this, mList, mImageLoader);
			mPhotoVp.setAdapter(mViewPagerAdapter);
			// Example with 4 photos: Integer.MAX_VALUE/2 is 1073741823, remainder 3, so the start
			// page is 1073741820 plus position. For position 2 that is page 1073741822, which
			// onPageSelected shows as 3/4.
			int i=Integer.MAX_VALUE/2%mList.size();
			mPhotoVp.setCurrentItem((Integer.MAX_VALUE/2)-i+position);
			mPhotoVp.setOnPageChangeListener(PhotoActivity.this);
		}
	}
	
	private void showPoint(String str){
			// The counter label is built in code and added to the layout; onPageSelected relies on
			// this field being set here.
			mPhotoTv = new TextView(this);
			LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(10, 10, 10, 10);
			mPhotoTv.setLayoutParams(params);
			mPhotoTv.setText(str);
			mPhotoTv.setTextColor(getResources().getColor(R.color.common_font_color));
			mPhotoTv.setTextSize(20);
			mPhotoLl.addView(mPhotoTv);
	}
	
	private void initEvent(){
		
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		
	}

	@Override
	public void onPageSelected(int position) {
		mPhotoTv.setText(((position%mList.size())+1)+"/"+mList.size());
	}
}
