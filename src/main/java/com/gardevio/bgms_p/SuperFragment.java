/*
 * Abstract base fragment that wraps each subclass screen in a shared layout with a loading
 * indicator, and ties HTTP requests to that indicator. onCreateView inflates the base layout and
 * puts the view returned by initRootView into a content frame. BaseCallBack shows the indicator
 * when a request starts, hides it when the request ends, and passes each event to an overridable
 * onResponse* hook. The loading view exists only after onCreateView, so requests must start after
 * the view is created. The setTopTitle overloads all end in the four-argument form and act only
 * when a subclass has assigned mTopTitle.
 */
package com.gardevio.bgms_p;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.gardevio.bgms_p.common.util.FileUtil;
import com.gardevio.bgms_p.common.util.WidgetUtil;
import com.gardevio.bgms_p.common.util.network.HttpRequestCallBack;
import com.gardevio.bgms_p.common.widget.CustomTopTitle;
import com.gardevio.bgms_p.common.widget.SelectDialog;
import com.gardevio.bgms_p.main.addSugarRecords.adapter.SuperAdapter;
import com.gardevio.bgms_p.main.addSugarRecords.bean.BaseEvent;
import com.gardevio.bgms_p.main.addSugarRecords.bean.Event;
import com.gardevio.bgms_p.main.addSugarRecords.bean.UpDataEventBean;
import com.gardevio.bgms_p.main.addSugarRecords.bean.UpLoadEventBean;
import com.gardevio.bgms_p.main.addSugarRecords.bean.WithEventBean;
import com.gardevio.bgms_p.main.login.activity.LoginActivity;

import java.util.ArrayList;
import java.util.List;

public abstract class SuperFragment extends Fragment {
    /**
     * Set in onCreate; used by the logout confirmation and to read the pending upload data.
     */
    protected NurseApplication mInstance;
    protected Activity mActivity;
    /**
     * May stay null; getSelectedDatas then returns an empty list.
     */
    protected SuperAdapter mAdapter;
    protected List<BaseEvent> mList;
    /**
     * Not assigned here; every setTopTitle overload does nothing until a subclass sets it.
     */
    protected CustomTopTitle mTopTitle;
    private ViewGroup rootView;// view
    /**
     * 显示加载的指示条
     */
    private LinearLayout mLoadingView;
    /**
     * Frame inside rootView that holds only the subclass view returned by initRootView.
     */
    private FrameLayout mFragmentView;

    /**
     * HTTP请求回调，包括成功、失败，默认为toast提示
     */
    public class BaseCallBack extends HttpRequestCallBack {
        /**
         * -1 means no request code was given; any other value sends each event to the hook
         * overload that takes what, so new BaseCallBack(-1) acts like the no-argument constructor.
         */
        private int what = -1;

        public BaseCallBack() {
        }

        public BaseCallBack(int what) {
            this.what = what;
        }

        @Override
        public void onHttpStart() {
            // mLoadingView is assigned only in onCreateView, so this callback must not fire before
            // the view exists.
            mLoadingView.setVisibility(View.VISIBLE);
            if (what == -1) {
                onResponseStart();
            } else {
                onResponseStart(what);
            }
        }

