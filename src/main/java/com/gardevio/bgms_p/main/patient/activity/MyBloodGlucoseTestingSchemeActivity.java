/*
 * Fetches the patient's blood glucose testing scheme from the server, stores it in a local table
 * and shows it in a grid. It schedules a wake-up alarm broadcast for each entry whose isTest is
 * "Y". onResponseSuccess drives the flow: it cancels the broadcasts of the rows saved last time,
 * replaces the table with the new rows, and calls setAlarm. setAlarm reads the rows back, sets one
 * alarm per row keyed by its _id, and pushes the list to the adapter. mList is reassigned at each
 * of these steps, so what it holds depends on how far the flow has run.
 */
package com.gardevio.bgms_p.main.patient.activity;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.gardevio.bgms_p.R;
import com.gardevio.bgms_p.SuperActivity;
import com.gardevio.bgms_p.common.network.JsonToBean;
import com.gardevio.bgms_p.common.util.LogUtil;
import com.gardevio.bgms_p.common.util.WidgetUtil;
import com.gardevio.bgms_p.common.util.network.HttpUtils;
import com.gardevio.bgms_p.common.widget.CustomTopTitle;
import com.gardevio.bgms_p.main.patient.adapter.MyBloodGlucoseTestingSchemeAdapter;
import com.gardevio.bgms_p.main.patient.bean.MyBloodGlucoseTestingSchemeBean;
import com.gardevio.bgms_p.main.patient.bean.MyBloodGlucoseTestingSchemeDatas;
import com.gardevio.bgms_p.main.patient.broadcast.TimeBroadcast;
import com.gardevio.bgms_p.main.patient.db.manager.MyBloodGlucoseTestingManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class MyBloodGlucoseTestingSchemeActivity extends SuperActivity implements
		View.OnClickListener {
	private GridView mBloodsugarControlGv;
	private TextView mTestingContactTv;
	private List<MyBloodGlucoseTestingSchemeBean> mList = new ArrayList<MyBloodGlucoseTestingSchemeBean>();
	private MyBloodGlucoseTestingSchemeAdapter mAdapter;
	private AlarmManager alarmManager;
	private MyBloodGlucoseTestingManager dbManager;
	private PendingIntent pi;
	private int num = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initData();
		initEvent();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		setContentView(R.layout.activity_my_blood_glucose_testing_scheme);
		mTopTitle = (CustomTopTitle) findViewById(R.id.my_bloodsugar_control_title);
		mBloodsugarControlGv = (GridView) findViewById(R.id.my_bloodsugar_control_gv);
		mTestingContactTv = (TextView) findViewById(R.id.my_bloodsugar_testing_contact_tv);
		// 获得闹钟管理对象
		alarmManager = (AlarmManager) this
				.getSystemService(ALARM_SERVICE);
		dbManager = new MyBloodGlucoseTestingManager(this);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// 初始化标题
		setTopTitle(getString(R.string.activity_finish), "血糖检测方案",
				R.drawable.de_icons_clock_press);
		mAdapter = new MyBloodGlucoseTestingSchemeAdapter(this, mList);
		mAdapter.setGridView(mBloodsugarControlGv);
		mBloodsugarControlGv.setAdapter(mAdapter);
		HttpUtils.getInstance().getCustomSch(50008,
				new BaseHttpCallBack());

	}

	@Override
	protected void onResponseSuccess(String data) {
		super.onResponseSuccess(data);
		// Every alarm uses this one intent, so the broadcasts of different rows are told apart
		// only by the PendingIntent request code, which is the row's _id.
		Intent intent = new Intent(this, TimeBroadcast.class);
		// 给intent设置动作
		intent.setAction("time_broadcast");
		// 清除现有定时事件
		mList=dbManager.selectDatas();
		// The old rows must be read before deleteTable runs, because their _id values are the
		// request codes needed to find and cancel the broadcasts set last time.
		if(mList!=null){
			for (int i = 0; i <mList.size(); i++) {
				if ("Y".equals(mList.get(i).getIsTest())) {
					// The same request code and an equal intent return the PendingIntent made for
					// that row before, so cancelling it stops the earlier alarm from delivering
					// its broadcast.
					PendingIntent broadcast = PendingIntent
							.getBroadcast(this, mList.get(i).get_id(), intent,
									0);
					broadcast.cancel();
				}
			}
		}
		//将服务器请求下来的数据封装
		List<Object> objects = JsonToBean.jsonToArray(data);
		// With a null or empty array, mList still holds the old rows, so the table is deleted and
		// refilled with the same data and their alarms are set again. Only the first array element
		// is read.
		if(objects!=null&&objects.size()!=0){
			String jsonString = JsonToBean.toJsonString(objects.get(0));
			MyBloodGlucoseTestingSchemeDatas myBloodGlucoseTestingSchemeDatas = (MyBloodGlucoseTestingSchemeDatas) JsonToBean
					.jsonToBean(jsonString,
							MyBloodGlucoseTestingSchemeDatas.class);
			mList = myBloodGlucoseTestingSchemeDatas.getCustom();
		}
		// 删除数据库中的表,保存最新的数据
		dbManager.deleteTable();
		dbManager.insertData(mList);
		// 设置定时
		setAlarm(intent);
	}

	/**
	 * 设置定时器
	 * 
	 * @param intent
	 */
	private void setAlarm(Intent intent) {
		// Rereads the table that was just written, so the alarms and the grid follow what was
		// stored.
		mList=dbManager.selectDatas();
		for (int i = 0; i < mList.size(); i++) {
			if ("Y".equals(mList.get(i).getIsTest())) {
				//创建日历类，获取当前时间
				Calendar c = Calendar.getInstance();
				//设置时区
				c.setTimeZone(TimeZone.getTimeZone("GMT+8"));
				// 每条检测方案对应一个PendingIntent
				 PendingIntent broadcast = PendingIntent.getBroadcast(this,
						mList.get(i).get_id(), intent, 0);
				 // Each "Y" row gets its own one-shot RTC_WAKEUP alarm at the next occurrence of
				 // its weekday and time. Rows with any other isTest value get no alarm.
				 long longTime = getCalendarTime(c, mList.get(i));
				LogUtil.i("longTime", "longTime========" + longTime);
				Date date = new Date(getCalendarTime(c, mList.get(i)));
				SimpleDateFormat sdf = new SimpleDateFormat(
						"yyyy/MM/dd HH:mm");
				String str = sdf.format(date);
				LogUtil.i("longTime", "longTime========" + str);
				//设置一次性的定时器
				// AlarmManager可以安排只使用一次的定时器，如上所示的，第一个参数时闹钟的类型，
				// 第二个参数表示闹钟什么时候被触发
				//  第三个参数，设置这个闹钟被触发时所要进行的操作
				alarmManager.set(AlarmManager.RTC_WAKEUP, longTime, broadcast);
			}
		}
		// The adapter receives every row, scheduled or not.
		mAdapter.notify(mList);
	}

	/**
	 * 计算下一次检测的时间点(毫秒)
	 * 
	 * @param date
	 * @param myBloodGlucoseTestingSchemeBean
	 * @return 检测时间的毫秒数
	 */
	private long getCalendarTime(Calendar date,
			MyBloodGlucoseTestingSchemeBean myBloodGlucoseTestingSchemeBean) {
		//将系统当前时间(毫秒数)赋值给日历对象
		
		long longTime = 0;
		// Starts from midnight today in the calendar's time zone, which the caller sets to GMT+8.
		// The weekday offset and the time of day are then added as milliseconds.
		date.setTimeInMillis(System.currentTimeMillis());
		date.set(date.get(Calendar.YEAR), date.get(Calendar.MONTH),
				date.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
		// A negative difference wraps forward one week: with a weekday of 2 and a current weekday
		// of 5 the difference is -3, giving 4 days ahead.
		int day=myBloodGlucoseTestingSchemeBean.getTestWeekday() - date.get(Calendar.DAY_OF_WEEK);
		// When both weekdays use Calendar's numbering, with Sunday as 1 and Saturday as 7, day
		// ranges from -6 to 6. The largest offset, 6 days, is 518,400,000 ms and fits in an int.
		if(day>=0){
			longTime = day * 24 * 60 * 60 * 1000;
		}else if(day<0){
			longTime = (day+7) * 24 * 60 * 60 * 1000;
		}
		
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		try {
			// HH:mm is parsed and read back in the default time zone, so the hour and minute come
			// out as written: "08:30" adds 8 h 30 min. If parsing fails, the exception is printed
			// and the alarm falls at midnight of the target day.
			Date daytime = sdf.parse(myBloodGlucoseTestingSchemeBean
					.getTestDaytime());
			Calendar cal = Calendar.getInstance();
			//设置为给定时间
			cal.setTime(daytime);
			int hour = cal.get(Calendar.HOUR_OF_DAY);
			int minute = cal.get(Calendar.MINUTE);
			longTime = longTime + hour * 60 * 60 * 1000 + minute * 60 * 1000;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A time of today that has already passed falls on the same weekday next week.
		if (date.getTimeInMillis() + longTime <= System.currentTimeMillis()) {
			longTime = longTime + 7L * 24 * 60 * 60 * 1000;
		}
		// Example: on Thursday (5) at 10:00, a row with weekday 5 and "08:30" gives day 0 and an
		// offset of 8.5 h. Midnight plus 8.5 h has already passed, so 7 days are added and the
		// alarm lands next Thursday at 08:30.
		return date.getTimeInMillis() + longTime;
	}

	/**
	 * 初始化监听器
	 */
	private void initEvent() {
		mTopTitle.setBackTvOnClickListener(new CustomTopTitle.OnClickedClickListener() {
			@Override
			public void onClickedClick() {

				finish();
			}
		});

		// The clock icon on the right of the title opens BGReminderActivity.
		mTopTitle.setRightIconsOnClickListener(new CustomTopTitle.OnClickedClickListener() {
			@Override
			public void onClickedClick() {
				startActivity(BGReminderActivity.class);
			}
		});
		mTestingContactTv.setOnClickListener(this);
	}

	/**
	 * 处理点击事件
	 */
	@Override
	public void onClick(View view) {
		// The contact text only shows a toast; it opens nothing.
		switch (view.getId()) {
		// 如有疑问，请于你的医疗服务团队联系
		case R.id.my_bloodsugar_testing_contact_tv:
			WidgetUtil.showToast("如有疑问，请于你的医疗服务团队联系", this);
			break;
		}
	}
}
