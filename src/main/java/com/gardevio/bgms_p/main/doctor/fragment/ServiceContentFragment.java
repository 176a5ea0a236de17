/*
 * Shows a doctor-side service screen with three parts: an expandable list of four titled groups
 * (purchase records plus three fixed text sections), a list of expired services with a buy-again
 * button, and a button for leaving the current medical team. onActivityCreated runs initView,
 * initData and initEvent in that order. initData colours the exit button from the team's valid
 * flag and requests the payment record, and parseJson turns that reply into mPurchaseHistoryBean,
 * the single model both adapters read. Network replies reach onResponseSuccess, keyed by the
 * constant given to each BaseCallBack. Buy-again fetches the user's groups and opens
 * PaymentActivity for a result only when no other team holds a valid service; on return the screen
 * reloads its data.
 */
package com.gardevio.bgms_p.main.doctor.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gardevio.bgms_p.BaseFragment;
import com.gardevio.bgms_p.R;
import com.gardevio.bgms_p.common.util.StringUtil;
import com.gardevio.bgms_p.common.util.WidgetUtil;
import com.gardevio.bgms_p.common.util.network.HttpUtils;
import com.gardevio.bgms_p.common.widget.SelectDialog;
import com.gardevio.bgms_p.main.doctor.activity.PaymentActivity;
import com.gardevio.bgms_p.main.doctor.bean.PurchaseHistoryBean;
import com.gardevio.bgms_p.main.doctor.bean.ServiceTeamBean;
import com.gardevio.bgms_p.main.doctor.widget.ServiceExListView;
import com.gardevio.bgms_p.main.patient.bean.DoctorTeam;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 购买记录
 */