        @Override
        public void onHttpSuccess(String response) {
            if (what == -1) {
                onResponseSuccess(response);
            } else {
                onResponseSuccess(response, what);
            }
            // The indicator is hidden 200 ms after the subclass hook has run, on the main handler.
            // Both failure paths hide it at once.
            NurseApplication.getMainHandler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    mLoadingView.setVisibility(View.GONE);
                }
            }, 200);
        }

        @Override
        public void onHttpFailure(String errorResponse) {
            if (what == -1) {
                onResponseFailure(errorResponse);
            } else {
                onResponseFailure(errorResponse, what);
            }
            mLoadingView.setVisibility(View.GONE);
        }

        @Override
        public void onHttpFailure(String errorResponse, boolean isShowDialog) {
            if (what == -1) {
                onResponseFailure(errorResponse, isShowDialog);
            } else {
                onResponseFailure(errorResponse, isShowDialog, what);
            }
            mLoadingView.setVisibility(View.GONE);
        }
    }

    /**
     * http start默认调用
     */
    protected void onResponseStart() {
    }

    /**
     * http start，带what
     */
    protected void onResponseStart(int what) {
    }

    /**
     * http success默认调用
     */
    protected void onResponseSuccess(String response) {
    }

    /**
     * http success，带what
     */
    protected void onResponseSuccess(String response, int what) {
    }

    /**
     * http failure默认调用
     */
    protected void onResponseFailure(String errorResponse) {
        WidgetUtil.showToast(errorResponse, getActivity());
    }

    /**
     * http failure，带what
     */
    protected void onResponseFailure(String errorResponse, int what) {
        WidgetUtil.showToast(errorResponse, getActivity());
    }

    /**
     * what,是否弹出对话框提示
     *
     * @param isShowDialog
     * @param what
     */
    protected void onResponseFailure(String errorResponse, boolean isShowDialog, int what) {
        // what is dropped here, so by default the what-variant behaves exactly like the
        // two-argument version.
        onResponseFailure(errorResponse, isShowDialog);
    }

    /**
     * 默认，是否弹出对话框提示
     *
     * @param isShowDialog
     * @param errorResponse
     */
    protected void onResponseFailure(String errorResponse, boolean isShowDialog) {
        // With false, the error goes to the one-argument hook, which shows a toast. With true, a
        // confirm/cancel dialog shows the error text; confirming logs the user out and cancelling
        // does nothing.
        if (!isShowDialog) {
            onResponseFailure(errorResponse);
        } else {
            SelectDialog dialog = new SelectDialog(getActivity(), new SelectDialog.OnSelectClickListener() {

                @Override
                public void sureClickListener() {
                    // The stored token is deleted and the login flag cleared before the login
                    // screen opens and the host activity finishes, so the new screen sees a
                    // logged-out state.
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

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the loading view's layout parameters are set in code below
        // rather than taken from the parent.
        rootView = (ViewGroup) inflater.inflate(R.layout.superfragment_base_layout, null);
        mLoadingView = (LinearLayout) rootView.findViewById(R.id.loading);
        mFragmentView = (FrameLayout) rootView.findViewById(R.id.fragment_content);
        // Clears any earlier child so the frame holds exactly one subclass view each time the view
        // is created.
        mFragmentView.removeAllViews();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        mFragmentView.addView(initRootView(), params);
        RelativeLayout.LayoutParams paramsView = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // setMargins takes pixels, so the indicator starts 140 px below the top on every screen
        // density.
        paramsView.setMargins(0, 140, 0, 0);
        mLoadingView.setLayoutParams(paramsView);
        return rootView;
    }

    /**
     * 创建view
     *
     * @return view
     */
    protected abstract View initRootView();


    /**
     * 设置topTitle，带右侧按钮图标
     */
    protected void setTopTitle(String topTilteName, int darwable) {
        setTopTitle("", topTilteName, darwable, "");
    }

    /**
     * 设置topTitle，标题取自字符串资源
     */
    protected void setTopTitle(int topTilteNameId, int darwable) {
        setTopTitle("", getResources().getString(topTilteNameId), darwable, "");
    }

    /**
     * 设置topTitle
     *
     * @param backName     返回字符串
     * @param topTilteName 标题字符串
     */
    protected void setTopTitle(String backName, String topTilteName) {
        if (mTopTitle != null) {
            // In text mode, backName is shown as the right-hand text and the back text is left
            // empty. Otherwise, backName is used as the back text. Example: ("Back", "Records") in
            // text mode shows "Records" with right text "Back".
            if (mTopTitle.isTextOrIcons()) {
                setTopTitle("", topTilteName, 0, backName);
            } else {
                setTopTitle(backName, topTilteName, 0, "");
            }
        }
    }

    /**
     * 设置topTitle
     *
     * @param rightText 右侧按钮文字，如添加
     */
    protected void setTopTitle(String backName, String topTilteName, String rightText) {
        setTopTitle(backName, topTilteName, 0, rightText);
    }

    /**
     * 设置topTitle
     *
     * @param darwable 右侧按钮图标
     */
    protected void setTopTitle(String backName, String topTilteName, int darwable) {
        setTopTitle(backName, topTilteName, darwable, "");
    }

    /**
     * 设置topTitle，右侧按钮为背景图标或文字
     *
     * @param darwable 右侧按钮图标
     */
    protected void setTopTitle(String backName, String topTilteName, int darwable, String rightText) {
        if (mTopTitle != null) {
            // 0 means keep the current right-hand icon.
            if (darwable != 0) {
                mTopTitle.setMessageBtnBackGround(darwable);// 右侧按钮图标
            }
            mTopTitle.setmDeptNameTvText(backName);// back字符串
            mTopTitle.setmUserNameTvText(topTilteName);// 标题
            // rightText is applied only in text mode; icon mode ignores it.
            if (mTopTitle.isTextOrIcons()) {
                mTopTitle.setmMessageTv(rightText);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mFragmentView.removeAllViews();
    }


    /**
     * Returns, in adapter order, each event with a count above zero; entries with no event or a
     * count of 0 are skipped. Example: counts 2, 0, 1 give two events.
     */
    public List<Event> getSelectedDatas() {

        List<Event> selectDatas = new ArrayList<>();
        if (mAdapter != null) {
            List<WithEventBean> list = mAdapter.getList();
            for (WithEventBean eventBean : list) {
                if (eventBean.getEvent() != null && eventBean.getEvent().getCount() > 0) {
                    selectDatas.add(eventBean.getEvent());
                }
            }
        }
        return selectDatas;
    }


    /**
     * 获取已经选中数据
     */
    @Nullable
    private List<UpLoadEventBean> getSelectedList() {
        // Returns null both when there is no upload bean and when its list is null or empty, so a
        // caller needs only one null check.
        UpDataEventBean upDataEventBean = mInstance.getUpDataEventBean();
        List<UpLoadEventBean> list = null;
        if (upDataEventBean == null) {
            return null;
        } else {
            list = upDataEventBean.getList();
            if (list == null || list.isEmpty()) {
                list = null;
            }
        }
        return list;
    }

    /**
     * 获取已存在数据
     *
     * @param eventType    事件类型
     * @param list
     * @param eventBean
     */
    private void setEventCount(String eventType, List<UpLoadEventBean> list, WithEventBean eventBean) {
        // Copies the count from every stored event of the matching type whose content equals this
        // event's content; when several match, the last one wins. Groups with a null or empty
        // event list are skipped, and eventType must be non-null.
        Event event = eventBean.getEvent();
        for (UpLoadEventBean loadEvent : list) {
            List<Event> event_list = loadEvent.getEvent_list();
            if (event_list == null || event_list.isEmpty()) {
                continue;
            }
            if (eventType.equals(loadEvent.getEventType())) {
                for (Event selectedEvent : event_list) {
                    if (event.getContent().equals(selectedEvent.getContent())) {
                        event.setCount(selectedEvent.getCount());
                    }

                }
            }
        }
    }
}
