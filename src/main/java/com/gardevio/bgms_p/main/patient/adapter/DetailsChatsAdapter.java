/*
 * Binds chat messages from a cursor into list rows, doing all inflation and binding in getView so
 * that newView and bindView do nothing. getItemViewType compares each row's from_account with the
 * logged-in account to pick the right-hand (sent) or left-hand (received) layout, and a Holder
 * kept in the view tag caches that layout's child views. The subject column chooses how a row
 * shows: audio rows read their length from a MediaPlayer and play on tap through one player kept
 * both in mPlayer and in NurseApplication, image rows load file_url and pass taps to
 * OnStapMediaPlayer, and other rows show body as text. setImageLoader must be called before any
 * row is drawn, and setReceivePhoto and setModule decide the avatar of received rows.
 */
package com.gardevio.bgms_p.main.patient.adapter;

import android.content.Context;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.support.v4.widget.CursorAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardevio.bgms_p.NurseApplication;
import com.gardevio.bgms_p.R;
import com.gardevio.bgms_p.common.Common;
import com.gardevio.bgms_p.common.util.DateUtil;
import com.gardevio.bgms_p.common.util.FileUtil;
import com.gardevio.bgms_p.common.util.bitmap.utils.ImageLoader;
import com.gardevio.bgms_p.common.widget.CircleImageView;
import com.gardevio.bgms_p.common.widget.CircleProgressBar;
import com.gardevio.bgms_p.im.ChatManager;

import java.io.File;
import java.io.IOException;

/**
 * 聊天数据适配器.
 */
public class DetailsChatsAdapter extends CursorAdapter
{
    private Context mContext;
    /**
     * Kept apart from the adapter's own cursor because getView reads this one directly; setData
     * updates it together with changeCursor so both point at the same rows.
     */
    private Cursor mCursor;

    private ImageLoader mLoader;

    /**
     * Both view-type values must stay below the 2 that getViewTypeCount returns, since the list
     * uses them to sort recycled views by layout.
     */
    private static final int IMVT_SEND_MSG = 0; // 发送
    private static final int IMVT_RECEIVE_MSG = 1;// 接收

    // 医生头像
    private String receivePhoto;
    /**
     * When this equals "service", received rows show a fixed logo instead of loading receivePhoto.
     */
    private String module;

    // 音频模块
    private MediaPlayer mPlayer;

    /** 音频和图片点击事件 */
    private OnStapMediaPlayer onStapMediaPlayer;

    /**
     * Host callbacks: stapMediaPlayer receives the new player after prepare and before start, and
     * photoClickListener receives the tapped image view and the row's _id.
     */
    public interface OnStapMediaPlayer
    {
        void stapMediaPlayer(MediaPlayer mMediaPlayer);

        void photoClickListener(View v, String chatId);
    }

    public void setOnStapMediaPlayer(OnStapMediaPlayer onStapMediaPlayer)
    {
        this.onStapMediaPlayer = onStapMediaPlayer;
    }

    /**
     * Only the sent layout looks up mCircleProgressBar, so in holders of received rows it stays
     * null, which is why every use of it is null-checked.
     */
    class Holder
    {
        CircleImageView detailsIcons;
        TextView detailsContent;
        TextView detailsTime;

        TextView detailsPlayerTv;
        TextView detailsPlayerTimeTv;
        LinearLayout detailsPlayerLl;
        ImageView detailsPointIv;// 焦点

        ImageView detailsPhotoIv;

        ImageView detailsSendFlagIv;

        CircleProgressBar mCircleProgressBar;

    }

    public DetailsChatsAdapter(Context context, Cursor c)
    {
        super(context, c);
        mContext = context;
        mCursor = c;
    }

    /**
     * changeCursor also closes the cursor it replaces, so callers must not keep using the old one.
     */
    public void setData(Cursor c)
    {
        mCursor = c;
        changeCursor(c);
    }

    @Override
    public int getItemViewType(int position)
    {
        // Moves the shared cursor, so any caller must re-position it before reading columns;
        // getView does so after its own call here.
        mCursor.moveToPosition(position);
        String account = mCursor.getString(mCursor.getColumnIndex("from_account"));
        // A row is a sent row only when from_account equals the logged-in account; a null
        // from_account makes equals return false, so the row counts as received.
        if (NurseApplication.getInstance().getLoginAccount().equals(account))
        {// 0是发送，1是接收
            return IMVT_SEND_MSG;
        }
        else
        {
            return IMVT_RECEIVE_MSG;
        }
    }