public class ServiceContentFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Request code for PaymentActivity. onActivityResult reloads the data whenever this code comes
     * back, whatever the result code.
     */
    private static final int BUYMORE = 10;
    private ServiceExListView mServiceExListView;
    /**
     * Root view inflated in initRootView; initView looks up every child widget in it, so
     * initRootView must run first.
     */
    private View view;

    /**
     * Titles of the expandable list's groups, in position order. Adapter positions 0 to 3 index
     * this array. Only position 0 is backed by server records, while 1 to 3 each show one text
     * child.
     */
    private String[] mGroupsNameArr = {"购买记录", "服务收费标准", "退款标准", "退款注意事项"};
    /**
     * Tags passed to BaseCallBack; onResponseSuccess switches on the same values to tell which
     * request answered.
     */
    private static final int GET_USER_GROUP = 2;
    private static final int GET_PAYMENT_RECORD = 5;
    private static final int EXIT_GROUP = 6;
    private Gson mGson;
    /**
     * Model shared by both adapters. It starts as an empty bean from initView, so the first layout
     * pass sees null lists and zero counts. Each parsed payment record replaces it.
     */
    private PurchaseHistoryBean mPurchaseHistoryBean;
    private ServiceExpandableAdapter mAdapter;
    private TextView mExitView;
    /**
     * View types returned by getChildType. Their count must match getChildTypeCount so that a
     * recycled child view is only handed back to the branch that inflated its layout.
     */
    private static final int TYPE_PURCHASE_RECORD = 0;
    private static final int TYPE_TEXT = 1;
    private ExpiredAdapter mExpiredAdapter;
    private ListView mServiceExpiredListView;
    /**
     * Result of the last group lookup; it is read only inside the GET_USER_GROUP branch.
     */
    private ArrayList<ServiceTeamBean> mServiceTeamList;


    @Override
    protected View initRootView() {
        view = View.inflate(mActivity, R.layout.fragment_purchase_history, null);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters: initView creates both adapters and finds mExitView, which initData and
        // the response handlers then use.
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        mServiceExpiredListView = ((ListView) view.findViewById(R.id.service_expired_list));
        mServiceExListView = (ServiceExListView) view.findViewById(R.id.fragment_purchase_history_elv);
        mServiceExListView.setHeaderView(
                View.inflate(mActivity, R.layout.medical_service_fragment_list_head_view, null));
        mServiceExListView.setGroupIndicator(null);
        mExitView = (TextView) view.findViewById(R.id.fragment_purchase_exit_tv);
        mGson = new Gson();
        mPurchaseHistoryBean = new PurchaseHistoryBean();
        mAdapter = new ServiceExpandableAdapter();
        mServiceExListView.setAdapter(mAdapter);
        mExpiredAdapter = new ExpiredAdapter();
        mServiceExpiredListView.setAdapter(mExpiredAdapter);
    }

    private void initData() {
        //确定退出组按钮颜色
        DoctorTeam doctorTeam = mInstance.getDoctorTeam();
        // The same valid flag gates the click in onClick and is cleared after a successful exit,
        // so the button colour tracks whether leaving is still possible.
        boolean valid = doctorTeam.isValid();
        if(valid) {
            mExitView.setTextColor(getActivity().getResources().getColor(R.color.white));
        } else {
            mExitView.setTextColor(getActivity().getResources().getColor(R.color.gray));
        }
        // Asks for the payment record; the reply arrives as GET_PAYMENT_RECORD and is parsed into
        // the shared bean.
        HttpUtils.getInstance().getPaymentRecord(60007, new BaseCallBack(GET_PAYMENT_RECORD));
    }

    private void initEvent() {
        mExitView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_purchase_exit_tv:
                //退出组
                final DoctorTeam doctorTeam = mInstance.getDoctorTeam();
                final String doctorTeamId = doctorTeam.getTeamId();
                boolean valid = doctorTeam.isValid();
                // An already invalid team only gets a toast; no request is sent.
                if (!valid) {
                    WidgetUtil.showToast("已经退出医疗组", getActivity());
                } else {
                    // The exit request is sent only from the dialog's confirm button, and
                    // cancelling does nothing. The team id was captured before the dialog opened,
                    // so the request uses the team current at click time.
                    final SelectDialog.OnSelectClickListener selectClickListener = new SelectDialog.OnSelectClickListener() {
                        @Override
                        public void sureClickListener() {
                            HttpUtils.getInstance().exitGroup(60008, doctorTeamId, new BaseCallBack(EXIT_GROUP));
                        }

                        @Override
                        public void cancelClickListener() {
                        }
                    };
                    WidgetUtil.showDialog(mActivity, selectClickListener, "是否退出医疗组");
                }
                break;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only BUYMORE is handled. initData re-requests the record and recolours the exit button,
        // so a finished purchase shows up in the list.
        switch (requestCode) {
            case BUYMORE:
                initData();
                break;
        }
    }

    @Override
    protected void onResponseSuccess(String data, int what) {
        switch (what) {
            case GET_USER_GROUP:
                // TypeToken keeps the generic element type, so Gson builds ServiceTeamBean objects
                // rather than plain maps.
                final Type listType = new TypeToken<ArrayList<ServiceTeamBean>>() {
                }.getType();
                Gson gson = new Gson();
                mServiceTeamList = gson.fromJson(data, listType);
                // With a null or empty list, neither the warning nor PaymentActivity is shown, so
                // the tap has no visible effect.
                if (mServiceTeamList != null && mServiceTeamList.size() > 0) {
                    for (ServiceTeamBean teamBean : mServiceTeamList) {
                        //遍历分组，如果此分组为有效分组
                        String teamId = mInstance.getDoctorTeam().getTeamId();
                        // A valid team whose id differs from the current team blocks the purchase:
                        // the loop stops at the first such team, shows its name in a dialog and
                        // returns. Example: with current team A, the list [A valid, B valid] gives
                        // the dialog for B, while [A valid, B invalid] reaches PaymentActivity.
                        if (teamBean.isTeamServerValid() && !teamBean.getTeamId().equals(teamId)) {
                            WidgetUtil.showDialog(mActivity, "您当前享有" + teamBean.getTeamName() + "医疗服务团队的医疗服务，如需变更服务团队，请先退出当前医疗服务团队");
                            return;
                        }
                    }
                    Intent intent = new Intent(mActivity, PaymentActivity.class);
                    // The extra is put under the key buyMore, and the screen is opened for result
                    // with BUYMORE so that returning triggers a reload.
                    intent.putExtra("buyMore","buyMore");
                    startActivityForResult(intent,BUYMORE);
                }
                break;
            case GET_PAYMENT_RECORD:
                // An empty reply shows a dialog and leaves the previous bean and both lists
                // unchanged.
                if (StringUtil.isNull(data)) {
                    WidgetUtil.showDialog(mActivity, "返回数据为空");
                    return;
                }
                parseJson(data);
                break;
            case EXIT_GROUP:
                // The screen closes once the message is confirmed, so the dialog is not left on a
                // finished activity.
                WidgetUtil.showDialog(mActivity, new SelectDialog.OnSureClickListener() {
                    @Override
                    public void onSureClickListener() {
                        mActivity.finish();
                    }
                }, "退组成功");
                // Clearing the flag makes a later click show the toast instead of the dialog. It
                // runs right after the dialog is shown, not when the user confirms it.
                mInstance.getDoctorTeam().setValid(false);
                break;
        }
    }

    @Override
    protected void onResponseFailure(String msg, int what) {
        // Empty switch: failures of all three requests are ignored here, so the screen keeps its
        // previous state.
        switch (what) {
        }
    }

    private void parseJson(String data) {
        Type type = new TypeToken<PurchaseHistoryBean>() {
        }.getType();
        // The parsed bean replaces the one both adapters read; the adapters only redraw from it
        // once they are notified below.
        mPurchaseHistoryBean = mGson.fromJson(data, type);
        // Each pass overwrites item, so after the loop it holds the last title in mGroupsNameArr.
        // Passes 1, 2 and 3 fill feeStandard, refundStandard and refundNote with fixed literals
        // that replace whatever the server sent, and pass 0 sets no text.
        for (int i = 0; i < mGroupsNameArr.length; i++) {
            mPurchaseHistoryBean.item = mGroupsNameArr[i];
            if (i == 1) {
                mPurchaseHistoryBean.feeStandard = "\u670d\u52a1\u6536\u8d39\u6807\u51c6\u670d\u52a1\u6536\u8d39\u6807\u51c6\u670d\u52a1\u6536\u8d39\u6807\u51c6\u670d\u52a1\u6536\u8d39\u6807\u51c6\u670d\u52a1\u6536\u8d39\u6807\u51c6\u670d\u52a1\u6536\u8d39\u6807\u51c6\u670d\u52a1\u6536\u8d39\u6807\u51c6\u670d\u52a1\u6536\u8d39\u6807\u51c6\u670d\u52a1\u6536\u8d39\u6807\u51c6\u670d\u52a1\u6536\u8d39\u6807\u51c6\u670d\u52a1\u6536\u8d39\u6807\u51c6\u670d\u52a1\u6536\u8d39\u6807\u51c6\u670d\u52a1\u6536\u8d39\u6807\u51c6\u670d\u52a1\u6536\u8d39\u6807\u51c6\u670d\u52a1\u6536\u8d39\u6807\u51c6\u670d\u52a1\u6536\u8d39\u6807\u51c6\u670d\u52a1\u6536\u8d39\u6807\u51c6\u670d\u52a1\u6536\u8d39\u6807\u51c6\u670d\u52a1\u6536\u8d39\u6807\u51c6\u670d\u52a1\u6536\u8d39\u6807\u51c6";
            } else if (i == 2) {
                mPurchaseHistoryBean.refundStandard = "\u9000\u6b3e\u6807\u51c6\u9000\u6b3e\u6807\u51c6\u9000\u6b3e\u6807\u51c6\u9000\u6b3e\u6807\u51c6\u9000\u6b3e\u6807\u51c6\u9000\u6b3e\u6807\u51c6\u9000\u6b3e\u6807\u51c6\u9000\u6b3e\u6807\u51c6\u9000\u6b3e\u6807\u51c6\u9000\u6b3e\u6807\u51c6\u9000\u6b3e\u6807\u51c6\u9000\u6b3e\u6807\u51c6\u9000\u6b3e\u6807\u51c6\u9000\u6b3e\u6807\u51c6\u9000\u6b3e\u6807\u51c6\u9000\u6b3e\u6807\u51c6\u9000\u6b3e\u6807\u51c6\u9000\u6b3e\u6807\u51c6\u9000\u6b3e\u6807\u51c6\u9000\u6b3e\u6807\u51c6\u9000\u6b3e\u6807\u51c6\u9000\u6b3e\u6807\u51c6\u9000\u6b3e\u6807\u51c6\u9000\u6b3e\u6807\u51c6\u9000\u6b3e\u6807\u51c6\u9000\u6b3e\u6807\u51c6\u9000\u6b3e\u6807\u51c6\u9000\u6b3e\u6807\u51c6\u9000\u6b3e\u6807\u51c6\u9000\u6b3e\u6807\u51c6\u9000\u6b3e\u6807\u51c6\u9000\u6b3e\u6807\u51c6";
            } else if (i == 3) {
                mPurchaseHistoryBean.refundNote = "\u9000\u6b3e\u6ce8\u610f\u4e8b\u9879\u9000\u6b3e\u6ce8\u610f\u4e8b\u9879\u9000\u6b3e\u6ce8\u610f\u4e8b\u9879\u9000\u6b3e\u6ce8\u610f\u4e8b\u9879\u9000\u6b3e\u6ce8\u610f\u4e8b\u9879\u9000\u6b3e\u6ce8\u610f\u4e8b\u9879\u9000\u6b3e\u6ce8\u610f\u4e8b\u9879\u9000\u6b3e\u6ce8\u610f\u4e8b\u9879\u9000\u6b3e\u6ce8\u610f\u4e8b\u9879\u9000\u6b3e\u6ce8\u610f\u4e8b\u9879\u9000\u6b3e\u6ce8\u610f\u4e8b\u9879\u9000\u6b3e\u6ce8\u610f\u4e8b\u9879\u9000\u6b3e\u6ce8\u610f\u4e8b\u9879\u9000\u6b3e\u6ce8\u610f\u4e8b\u9879\u9000\u6b3e\u6ce8\u610f\u4e8b\u9879\u9000\u6b3e\u6ce8\u610f\u4e8b\u9879\u9000\u6b3e\u6ce8\u610f\u4e8b\u9879\u9000\u6b3e\u6ce8\u610f\u4e8b\u9879\u9000\u6b3e\u6ce8\u610f\u4e8b\u9879\u9000\u6b3e\u6ce8\u610f\u4e8b\u9879\u9000\u6b3e\u6ce8\u610f\u4e8b\u9879\u9000\u6b3e\u6ce8\u610f\u4e8b\u9879";
            }
        }
        // Both adapters read the same bean, so both must be notified or one list keeps drawing
        // from stale counts.
        mAdapter.notifyDataSetChanged();
        mExpiredAdapter.notifyDataSetChanged();
    }

    /**
     * Lists entries of serviceExpireList; each row carries its own buy-again button.
     */
    class ExpiredAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // A null list counts as zero rows, so getItem and getView are never called for it.
            return mPurchaseHistoryBean.serviceExpireList != null && mPurchaseHistoryBean.serviceExpireList.size() > 0 ? mPurchaseHistoryBean.serviceExpireList.size() : 0;
        }

        @Override
        public PurchaseHistoryBean.ServiceExpireItemBean getItem(int position) {
            return mPurchaseHistoryBean.serviceExpireList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0. This adapter keeps BaseAdapter's hasStableIds of false, so
            // the list does not match rows by id.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ExpiredHolder expiredHolder;
            // The holder is built once per inflated row and stored as its tag, so recycled rows
            // skip the findViewById calls.
            if (convertView == null) {
                expiredHolder = new ExpiredHolder();
                convertView = View.inflate(mActivity, R.layout.fragment_purchase_history_service_expired_item, null);
                expiredHolder.serviceType = (TextView) convertView.findViewById(R.id.service_type);
                expiredHolder.serviceEndTime = (TextView) convertView.findViewById(R.id.service_end_time);
                expiredHolder.buyMore = (ImageView) convertView.findViewById(R.id.buy_more);
                convertView.setTag(expiredHolder);
            } else {
                expiredHolder = (ExpiredHolder) convertView.getTag();
            }
            expiredHolder.serviceType.setText(mPurchaseHistoryBean.serviceExpireList.get(position).serverName);
            // The end time is shown as the endTime value followed by a space and a fixed suffix.
            expiredHolder.serviceEndTime.setText(mPurchaseHistoryBean.serviceExpireList.get(position).endTime + " 到期");
            // A new listener is set on every bind because a recycled row keeps its old one. The
            // click ignores position, so every row starts the same group lookup.
            expiredHolder.buyMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HttpUtils.getInstance().getUserGroup(60004, new BaseCallBack(GET_USER_GROUP));
                }
            });
            return convertView;
        }
    }

    class ExpiredHolder {
        TextView serviceType;
        TextView serviceEndTime;
        ImageView buyMore;
    }

    /**
     * Adapter for the four groups. It also answers the pinned-header callbacks of
     * ServiceExListView, drawing the header from the same titles and counts as the group rows.
     */
    public class ServiceExpandableAdapter extends BaseExpandableListAdapter implements ServiceExListView.ServiceExListViewHeaderAdapter {
        /**
         * Last status reported by onHeadViewClick for each group position, read back by
         * getHeadViewClickStatus.
         */
        private HashMap<Integer, Integer> groupStatusMap = new HashMap<>();

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            if (groupPosition == 0) {
                // Group 0 has one child per payment record, or zero when the bean or its list is
                // null or empty. Every other group has exactly one text child.
                return mPurchaseHistoryBean == null || mPurchaseHistoryBean.paymentHistoryList == null || mPurchaseHistoryBean.paymentHistoryList.size() == 0 ? 0 : mPurchaseHistoryBean.paymentHistoryList.size();
            } else {
                return 1;
            }
        }

        @Override
        public String getGroup(int groupPosition) {
            return mGroupsNameArr[groupPosition];
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // Group 0 returns the record at childPosition, and groups 1 and 2 return their text
            // field. Any other position falls through to refundNote.
            return groupPosition == 0 ?
                    mPurchaseHistoryBean.paymentHistoryList.get(childPosition) :
                    groupPosition == 1 ? mPurchaseHistoryBean.feeStandard :
                            groupPosition == 2 ? mPurchaseHistoryBean.refundStandard :
                                    mPurchaseHistoryBean.refundNote;
        }

        @Override
        public int getGroupCount() {
            // The array is a fixed, non-empty field, so this yields 4.
            return mGroupsNameArr == null || mGroupsNameArr.length == 0 ? 0 : mGroupsNameArr.length;
        }

        @Override
        public int getChildTypeCount() {
            return 2;
        }

        @Override
        public int getChildType(int groupPosition, int childPosition) {
            return groupPosition == 0 ? TYPE_PURCHASE_RECORD : TYPE_TEXT;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        @Override
        public boolean hasStableIds() {
            // Group ids are group positions and child ids are child positions. The groups come
            // from a fixed array whose order never changes.
            return true;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            int type = getChildType(groupPosition, childPosition);
            switch (type) {
                case TYPE_PURCHASE_RECORD:
                    ChildHolder childHolder = null;
                    if (convertView == null) {
                        childHolder = new ChildHolder();
                        convertView = View.inflate(mActivity,
                                R.layout.adapter_purchase_childview, null);
                        childHolder.buyTime = (TextView) convertView
                                .findViewById(R.id.adapter_purchase_child_time_tv);
                        childHolder.serviceType = (TextView) convertView
                                .findViewById(R.id.adapter_purchase_child_content_tv);
                        childHolder.childAmount = (TextView) convertView
                                .findViewById(R.id.adapter_purchase_child_amount_tv);
                        childHolder.payMonths = (TextView) convertView
                                .findViewById(R.id.adapter_purchase_pay_mount);
                        childHolder.payUnitName = (TextView) convertView
                                .findViewById(R.id.adapter_purchase_pay_unit_name);
                        convertView.setTag(childHolder);
                    } else {
                        childHolder = (ChildHolder) convertView.getTag();
                    }
                    // getChildrenCount returns 0 for a null list, so this branch only runs with an
                    // index inside paymentHistoryList.
                    PurchaseHistoryBean.PurchaseHistoryItemBean purchaseHistoryItemBean = mPurchaseHistoryBean.paymentHistoryList.get(childPosition);
                    childHolder.buyTime.setText(purchaseHistoryItemBean.payeeResultTime);
                    // The service type is a fixed label, not taken from the record.
                    childHolder.serviceType.setText("在线咨询服务");
                    childHolder.childAmount.setText(purchaseHistoryItemBean.payAmount);
                    childHolder.payMonths.setText(purchaseHistoryItemBean.serverMount);
                    // The unit name 月 gets the prefix 个, so amount 3 with unit 月 shows "3" next to
                    // "个月". Any other unit is shown as sent.
                    if ("月".equals(purchaseHistoryItemBean.serverUnitName)) {
                        childHolder.payUnitName.setText("个" + purchaseHistoryItemBean.serverUnitName);
                    } else {
                        childHolder.payUnitName.setText(purchaseHistoryItemBean.serverUnitName);
                    }
                    break;
                case TYPE_TEXT:
                    TextView preotocolText;
                    // The text child stores its TextView directly as the tag instead of a holder
                    // object.
                    if (convertView == null) {
                        convertView = View.inflate(mActivity, R.layout.adapter_standard_documentatio_childview, null);
                        preotocolText = (TextView) convertView.findViewById(R.id.protocol_content);
                        convertView.setTag(preotocolText);
                    } else {
                        preotocolText = (TextView) convertView.getTag();
                    }
                    // Uses the same group-to-field mapping as getChild, with refundNote for every
                    // position above 2.
                    if (groupPosition == 1) {
                        preotocolText.setText(mPurchaseHistoryBean.feeStandard);
                    } else if (groupPosition == 2) {
                        preotocolText.setText(mPurchaseHistoryBean.refundStandard);
                    } else {
                        preotocolText.setText(mPurchaseHistoryBean.refundNote);
                    }
                    break;
            }
            return convertView;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            // The holder is tagged at inflation, but its fields are looked up again on every bind.
            GroupHolder groupHolder = null;
            if (convertView == null) {
                groupHolder = new GroupHolder();
                convertView = View.inflate(mActivity,
                        R.layout.medical_service_fragment_list_group_view, null);
                convertView.setTag(groupHolder);
            } else {
                groupHolder = (GroupHolder) convertView.getTag();
            }
            groupHolder.groupName = (TextView) convertView
                    .findViewById(R.id.group_name);
            groupHolder.recordCount = (TextView) convertView
                    .findViewById(R.id.payment_record_counts);
            groupHolder.indicator = (ImageView) convertView
                    .findViewById(R.id.group_indicator);
            groupHolder.groupName.setText(mGroupsNameArr[groupPosition]);
            if (groupPosition == 0) {
                // Only group 0 shows a count, the number of payment records; the other groups show
                // an empty string.
                groupHolder.recordCount.setText(getChildrenCount(groupPosition) + "");
            } else {
                groupHolder.recordCount.setText("");
            }
            // The indicator image follows the expanded flag passed in, because initView turns off
            // the list's own group indicator.
            if (isExpanded) {
                groupHolder.indicator
                        .setImageResource(R.drawable.indicator_expanded);
            } else {
                groupHolder.indicator
                        .setImageResource(R.drawable.indicator_unexpanded);
            }
            return convertView;
        }

        @Override
        public int getTreeHeaderState(int groupPosition, int childPosition) {
            // 判断header状态

            final int childCount = getChildrenCount(groupPosition);
            // Returns 2 for the group's last child, 0 for childPosition -1 on a collapsed group,
            // and 1 otherwise. Example: a text group with one child gives 2 for child 0, and 1 for
            // -1 when expanded. With zero children, childCount - 1 is -1, so -1 returns 2 before
            // the collapsed check is reached.
            if (childPosition == childCount - 1) {
                return 2;
            } else if (childPosition == -1
                    && !mServiceExListView.isGroupExpanded(groupPosition)) {
                return 0;
            } else {
                return 1;
            }
        }

        /**
         * Copies the title and count from the same sources as getGroupView. childPosition and
         * alpha are not used, and the header's indicator is not set here.
         */
        @Override
        public void configureTreeHeader(View header, int groupPosition,
                                        int childPosition, int alpha) {
            ((TextView) header.findViewById(R.id.group_name))
                    .setText(mGroupsNameArr[groupPosition]);
            ((TextView) header.findViewById(R.id.payment_record_counts))
                    .setText(groupPosition == 0 ? getChildrenCount(groupPosition) + "" : "");
        }

        @Override
        public void onHeadViewClick(int groupPosition, int status) {
            // Stores the status per group position, overwriting any earlier value.
            groupStatusMap.put(groupPosition, status);
        }

        @Override
        public int getHeadViewClickStatus(int groupPosition) {
            // Groups never reported through onHeadViewClick return 0.
            if (groupStatusMap.containsKey(groupPosition)) {
                return groupStatusMap.get(groupPosition);
            } else {
                return 0;
            }
        }
    }

    /**
     * Holder for purchase-record children, created once per inflated row and kept as its tag.
     */
    class ChildHolder {
        TextView buyTime;// 购买时间
        TextView serviceType;// 购买内容
        TextView childAmount;// 支付金额
        TextView payMonths;// 购买月份
        TextView payUnitName;// 单位名字
    }

    /**
     * Holder for group rows; getGroupView refills all three fields on every bind.
     */
    class GroupHolder {
        TextView groupName;//分组名
        ImageView indicator;//分组指示器
        TextView recordCount;//记录数
    }

}
