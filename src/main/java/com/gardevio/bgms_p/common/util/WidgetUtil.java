/*
 * Static UI helpers for toasts, sizing list and grid views, dp/px conversion, sounds, vibration
 * and SelectDialog pop-ups. Every toast method reuses one shared Toast and swaps in a newly
 * inflated view, so a new message takes over the toast currently showing. The height helpers
 * measure adapter items at unspecified size, add padding, write the sum into the view's
 * LayoutParams and ask the parent and grandparent to lay out again. The showDialog overloads fill
 * in defaults and end in one of three SelectDialog constructors, and the latest dialog is kept so
 * dismissDialog can close it.
 */
package com.gardevio.bgms_p.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.gardevio.bgms_p.R;
import com.gardevio.bgms_p.common.widget.SelectDialog;

public class WidgetUtil {

    /**
     * Made lazily from the first non-null Context passed to a toast method, then reused by every
     * later call. Only its view, duration and gravity change per call.
     */
    private static Toast mToast;

    /**
     * Holds only the most recently shown dialog; each showDialog call overwrites it, so
     * dismissDialog cannot reach dialogs opened before the latest one.
     */
    private static SelectDialog selectDialog;

    /**
     * Fills a fresh DisplayMetrics from the activity's default display, so the sizes reflect that
     * display at the moment of the call.
     */
    public static DisplayMetrics getMetric(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm;
    }

    /**
     * 显示TOAST
     */
    public static void showToast(int text, Context activity) {
        // A resource id of 0 is treated as "no text", and nothing is shown.
        if (activity != null && text != 0) {
            Resources resources = activity.getResources();
            String content = resources.getString(text);
            showToast(content, activity);
        }
    }

    /**
     * 显示TOAST
     */
    public static void showToast(String content, Context activity) {
        if (activity != null) {
            if (mToast == null) {
                mToast = new Toast(activity);
            }
            // A new view is inflated on every call, so the text from an earlier toast never
            // carries over; a null content leaves the layout's default text.
            View view = LayoutInflater.from(activity).inflate(R.layout.view_common_custom_content, null);
            TextView textView = (TextView) view.findViewById(R.id.custom_toast_content_tv);
            if (content != null) {
                textView.setText(content);
            }
            mToast.setView(view);
            mToast.setDuration(Toast.LENGTH_SHORT);
            mToast.setGravity(Gravity.CENTER, 0, 0);
            mToast.show();
        }
    }

    /**
     * Same steps as the three-argument showToast below: icon layout, text, and the drawable id set
     * as the icon's background.
     */
    public static void showScanToast(String content, Context activity, int resrouce) {
        if (activity != null) {
            if (mToast == null) {
                mToast = new Toast(activity);
            }
            View view = LayoutInflater.from(activity).inflate(R.layout.view_common_custom_icon_toast, null);
            TextView textView = (TextView) view.findViewById(R.id.custom_toast_content_tv);
            ImageView imageView = (ImageView) view.findViewById(R.id.custom_toast_icon);
            if (content != null) {
                textView.setText(content);
            }
            imageView.setBackgroundResource(resrouce);
            mToast.setView(view);
            mToast.setDuration(Toast.LENGTH_SHORT);
            mToast.setGravity(Gravity.CENTER, 0, 0);
            mToast.show();
        }
    }

    /**
     * 显示TOAST
     */
    public static void showToast(String content, Context activity, int resrouce) {
        if (activity != null) {
            if (mToast == null) {
                mToast = new Toast(activity);
            }
            View view = LayoutInflater.from(activity).inflate(R.layout.view_common_custom_icon_toast, null);
            TextView textView = (TextView) view.findViewById(R.id.custom_toast_content_tv);
            ImageView imageView = (ImageView) view.findViewById(R.id.custom_toast_icon);
            if (content != null) {
                textView.setText(content);
            }
            imageView.setBackgroundResource(resrouce);
            mToast.setView(view);
            mToast.setDuration(Toast.LENGTH_SHORT);
            mToast.setGravity(Gravity.CENTER, 0, 0);
            mToast.show();
        }
    }

    /**
     * 显示TOAST
     */
    public static void showToast(int textResrouce, Context context, int resrouce) {
        // The string is resolved before the check, so an invalid id fails here; an empty or
        // otherwise invalid string shows nothing.
        String content = context.getString(textResrouce);
        if (StringUtil.isStringValid(content)) {
            showToast(content, context, resrouce);
        }
    }

