/*
 * Shows a list of pictures, one per page in a ViewPager, with the title giving the page number.
 * When deleting is allowed, the right title button asks for confirmation and removes the current
 * page's path. Back from the title or the device returns the remaining paths, and removing the
 * last one returns at once. When opened from AddSugarFragment, a server delete is sent using the
 * id at the same index as the matching network path.
 */
package com.gardevio.bgms_p.main.addSugarRecords.photopicker;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.gardevio.bgms_p.R;
import com.gardevio.bgms_p.SuperActivity;
import com.gardevio.bgms_p.common.util.WidgetUtil;
import com.gardevio.bgms_p.common.util.network.HttpUtils;
import com.gardevio.bgms_p.common.widget.CustomTopTitle;
import com.gardevio.bgms_p.common.widget.SelectDialog;
import com.gardevio.bgms_p.main.addSugarRecords.Fragment.AddSugarFragment;

import java.util.ArrayList;

/**
 * 图片预览页：左右滑动查看，可删除当前图片；返回时把剩下的路径放在 "preview_result"。
 * Opened from AddSugarFragment (action ADD_SUGAR), a deleted server picture is also removed on the
 * server (30008), found through its relative address and id.
 */
public class PhotoPreviewActivity extends SuperActivity {
	public static final String EXTRA_PHOTOS = "extra_photos";
	/**
	 * Paired by index with EXTRA_NETWORK_PHOTOS; either may be absent.
	 */
	public static final String EXTRA_PHOTO_IDS = "extra_photo_ids";
	public static final String EXTRA_NETWORK_PHOTOS = "extra_network_photos";
	public static final String EXTRA_CURRENT_ITEM = "extra_current_item";
	public static final String EXTRA_DELETE_ABLE = "extra_delete_able";
	public static final String EXTRA_RESULT = "preview_result";
	/**
	 * Passed to BaseHttpCallBack with the delete request.
	 */
	private static final int DELETE_IMAGE = 1;

	private ViewPager mViewPager;
	private ArrayList<String> mPaths;
	private ArrayList<String> mPhotoIds;
	private ArrayList<String> mNetWorkPaths;
	private boolean isDeleteAble;
	private PreviewAdapter mAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_preview);
		mTopTitle = (CustomTopTitle) findViewById(R.id.photo_preview_title);
		mViewPager = (ViewPager) findViewById(R.id.photo_preview_vp);

		Intent intent = getIntent();
		mPaths = intent.getStringArrayListExtra(EXTRA_PHOTOS);
		if (mPaths == null) {
			mPaths = new ArrayList<>();
		}
		mPhotoIds = intent.getStringArrayListExtra(EXTRA_PHOTO_IDS);
		mNetWorkPaths = intent.getStringArrayListExtra(EXTRA_NETWORK_PHOTOS);
		// Deleting is allowed unless the caller passes false.
		isDeleteAble = intent.getBooleanExtra(EXTRA_DELETE_ABLE, true);

		mAdapter = new PreviewAdapter();
		mViewPager.setAdapter(mAdapter);
		// Set before the page listener is added, so this jump does not call refreshTitle; the call
		// at the end of onCreate covers it.
		mViewPager.setCurrentItem(intent.getIntExtra(EXTRA_CURRENT_ITEM, 0));
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				refreshTitle();
			}
		});
		mTopTitle.setBackTvOnClickListener(new CustomTopTitle.OnClickedClickListener() {
			@Override
			public void onClickedClick() {
				returnResult();
			}
		});
		mTopTitle.setRightTvOnClickListener(new CustomTopTitle.OnClickedClickListener() {
			@Override
			public void onClickedClick() {
				// No dialog without delete rights or with no pages left.
				if (!isDeleteAble || mPaths.isEmpty()) {
					return;
				}
				WidgetUtil.showDialog(PhotoPreviewActivity.this, new SelectDialog.OnSelectClickListener() {
					@Override
					public void sureClickListener() {
						deleteCurrent();
					}

					@Override
					public void cancelClickListener() {
					}
				}, "是否删除这张图片?", true);
			}
		});
		refreshTitle();
	}

	private void refreshTitle() {
		// E.g. on the second of 3 pages the title reads 2/3; with no pages it is empty.
		String title = mPaths.isEmpty() ? "" : (mViewPager.getCurrentItem() + 1) + "/" + mPaths.size();
		setTopTitle(getString(R.string.activity_finish), title, isDeleteAble ? "删除" : "");
	}

	private void deleteCurrent() {
		// Removes by the current index, so later paths and pages shift left by one.
		String path = mPaths.remove(mViewPager.getCurrentItem());
		if (AddSugarFragment.ADD_SUGAR.equals(getIntent().getAction()) && mNetWorkPaths != null && mPhotoIds != null) {
			// A server picture is shown as server url + its relative address without the leading "/".
			for (int i = 0; i < mNetWorkPaths.size() && i < mPhotoIds.size(); i++) {
				String netWorkPath = mNetWorkPaths.get(i);
				// substring(1) drops the leading "/" so that "/img/a.jpg" matches a shown address
				// ending in "img/a.jpg".
				if (path.endsWith(netWorkPath.substring(1))) {
					// The local path is already gone whatever the server replies.
					HttpUtils.getInstance().deleteImage(30008, mPhotoIds.get(i), netWorkPath,
							new BaseHttpCallBack(DELETE_IMAGE));
					// Only the first matching entry is deleted on the server.
					break;
				}
			}
		}
		mAdapter.notifyDataSetChanged();
		if (mPaths.isEmpty()) {
			// Removing the last picture ends the screen with an empty list.
			returnResult();
			return;
		}
		refreshTitle();
	}

	@Override
	public void onBackPressed() {
		returnResult();
	}

	private void returnResult() {
		Intent data = new Intent();
		// The result holds every remaining path, local files and server addresses alike.
		data.putStringArrayListExtra(EXTRA_RESULT, mPaths);
		setResult(RESULT_OK, data);
		finish();
	}

	class PreviewAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mPaths.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// A new ImageView per page; destroyItem removes it from the pager when the page is
			// dropped.
			ImageView imageView = new ImageView(PhotoPreviewActivity.this);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// Glide takes both a file path and an http address.
			Glide.with(PhotoPreviewActivity.this).load(mPaths.get(position)).into(imageView);
			container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getItemPosition(Object object) {
			// Pages are rebuilt after a delete.
			return POSITION_NONE;
		}
	}
}
