/*
 * Shows a care team's profile: the team name, its introduction, an optional doctor's message, a
 * header image and a list of the team's doctors. Setup runs from onActivityCreated in a fixed
 * order: views are bound, the list adapter and header image are set up, and the team-info request
 * is sent. Each request carries its own request code through BaseCallBack, and onResponseSuccess
 * uses that code to pick how to parse the reply. The doctor list is requested only after a
 * non-null team reply has filled the header, so the two requests always run in that order.
 */
package com.gardevio.bgms_p.main.doctor.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gardevio.bgms_p.BaseFragment;
import com.gardevio.bgms_p.R;
import com.gardevio.bgms_p.common.Common;
import com.gardevio.bgms_p.common.util.bitmap.utils.ImageLoader;
import com.gardevio.bgms_p.common.util.network.HttpUtils;
import com.gardevio.bgms_p.main.addSugarRecords.Widget.CustomListView;
import com.gardevio.bgms_p.main.addSugarRecords.bean.DownLoadImageBean;
import com.gardevio.bgms_p.main.doctor.adapter.DoctorIntroduceAdapter;
import com.gardevio.bgms_p.main.doctor.bean.DoctorIntroductionBean;
import com.gardevio.bgms_p.main.doctor.bean.TeamIntroductionBean;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 *
 * 团队介绍
 */
public class TeamIntroductionFragment extends BaseFragment{
    private ImageView mTeamImage;
    private TextView mTeamName;
    private TextView mTeamIntroduce;
    private ListView mDoctorIntroduce;
    private View root;

    private DoctorIntroduceAdapter mAdapter;
    private List<DoctorIntroductionBean> mDoctorInfos;

    /**
     * Request codes given to BaseCallBack and handed back as `what`, so each reply reaches its own
     * branch in onResponseSuccess.
     */
    private static final int GET_MEDICAL_TEAM_INFO = 0;
    private static final int GET_MEDICAL_DOCTOR_INFO = 1;
    private static final int DOWNLOAD_BGPICTURE = 2;

    private TextView mTeamMsg;
    private CustomListView mListView;

    @Override
    protected void onResponseSuccess(String data, int what) {
        Gson gson = new Gson();
        switch(what){
            case GET_MEDICAL_TEAM_INFO:
                TeamIntroductionBean teamInfo = gson.fromJson(data, TeamIntroductionBean.class);
                // Gson returns null for empty input; in that case no view changes and the doctor
                // list is never requested.
                if(teamInfo != null){
                    mTeamName.setText(teamInfo.getTeamName());
                    mTeamIntroduce.setText(teamInfo.getTeamIntroduce());

                    String doctorWrote = teamInfo.getDoctorWrote();
                    // A missing or empty message clears the text view rather than showing the
                    // prefix alone.
                    if(null != doctorWrote && !doctorWrote.isEmpty()) {
                        mTeamMsg.setText("医生寄语: " + doctorWrote);
                    } else {
                        mTeamMsg.setText("");
                    }

                    // The doctor request is chained here so it starts only after a team reply has
                    // been parsed.
                    getDoctorInfo();
                }
                break;
            case GET_MEDICAL_DOCTOR_INFO:
                // A TypeToken keeps the element type that erasure drops; without it Gson would
                // build generic map objects instead of DoctorIntroductionBean items.
                Type listType = new TypeToken<ArrayList<DoctorIntroductionBean>>(){}.getType();
                mDoctorInfos = gson.fromJson(data,listType);
                // The field is reassigned to the newly parsed list, which replaces the empty list
                // built in initData, and that list is passed to the adapter.
                mAdapter.notifyData(mDoctorInfos);
                break;
            case DOWNLOAD_BGPICTURE:
                Type iconsType = new TypeToken<ArrayList<DownLoadImageBean>>(){}.getType();
                ArrayList<DownLoadImageBean> imageList = gson.fromJson(data, iconsType);
                if(null != imageList && !imageList.isEmpty()) {
                    // Only the first entry of the returned image list is used.
                    DownLoadImageBean lastIcon = imageList.get(0);
                    String imageUrl = lastIcon.getImageUrl();
                    // substring(1) drops the first character of the relative path, so
                    // "/logo/a.png" becomes "logo/a.png" before it is appended to the server URL.
                    String newPath = Common.getServerUrl() + imageUrl.substring(1);
                }
                break;
        }

    }

    /**
     * Glide loads the path into the header image, shows the hospital icon while loading and on
     * error, center-crops it and cross-fades it in.
     */
    private void setImage(final String newPath) {
        Glide.with(getActivity())
                .load(newPath)
                .placeholder(R.drawable.icon_hospital)
                .error(R.drawable.icon_hospital)
                .centerCrop()
                .crossFade()
                .into(mTeamImage);
    }

    @Override
    protected void onResponseFailure(String msg) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected View initRootView() {
        // The parent is null, so the view is not attached here; root is kept so initView can look
        // up the child views.
        root = View.inflate(mActivity,R.layout.fragment_team_introduction,null);

        return root;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView must run first, because initData binds the adapter to the ListView and loads
        // into the header image.
        initView();
        initData();
        initEvent();
    }

    private void initView(){
        mTeamImage = (ImageView) root.findViewById(R.id.team_info_team_icon);
        mTeamName = (TextView) root.findViewById(R.id.team_info_team_name);
        mTeamIntroduce = (TextView) root.findViewById(R.id.team_info_team_introduce);
        //医生寄语
        mTeamMsg = (TextView) root.findViewById(R.id.team_info_team_msg);
        mDoctorIntroduce = (ListView) root.findViewById(R.id.doctor_info_lv);
    }

    private void initData(){
        mDoctorInfos = new ArrayList<>();
        mAdapter = new DoctorIntroduceAdapter(mDoctorInfos,getActivity());
        mDoctorIntroduce.setAdapter(mAdapter);

        ImageLoader imageLoader = ImageLoader.getInstance(3, ImageLoader.Type.LIFO);
        // The team icon held by mInstance is loaded into the header before any network request is
        // made.
        imageLoader.loadImage(mInstance.getCurrentTeamIcon(), mTeamImage, true, R.drawable.my_icons_friends);

        getTeamInfo();
    }

    private void initEvent(){
    }

    private void getTeamInfo(){
        // Requires mInstance to hold a doctor team; if getDoctorTeam returned null, this line
        // would throw.
        String doctorTeamId = mInstance.getDoctorTeam().getTeamId();
        HttpUtils.getInstance().getTeamInfoByTeamId(60006,doctorTeamId,
                new BaseCallBack(GET_MEDICAL_TEAM_INFO));
    }

    private void getDoctorInfo(){
        HttpUtils.getInstance().getDoctorInfo(6000,new BaseCallBack(GET_MEDICAL_DOCTOR_INFO));
    }

    /**
     * @description 下载团队图标
     * @param teamId
     */
    public void getTeamIcon(String teamId) {
        // Requests the "teamLogo" picture for the given team; the reply is handled by the
        // DOWNLOAD_BGPICTURE branch.
        HttpUtils.getInstance().downLoadPicture(30007,teamId,"teamLogo",
                new BaseCallBack(DOWNLOAD_BGPICTURE));
    }
}
