package com.gardevio.bgms_p.main.addSugarRecords.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.gardevio.bgms_p.R;

import java.util.List;

/**
 * 
 * @Description: 血糖记录的图片格子，路径可以是本地文件也可以是服务器地址
 * @Model: 血糖记录
 *
 */
public class PhotoAdapter extends SuperAdapter<String> {

	/**
	 * True when the paths were just picked locally, false when they came from the server.
	 */
	private boolean isLocalImage;

	public PhotoAdapter(List<String> list, Activity activity) {
		super(list, activity);
	}

	/**
	 * Replaces the paths and records whether they were picked locally or came from the server.
	 */
	public void notifyData(List<String> list, boolean isLocalImage) {
		this.isLocalImage = isLocalImage;
		notifyData(list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		// The ImageView itself is the tag, since it is the only view that is rebound.
		if (convertView == null) {
			convertView = View.inflate(mActivity, R.layout.adapter_photo_item, null);
			imageView = (ImageView) convertView.findViewById(R.id.adapter_photo_iv);
			convertView.setTag(imageView);
		} else {
			imageView = (ImageView) convertView.getTag();
		}
		// Glide takes both a file path and an http address.
		Glide.with(mActivity).load(getItem(position)).centerCrop().into(imageView);
		return convertView;
	}
}
