/*
 * Lays out a sectioned list in which the strings are split into three groups by spacer rows at
 * positions 0, 5 and 9, so getCount is array length plus three. Item positions map back to array
 * indexes by subtracting the number of spacers before them: positions 1–4 map to indexes 0–3, 6–8
 * map to 4–6, and 10 onward map to position minus 3. Spacer rows are disabled but clickable, and
 * item rows use Hodler holders.
 */
package com.gardevio.bgms_p.main.patient.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardevio.bgms_p.R;

public class PresonalAdapter extends BaseAdapter {
	private final Context mContext;
	private final String[] mStringArray;

	public PresonalAdapter(Context context,String[] array){
		mContext=context;
		mStringArray=array;
	}
	@Override
	public int getCount() {
		// With 10 strings this gives 13 rows; the spacer positions are fixed no matter how long
		// the array is.
		return mStringArray!=null&&mStringArray.length!=0?mStringArray.length+3:0;
	}

	@Override
	public String getItem(int position) {
		// Spacer positions fall into the last branch and return the string at their raw index,
		// e.g. position 5 returns mStringArray[5] and position 9 returns mStringArray[9].
		return mStringArray!=null&&mStringArray.length!=0?(position>=1&&position<=4?mStringArray[position-1]
				:(position>=6&&position<=8?mStringArray[position-2]:
				(position>=10?mStringArray[position-3]:mStringArray[position]))):null;
	}

	@Override
	public long getItemId(int position) {
		// Uses the same mapping as getItem, so position 7 gives id 5 and position 12 gives id 9.
		return (position>=1&&position<=4?position-1:(position>=6&&position<=8?position-2:(position>=10?position-3:position)));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(position==0||position==5||position==9){
			// Spacer rows are inflated fresh each time; a spacer view handed back for an item row
			// holds no Hodler tag, so the item row inflates its own view.
			convertView=View.inflate(mContext, R.layout.presonal_null_item, null);
			// A disabled but clickable spacer takes the touch itself, so taps on it do not reach
			// the list's item-click handling.
			convertView.setEnabled(false);
			convertView.setClickable(true);
		}else{
			Hodler mHodler;
			// A null tag means the recycled view is a spacer, which cannot serve as an item row.
			if(null==convertView||null==convertView.getTag()){
				convertView=View.inflate(mContext, R.layout.presonal_item, null);
				mHodler=new Hodler(convertView);
				convertView.setTag(mHodler);
			}else{
				mHodler=(Hodler)convertView.getTag();
			}
			if(position>=1&&position<=4){
				mHodler.mItemName.setText(mStringArray[position-1]);
			}else if(position>=6&&position<=8){
				mHodler.mItemName.setText(mStringArray[position-2]);
			}else if(position>=10){
				mHodler.mItemName.setText(mStringArray[position-3]);
			}else{
				mHodler.mItemName.setText(mStringArray[position]);
			}
			// Only row 1 shows the second text with a fixed string; every other row hides it
			// explicitly, because recycled views may still have it visible.
			if(position==1){
				mHodler.mPresonName.setText("sdfs");
				mHodler.mPresonName.setVisibility(View.VISIBLE);
			}else{
				mHodler.mPresonName.setVisibility(View.GONE);
			}

			// Item rows reverse the spacer settings: enabled, and not clickable themselves, so
			// taps go to the list's item-click handling.
			convertView.setEnabled(true);
			convertView.setClickable(false);
		}
		return convertView;
	}	
	
	/**
	 * Finds the row's views once when it is inflated; the holder is then reused through the view
	 * tag.
	 */
	class Hodler{
		public Hodler(View view){
			mItemName=(TextView) view.findViewById(R.id.presonal_text_name_tv);
			mPresonName=(TextView) view.findViewById(R.id.presonal_name_tv);
			mNextIcon=(ImageView)view.findViewById(R.id.presonal_next_icon_iv);
		}
		private TextView mItemName;
		private TextView mPresonName;
		private ImageView  mNextIcon;
	}
}
