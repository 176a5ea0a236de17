/*
 * Shows one user's history records for a chosen year and type as a paged expandable list, and lets
 * the user change those filters, open a record for editing or delete it. onStart calls
 * getHistoryData, which sends a server-time request and a history-page request; both answers come
 * back through BaseCallBack into onResponseSuccess, keyed by the request constants. Each history
 * page is merged into mDatas, the list that both adapters are given. onStop, onActivityResult and
 * a finished delete clear mDatas and reset the page to 1 before fetching again. initRootView has
 * to run before onStart, because getHistoryData reads recordTime and the response path uses the
 * adapters that initData creates.
 */
package com.gardevio.bgms_p.main.records.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.gardevio.bgms_p.R;
import com.gardevio.bgms_p.SuperFragment;
import com.gardevio.bgms_p.common.util.DateUtil;
import com.gardevio.bgms_p.common.util.LogUtil;
import com.gardevio.bgms_p.common.util.PreferenceUtil;
import com.gardevio.bgms_p.common.util.WidgetUtil;
import com.gardevio.bgms_p.common.util.network.HttpUtils;
import com.gardevio.bgms_p.common.widget.CustomTopTitle;
import com.gardevio.bgms_p.common.widget.PullToRefreshExpandableListView;
import com.gardevio.bgms_p.common.widget.SelectDialog;
import com.gardevio.bgms_p.main.addSugarRecords.activity.addfood.AddSugarRecordsActivity;
import com.gardevio.bgms_p.main.addSugarRecords.bean.GlucoseBean;
import com.gardevio.bgms_p.main.addSugarRecords.bean.GlucoseValueBean;
import com.gardevio.bgms_p.main.patient.activity.myFiles.SelectActivity;
import com.gardevio.bgms_p.main.records.adapter.RecordExpandableAdapter;
import com.gardevio.bgms_p.main.records.adapter.RecordListAdapter;
import com.gardevio.bgms_p.main.records.bean.HistoryBaseBean;
import com.gardevio.bgms_p.main.records.bean.HistoryBeans;
import com.gardevio.bgms_p.main.records.bean.HistoryDateBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录Tab界面的不同类型Fragment，继承SuperFragment就可以使用网络传输回来的回调
 */
public class RecordingItemFragment extends SuperFragment implements View.OnClickListener,ExpandableListView.OnChildClickListener,AdapterView.OnItemLongClickListener {

	/**
	 * Read only by showView: false shows the expandable list and hides the chart list and its
	 * header, and true does the reverse.
	 */
	private boolean mChartFlag = false;
	private TextView mDateTv,mTypeTv;   //mDateTv：显示的年份，mTypeTv：显示的血糖测量类型，如空腹早后
	private LinearLayout mDateLl,mTypeLl; //mDateLl可点击的日期条，mTypeLl可点击的选择血糖测量类型的条目
	private LinearLayout mListTitle; //血糖记录的表头，不可点击
	private ListView mDataChart;  //血糖纵向柱状显示的ListView
	private PullToRefreshExpandableListView mDataList; //可编辑的血糖记录列表
	private List<HistoryDateBean> mDatas; //血糖记录数据链表
	private RecordExpandableAdapter mExpandableAdapter; //横向表格adapter 
	private RecordListAdapter mListAdapter; //纵向柱状adapter
	private ViewGroup container;
	private String recordTime;//记录血糖时间
	
	private String mYear;
	private String mGlucoseType; //血糖测量类型

	/**
	 * year takes the first four characters of the server-time reply. bsTypeCode is the type filter
	 * sent with each history request and stays null until a type is picked.
	 */
	private String year,bsTypeCode;

	/**
	 * Request tags handed to BaseCallBack; onResponseSuccess switches on them to tell one reply
	 * from another.
	 */
	private static final int GET_HISTORY_DATA = 1;
	private static final int GET_SERVER_TIME = 2;
	private static final int DELETE_RECORD = 3;
	private static final int REFRESH_RECORD = 4;//刷新数据


	/**
	 * fromPage is the page the next request asks for and is reset to 1. After every history reply,
	 * all three fields are overwritten with the server's values, and the load-more test reads
	 * them.
	 */
	private int fromPage = 1;
	private int total = 0;
	private int pageNum = 0;
	private String userName;

	public RecordingItemFragment() {
		super();
	}

	@SuppressLint("ValidFragment")
	public RecordingItemFragment(String userName) {
		super();
		this.userName = userName;
		// Kept in the arguments too, so a fragment the system re-creates still knows whose records it shows.
		Bundle args = new Bundle();
		args.putString("userName", userName);
		setArguments(args);
	}

