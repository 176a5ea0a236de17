/*
 * Shows the images of a list of DetailsChatsBean in a ViewPager that loops: getCount reports
 * Integer.MAX_VALUE, and each page position maps into the list as position modulo list size, so
 * page 7 of a three-item list shows item 1. Each page is a new ImageView filled by the supplied
 * ImageLoader from the item's file URL. Tapping an image finishes the host, which requires the
 * context to be an Activity.
 */
package com.gardevio.bgms_p.main.patient.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.gardevio.bgms_p.common.util.bitmap.utils.ImageLoader;
import com.gardevio.bgms_p.main.patient.bean.DetailsChatsBean;

import java.util.List;

public class PhotoViewPagerAdapter extends PagerAdapter {
    /**
     * Overwritten on every instantiateItem or destroyItem call, so these hold only the view and
     * params built most recently.
     */
    private ImageView iv;
    private ViewGroup.LayoutParams params;
    private List<DetailsChatsBean> mList;
    private Context context;
    private ImageLoader mImageLoader;

    public PhotoViewPagerAdapter(Context context, List<DetailsChatsBean> list,ImageLoader mImageLoader) {
        mList = list;
        this.context = context;
        this.mImageLoader=mImageLoader;
    }

    @Override
    public int getCount() {
        // The huge count lets the user swipe almost without end; the list must not be empty, or
        // the modulo in instantiateItem divides by zero.
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page key returned by instantiateItem is the ImageView itself, so a view matches its
        // page by identity.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        iv = new ImageView(context);
        params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        iv.setLayoutParams(params);
        mImageLoader.loadImage(mList.get(position%mList.size()).getFile_url(),iv,false);
        // Only this call removes the page that is going away; object is the ImageView returned for
        // that position.
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        iv = new ImageView(context);
        params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        iv.setLayoutParams(params);
        // Position modulo size wraps the page index into the list, e.g. position 5 with 2 items
        // loads item 1.
        String mUrl=mList.get(position%mList.size()).getFile_url();
        mImageLoader.loadImage(mUrl,iv,false);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity)context).finish();  //点击图片的时候finish掉这个Activity
            }
        });
        // The view must be added to the container before it is returned, or the pager would have
        // no page to show.
        container.addView(iv);
        return iv;
    }
}
