/*
 * Downloads images over HTTP, sending a Token header read through FileUtil and a Bgmsclient header
 * on every request. One method copies the response bytes into a file and reports success, while
 * the overload decodes them into a Bitmap scaled down to the target ImageView. Server file ids are
 * handed to HttpUtils, which returns its result through a callback.
 */
package com.gardevio.bgms_p.common.util.bitmap.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.gardevio.bgms_p.common.util.FileUtil;
import com.gardevio.bgms_p.common.util.UIUtils;
import com.gardevio.bgms_p.common.util.network.HttpUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadImgUtils {

    public void downloadImgFromGardevioServer(String fileId, ImageView imageView, ImageLoader.ImageViewCallBack callBack) {
        // The download and its result go through the shared HttpUtils instance and the callback;
        // nothing is set on the ImageView here.
        HttpUtils.getInstance().downLoadChatPicture(70002, fileId, callBack);
    }

    /**
     * 根据url下载图片
     *
     * @return 成功 or 失败
     */
    public static boolean downloadImgByUrl(String urlStr, File file) {
        FileOutputStream fos = null;
        InputStream is = null;
        try {
            URL url = new URL(urlStr);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // The token is read from storage on every call, so a newly saved token is used by the
            // next request.
            conn.addRequestProperty("Token", FileUtil.readToken(UIUtils.getContext()));
            conn.addRequestProperty("Bgmsclient", "android");
            is = conn.getInputStream();
            fos = new FileOutputStream(file);
            byte[] buf = new byte[512];
            int len = 0;
            // Copies in 512-byte chunks until read returns −1 at the end of the stream.
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
            }
            fos.flush();
            // 如果下载文件成功，返回true
            return true;
        } catch (Exception e) {
            // Any failure, such as a bad URL, an HTTP error or a write error, ends here and
            // returns false. Bytes already written to the file stay there.
            e.printStackTrace();
        } finally {
            try {
                if (is != null)
                    is.close();
            } catch (IOException e) {
            }

            try {
                if (fos != null)
                    fos.close();
            } catch (IOException e) {
            }
        }

        // 如果下载文件失败，返回false
        return false;
    }

    /**
     * 根据url下载图片，并按ImageView的尺寸压缩
     *
     * @param imageview 用于计算采样率的目标ImageView
     * @return 下载得到的图片，失败时返回null
     */
    public static Bitmap downloadImgByUrl(String urlStr, ImageView imageview) {
        InputStream is = null;
        try {
            URL url = new URL(urlStr);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.addRequestProperty("Token", FileUtil.readToken(UIUtils.getContext()));
            conn.addRequestProperty("Bgmsclient", "android");
            is = new BufferedInputStream(conn.getInputStream());

            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            // Marking 1 MB lets reset rewind the stream after the bounds pass; if reading the
            // header passes that limit, reset throws and the method returns null.
            is.mark(1024 * 1024);
            BitmapFactory.decodeStream(is, null, opts);

            ImageSizeUtil.ImageSize imageViewSize = ImageSizeUtil.getImageViewSize(imageview);
            // The sample size comes from the image bounds just read and the ImageView's size, so
            // the second decode loads a smaller bitmap when the view is smaller than the image.
            opts.inSampleSize = ImageSizeUtil.caculateInSampleSize(opts, imageViewSize.width, imageViewSize.height);

            opts.inJustDecodeBounds = false;
            is.reset();
            // Decodes the same bytes again, now into pixels at the chosen sample size; it can
            // return null if the data is not a decodable image.
            Bitmap bitmap = BitmapFactory.decodeStream(is, null, opts);
            conn.disconnect();

            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (is != null)
                    is.close();
            } catch (IOException e) {
            }
        }

        // 如果下载文件失败，返回空
        return null;
    }
}
