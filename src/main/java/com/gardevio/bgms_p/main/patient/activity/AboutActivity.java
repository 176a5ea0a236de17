/*
 * Shows the app's about screen: it fills the version label from the package manager and sends taps
 * on the two agreement rows, the service-phone row and the update label to their screens or
 * actions. onCreate runs initView, initData and initEvent in that order. initData writes into
 * views that initView looks up, and initEvent attaches listeners to those same views. The activity
 * itself is the click listener, and onClick tells the rows apart by view id.
 */
package com.gardevio.bgms_p.main.patient.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardevio.bgms_p.R;
import com.gardevio.bgms_p.SuperActivity;
import com.gardevio.bgms_p.common.util.UIUtils;
import com.gardevio.bgms_p.common.widget.CustomTopTitle;
import com.qihoo.appstore.common.updatesdk.lib.UpdateHelper;

/**
 *
 * 关于activity
 *
 */
public class AboutActivity extends SuperActivity implements View.OnClickListener {

    private LinearLayout mSoftwareServiceLl;
    private LinearLayout mTermsOfServiceLl;
    private LinearLayout mServicePhoneLl;
    private TextView mVersionTv;
    private TextView mUpdateTv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
        initEvent();
    }

    // 初始化view
    private void initView() {
        setContentView(R.layout.activity_about);

        // mTopTitle is not declared in this class, so it is inherited from SuperActivity; it must
        // be assigned here before setTopTitle in initData and setBackTvOnClickListener in
        // initEvent use it.
        mTopTitle = (CustomTopTitle) findViewById(R.id.activity_about_title);
        mSoftwareServiceLl = (LinearLayout) findViewById(R.id.about_software_service_agreement_ll);
        mVersionTv = (TextView) findViewById(R.id.about_version_tv);
        mTermsOfServiceLl = (LinearLayout) findViewById(R.id.terms_of_service_agreement_ll);
        mServicePhoneLl = (LinearLayout) findViewById(R.id.about_online_service_phone_ll);
        mUpdateTv = (TextView) findViewById(R.id.about_online_service_update);
    }

    // 初始化数据
    private void initData() {
        setTopTitle("关于");

        try {
            // getPackageInfo can throw NameNotFoundException; the catch only prints it, so the
            // screen still opens and the version label keeps whatever text the layout gives it.
            PackageInfo packageInfo = UIUtils.getContext().getPackageManager().getPackageInfo(UIUtils.getContext().getPackageName(), 0);
            String versionName = packageInfo.versionName;
            int versionCode = packageInfo.versionCode;
            // String.valueOf turns a null versionName into the text "null" instead of throwing.
            mVersionTv.setText(String.valueOf(versionName));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // 初始化事件
    private void initEvent() {
        mTopTitle.setBackTvOnClickListener(new CustomTopTitle.OnClickedClickListener() {
            @Override
            public void onClickedClick() {
                AboutActivity.this.finish();
            }
        });

        mSoftwareServiceLl.setOnClickListener(this);
        mTermsOfServiceLl.setOnClickListener(this);
        mServicePhoneLl.setOnClickListener(this);
        mUpdateTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any id not listed here falls through the switch and the click does nothing.
        switch (v.getId()) {
            case R.id.terms_of_service_agreement_ll:
                startActivity(TermeOfServiceActivity.class);
                break;
            case R.id.about_software_service_agreement_ll:
                startActivity(SoftwareServiceAgreementActivity.class);
                break;
            case R.id.about_online_service_phone_ll:
                // ACTION_DIAL opens the dialer with the number and needs no call permission; if
                // starting it throws, the exception is only printed and the click does nothing else.
                try {
                    // 拨打电话
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:4000000000"));
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.about_online_service_update:
                // Both the update label and updateAPK lead to the update SDK's manual check; what
                // it shows is decided inside that library.
                updateAPK();
                break;
        }
    }

    private void updateAPK() {
        // The check is keyed by this app's own package name, as returned by getPackageName.
        UpdateHelper.getInstance().manualUpdate(getPackageName());
    }

}
