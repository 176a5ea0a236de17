/*
 * Shows two report pages, blood glucose and glycation, each in its own web view loaded from
 * bundled assets, and feeds them data fetched from the server. Requests go through HttpUtils with
 * a BaseCallBack tagged by a request code, and onResponseSuccess switches on that tag. For glucose
 * data, showDatas filters the readings, picks a target range and pushes JSON into the page by
 * calling its recieveMsg function. Picker screens started for result (codes 61, 62, 63) change the
 * reading type, day span or year and send a new request. Glucose data is also requested each time
 * the glucose page finishes loading, through the WebClient callback.
 */
package com.gardevio.bgms_p.main.reports.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gardevio.bgms_p.R;
import com.gardevio.bgms_p.SuperFragment;
import com.gardevio.bgms_p.common.js.JSKit;
import com.gardevio.bgms_p.common.network.JsonToBean;
import com.gardevio.bgms_p.common.util.DateUtil;
import com.gardevio.bgms_p.common.util.LogUtil;
import com.gardevio.bgms_p.common.util.PreferenceUtil;
import com.gardevio.bgms_p.common.util.StringUtil;
import com.gardevio.bgms_p.common.util.network.HttpUtils;
import com.gardevio.bgms_p.main.patient.activity.MyFilesActivity;
import com.gardevio.bgms_p.main.patient.activity.myFiles.SelectActivity;
import com.gardevio.bgms_p.main.patient.bean.GlycatedBloodProteinBean;
import com.gardevio.bgms_p.main.patient.bean.MyBloodSugarControlTargetBean;
import com.gardevio.bgms_p.main.patient.bean.MyBloodSugarControlTargetData;
import com.gardevio.bgms_p.main.reports.bean.BGJsBean;
import com.gardevio.bgms_p.main.reports.bean.JsBean;
import com.gardevio.bgms_p.main.reports.bean.JsItemBean;
import com.gardevio.bgms_p.main.reports.bean.ReportDataBean;
import com.gardevio.bgms_p.main.reports.bean.SFJsBean;
import com.gardevio.bgms_p.main.reports.bean.SfBean;
import com.gardevio.bgms_p.main.reports.bean.TargetMap;
import com.gardevio.bgms_p.main.reports.client.WebClient;

import java.lang.reflect.Type;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The type Report fragment.
 */
@SuppressLint("ValidFragment")
public class ReportFragment extends SuperFragment implements View.OnClickListener {

    private WebView mBGWebView;
    private WebView mSFWebView;
    private RelativeLayout mSelectType;
    private RelativeLayout mSelectDays;
    private TextView mSelectTypeTv;
    private TextView mSelectDaysTv;
    private TextView shReportTv;
    private TextView bgReportTv;
    private TextView mAttentionTv;
    private JSKit js;
    /**
     * Reading type code as a string, where empty or null means all types; it is sent with the
     * request and reused by showDatas for the data type and the target choice.
     */
    private String mBgType;
    private static final String TAG = "report";
    private View mReportFl;


    private Activity mActivity;
    /**
     * Tags given to BaseCallBack so that onResponseSuccess can tell which request a reply belongs
     * to.
     */
    private static final int GET_BG = 0x1;
    private static final int GET_SF = 0x2;
    private static final int GET_SERVER_TIME = 0x3;
    private static final int IS_GUIDE = 0x4;
    private Handler mHandler = new Handler();
    /**
     * Day span for glucose data. It starts at 7 and becomes 0 if the picker returns a label that
     * getDays does not know.
     */
    private int mDays = 7;


    /**
     * True while the glucose tab is shown; it decides whether the type selector opens the
     * reading-type list or the year list.
     */
    private boolean isBgOrSf = true;

    private OnBackToRecord onBackToRecord;

    /**
     * Sent with each glucose report request; it stays null when the no-argument constructor is
     * used.
     */
    private String userName;


    /**
     * Instantiates a new Report fragment.
     */
    public ReportFragment() {
    }

