/*
 * Lays out each support fragment as a shared frame that holds a loading bar above the subclass's
 * own view, and routes HTTP callbacks into hooks a subclass can override. A BaseCallBack shows the
 * bar when a request starts, passes its request code `what` to onResponseStart, onResponseSuccess
 * or onResponseFailure, then hides the bar. Failures toast the message by default. A failure
 * flagged for a dialog asks the user to confirm, then clears the saved login and reopens the login
 * screen. onCreate fills mInstance and mActivity, and the callbacks use mLoadingView, so requests
 * should only report back after onCreateView has run.
 */
package com.gardevio.bgms_p;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.gardevio.bgms_p.common.util.FileUtil;
import com.gardevio.bgms_p.common.util.WidgetUtil;
import com.gardevio.bgms_p.common.util.network.HttpRequestCallBack;
import com.gardevio.bgms_p.common.widget.CustomTopTitle;
import com.gardevio.bgms_p.common.widget.SelectDialog;
import com.gardevio.bgms_p.main.login.activity.LoginActivity;

/**
 * support-v4版的SuperFragment，供ViewPager中的fragment使用
 */
public abstract class BaseFragment extends Fragment {

    protected NurseApplication mInstance;
    protected Activity mActivity;
    protected CustomTopTitle mTopTitle;
    /**
     * 显示加载的指示条
     */
    private LinearLayout mLoadingView;

    /**
     * HTTP请求回调，包括成功、失败，默认为toast提示
     */
    public class BaseCallBack extends HttpRequestCallBack {
        /**
         * Request code handed back to each hook, so one fragment can tell its different requests
         * apart.
         */
        private int what = -1;
        /**
         * Defaults to true, so the one-argument constructor shows the bar when the request starts.
         */
        private boolean showLoading = true;

        public BaseCallBack(int what) {
            this.what = what;
        }

        /**
         * @param showLoading 是否显示加载指示条
         */
        public BaseCallBack(int what, boolean showLoading) {
            this.what = what;
            this.showLoading = showLoading;
        }

        @Override
        public void onHttpStart() {
            if (showLoading) {
                mLoadingView.setVisibility(View.VISIBLE);
            }
            onResponseStart(what);
        }

        @Override
        public void onHttpSuccess(String response) {
            // The subclass hook runs before the bar is hidden, and the bar is hidden whatever
            // showLoading was.
            onResponseSuccess(response, what);
            mLoadingView.setVisibility(View.GONE);
        }

        @Override
        public void onHttpFailure(String errorResponse) {
            onResponseFailure(errorResponse, what);
            mLoadingView.setVisibility(View.GONE);
        }

        @Override
        public void onHttpFailure(String errorResponse, boolean isShowDialog) {
            // Goes to the dialog variant rather than the one taking `what`, so the request code is
            // not passed on for this kind of failure.
            onResponseFailure(errorResponse, isShowDialog);
            mLoadingView.setVisibility(View.GONE);
        }
    }

    protected void onResponseStart(int what) {
    }

    protected void onResponseSuccess(String response, int what) {
    }

    protected void onResponseFailure(String errorResponse) {
        WidgetUtil.showToast(errorResponse, getActivity());
    }

    /**
     * By default the request code is ignored and the message is toasted; override this to react
     * per request.
     */
    protected void onResponseFailure(String errorResponse, int what) {
        onResponseFailure(errorResponse);
    }

    /**
     * token失效时弹出对话框，确认后回到登录页
     */
    protected void onResponseFailure(String errorResponse, boolean isShowDialog) {
        if (!isShowDialog) {
            onResponseFailure(errorResponse);
        } else {
            SelectDialog dialog = new SelectDialog(getActivity(), new SelectDialog.OnSelectClickListener() {
                @Override
                public void sureClickListener() {
                    // Removes the file name FileUtil writes the token to, then marks the app as
                    // logged out before the login screen opens and this activity closes.
                    FileUtil.deleteToken(getActivity(), "logintoken.txt");
                    mInstance.setLogin(false);
                    getActivity().startActivity(new Intent(getActivity(), LoginActivity.class));
                    getActivity().finish();
                }

                @Override
                public void cancelClickListener() {
                }
            }, errorResponse, "确定", "取消");
            dialog.show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mInstance = NurseApplication.getInstance();
        mActivity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.superfragment_base_layout, null);
        mLoadingView = (LinearLayout) rootView.findViewById(R.id.loading);
        FrameLayout fragmentView = (FrameLayout) rootView.findViewById(R.id.fragment_content);
        // The subclass view fills the content frame; initRootView is called once each time the
        // view is created.
        fragmentView.addView(initRootView(), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        return rootView;
    }

    /**
     * 创建view
     */
    protected abstract View initRootView();

    /**
     * 设置topTitle
     */
    protected void setTopTitle(String backName, String topTilteName) {
        // Nothing happens until a subclass has assigned mTopTitle.
        if (mTopTitle != null) {
            mTopTitle.setmDeptNameTvText(backName);
            mTopTitle.setmUserNameTvText(topTilteName);
        }
    }
}
