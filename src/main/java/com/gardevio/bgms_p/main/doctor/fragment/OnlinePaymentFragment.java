/*
 * Shows the service packages a doctor team offers, lets the user tick one, and opens the
 * payment-method screen with that choice. Package data comes one of two ways: from the bean
 * already held by mInstance when the user arrived through an invitation code, or from a request by
 * team id whose success callback parses the JSON, stores it back into mInstance and fills the
 * list. The selected row index, beSelectedPackage, is shared by the adapter's checkbox listener,
 * the row binding and the pay button. Static helpers build a key-sorted query string and an
 * uppercase MD5 hex digest.
 */
package com.gardevio.bgms_p.main.doctor.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.gardevio.bgms_p.BaseFragment;
import com.gardevio.bgms_p.R;
import com.gardevio.bgms_p.common.util.LogUtil;
import com.gardevio.bgms_p.common.util.WidgetUtil;
import com.gardevio.bgms_p.common.util.network.HttpUtils;
import com.gardevio.bgms_p.main.doctor.activity.OnlinePaymentMethodActivity;
import com.gardevio.bgms_p.main.doctor.activity.PackageDetailActivity;
import com.gardevio.bgms_p.main.doctor.bean.PackageBean;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 这个界面，为线上支付界面。
 * 显示套餐信息
 *
 */

public class OnlinePaymentFragment extends BaseFragment implements View.OnClickListener {
    public static final int GET_PACKAGES_PARTICULAR_BY_TEAMID = 1;
    /**
     * Responses are told apart by the request id given to BaseCallBack. The parsed bean is saved
     * into mInstance before it is shown, so later screens reading mInstance see the same data.
     */
    @Override
    protected void onResponseSuccess(String data, int reqId) {
        switch (reqId) {
            case GET_PACKAGES_PARTICULAR_BY_TEAMID:
                packageBean = mGson.fromJson(data, PackageBean.class);
                mInstance.setPackageBean(packageBean);
                showPackageUI(packageBean);
                break;
        }
    }

    private Gson mGson;
    private View root;
    private PackageBean packageBean;//后台拿到的数据
    /**
     * Holds a list position, not a package id. It starts at 0, so the first row shows as selected
     * until the user taps another checkbox.
     */
    private int beSelectedPackage;//选中的。
    private List<PackageBean.PackagesListBean> packagesList;
    private PaymentPackageAdapter mPayPackageAdapter;
    private ListView mPackageLv;
    private Button mPayBtn;
    private String doctorTeamId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * initView runs here, so the list, the button and mGson exist before onActivityCreated sets up
     * the data and listeners.
     */
    @Override
    protected View initRootView() {
        root = View.inflate(mActivity, R.layout.fragment_online_payment, null);
        initView(root);
        return root;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
        initEvent();
    }

    private void initView(View root) {
        mPackageLv = ((ListView) root.findViewById(R.id.payment_package));
        mPayBtn = ((Button) root.findViewById(R.id.pay_right_now));
        mGson = new Gson();

    }

    /**
     * The invitation-code path shows the cached bean straight away. Otherwise a request is sent,
     * and nothing is shown until onResponseSuccess runs.
     */
    private void initData() {
        // 标题
        setTopTitle("", "支付");
        if (mInstance.isFromInvitationCode()) {
            packageBean = mInstance.getPackageBean();
            showPackageUI(packageBean);
        } else {
            //根据teamId获取套餐信息
            doctorTeamId = mInstance.getDoctorTeam().getTeamId();
            // With no team id, no request is sent, and the screen stays empty apart from the
            // toast.
            if (doctorTeamId == null) {
                WidgetUtil.showToast("页面丢失了", mActivity);
            } else {
                HttpUtils.getInstance().getPackagesByTeamId(60005, doctorTeamId, new BaseCallBack(GET_PACKAGES_PARTICULAR_BY_TEAMID));
            }
        }

    }


    //显示套餐信息
    private void showPackageUI(PackageBean packageBean) {
        // A null bean and an empty package list give the same toast. In both cases no adapter is
        // attached to the list.
        if (packageBean == null) {
            WidgetUtil.showToast("网络连接出错，无套餐数据", mActivity);
            return;
        }
        packagesList = packageBean.getPackagesList();/*获取套餐列表信息。*/
        if (packagesList == null || packagesList.size() <= 0) {
            WidgetUtil.showToast("网络连接出错，无套餐数据", mActivity);
        } else {
            mPayPackageAdapter = new PaymentPackageAdapter(packagesList);
            mPackageLv.setAdapter(mPayPackageAdapter);
        }
    }