    /*
    * 按条目数和每行条目数计算并设置高度
    * @param size 每行的条目数，小于等于0时按1处理
    * @param screenPixels 用于计算单行高度的像素值
    * */
    public static int setAdapterViewHeightBasedOnChildrenline(AdapterView<ListAdapter> gridView, int size, int screenPixels) {
        ViewGroup.LayoutParams LayoutParamsLineBasedOnChildren = gridView.getLayoutParams();
        int totalLineLength = gridView.getAdapter().getCount(); // listAdapter.getCount()返回数据项的数目
        // The per-line height is screenPixels / 3.3 + 0.5 in floating point, times the item count,
        // divided by the items per line, then truncated. Example: screenPixels 1080, 10 items,
        // size 2 gives (327.27 + 0.5) × 10 / 2 = 1638.8, so the height is 1638.
        LayoutParamsLineBasedOnChildren.height = (int) (((screenPixels / 3.3) + 0.5) * totalLineLength / (size <= 0 ? 1 : size));
        gridView.setLayoutParams(LayoutParamsLineBasedOnChildren);
        return LayoutParamsLineBasedOnChildren.height;
    }

    public static int setAdapterViewHeightBasedOnChildren2line(AdapterView<ListAdapter> gridView, int lineCount) {
        ViewGroup.LayoutParams LayoutParamsLineBasedOnChildren = gridView.getLayoutParams();
        // The height comes from getAdapterViewHeight2line, which also requests layout on the
        // parent views.
        LayoutParamsLineBasedOnChildren.height = getAdapterViewHeight2line(gridView, lineCount);
        gridView.setLayoutParams(LayoutParamsLineBasedOnChildren);
        return LayoutParamsLineBasedOnChildren.height;

    }

    /**
     * 此方法通过设置ListView组件中LayoutParams的值来动态改变ListView组件的高度
     */
    public static int setListViewHeightBasedOnChildren(ListView listview) {
        ViewGroup.LayoutParams LayoutParamsLineBasedOnChildren = listview.getLayoutParams();
        int totalLineHeight = 0;
        // getLvHeight sums the measured heights of all adapter items plus dividers and padding;
        // the result is then capped at 600 pixels.
        int getLineHeight = getLvHeight(listview);
        if (getLineHeight > 600)
            getLineHeight = 600;
        totalLineHeight = getLineHeight;
        LayoutParamsLineBasedOnChildren.height = totalLineHeight;
        listview.setLayoutParams(LayoutParamsLineBasedOnChildren);
        return LayoutParamsLineBasedOnChildren.height;

    }

    public static void setListViewHeightBasedOnFoot(ListView lv, View view) {
        ViewGroup.LayoutParams LayoutParamsLineBasedOnChildren = lv.getLayoutParams();
        // A footer with height 0 has not been laid out yet, so a fixed 40 pixels is added in place
        // of its real height.
        if (view.getHeight() == 0) {
            LayoutParamsLineBasedOnChildren.height = getLvHeight(lv) + 40;
        } else
            LayoutParamsLineBasedOnChildren.height = getLvHeight(lv) + view.getHeight();
        lv.setLayoutParams(LayoutParamsLineBasedOnChildren);
    }

    // 计算listview子项的总高度