	/**
	 * 如果设置了Fragment收到的网络返回数据回调，那么这个方法是必须的，如果没有相应的网络请求可设置为空
	 */
	@Override
	public void onResponseSuccess(String resulte, int from) {
		switch (from) {
		case GET_HISTORY_DATA:  //从后台获取的血糖记录信息返回
			// Parse errors are caught here, so the adapters still get mDatas and the load-more
			// spinner is still stopped below, even when the reply was bad.
			try {
				Gson gson = new Gson();
				HistoryBeans bean = gson.fromJson(resulte,
						HistoryBeans.class);
				
				addDatas(bean);
				// Read after addDatas, so a reply that merged fine but has a non-numeric page
				// field still keeps its rows, while the paging counters keep their old values.
				fromPage = Integer.valueOf(bean.getFromPage());
				total = Integer.valueOf(bean.getTotal());
				pageNum = Integer.valueOf(bean.getPageNum());
				
				LogUtil.i("Record", "total == 【"+total+"】 , fromPage == 【"+fromPage+"】");
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			synchronized (mActivity) {
				mExpandableAdapter.setDatas(mDatas);
				mListAdapter.setDatas(mDatas);
			}
			
			// Every group is expanded after each page, so records show without tapping the date
			// headers.
			for(int i = 0 ; i < mExpandableAdapter.getGroupCount(); i++){
				mDataList.expandGroup(i);
			}
			
			mDataList.onLoadMoreComplete();
			break;
		case GET_SERVER_TIME:
			String yearMonthDayTime = resulte;
			// A reply shorter than four characters throws StringIndexOutOfBoundsException here,
			// and nothing in this method catches it.
			year = yearMonthDayTime.substring(0, 4);
			break;
		case DELETE_RECORD: //删除血糖记录信息完成
			WidgetUtil.showToast("删除成功", getActivity());
			// The list is cleared and the page reset before refetching, so the deleted row is not
			// left behind by appending onto old data.
			resetRecords();//重置分页参数
			//删除完成那重新获取一遍
			getHistoryData();
			break;
		}
	}

	/**
	 * Appends one page of date groups to mDatas. A day can be split across pages, so if the page's
	 * first group has the same date as the current last group, its records join that group and it
	 * is dropped from the page. Example: the last group has date D with 3 records and the new page
	 * starts with D holding 2 records; the old group grows to 5, and the page's other groups are
	 * appended after it.
	 */
	private void addDatas(HistoryBeans bean) {
		List<HistoryDateBean> list = bean.getList();
		
		if((list==null)||(list.isEmpty())){
			//数据为空
			mDataList.onLoadMoreComplete();
			return;
		}
		
		HistoryDateBean historyDateBean = list.get(0);
		
		String newDate = historyDateBean.getDate(); //新数据的组名
		
		// On the first page mDatas is empty and the index is -1; when getGroup returns null, the
		// whole page is appended as it is.
		HistoryDateBean last = mExpandableAdapter.getGroup(mDatas.size()-1); //原本组中的上次末尾数据
		if(last==null){
			mDatas.addAll(bean.getList());
			return;
		}
		
		String date = last.getDate();
		
		if(last!=null&&date!=null&&newDate.equals(date)){
			//此时才需要把新数据的组跟原组合并
			mDatas.get(mDatas.size()-1).getList().addAll(historyDateBean.getList());
			// Removing the merged group from the page's own list keeps the addAll below from
			// adding the same date a second time.
			bean.getList().remove(0);
		}
		
		mDatas.addAll(bean.getList());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-argument constructor leaves userName unset, so it is read back from the arguments
		// that the other constructor stored.
		if (getArguments() != null) {
			userName = getArguments().getString("userName");
		}
	}

	/**
	 * 继承自SuperFragment：必须要实现initRootView方法
	 */
	@Override
	protected View initRootView() {
		container = (ViewGroup) View.inflate(mActivity, R.layout.fragment_record,
				null);
		// initView must come first, because initData writes into the found views and initEvent
		// attaches listeners to them.
		initView(container);
		initData();
		initEvent();
		return container;
	}

	@Override
	public void onStart() {
		super.onStart();
		
		//这个时候再去访问后台重新拿数据
		getHistoryData();
	}
	
	@Override
	public void onStop() {
		super.onStop();
		
		// Together with the fetch in onStart, this makes every return to the fragment reload from
		// page 1 instead of appending to the old pages.
		resetRecords();
	}

	/**
	 * Only the page counter and list are reset; the year and type filters keep their values, so
	 * the next fetch repeats the current query from the start.
	 */
	private void resetRecords() {
		fromPage = 1;
		mDatas.clear();
	}

	/**
	 * 初始化View数据
	 * @param container
	 */
	private void initView(ViewGroup container) {
		mDataList = (PullToRefreshExpandableListView) container.findViewById(R.id.record_list_el);
		mDataChart = (ListView) container.findViewById(R.id.record_list_lv);
		mListTitle = (LinearLayout)container.findViewById(R.id.record_list_title_ll);
		mDateLl = (LinearLayout) container.findViewById(R.id.record_list_date_ll);
		mTypeLl = (LinearLayout) container.findViewById(R.id.record_list_type_ll);
		mDateTv = (TextView) container.findViewById(R.id.record_list_date_tv);
		mTypeTv = (TextView) container.findViewById(R.id.record_list_type_tv);
		
		// mTopTitle is not declared in this class, so it comes from SuperFragment.
		mTopTitle = (CustomTopTitle)container.findViewById(R.id.record_list_title);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		setTopTitle(R.string.bgms_record_title,R.drawable.record_title_list);

		//当前年份，默认显示今年的数据，字符串
		mYear = DateUtil.getDefaultTimeStringFormat("yyyy");
		// The first query is limited to the current year, with no type filter because bsTypeCode
		// is still null.
		recordTime=mYear;
		//血糖记录类型（空腹、早后等）
		mGlucoseType = getActivity().getResources().getString(R.string.bgms_record_list_type_all);

		// showView only sets visibility and the two labels, so it can run before mDatas and the
		// adapters exist.
		showView();

		//历史血糖记录数据
		mDatas = new ArrayList<HistoryDateBean>();
		mExpandableAdapter = new RecordExpandableAdapter(mDatas, getActivity());
		mListAdapter = new RecordListAdapter(mDatas, getActivity());
		mDataList.setAdapter(mExpandableAdapter);

		mDataChart.setAdapter(mListAdapter);
		
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	//获取历史血糖记录数据
	private void getHistoryData() {
		// The two requests are independent and their replies can arrive in either order; the
		// history query uses recordTime, not the year taken from the server time.
		HttpUtils.getInstance().getServerTime(
				10006,
				this.new BaseCallBack(GET_SERVER_TIME));
		
		HttpUtils.getInstance().getHistoryData(40000,String.valueOf(fromPage),bsTypeCode,recordTime,userName,
				new BaseCallBack(GET_HISTORY_DATA));
	}

	/**
	 * 注册事件
	 */
	private void initEvent() {
		//子条目点击事件，点击血糖记录的时候进入编辑血糖记录
		mDataList.setOnChildClickListener(this);
		//选择记录年份
		mDateLl.setOnClickListener(this);
		//选择血糖测量的类型
		mTypeLl.setOnClickListener(this);
		mTopTitle.setRightIconsOnClickListener(new CustomTopTitle.OnClickedClickListener() {
			@Override
			public void onClickedClick() {
				WidgetUtil.showToast("功能开发中，敬请期待", getActivity());
			}
		});

		mDataList.setOnRemoveListener(new PullToRefreshExpandableListView.OnRemoveListener() {
			
			@Override
			public void removeItem(PullToRefreshExpandableListView.RemoveDirection direction, int position) {
			}
		});
		
		mDataList.setonLoadMoreListener(new PullToRefreshExpandableListView.OnLoadMoreListener() {
			
			@Override
			public void onLoadMore() {
				// Stops once pages already fetched times page size exceeds total. Example: pageNum
				// 10 and total 25 give 20 > 25, false, so fromPage 3 still fetches, while fromPage
				// 4 gives 30 > 25 and stops. With total 20, fromPage 3 gives 20 > 20, false, so
				// one more request is sent.
				if(((fromPage-1)*(pageNum))>total){
					WidgetUtil.showToast("没有更多数据", getActivity());
					mDataList.onLoadMoreComplete();
					return;
				}else{
					getHistoryData();
				}
			}
		});
		
		mDataList.setOnItemLongClickListener(this);
	}

	/**
	 * 显示纵向柱状/横向可编辑ListView
	 */
	private void showView() {
		if (mChartFlag) {
			mListTitle.setVisibility(View.VISIBLE);
			mDataChart.setVisibility(View.VISIBLE);
			mDataList.setVisibility(View.GONE);
		} else {
			mListTitle.setVisibility(View.GONE);
			mDataChart.setVisibility(View.GONE);
			mDataList.setVisibility(View.VISIBLE);
		}
		mDateTv.setText(mYear);
		mTypeTv.setText(mGlucoseType);
	}

	/**
	 * 血糖记录中点击日期和血糖测量类型的回调函数
	 */
	@Override
	public void onClick(View v) {
		// Both pickers open SelectActivity. The year picker passes a string array under "datas"
		// and the type picker passes an array resource id under "options"; request codes 8 and 7
		// are matched in onActivityResult.
		Intent intent = new Intent(getActivity(), SelectActivity.class);
		switch (v.getId()) {
		case R.id.record_list_date_ll: 
			String yearString = DateUtil.getDefaultTimeStringFormat("yyyy");
			try {
				int yearInt = Integer.valueOf(yearString);
				
				// The choices run from the current year Y down to Y-1, so the array has length 2
				// and holds [Y, Y-1], newest first.
				int yearMin = yearInt-1;
				
				String [] years = new String[yearInt-yearMin+1];
				
				int x = 0;
				
				int a = yearInt;
				
				while(a>=yearMin){
					years[x]=String.valueOf(a);
					a--;
					x++;
				}
				
				intent.putExtra("datas", years);
				startActivityForResult(intent, 8);
			} catch (Exception e) {
				// If the formatted year is not a number, the picker is offered that single raw
				// string instead.
				e.printStackTrace();
				String [] years = new String[]{yearString};
				intent.putExtra("datas", years);
				startActivityForResult(intent, 8);
			}
			break;
		case R.id.record_list_type_ll:
			intent.putExtra("options", R.array.glucose_type);
			startActivityForResult(intent, 7);
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		//重置网络查询条件
		resetRecords();
		
		if((data==null)){
			//这个时候是单纯的刷新
			getHistoryData();
		}else{
			//当前年月日血糖类型
			switch (requestCode) {
			case 7:
				String type = data.getStringExtra("result");
				
				int tempPosition = data.getIntExtra("position", -1);
				
				// The ternary's type is Integer, so String.valueOf(Object) runs: position 0 yields
				// the text "null" and position 3 yields "3". It is set before the empty-result
				// check below.
				bsTypeCode = String.valueOf(tempPosition==0?null:tempPosition);
				
				if (!TextUtils.isEmpty(type)) {
					mGlucoseType = type;
					mTypeTv.setText(type); //血糖类型
				} else {
					return;
				}
				break;
			case 8:
				String year = data.getStringExtra("result");
				if (!TextUtils.isEmpty(year)) {
					mYear = year;
					mDateTv.setText(year); //日期
					// The chosen year becomes the recordTime filter sent with the next history
					// request.
					recordTime = year;
				} else {
					return;
				}
				break;
			}
			getHistoryData();
		}
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		// Records open for editing only when the shown userName equals the user stored in
		// preferences; tapping someone else's record does nothing.
		if(userName.equals(PreferenceUtil.getConfigString("preference_user", "userName"))){
			HistoryBaseBean historyBaseBean = mExpandableAdapter.getChild(groupPosition, childPosition);  //根据记录所在的组加位置获取该记录信息
			GlucoseBean glucoseBean = new GlucoseBean();
			GlucoseValueBean glucoseValueBean = new GlucoseValueBean();
			glucoseValueBean.setValue(historyBaseBean.getBsValue());
			glucoseValueBean.setType(Integer.valueOf(historyBaseBean.getBsTypeCode()));
			glucoseValueBean.setTime(historyBaseBean.getRecordTime());
			
			glucoseBean.setSeqId(historyBaseBean.getSeqId());
			//将该记录的信息放入传递bean中，等待传递到下一页面
			glucoseBean.setBgValueBean(glucoseValueBean);
			// The record reaches AddSugarRecordsActivity through mInstance, not through the
			// Intent, so these setters must run before startActivity.
			mInstance.setGlucoseBean(glucoseBean);
			mInstance.setTempGlucoseId(historyBaseBean.getSeqId());
			
			//跳转到编辑血糖记录的页面
			Intent intent = new Intent(getActivity(), AddSugarRecordsActivity.class);
			mInstance.setAddSugar(false);
			startActivity(intent);
		}
		// Returning false tells ExpandableListView that the click was not consumed.
		return false;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
	
		// The adapter stores group and child positions in view tags; a child tag of -1 marks a
		// group header row, which is not a record and is not deletable.
		int groupPosition = (Integer) view.getTag(R.id.tag_delete_group);
		int childPosition = (Integer) view.getTag(R.id.tag_delete_child);
		if(childPosition==-1){
			return false;
		}
		
		HistoryBaseBean historyBaseBean = mExpandableAdapter.getChild(groupPosition, childPosition);  //根据记录所在的组加位置获取该记录信息
		
		// Kept final so the dialog listener can capture it. Deletion is sent only on confirm, and
		// its reply goes through the DELETE_RECORD branch, which clears the list and refetches.
		final String seqId = historyBaseBean.getSeqId();
		
		WidgetUtil.showDialog(getActivity(),
				new SelectDialog.OnSelectClickListener() {
					
					@Override
					public void sureClickListener() {
						HttpUtils.getInstance().deleteRecord(seqId,
								RecordingItemFragment.this.new BaseCallBack(DELETE_RECORD));
					}
					
					@Override
					public void cancelClickListener() {
						
					}
				}, "是否删除该血糖记录?",true);
		
		// Returning true consumes the long press, so no normal click follows it on a record row.
		return true;
	}
}
