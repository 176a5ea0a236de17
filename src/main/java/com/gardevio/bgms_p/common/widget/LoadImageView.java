/*
 * Shows an image from a local file path when that path can be opened. Otherwise it asks HttpUtils
 * to download the image, showing the default resource as the background while the request runs and
 * when it fails. On success, the callback decodes the returned string's bytes into a bitmap.
 */
package com.gardevio.bgms_p.common.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.gardevio.bgms_p.R;
import com.gardevio.bgms_p.common.util.network.HttpRequestCallBack;
import com.gardevio.bgms_p.common.util.network.HttpUtils;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class LoadImageView extends ImageView {
    private Context mContext;
    /**
     * Background shown during a download and after a failure. setDefaultResourceId also applies it
     * at once.
     */
    private int defaultResourceId = R.drawable.ic_launcher;


    public LoadImageView(Context context) {
        this(context, null);
    }

    public LoadImageView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public LoadImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    public void setDefaultResourceId(int defaultResourceId) {
        this.defaultResourceId = defaultResourceId;
        setBackgroundResource(defaultResourceId);
    }

    public void setBackgroundId(String fileId) {
        // The same fileId is first tried as a file path. A download starts only when opening that
        // path throws FileNotFoundException.
        if (!getLoacalBitmap(fileId)) {
            HttpUtils.getInstance().downLoadChatPicture(70002, fileId, new ImageViewCallBack());
        }
    }

    public boolean getLoacalBitmap(String url) {
        boolean isLoaded = false;
         try {
              FileInputStream fis = new FileInputStream(url);
              // decodeStream returns null for data that is not an image. The view then shows no
              // bitmap, yet isLoaded is still true, so no download follows.
              Bitmap bitmap = BitmapFactory.decodeStream(fis);
              setImageBitmap(bitmap);
              isLoaded = true;
         } catch (FileNotFoundException e) {
             e.printStackTrace();
         }
        return  isLoaded;
    }

    private class ImageViewCallBack extends HttpRequestCallBack {

        @Override
        public void onHttpStart() {
            // The default is set as the background, so it sits behind any bitmap already shown.
            setDefaultResourceId(defaultResourceId);
        }

        @Override
        public void onHttpSuccess(String data) {
            // getBytes uses the platform default charset, so the decoded bitmap depends on how the
            // string was built from the response.
            byte[] mData = data.getBytes();
            Bitmap bitmap = BitmapFactory.decodeByteArray(mData, 0, mData.length);
            setImageBitmap(bitmap);
        }

        @Override
        public void onHttpFailure(String msg) {
            setDefaultResourceId(defaultResourceId);
        }

        @Override
        public void onHttpFailure(String msg, boolean showDialog) {
            setDefaultResourceId(defaultResourceId);
        }
    }
}