    /**
     * Instantiates a new Report fragment.
     *
     * @param onBackToRecord the on back to record
     * @param userName       the user name
     */
    public ReportFragment(OnBackToRecord onBackToRecord, String userName) {
        this.onBackToRecord = onBackToRecord;
        this.userName = userName;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept for the inflation in initRootView and for the debuggable-flag check in initData.
        mActivity = getActivity();
    }

    @Override
    protected View initRootView() {
        mReportFl = View.inflate(mActivity, R.layout.fragment_report, null);
        return mReportFl;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogUtil.e(TAG, " ============================================= ");
        // initView must run first, because initData and initEvent use the views and the JSKit
        // object it sets up.
        initView();
        initData();
        initEvent();
    }

    private void initView() {

        bgReportTv = (TextView) mReportFl.findViewById(R.id.blood_glucose_report_tv);
        shReportTv = (TextView) mReportFl.findViewById(R.id.saccharification_report_tv);
        mBGWebView = (WebView) mReportFl.findViewById(R.id.bg_web);
        mSFWebView = (WebView) mReportFl.findViewById(R.id.sf_web);
        mSelectType = (RelativeLayout) mReportFl.findViewById(R.id.report_select_type_rl);
        mSelectDays = (RelativeLayout) mReportFl.findViewById(R.id.report_select_days_rl);
        mSelectTypeTv = (TextView) mReportFl.findViewById(R.id.report_select_type_tv);
        mSelectDaysTv = (TextView) mReportFl.findViewById(R.id.report_select_days_tv);
        mAttentionTv = (TextView) mReportFl.findViewById(R.id.report_attention);
        // One JSKit instance is exposed to both web views under the same name.
        js = new JSKit(mActivity);
        bgReportTv.setTextColor(getResources().getColor(R.color.glycated_blood_protein_contact_color));
        shReportTv.setTextColor(getResources().getColor(R.color.common_font_color));
    }

    private String bgUrl = WebClient.bgUrl;
    private String sfUrl = WebClient.sfUrl;