    public static int getLvHeight(ListView lv) {
        // With no adapter, the height stays 0, yet layout is still requested on the parents below.
        int totalHeight = 0;
        ListAdapter listAdapter = lv.getAdapter();
        if (listAdapter == null) {
        } else {
            for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
                // Passing null as convertView makes the adapter build a new item view each time,
                // so this measuring never disturbs the views the list itself shows.
                View listviewItem = listAdapter.getView(i, null, lv); // 取得子项View
                // A measure spec of 0 means UNSPECIFIED, so each item reports the height it wants
                // with no limit from its parent.
                listviewItem.measure(0, 0); // 计算子项View 的宽高
                totalHeight += listviewItem.getMeasuredHeight(); // 统计所有子项的总高度
            }

            // Dividers sit only between rows, hence count minus one. Example: 4 rows of 50 px,
            // divider 2 px, padding 8 px top and bottom gives 200 + 6 + 16 = 222.
            totalHeight += lv.getDividerHeight() * (lv.getCount() - 1) + lv.getPaddingTop() + lv.getPaddingBottom();    //加上分隔线和内边距的高度
        }
        // The parent and grandparent are asked to lay out again so the new height can take effect
        // in the enclosing layout.
        if (lv.getParent() != null) {
            lv.getParent().requestLayout();
            if (lv.getParent().getParent() != null) {
                lv.getParent().getParent().requestLayout();
            }
        }
        return totalHeight;
    }

    /**
     * 按行数计算AdapterView子项的总高度，宽度超过570像素的子项按折行累加高度
     */
    public static int getAdapterViewHeight2line(AdapterView<ListAdapter> gv, int lineCount) {
        ListAdapter listAdapter = gv.getAdapter();
        int totalHeight = 0;
        if (listAdapter == null) {
        } else {
            int row = 0;
            int len = listAdapter.getCount();
            // Row count: a ListView with lineCount 0 gets one row per item; otherwise items are
            // divided by items per row, rounded up, e.g. 7 items at 3 per row gives 3 rows.
            if (gv instanceof ListView && lineCount == 0) {
                row = len;
            } else if (len % lineCount == 0) {
                row = len / lineCount;
            } else {
                row = (len / lineCount) + 1;
            }
            for (int i = 0; i < row; i++) {
                // Adapter positions 0 to row − 1 are measured, and each stands for one row's
                // height.
                View gridviewItem = listAdapter.getView(i, null, gv); // 取得子项View
                gridviewItem.measure(0, 0); // 计算子项View 的宽高
                // An item wider than 570 pixels gets extra heights for the whole multiples of 570
                // in its width. Example: width 1200 gives 1200 / 570 = 2 extra, so that item
                // counts three times its measured height.
                if (gridviewItem.getMeasuredWidth() > 570) {
                    totalHeight += gridviewItem.getMeasuredHeight() * (gridviewItem.getMeasuredWidth() / 570);
                }
                totalHeight += gridviewItem.getMeasuredHeight(); // 统计所有子项的总高度
            }
            // Unlike getLvHeight, no divider height is added, only the top and bottom padding.
            totalHeight = totalHeight + gv.getPaddingTop() + gv.getPaddingBottom();    //加上内边距
        }
        if (gv.getParent() != null) {
            gv.getParent().requestLayout();
            if (gv.getParent().getParent() != null) {
                gv.getParent().getParent().requestLayout();
            }
        }
        return totalHeight;
    }

    /**
     * @param gv 此方法通过设置GridView组件中LayoutParams的值来动态改变GridView组件的高度
     */
    public static void setGridViewHeightBasedOnChildren(GridView gv, int numcol) {
        ListAdapter listAdapter = gv.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int iconheight = gv.getVerticalSpacing();
        int totalHeight = 0;
        // Stepping by numcol visits the first item of each row. Example: 5 items in 2 columns
        // visits positions 0, 2 and 4, which is 3 rows.
        for (int i = 0; i < listAdapter.getCount(); i += numcol) { // listAdapter.getCount()返回数据项的数目
            View listviewItem = listAdapter.getView(i, null, gv); // 取得每行第一个子项View
            listviewItem.measure(0, 0); // 计算子项View 的宽高
            // Vertical spacing is added once per row, the last row included.
            totalHeight += listviewItem.getMeasuredHeight() + iconheight; // 统计所有行的总高度
        }

        ViewGroup.LayoutParams params = gv.getLayoutParams();

        // Only the top padding is added; the bottom padding is left out of the height.
        params.height = gv.getPaddingTop() + totalHeight;
        gv.setLayoutParams(params);
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dip2px(Context c, float dpValue) {
        // Adds 0.5 before truncating, so the result rounds to the nearest pixel, e.g. 16 dp at
        // density 3.0 gives 48.5, so 48 pixels.
        float scale = c.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    public static int px2dip(Context c, float pxValue) {
        // Rounds the same way: 100 px at density 3.0 gives 33.33 + 0.5, so 33 dp.
        float scale = c.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    //播放提示音
    public static void playAudio(Context context, MediaPlayer mediaPlayer, int resource) {
        // The selectSound flag in sysconfig_preferences gates the sound and defaults to on when it
        // has never been saved.
        SharedPreferences prefs = context.getSharedPreferences("sysconfig_preferences", Context.MODE_PRIVATE);
        boolean selectSound = prefs.getBoolean("selectSound", true);
        if (selectSound) {
            // Playback starts only when no player was passed in; the player made here is released
            // when the sound ends. A player that is passed in is not started here; it only gets the
            // release-on-seek listener.
            if (mediaPlayer == null) {
                mediaPlayer = MediaPlayer.create(context, resource);
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        mp.release();
                    }
                });
                mediaPlayer.start();
            }
            mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                @Override
                public void onSeekComplete(MediaPlayer mp) {
                    mp.release();
                }
            });
        }

    }

    public static void playAudioWithSoundpool(SoundPool soundPool, int id) {
        // Plays at full volume on both channels, priority 0, no loop and normal rate; the id must
        // come from an earlier SoundPool load on the same pool.
        soundPool.play(id, 1, 1, 0, 0, 1);
    }

    /**
     * 停止播放并释放MediaPlayer所占用的资源
     */
    public static void stopAudio(MediaPlayer mediaPlayer) {
        // The player is released even if it was not playing, so the caller must not use it again
        // after this call.
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
        }
    }

    /**
     * Type 0 gives a short buzz and type 1 a long one; any other type does nothing.
     */
    public static void startVibrator(Context context, int type) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        switch (type) {
            case 0:
                // 传入的数组时间单位为毫秒
                vibrator.vibrate(new long[]{5, 300}, -1);
                break;
            case 1:
                // 传入的数组时间单位为毫秒
                vibrator.vibrate(new long[]{5, 1000}, -1);
                break;
            default:
                break;
        }
    }

    public static void showDialog(Context context, String contentText) {
        showDialog(context, contentText, true);
    }

    public static void showDialog(Context context, int contentText) {
        Resources resources = context.getResources();
        String desc = resources.getString(contentText);

        showDialog(context, desc, true);
    }

    /**
     * Shows a message-only dialog; isDismiss decides whether a touch outside closes it. The
     * overloads above pass true.
     */
    public static void showDialog(Context context, String contentText, boolean isDismiss) {
        selectDialog = new SelectDialog(context, contentText);
        selectDialog.setCanceledOnTouchOutside(isDismiss);
        selectDialog.show();
    }

    public static void showDialog(Context context, SelectDialog.OnSureClickListener onSureClickListener, String contenText) {
        // Fills in the R.string.yes label for the confirm button and allows closing by an outside
        // touch.
        showDialog(context, onSureClickListener, contenText, context.getResources().getString(R.string.yes), true);
    }

    public static void showDialog(Context context, SelectDialog.OnSureClickListener onSureClickListener, String contenText, String sureName) {
        showDialog(context, onSureClickListener, contenText, sureName, true);
    }

    public static void showDialog(Context context, SelectDialog.OnSureClickListener onSureClickListener, String contenText, boolean isDismiss) {
        showDialog(context, onSureClickListener, contenText, context.getResources().getString(R.string.yes), isDismiss);
    }

    /**
     * Every confirm-only overload ends here, with a single button labelled sureName.
     */
    public static void showDialog(Context context, SelectDialog.OnSureClickListener onSureClickListener, String contentText, String sureName, boolean isDismiss) {
        selectDialog = new SelectDialog(context, onSureClickListener, contentText, sureName);
        selectDialog.setCanceledOnTouchOutside(isDismiss);
        selectDialog.show();
    }

    public static void showDialog(Context context, SelectDialog.OnSelectClickListener onSelectClickListener, String contentText, boolean isDismiss) {
        // The two-button overloads default to the R.string.yes and R.string.cancel labels.
        showDialog(context, onSelectClickListener, contentText, context.getResources().getString(R.string.yes), context.getResources().getString(R.string.cancel), isDismiss);
    }

    public static void showDialog(Context context, SelectDialog.OnSelectClickListener onSelectClickListener, String contentText) {
        showDialog(context, onSelectClickListener, contentText, context.getResources().getString(R.string.yes), context.getResources().getString(R.string.cancel), true);
    }

    public static void showDialog(Context context, SelectDialog.OnSelectClickListener onSelectClickListener, String contentText, String sure, String cancel) {
        showDialog(context, onSelectClickListener, contentText, sure, cancel, true);
    }

    /**
     * Every confirm-and-cancel overload ends here.
     */
    public static void showDialog(Context context, SelectDialog.OnSelectClickListener onSelectClickListener, String contentText, String sureName, String cancelName, boolean isDismiss) {
        selectDialog = new SelectDialog(context, onSelectClickListener, contentText, sureName, cancelName);
        selectDialog.setCanceledOnTouchOutside(isDismiss);
        selectDialog.show();

    }

    public static void dismissDialog() {
        // Closes only the dialog stored by the latest showDialog call; calling this again on an
        // already dismissed dialog is passed straight to SelectDialog.dismiss.
        if (selectDialog != null) {
            selectDialog.dismiss();
        }
    }
}