    private void initEvent() {
        mPackageLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the detail screen with the tapped package's id, while the checkbox alone
                // changes the selection.
                PackageBean.PackagesListBean packagesItem = mPayPackageAdapter.getItem(position);
                String packagesId = packagesItem.getPackagesId();
                Intent intent = new Intent(getActivity(), PackageDetailActivity.class);
                intent.putExtra("intent_action_package_id", packagesId);
                startActivity(intent);
            }
        });
        mPayBtn.setOnClickListener(this);
    }

    //跳转到支付方式选择界面
    @Override
    public void onClick(View v) {
        // The extra "package" carries the selected row position as an int, not the package id.
        Intent intent = new Intent(getActivity(), OnlinePaymentMethodActivity.class);
        intent.putExtra("package", beSelectedPackage);
        startActivity(intent);
    }


    class PaymentPackageAdapter extends BaseAdapter {
        private List<PackageBean.PackagesListBean> mPackageDatas;

        public PaymentPackageAdapter(List<PackageBean.PackagesListBean> packageDatas) {
            this.mPackageDatas = packageDatas;
        }

        public void notifyDatas(ArrayList<PackageBean.PackagesListBean> packageDatas) {
            this.mPackageDatas = packageDatas;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // Treats a null list like an empty one, so the ListView shows no rows instead of
            // failing.
            return mPackageDatas != null && mPackageDatas.size() > 0 ? mPackageDatas.size() : 0;
        }

        @Override
        public PackageBean.PackagesListBean getItem(int position) {
            return mPackageDatas != null && mPackageDatas.size() > 0 ? mPackageDatas.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {


            // Uses the holder pattern: the child views are looked up once per inflated row and
            // kept in the row's tag.
            PackageViewHolder holder = null;
            if (convertView == null) {
                convertView = View.inflate(mActivity, R.layout.fragment_online_payment_package_item, null);
                holder = new PackageViewHolder();
                holder.name = (TextView) convertView.findViewById(R.id.package_name);
                holder.price = (TextView) convertView.findViewById(R.id.package_price);
                holder.unit = (TextView) convertView.findViewById(R.id.package_unit);
                holder.detail = (LinearLayout) convertView.findViewById(R.id.package_detail);
                holder.checkbox = (CheckBox) convertView.findViewById(R.id.package_check_box);
                convertView.setTag(holder);
            } else {
                holder = (PackageViewHolder) convertView.getTag();
            }
            // 复用的视图也要更新位置
            holder.checkbox.setTag(position);

            PackageBean.PackagesListBean packagesItem = mPackageDatas.get(position);
            String packagesId = packagesItem.getPackagesId();
            List<PackageBean.PackagesListBean.PackageParticularsBean> packageParticulars = packagesItem.getPackageParticulars();
            if (packagesItem == null || packageParticulars == null || packageParticulars.isEmpty()) {
                return convertView;
            }
            // Price and unit come only from the first particulars entry, and any later entries are
            // not shown.
            PackageBean.PackagesListBean.PackageParticularsBean packageParticularsBean = packageParticulars.get(0);
            if (packageParticularsBean == null) {
                return convertView;
            }
            holder.name.setText(packagesItem.getPackagesName());
            // Appending "" turns the amount into a String. Without it, an int amount would go to
            // the setText overload that takes a resource id.
            holder.price.setText(packageParticularsBean.getPayMount()+"");
            holder.unit.setText(packageParticularsBean.getPayUnitName());
            setPressedBackground(position, holder.checkbox);
            holder.checkbox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Saving the tapped position and rebinding every row keeps a single selection.
                    // For example, a tap on row 2 makes setPressedBackground check row 2 and
                    // uncheck all the others.
                    beSelectedPackage = (int) v.getTag();
                    LogUtil.i("payment", "checkbox.onclick --- " + beSelectedPackage);
                    mPayPackageAdapter.notifyDataSetChanged();
                }
            });
            return convertView;
        }
    }

    /**
     * Both the checked state and the drawable follow the same comparison, so the image always
     * matches the checked state after a rebind.
     */
    private void setPressedBackground(int position, CheckBox cb) {
        cb.setChecked(position == beSelectedPackage);//设置被选中项
        cb.setButtonDrawable(position == beSelectedPackage ? R.drawable.payment_method_select : R.drawable.payment_method_unselect);//设置改变后的背景图片
    }

    class PackageViewHolder {
        TextView name;
        TextView price;
        TextView unit;
        LinearLayout detail;
        CheckBox checkbox;
        LinearLayout checkboxLl;
    }

    //    signType
    private String getSignType() {
        return "sign_type=\"RSA\"";
    }


    /**
     * Keys are sorted in String natural order and joined as key=value pairs with '&'. For example,
     * {b=2, a=1} gives "a=1&b=2". An empty map gives "". Values are not URL-encoded, and a null
     * value appears as the text "null".
     */
    public static String createWechtLinkString(Map<String, String> params) {
        List<String> keys = new ArrayList<String>(params.keySet());
        Collections.sort(keys);
        String prestr = "";
        for (int i = 0; i < keys.size(); i++) {
            String key = keys.get(i);
            Object value = params.get(key);
            if (i == keys.size() - 1) {//拼接时，不包括最后一个&字符
                prestr = prestr + key + "=" + value;
            } else {
                prestr = prestr + key + "=" + value + "&";
            }
        }

        return prestr;
    }

    /**
     * Returns null for null input, and also when the digest fails, because the exception is only
     * printed.
     */
    public static String encrypt(String str) {
        String res = null;
        if (str == null) {
            return null;
        }
        try {

            MessageDigest md = null;
            md = MessageDigest.getInstance("MD5");
            // getBytes() uses the platform default charset, so non-ASCII input hashes as whatever
            // bytes that charset gives.
            md.update(str.getBytes());
            //格式化，十六进制输出格式
            res = String.format("%032X", new BigInteger(1, md.digest()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

}
