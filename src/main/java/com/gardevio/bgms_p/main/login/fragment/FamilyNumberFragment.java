/*
 * Shows an editable list of family member entries through FamilyNumberAdapter. When the list is
 * empty, initData puts in one blank FamilyNumberBean so there is a row to fill in. It then hands
 * the list and the optional next button to the adapter. Built with the no-argument constructor,
 * the adapter receives a null button.
 */
package com.gardevio.bgms_p.main.login.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.gardevio.bgms_p.R;
import com.gardevio.bgms_p.SuperFragment;
import com.gardevio.bgms_p.main.login.adapter.FamilyNumberAdapter;
import com.gardevio.bgms_p.main.patient.bean.FamilyNumberBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 家属档案管理
 * */
public class FamilyNumberFragment extends SuperFragment {
    private View view;
    private LinearLayout mLinearLayout;
    private ListView mListView;
    private FamilyNumberAdapter mAdapter;
    /**
     * Belongs to this instance. The blank entry is added only while the list is empty, so running
     * initData again adds no duplicate row.
     */
    private List<FamilyNumberBean> familyNumber = new ArrayList<FamilyNumberBean>();
    /**********家属添加标题*********/
    private TextView titleTv;
    private Button nextButton;
    public FamilyNumberFragment() {
    }
    /**
     * The button is not used here; it is only forwarded to the adapter in initData.
     */
    public FamilyNumberFragment(Button nextButton) {
        this.nextButton=nextButton;
    }

    @Override
    protected View initRootView() {
        view = View.inflate(mActivity, R.layout.family_number_list, null);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The views must be found before initData uses titleTv and mListView.
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        mLinearLayout = (LinearLayout) view.findViewById(R.id.family_number_ll);
        mListView = (ListView) view.findViewById(R.id.family_number_lv);
        titleTv=(TextView)view.findViewById(R.id.family_number_title_tv);

    }

    private void initData() {
       // Sets the title to white from a colour resource at runtime.
       titleTv.setTextColor(getResources().getColor(R.color.white));
        if(familyNumber.size()==0){
            FamilyNumberBean bean=new FamilyNumberBean();
            familyNumber.add(bean);
        }
        // The adapter is built with the same list object, so changes it makes to the entries are
        // seen in familyNumber.
        mAdapter = new FamilyNumberAdapter(getActivity(),familyNumber,nextButton);
        mListView.setAdapter(mAdapter);

    }

    private void initEvent() {
    
    }
}