    @Override
    public int getViewTypeCount()
    {
        return 2;
    }

    /**
     * Returns null because getView is overridden and never calls newView or bindView.
     */
    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent)
    {
        return null;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor)
    {
    }

    @Override
    public long getItemId(int position)
    {
        // Ids are list positions, not the message _id, so they shift whenever rows are added
        // above.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        Holder holder = null;
        // The list only hands back a convertView from the same view type, so its tag is a Holder
        // built from the matching layout.
        final int itemType = getItemViewType(position);
        switch (itemType)
        {
            case IMVT_SEND_MSG :
                if (convertView == null)
                {
                    convertView = View.inflate(mContext, R.layout.adapter_details_chats_right, null);

                    holder = new Holder();

                    holder.detailsIcons = (CircleImageView) convertView
                            .findViewById(R.id.adapter_details_chats_icons);

                    holder.detailsContent = (TextView) convertView
                            .findViewById(R.id.adapter_details_chats_content);
                    holder.detailsTime = (TextView) convertView.findViewById(R.id.adapter_details_chats_time);
                    holder.detailsPlayerLl = (LinearLayout) convertView
                            .findViewById(R.id.adapter_details_chats_player_ll);
                    holder.detailsPlayerTv = (TextView) convertView
                            .findViewById(R.id.adapter_details_chats_player_tv);
                    holder.detailsPlayerTimeTv = (TextView) convertView
                            .findViewById(R.id.adapter_details_chats_time_tv);
                    holder.detailsPointIv = (ImageView) convertView.findViewById(R.id.adapter_details_chats_point_iv);

                    holder.detailsPhotoIv = (ImageView) convertView.findViewById(R.id.adapter_details_photo_iv);

                    holder.detailsSendFlagIv = (ImageView) convertView
                            .findViewById(R.id.adapter_details_chats_read_flag_iv);

                    // Only the sent layout has the loading bar; the received branch below leaves
                    // this field null.
                    holder.mCircleProgressBar = (CircleProgressBar) convertView
                            .findViewById(R.id.adapter_details_chats_loading_bar);

                    convertView.setTag(holder);
                }
                else
                {
                    holder = (Holder) convertView.getTag();
                }
                break;
            case IMVT_RECEIVE_MSG :
                if (convertView == null)
                {
                    convertView = View.inflate(mContext, R.layout.adapter_details_chats_left, null);

                    holder = new Holder();

                    holder.detailsIcons = (CircleImageView) convertView
                            .findViewById(R.id.adapter_details_chats_icons);
                    holder.detailsContent = (TextView) convertView
                            .findViewById(R.id.adapter_details_chats_content);
                    holder.detailsTime = (TextView) convertView.findViewById(R.id.adapter_details_chats_time);
                    holder.detailsPlayerLl = (LinearLayout) convertView
                            .findViewById(R.id.adapter_details_chats_player_ll);
                    holder.detailsPlayerTv = (TextView) convertView
                            .findViewById(R.id.adapter_details_chats_player_tv);
                    holder.detailsPlayerTimeTv = (TextView) convertView
                            .findViewById(R.id.adapter_details_chats_time_tv);
                    holder.detailsPointIv = (ImageView) convertView.findViewById(R.id.adapter_details_chats_point_iv);

                    holder.detailsPhotoIv = (ImageView) convertView.findViewById(R.id.adapter_details_photo_iv);

                    holder.detailsSendFlagIv = (ImageView) convertView
                            .findViewById(R.id.adapter_details_chats_read_flag_iv);

                    convertView.setTag(holder);
                }
                else
                {
                    holder = (Holder) convertView.getTag();
                }
                break;
        }

        // 设置数据
        mCursor.moveToPosition(position);// 指向当前位置的数据
        final String chatId = mCursor.getString(mCursor.getColumnIndex("_id"));// 聊天id
        mCursor.getString(mCursor.getColumnIndex("from_account"));// 发送者
        mCursor.getString(mCursor.getColumnIndex("to_account"));// 接收者
        mCursor.getString(mCursor.getColumnIndex("file_url"));
        String body = mCursor.getString(mCursor.getColumnIndex("body"));// 内容
        final String subject = mCursor.getString(mCursor.getColumnIndex("subject"));// subject
        String time = mCursor.getString(mCursor.getColumnIndex("time"));// 时间
        final String localUrl = mCursor.getString(mCursor.getColumnIndex("file_url"));// 文件地址
        // Turns the stored pattern yyyy-MM-dd HH:mm:ss.SSS into MM/dd HH:mm, dropping year,
        // seconds and milliseconds from the shown time.
        time = DateUtil.getTimeStringFormat(time, "yyyy-MM-dd HH:mm:ss.SSS", "MM/dd HH:mm");

        int type = mCursor.getInt(mCursor.getColumnIndex("type"));// 消息发送状态
        mCursor.getInt(mCursor.getColumnIndex("flag"));

        final int read = mCursor.getInt(mCursor.getColumnIndex("read"));// 阅读

        // Type 0 hides the loading bar and -1 shows it; any other value leaves it as the recycled
        // view had it, and the bar is hidden again further down.
        if (type == 0)
        {// 成功
            if (holder.mCircleProgressBar != null)
                holder.mCircleProgressBar.setVisibility(View.GONE);
        }
        else if (type == -1)
        {// 失败
            if (holder.mCircleProgressBar != null)
                holder.mCircleProgressBar.setVisibility(View.VISIBLE);
        }
        // 音频
        if ("audio".equals(subject))
        {

            // Every branch sets all three content views, since a recycled view still carries the
            // visibility of the row it showed before.
            holder.detailsPlayerLl.setVisibility(View.VISIBLE);
            holder.detailsContent.setVisibility(View.GONE);
            holder.detailsPhotoIv.setVisibility(View.GONE);

            // 初始化音频时长
            // A MediaPlayer is prepared for every audio row bound, only to read its duration, and
            // released again at once; mPlayer stays the player a tap started.
            MediaPlayer durationPlayer = new MediaPlayer();
            try
            {
                // Prepares synchronously from the local file path; if setDataSource or prepare
                // fails, the catch releases the player and the duration text, dot and click
                // listener keep what the recycled view had.
                durationPlayer.setDataSource(localUrl);
                durationPlayer.prepare();
                // Rounds milliseconds to the nearest second: 2600 ms gives (2600 + 500) / 1000 =
                // 3, and 2400 ms gives 2, shown as 3" or 2".
                int time_voice = (durationPlayer.getDuration() + 500) / 1000;
                durationPlayer.release();
                holder.detailsPlayerTv.setText(time_voice + "\"");
                // The unread dot is hidden on bind only when read is 40001; a tap below hides it
                // only when read is 40002.
                if (read == 40001)
                {
                    holder.detailsPointIv.setVisibility(View.GONE);
                }
                else
                {
                    holder.detailsPointIv.setVisibility(View.VISIBLE);
                }
                // A final copy so the click listener can reach this row's dot; holder itself is
                // reassigned and cannot be captured.
                final Holder pointHolder = holder;
                holder.detailsPlayerTv.setOnClickListener(new View.OnClickListener()
                {

                    @Override
                    public void onClick(View v)
                    {// 播放音频
                        // A tap while mPlayer is playing stops and releases it. mPlayer is
                        // the player last tapped, so it may not belong to this row; once a
                        // recording has released it, it is no longer the shared player.
                        if (null != mPlayer && mPlayer == NurseApplication.getInstance().getMediaPlayer() && mPlayer.isPlaying())
                        {
                            // Stops and releases the player and clears both references, so the
                            // next tap anywhere builds a fresh one.
                            mPlayer.stop();
                            mPlayer.release();
                            mPlayer = null;
                            NurseApplication.getInstance().setMediaPlayer(null);
                        }
                        else
                        {
                            ChatManager.getInstance(mContext);
                            // The player that is prepared or finished but not playing goes.
                            if (null != mPlayer)
                                mPlayer.release();
                            // Each play gets a new player, stored in the application too so the
                            // playing check above sees it as the shared player.
                            mPlayer = new MediaPlayer();
                            NurseApplication.getInstance().setMediaPlayer(mPlayer);
                            try
                            {
                                mPlayer.setDataSource(localUrl);
                                mPlayer.prepare();
                                if (read == 40002)
                                    pointHolder.detailsPointIv.setVisibility(View.GONE);
                                // Called without a null check, so setOnStapMediaPlayer must be
                                // called before any audio row is tapped.
                                onStapMediaPlayer.stapMediaPlayer(mPlayer);
                                mPlayer.start();
                            }
                            catch (IOException e)
                            {
                                e.printStackTrace();
                                // On a failed prepare the new player is released and mPlayer
                                // cleared, so the next tap goes to the else branch and starts
                                // over.
                                mPlayer.release();
                                mPlayer = null;
                            }
                        }

                    }
                });
            }
            catch (IOException e)
            {
                e.printStackTrace();
                durationPlayer.release();
            }

        }
        else if ("image".equals(subject))
        {// 图片
            holder.detailsPhotoIv.setVisibility(View.VISIBLE);
            holder.detailsContent.setVisibility(View.GONE);
            holder.detailsPlayerLl.setVisibility(View.GONE);

            // Fixes the image to 300 by 300 pixels whatever the picture's size.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(300, 300);

            holder.detailsPhotoIv.setLayoutParams(layoutParams);

            boolean isLeft = (getItemViewType(position) == IMVT_RECEIVE_MSG);
            String photoUrl;
            photoUrl = Common.getServerUrl() + "chat/downloadFile?fileId=" + body;

            // Loads from the local file_url path; isLeft is true for received rows.
            mLoader.loadImage(localUrl, holder.detailsPhotoIv, isLeft);
            holder.detailsPhotoIv.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    // Unlike the audio tap, this callback is skipped when no listener is set.
                    if (null != onStapMediaPlayer)
                        onStapMediaPlayer.photoClickListener(v, chatId);
                }
            });
        }
        else
        {
            // Plain text for any subject other than audio or image, including null.
            holder.detailsContent.setVisibility(View.VISIBLE);
            holder.detailsPlayerLl.setVisibility(View.GONE);
            holder.detailsPhotoIv.setVisibility(View.GONE);
            holder.detailsContent.setText(body);
        }

        // 加载中，暂无功能屏蔽
        if (holder.mCircleProgressBar != null)
        {
            // Hidden for every sent row whatever type set above; received rows have no bar.
            holder.mCircleProgressBar.setVisibility(View.GONE);
        }

        /**
         * 屏蔽msg是否成功
         */
        holder.detailsSendFlagIv.setVisibility(View.GONE);

        // Reset to transparent first so a recycled view that showed the service logo does not keep
        // it behind another avatar.
        holder.detailsTime.setText(time);// 时间

        // 头像
        holder.detailsIcons.setBackgroundResource(android.R.color.transparent);// 先把上次的背景色为空

        // 发送消息时显示
        if (getItemViewType(position) == IMVT_SEND_MSG)
        {
            // Sent rows show the image at the path of the file FileUtil.createPhotoFile returns,
            // falling back to my_icons_friends.
            File photo = FileUtil.createPhotoFile();
            mLoader.loadImage(photo.getAbsolutePath(), holder.detailsIcons, false, R.drawable.my_icons_friends);
        }
        else
        {// 接收消息时显示背景
            // Received rows use the logo for the "service" module, otherwise they load
            // receivePhoto with the same fallback drawable.
            if ("service".equals(module))
            {
                holder.detailsIcons.setBackgroundResource(R.drawable.my_logo_about);
            }
            else
            {
                mLoader.loadImage(receivePhoto, holder.detailsIcons, true, R.drawable.my_icons_friends);
            }
        }
        return convertView;
    }

    /**
     * Must be set before rows are drawn: getView calls mLoader for every sent row, every image row
     * and received rows outside the "service" module.
     */
    public void setImageLoader(ImageLoader loader)
    {
        mLoader = loader;
    }

    public void setReceivePhoto(String url)
    {
        receivePhoto = url;
    }

    public void setModule(String module)
    {
        this.module = module;
    }
}
