/*
 * Base activity that the app's screens extend. It replaces the content frame with a RelativeLayout
 * that holds the screen's layout and a shared loading overlay, and adds each started screen except
 * LoginActivity to the application's activity list, removing it again in onDestroy. It sends the
 * user back to login when the IM broadcast reports the connection closed, or when a request fails
 * with showDialog set and the user confirms. Requests report back through BaseHttpCallBack, which
 * shows the overlay, calls the onResponse overload that matches its constructor arguments, then
 * hides the overlay. Title, launch, date-picker and event-assembly helpers are shared here, and
 * onCreate must run before setContentView.
 */
package com.gardevio.bgms_p;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardevio.bgms_p.common.util.DateUtil;
import com.gardevio.bgms_p.common.util.FileUtil;
import com.gardevio.bgms_p.common.util.PreferenceUtil;
import com.gardevio.bgms_p.common.util.WidgetUtil;
import com.gardevio.bgms_p.common.util.network.HttpRequestCallBack;
import com.gardevio.bgms_p.common.widget.CustomTopTitle;
import com.gardevio.bgms_p.common.widget.SelectDialog;
import com.gardevio.bgms_p.common.widget.TimeDialog;
import com.gardevio.bgms_p.im.IMManager;
import com.gardevio.bgms_p.main.addSugarRecords.bean.Event;
import com.gardevio.bgms_p.main.addSugarRecords.bean.UpDataEventBean;
import com.gardevio.bgms_p.main.addSugarRecords.bean.UpLoadEventBean;
import com.gardevio.bgms_p.main.addSugarRecords.bean.ValidEventBean;
import com.gardevio.bgms_p.main.addSugarRecords.db.manager.EventDataDBmanager;
import com.gardevio.bgms_p.main.login.activity.LoginActivity;
import com.gardevio.bgms_p.main.patient.bean.UserInfoBean;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class SuperActivity extends FragmentActivity {

	private MyExceptionHanlder myExceptionHanlder;
	/**
	 * Container that becomes the only child of android.R.id.content; every content view and the
	 * loading overlay are added to it.
	 */
	private RelativeLayout parent;

	private int mLoadingLayout;
	/**
	 * Assigned only by setContentView(int); BaseHttpCallBack shows and hides it, so a screen that
	 * makes requests must set its layout by resource id.
	 */
	private RelativeLayout mLoadingView;
	protected NurseApplication mInstance;
	protected UserInfoBean userInfoBean;
	/**
	 * Not assigned in this class; every setTopTitle overload does nothing until a subclass sets
	 * it.
	 */
	protected CustomTopTitle mTopTitle;
	private boolean cancell = false;

	protected List<ValidEventBean> mValidEventList = new ArrayList<ValidEventBean>();

	/**
	 * 即时通讯连接被关闭（帐号在其他设备登录）时提示并返回登录页
	 */
	private BroadcastReceiver mIMReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			switch (intent.getAction()) {
			case "connection_closed_onerror":
				// Confirming clears the stored login flag, finishes every tracked activity, opens
				// login, logs out of IM, resets the chat tab to TAB_REPORT and marks the
				// application as logged out.
				WidgetUtil.showDialog(context, new SelectDialog.OnSureClickListener() {
					@Override
					public void onSureClickListener() {
						PreferenceUtil.setSingleConfigInfo("preference_user", "login_flag", false);
						List<Activity> mActivityList = mInstance.getActivityDatas();
						for (Activity activity : mActivityList) {
							activity.finish();
						}
						SuperActivity.this.startActivity(LoginActivity.class);
						IMManager.getInstance(SuperActivity.this).logout();
						mInstance.setmDetailsChatsIntent(MainActivity.TAB_REPORT);
						mInstance.setLogin(false);
					}
				}, "当前帐号已在\n其他设备登录!");
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Empty hooks by default; a subclass overrides the overload that matches how it built its
	 * BaseHttpCallBack.
	 */
	protected void onResponseStart(){};
	protected void onResponseStart(int what){};
	protected void onResponseStart(int what, String param, String defaultTime){};
	protected void onResponseSuccess(String data){};
	protected void onResponseSuccess(String data, int what){};
	protected void onResponseSuccess(String data, int what, String param, String defaultTime){};
	/**
	 * Every failure path that does not show a dialog ends here as a toast.
	 */
	protected void onResponseFailure(String msg){
		WidgetUtil.showToast(msg,this);
	};
	protected void onResponseFailure(String msg, int what){
		onResponseFailure(msg);
	};
	/**
	 * The request code is dropped, so this reaches the same dialog logic as a callback built
	 * without one.
	 */
	protected void onResponseFailure(String msg, boolean showDialog, int what) {
		onResponseFailure(msg, showDialog);
	}
	protected void onResponseFailure(String msg, String url, String defaultTime, int what) {}
	/**
	 * With showDialog false the message is toasted. With it true, a confirm dialog appears on any
	 * screen whose exact class is not LoginActivity, and the login screen shows nothing.
	 */
	protected void onResponseFailure(String msg, boolean showDialog){
		if(!showDialog){
			onResponseFailure(msg);
		}else if(!LoginActivity.class.equals(this.getClass())){
			// Confirming deletes the stored token file, finishes all tracked activities and opens
			// login. Cancel does nothing here.
			SelectDialog selectDialog = new SelectDialog(this, new SelectDialog.OnSelectClickListener() {
				
				@Override
				public void sureClickListener() {
					//删除token
					FileUtil.deleteToken(SuperActivity.this,"logintoken.txt");
					System.out.println("【非法Token】");
					
					List<Activity> mActivityList = mInstance.getActivityDatas();
					for (Activity activity : mActivityList) {
						activity.finish();
					}
					startActivity(LoginActivity.class);
					mInstance.setLogin(false);
				}
			
				@Override
				public void cancelClickListener() {
	
				}
			}, msg,"确定","取消");
			selectDialog.show();
		}
	}
	/**
	 * Inner class, so it drives this activity's overlay and hooks directly; a what of -1 means the
	 * callback was built without a request code.
	 */
	public class BaseHttpCallBack extends HttpRequestCallBack{
		private int what = -1;
		private String param, defaultTimeStringFormat, sendImageType, dialogText;
		/**
		 * Leaves what at -1 and param and format null, so every event goes to the argument-less
		 * hooks.
		 */
		public BaseHttpCallBack() {
			this.dialogText = getResources().getString(R.string.common_custom_progress_dialog_text_load);
		}
		public BaseHttpCallBack(int what) {
			this(what, null);
		}
		public BaseHttpCallBack(int what, String param) {
			this(what, param, null, null, null);
		}
		/**
		 * A null dialogText falls back to the default loading string.
		 */
		public BaseHttpCallBack(int what, String param, String sendImageType, String defaultTimeStringFormat, String dialogText) {
			super();
			this.what = what;
			this.param = param;
			this.defaultTimeStringFormat = defaultTimeStringFormat;
			this.sendImageType = sendImageType;
			if(dialogText != null){
				this.dialogText = dialogText;
			}else{
				this.dialogText = getResources().getString(R.string.common_custom_progress_dialog_text_load);
			}
		}
		/**
		 * Resource-id overloads resolve the text through getResources at construction time.
		 */
		public BaseHttpCallBack(int what, int dialogText) {
			this(what, null, null, null, getResources().getString(dialogText));
		}
		public BaseHttpCallBack(int what, String param, String defaultTimeStringFormat, int dialogText) {
			this(what, param, null, defaultTimeStringFormat, getResources().getString(dialogText));
		}
		

		@Override
		public void onHttpStart() {
			// Making the overlay clickable and focusable lets it take touches and focus while
			// loading, so the views beneath get no input.
			mLoadingView.setVisibility(View.VISIBLE);
			mLoadingView.setClickable(true);
			mLoadingView.setFocusable(true);
			mLoadingView.setFocusableInTouchMode(true);
			//根据构造参数决定回调哪个onResponseStart()
			if(what == -1){
				onResponseStart();
			}else if(param == null){
				onResponseStart(what);
			}else if(defaultTimeStringFormat != null){
				onResponseStart(what,param,defaultTimeStringFormat);
				
			}else{
				onResponseStart(what,param,null);
			}
		}

		@Override
		public void onHttpSuccess(String value) {
			// Same dispatch order as onHttpStart; the overlay is hidden after the hook runs.
			if(what == -1){
				onResponseSuccess(value);
			}else if(param == null){
				onResponseSuccess(value, what);
			}else if(defaultTimeStringFormat != null){
				onResponseSuccess(value, what, param, defaultTimeStringFormat);
			}else{
				onResponseSuccess(value, what, param, null);
			}
			mLoadingView.setVisibility(View.GONE);
		}

		@Override
		public void onHttpFailure(String message) {
			// Only what decides the overload here; param and format are ignored on failure.
			if(what == -1){
				onResponseFailure(message);
			}else{
				onResponseFailure(message, what);
			}
			mLoadingView.setVisibility(View.GONE);
		}
		@Override
		public void onHttpFailure(String message, boolean showDialog) {
			// When a code is set, the three-argument overload is called, and by default it
			// discards the code and falls through to the showDialog logic.
			if(what == -1){
				onResponseFailure(message, showDialog);
			}else{
				onResponseFailure(message, showDialog, what);
			}
			mLoadingView.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Registering in onStart and removing in onDestroy keep the list to created screens; both
		// logout paths finish every activity in it.
		List<Activity> mActivityList = mInstance.getActivityDatas();
		if (!getClass().equals(LoginActivity.class) && !mActivityList.contains(this)) {
			mActivityList.add(this);
		}
		// Registered in onStart and unregistered in onStop, so only started screens react. The two
		// calls must stay paired, because unregistering a receiver that is not registered throws
		// IllegalArgumentException.
		IntentFilter filter = new IntentFilter("connection_closed_onerror");
		registerReceiver(mIMReceiver, filter);
	}
	@Override
	protected void onStop() {
		super.onStop();
		unregisterReceiver(mIMReceiver);
	}

	/**
	 * 设定contentLayout
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);// 禁止横屏
		//取出Application实例和用户信息
		mInstance = NurseApplication.getInstance();
		userInfoBean = mInstance.getUserInfoBean();
		// Installs the handler as the process-wide default each time any screen is created.
		myExceptionHanlder = MyExceptionHanlder.getInstence(this, mInstance);
		Thread.setDefaultUncaughtExceptionHandler(myExceptionHanlder);
		// Runs before the subclass calls setContentView, which inflates into the container built
		// here.
		initBaseLayout(R.layout.superactivity_base_layout);
	}
	
	/**
	 * 初始化一个父容器
	 * @param loadLayout 加载布局layoutId
	 */
	private void initBaseLayout(int loadLayout){
		// Clears the frame, then adds a match_parent RelativeLayout as its sole child.
		ViewGroup con= (ViewGroup) findViewById(android.R.id.content);
		con.removeAllViews();
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		parent = new RelativeLayout(this);
		parent.setLayoutParams(params);
		con.addView(parent);
		mLoadingLayout = loadLayout;
	}
	@Override
	public void setContentView(int layoutResID) {
		// The screen layout is inflated first and the loading layout second, so the overlay is the
		// later child and draws on top. The cast requires the view with id activity_loading to be
		// a RelativeLayout.
		View.inflate(this, layoutResID, parent);
		View.inflate(this, mLoadingLayout, parent);
		mLoadingView = (RelativeLayout) parent.findViewById(R.id.activity_loading);
	}
	/**
	 * The View overloads add neither the loading overlay nor mLoadingView.
	 */
	@Override
	public void setContentView(View view) {
		parent.addView(view);
	}
	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		parent.addView(view, params);
	}
	
	/**
	 * 设定标题栏(返回text,标题,右侧image)
	 */
	protected void setTopTitle(String topTilteName, int darwable) {
		// The back label is the activity_finish string and the right-hand text is empty.
		setTopTitle(getString(R.string.activity_finish), topTilteName, darwable,"");
	}
	/**
	 * 设定标题栏
	 */
	protected void setTopTitle() {
		setTopTitle(getString(R.string.activity_finish), "");
	}

	/**
	 * 设定标题标题栏
	 */
	protected void setTopTitle(String topTilteName) {
		setTopTitle(getString(R.string.activity_finish), topTilteName);
	}

	/**
	 * 设定标题栏
	 */
	protected void setTopTitle(String backName, String topTilteName) {
		if (mTopTitle != null) {
			// In text-or-icons mode, backName becomes the right-hand text and the back label falls
			// back to activity_finish. Otherwise backName is the back label.
			if (mTopTitle.isTextOrIcons()) {
				setTopTitle(getString(R.string.activity_finish), topTilteName, 0, backName);
			} else {
				setTopTitle(backName, topTilteName, 0, "");
			}
		}
	}

	/**
	 * 设定标题栏
	 */
	protected void setTopTitle(String backName, String topTilteName, String rightText) {
		setTopTitle(backName, topTilteName, 0, rightText);
	}

	/**
	 * 设定标题栏
	 */
	protected void setTopTitle(String backName, String topTilteName, int darwable) {
		setTopTitle(backName, topTilteName, darwable, "");
	}

	/**
	 * 设定标题栏TopTitle
	 */
	protected void setTopTitle(String backName, String topTilteName, int darwable, String rightText) {
		if (mTopTitle != null) {
			// measure(0, 0) passes UNSPECIFIED specs, so the bar reports its natural height before
			// layout; that height is stored in the application.
			mTopTitle.measure(0, 0);
			int mTopTitleHeight = mTopTitle.getMeasuredHeight();
			mInstance.setmTopTitleHeight(mTopTitleHeight);
			mTopTitle.setMessageBtnBackGround(darwable);
			mTopTitle.setmDeptNameTvText(backName);
			mTopTitle.setmUserNameTvText(topTilteName);
			// The right-hand text applies only in text-or-icons mode; a drawable of 0 is passed
			// when no image is wanted.
			if (mTopTitle.isTextOrIcons()) {
				mTopTitle.setmMessageTv(rightText);
			}
		}
	}

	/**
	 * 获取当前context
	 */
	protected Context getContext() {
		return this;
	}

	/**
	 * 普通跳转页面
	 * 
	 */
	protected void startActivity(Class cls) {
		// Sends -1 under "options" and a null "activityName".
		startActivity(cls, -1, null);
	}
	/**
	 * 普通跳转页面
	 * 关闭当前页面
	 */
	protected void startActivity(Class cls, boolean isFinish) {
		// Adds no extras; finishes the current screen only when isFinish is true.
		Intent intent = new Intent(getContext(), cls);
		startActivity(intent);
		if(isFinish){
			finish();
		}
	}
	protected void startActivity(Class cls, String activityName) {
		startActivity(cls, -1, activityName);
	}

	/**
	 * The extras go under "options" (a string-array resource id, or -1 for none) and
	 * "activityName".
	 */
	protected void startActivity(Class cls, int resourcesStringArray, String activityName){
		Intent intent = new Intent(getContext(), cls);
		intent.putExtra("options", resourcesStringArray);
		intent.putExtra("activityName",activityName);
		startActivity(intent);
	}
	
	protected void getTimeControl(TextView tv) {
		getTimeControl(tv, null);

	}

	protected void getTimeControl(final TextView dateTv, final TextView week) {
		// The date already shown in the view, in yyyy/MM/dd form, is parsed to preset the dialog.
		Calendar calendar = DateUtil.gerCalendarByView(dateTv, "yyyy/MM/dd");

		TimeDialog demoTimeDialog = new TimeDialog(this, new TimeDialog.OnGetDateListener() {
			@Override
			public void onGetDateListener(String date) {
				String curTime = DateUtil.getCurrentDateTime("yyyy/MM/dd");
				// Both strings use yyyy/MM/dd, so today is accepted and only a later day is
				// rejected. On rejection a toast appears and the view is left unchanged.
				if (DateUtil.getLongTime(date) > DateUtil.getLongTime(curTime)) {
					WidgetUtil.showToast("选择日期不能超过当前日期", SuperActivity.this);
				} else {
					dateTv.setText(date);
					System.out.println(date);
					// Reparses the picked date to get its weekday; the week view is optional and
					// is skipped when null.
					Calendar calendar = DateUtil.getCalendarByString(
							DateUtil.getTimeStringFormat(date, "yyyy/MM/dd", "yyyy/MM/dd"), "yyyy/MM/dd");
					String weekString = DateUtil.getWeekDay(calendar);

					if (week != null) {
						week.setText(weekString);
					}
				}
			}
		}, "yyyy/MM/dd");
		demoTimeDialog.setDateFormatCount(calendar, 6);
		// Places the dialog at the bottom of the window with the dialog animation style.
		demoTimeDialog.getWindow().setGravity(Gravity.BOTTOM);
		demoTimeDialog.getWindow().setWindowAnimations(R.style.dialog_animator_style);
		demoTimeDialog.show();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Counterpart to the registration in onStart.
		mInstance.getActivityDatas().remove(this);
	}
	
	protected void saveUserNameAndPassWord(String userName, String uerPsd) {
		PreferenceUtil.setSingleConfigInfo("preference_user", "userName", userName);
		PreferenceUtil.setSingleConfigInfo("preference_user", "userPsd", uerPsd);
	}
	
	protected void controlButtonLayout(View rootView, final View nextStepLayout) {
		final Rect visibleFrame = new Rect();
		rootView.getWindowVisibleDisplayFrame(visibleFrame);
		// How far the visible frame ends above the root's bottom edge. For example, a root height
		// of 1920 with visibleFrame.bottom at 1100 gives 820, which is over 100, so the layout
		// scrolls up by 820. At 100 or less it scrolls back to 0.
		int invisibleHeight = rootView.getHeight() - visibleFrame.bottom;	
		
		if (invisibleHeight>100) {
			nextStepLayout.scrollTo(0, invisibleHeight);
		} else {
			nextStepLayout.scrollTo(0, 0);
		}
	}
	
	/**
	 * 		保存事件：（1）按照事件类型保存（2）若同类型已保存，更新替换之（3）保存到application中
	 * @param eventType	事件类型
	 * @param selectDatas	事件
	 */
	public void save(String eventType, List<Event> selectDatas) {
		// Creates the bean or list when the application has none, replaces any entry of the same
		// type, and stores the result back in the application.
		UpDataEventBean upDataEventBean = mInstance.getUpDataEventBean();	//取出已保存的事件
		if (upDataEventBean == null) {
			upDataEventBean = new UpDataEventBean();
		}
		List<UpLoadEventBean> upLoadEventBeans = upDataEventBean.getList();
		if (upLoadEventBeans == null) {
			upLoadEventBeans = new ArrayList<UpLoadEventBean>();
		}
		UpLoadEventBean uploadEventBean = new UpLoadEventBean();
		//若已存在该事件类型则更新替换之
		if(!upLoadEventBeans.isEmpty()){
			UpLoadEventBean tempBean = null;
			for(UpLoadEventBean hasContinuedBean:upLoadEventBeans){
				if(hasContinuedBean.getEventType().equals(eventType)){
					tempBean = hasContinuedBean;
					break;
				}
			}
			if(tempBean != null){
				upLoadEventBeans.remove(tempBean);
			}
		}
		uploadEventBean.setEventType(eventType);
		uploadEventBean.setEvent_list(selectDatas);
		upLoadEventBeans.add(uploadEventBean);
		upDataEventBean.setList(upLoadEventBeans);
		mInstance.setUpDataEventBean(upDataEventBean);
	}
	
	/**
	 * 		从数据库取出该血糖记录的各类有效事件，按事件类型组装
	 * @param glucoseSeqId	血糖序列号
	 */
	public UpDataEventBean save(String glucoseSeqId){
		// Builds a new bean from the database and leaves the application's saved bean untouched.
		UpDataEventBean upDataEventBean = new UpDataEventBean();
		List<UpLoadEventBean> upLoadEventBeans = new ArrayList<UpLoadEventBean>();
		
		EventDataDBmanager eventDataDBmanager = new EventDataDBmanager(SuperActivity.this);
		
		List<Event> foods = eventDataDBmanager.queryValidEvents("food_type", glucoseSeqId);
		List<Event> otherFoods = eventDataDBmanager.queryValidOtherEvents("other", glucoseSeqId);
		List<Event> sugars = eventDataDBmanager.queryValidEvents("drug_type", glucoseSeqId);
		List<Event> otherSugars = eventDataDBmanager.queryValidOtherEvents("drug_other", glucoseSeqId);
		List<Event> sports = eventDataDBmanager.queryValidEvents("sports_type", glucoseSeqId);
		List<Event> otherSports = eventDataDBmanager.queryValidOtherEvents("sports_other", glucoseSeqId);
		List<Event> physicals = eventDataDBmanager.queryValidEvents("feel_type", glucoseSeqId);
		// Each "other" list is appended to its main category's list, which assumes the queries
		// return non-null, modifiable lists. feel_type has no "other" list.
		foods.addAll(otherFoods);
		sugars.addAll(otherSugars);
		sports.addAll(otherSports);
		
		// The result always has these four entries, in this order, each possibly empty.
		upLoadEventBeans.add(new UpLoadEventBean("food_type", foods));					//饮食事件
		upLoadEventBeans.add(new UpLoadEventBean("drug_type", sugars));				//用药事件
		upLoadEventBeans.add(new UpLoadEventBean("sports_type", sports));			//运动事件
		upLoadEventBeans.add(new UpLoadEventBean("feel_type", physicals));			//身体事件
		
		upDataEventBean.setGlucoseSeqId(glucoseSeqId);
		upDataEventBean.setList(upLoadEventBeans);
		
		return upDataEventBean;
	}
}