    private void initData() {
        // Asks the server whether the notice has been read; the IS_GUIDE reply then shows or hides
        // the attention link.
        isGuide();
        mBGWebView.getSettings().setBuiltInZoomControls(true);
        mBGWebView.setWebChromeClient(new WebChromeClient());
        mBGWebView.getSettings().setJavaScriptEnabled(true);
        // Page scripts reach this object under the global name JSKit, which works only with
        // JavaScript enabled as on the line above.
        mBGWebView.addJavascriptInterface(js, "JSKit");

        mBGWebView.loadUrl(bgUrl);

        // Remote debugging of the web views is turned on only on KitKat or later and only in a
        // debuggable build.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT
                && (mActivity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        // The glycation view gets no WebChromeClient, unlike the glucose view.
        mSFWebView
                .getSettings()
                .setBuiltInZoomControls(true);
        mSFWebView.getSettings().setJavaScriptEnabled(true);
        mSFWebView.addJavascriptInterface(js, "JSKit");

        mSFWebView.loadUrl(sfUrl);

        // The day-span picker is shown because the glucose tab is the one visible at start.
        mSelectDays.setVisibility(View.VISIBLE);
    }

    private void initEvent() {
        bgReportTv.setOnClickListener(this);
        shReportTv.setOnClickListener(this);
        mSelectType.setOnClickListener(this);
        mSelectDays.setOnClickListener(this);

        // Each view gets its own WebClient sharing the same two listeners. The glucose page
        // finishing its load is what sends the first glucose data request.
        mBGWebView.setWebViewClient(new WebClient(onBackToRecord, onLoadingData));

        //防止长按
        mBGWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true marks the long press as handled, so the WebView's own long-press
                // handling does not run.
                return true;
            }
        });
        mSFWebView.setWebViewClient(new WebClient(onBackToRecord, onLoadingData));
        //防止长按
        mSFWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        mAttentionTv.setOnClickListener(this);
    }

    /**
     * 是否已书注意事项
     */
    private void isGuide() {
        BaseCallBack baseCallBack = new BaseCallBack(IS_GUIDE);
        HttpUtils.getInstance().getExistence(20004, baseCallBack);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start; the first four characters of the reply are kept in year.
        HttpUtils.getInstance().getServerTime(
                10006,
                new BaseCallBack(GET_SERVER_TIME)
        );
    }

    /**
     * Runs when either summary page finishes loading. For the glucose page it requests data with
     * the current type and day span, so every reload of that page, including a tab switch, sends a
     * request.
     */
    private WebClient.OnLoadingData onLoadingData = new WebClient.OnLoadingData() {
        @Override
        public void onLoadingData(String url) {
            if (url.startsWith(bgUrl)) {
                setBean(mBgType, mDays);
            } else if (url.startsWith(sfUrl)) {

            }
        }
    };


    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * Only starts the request; the reply arrives in onResponseSuccess under GET_BG and is rendered
     * by showDatas. showDatas reads the mBgType field, not this argument, for the data type and
     * the target choice.
     */
    private void setBean(String bgType, int days) {
        BaseCallBack baseCallBack = new BaseCallBack(GET_BG);
        HttpUtils.getInstance().getReportDatas(50000, bgType, days, userName, baseCallBack);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Android passes a null Intent when the picker finishes without setting a result, and then
        // nothing changes.
        if (data != null) {
            String result = data.getStringExtra("result");

            switch (requestCode) {
                // Reading type: StringUtil maps the label to a code, and code 0 is stored as empty
                // so that both the request and the page treat it as all types.
                case 61:
                    mSelectTypeTv.setText(result);
                    mBgType = String.valueOf(StringUtil.getBgType(result));
                    if (mBgType.equals("0")) { // 全部
                        mBgType = "";
                    }
                    setBean(getType(), mDays);
                    break;
                // Day span: getDays turns the label into a number, and a new request is sent with
                // the current type.
                case 62:
                    mSelectDaysTv.setText(result);
                    mDays = getDays(result);
                    setBean(getType(), mDays);
                    break;
                // Year for glycation: the label shown here also becomes the year in the glycation
                // payload built in onResponseSuccess.
                case 63:
                    mSelectTypeTv.setText(result);
                    setSaccharification(mSelectTypeTv.getText().toString());
                    break;
            }
        }
    }

    /**
     * Normalises mBgType in place, turning anything StringUtil.isNull accepts and "0" into "", so
     * later code only has to test for empty.
     */
    private String getType() {
        if (StringUtil.isNull(mBgType) || mBgType.equals("0")) {
            mBgType = "";
        }
        return mBgType;
    }

    /**
     * Maps the picker's day labels to numbers, for example "30天" gives 30; any other label gives
     * 0.
     */
    private int getDays(String result) {
        int days;
        switch (result) {
            case "7天":
                days = 7;
                break;
            case "14天":
                days = 14;
                break;
            case "30天":
                days = 30;
                break;
            case "60天":
                days = 60;
                break;
            case "90天":
                days = 90;
                break;
            default:
                days = 0;
                break;
        }
        return days;
    }

    @Override
    public void onClick(View v) {
        // Built up front for the picker cases; the tab switches and the attention link do not use
        // it.
        Intent intent = new Intent(getActivity(), SelectActivity.class);
        switch (v.getId()) {
            case R.id.blood_glucose_report_tv: {

                mSFWebView.setVisibility(View.GONE);
                mBGWebView.setVisibility(View.VISIBLE);
                bgReportTv.setTextColor(getResources().getColor(R.color.glycated_blood_protein_contact_color));
                shReportTv.setTextColor(getResources().getColor(R.color.common_font_color));
                // Reloading fires onPageFinished, which also calls setBean, so this tab switch
                // sends a glucose request from both paths.
                mBGWebView.loadUrl(bgUrl);
                mSelectDays.setVisibility(View.VISIBLE);
                if (StringUtil.isNull(mBgType)) {
                    mSelectTypeTv.setText("全部");
                } else {
                    // A non-empty mBgType is a numeric code here, so parseInt turns it back into
                    // the code that StringUtil maps to its label.
                    mSelectTypeTv.setText(StringUtil.getBgValueType(Integer.parseInt(mBgType)));
                }

                setBean(mBgType, mDays);
                isBgOrSf = true;
                break;
            }
            case R.id.saccharification_report_tv: {

                mBGWebView.setVisibility(View.GONE);
                mSFWebView.setVisibility(View.VISIBLE);
                bgReportTv.setTextColor(getResources().getColor(R.color.common_font_color));
                shReportTv.setTextColor(getResources().getColor(R.color.glycated_blood_protein_contact_color));
                mSelectDays.setVisibility(View.GONE);
                // Switching to glycation always resets the shown year to the device's current year
                // and requests that year's data.
                mSelectTypeTv.setText(getYear());
                setSaccharification(getYear());
                isBgOrSf = false;

                break;
            }
            case R.id.report_select_type_rl: {
                if (isBgOrSf) {
                    intent.putExtra("options", R.array.glucose_type);
                    startActivityForResult(intent, 61);
                } else {


                    // Builds the year list newest first, covering the current year and the one
                    // before it: a year Y gives min Y-1, an array of length 2, and the contents
                    // [Y, Y-1].
                    String defaultTimeStringFormat = DateUtil.getDefaultTimeStringFormat("yyyy");
                    try {
                        int after = Integer.valueOf(defaultTimeStringFormat);
                        int min = after - 1;
                        String[] years = new String[after - min + 1];
                        int i = 0;
                        // 从当前年份开始倒序填充
                        while (after >= min) {
                            years[i] = String.valueOf(after--);
                            i++;
                        }

                        intent.putExtra("datas", years);
                        startActivityForResult(intent, 63);
                    } catch (Exception e) {
                        e.printStackTrace();
                        String[] years = new String[1];
                        years[0] = defaultTimeStringFormat;
                        intent.putExtra("datas", years);
                        startActivityForResult(intent, 63);
                    }

                }

                break;
            }
            case R.id.report_select_days_rl: {
                intent.putExtra("options", R.array.glucose_days);
                startActivityForResult(intent, 62);
                break;
            }
            case R.id.report_attention: {
                startActivity(new Intent(getActivity(), MyFilesActivity.class));
                break;
            }

        }
    }

    @NonNull
    private String getYear() {
        // Year of the device clock, taken as the first four characters of a yyyy/MM/dd string.
        long time = System.currentTimeMillis();
        Date date = new Date(time);
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
        return format.format(date).substring(0, 4);
    }


    /**
     * Set saccharification.
     *
     * @param saccharification the selected year
     */
    public void setSaccharification(String saccharification) {
        // The reply comes back under GET_SF, and the year string is passed on as given.
        HttpUtils.getInstance().getSelectSaccharifyInfo(50004, saccharification, new BaseCallBack(GET_SF));
    }

    @Override
    protected void onResponseSuccess(String data, int what) {
        super.onResponseSuccess(data, what);
        switch (what) {
            case GET_BG:
                // The parsed reply goes to showDatas, which also accepts a null bean.
                ReportDataBean bean = (ReportDataBean) JsonToBean.jsonToBean(data, ReportDataBean.class);
                showDatas(bean);
                break;
            case GET_SF:

                Gson gson = new Gson();
                Type type = new TypeToken<List<Object>>() {
                }.getType();
                // The reply is parsed as a JSON list and placed in the payload as recordList.
                List<GlycatedBloodProteinBean> recordList = gson.fromJson(data, type);

                SFJsBean sfJsBean = new SFJsBean();
                sfJsBean.setType("glycation/summary/init");
                SfBean sfBean = new SfBean();
                // The base line is fixed at 7 for every year.
                sfBean.setBaseLine("7");
                sfBean.setRecordList(recordList);
                sfBean.setYear(mSelectTypeTv.getText().toString());
                sfJsBean.setPayload(sfBean);
                String jsonSfBean = gson.toJson(sfJsBean);
                // The whole payload is written into the script as a JavaScript object literal
                // passed to the page's recieveMsg function, which exists only once the page has
                // loaded.
                mSFWebView.loadUrl("javascript:recieveMsg(" + jsonSfBean + ")");
                break;
            case GET_SERVER_TIME: {
                // Keeps the first four characters of the server-time reply; a shorter reply makes
                // substring throw.
                year = data.substring(0, 4);
                break;
            }
            case IS_GUIDE:
                try {
                    JSONObject object = new JSONObject(data);
                    // The reply must be a JSON object with a string field named exist. "Y" hides
                    // the attention link and stores true under the logged-in name; any other value
                    // shows the link and stores false. A missing field throws JSONException, and
                    // the link stays as it was.
                    String exist = (String) object.get("exist");
                    String loginName = PreferenceUtil.getConfigString("preference_user", "userName");
                    PreferenceUtil.setSingleConfigInfo("guide_file", loginName, exist.equals("Y"));
                    if (exist.equals("Y")) {
                        mAttentionTv.setVisibility(View.GONE);
                    } else {
                        mAttentionTv.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;
        }
    }

    /**
     * Builds the glucose page payload from the readings with a positive value, a min/max target,
     * the data type and the day span. It wraps these with the type glucose/summary/init and sends
     * them through recieveMsg.
     */
    private void showDatas(ReportDataBean bean) {
        JsBean jsBean = new JsBean();
        List<JsItemBean> temps = new ArrayList<>();
        // A null bean (unparsable reply) gives no readings and no targets.
        List<JsItemBean> infoList = bean != null ? bean.getInfoList() : null;
        if (bean != null && infoList != null) {
            for (JsItemBean infoBean : infoList) {
                // Zero and negative readings are dropped; for example, values 5.6, 0 and 7.1 leave
                // 5.6 and 7.1.
                if (infoBean.getBsValue() > 0) {
                    temps.add(infoBean);
                }
            }
        }

        jsBean.setRecordList(temps);


        MyBloodSugarControlTargetData targetList = bean != null ? bean.getTargetList() : null;
        TargetMap targetMap = new TargetMap();
        String min = null;
        String max = null;
        if (targetList != null && targetList.getList() != null && targetList.getList().size() != 0) {
            List<MyBloodSugarControlTargetBean> list = targetList.getList();
            // The loop does not stop at a match, so a later target overrides an earlier one. A
            // target with sub type "0" sets the range to 0/0; otherwise a target whose sub type
            // equals mBgType supplies its min and max.
            for (MyBloodSugarControlTargetBean target : list) {
                if ("0".equals(target.getSubTargetType())) {
                    min = "0";
                    max = "0";
                } else {
                    if (target.getSubTargetType().equals(mBgType)) {
                        min = target.getMinValue();
                        max = target.getMaxValue();
                    }
                }
            }
            // If no target matched, min stays null and parseDouble throws, so the range falls back
            // to 0/0; a non-numeric value falls back the same way.
            try {
                targetMap.setMin(Double.parseDouble(min));
                targetMap.setMax(Double.parseDouble(max));
            } catch (Exception e) {
                targetMap.setMin(0.0);
                targetMap.setMax(0.0);
            }
        } else {
            targetMap.setMin(0.0);
            targetMap.setMax(0.0);
        }
        jsBean.setTargetMap(targetMap);
        // An empty type is sent as "all"; otherwise the page gets the numeric code string.
        if (StringUtil.isNull(mBgType)) {
            jsBean.setDataType("all");
        } else {
            jsBean.setDataType(mBgType);
        }
        // The int day span is widened to the payload's double field.
        jsBean.setDays(mDays);
        BGJsBean bgJsBean = new BGJsBean();
        bgJsBean.setType("glucose/summary/init");
        bgJsBean.setPayload(jsBean);
        Gson gson = new Gson();
        String jsonBgBean = gson.toJson(bgJsBean);
        mBGWebView.loadUrl("javascript:recieveMsg(" + jsonBgBean + ")");
    }

    /**
     * Set from the server-time reply in onResponseSuccess.
     */
    private String year;


    /**
     * The interface On back to record.
     */
    public interface OnBackToRecord {
        /**
         * On back to record.
         *
         * @param url the url
         */
    void onBackToRecord(String url);
    }
}
