/*
 * Shows the login screen and signs in with a phone number and password, restoring the last user
 * name and offering a drop-down of past user names from the local users table. login() sends a
 * request tagged LOGIN_IN. On success, onResponseSuccess stores the token and role, records the
 * user locally and fetches glucose target ranges. It then opens MainActivity, or for role "6"
 * sends a second IS_GUIDE request whose answer picks MainActivity or the guide screen. Glucose
 * range replies come back under tag 80001 and replace the stored ranges. The isOpenUser flag, the
 * arrow icon and the visibility of the list and the password row are kept in step by onClick,
 * onItemClick, onTouchEvent and onStart, while a text watcher on each field switches its floating
 * label and the login button's look.
 */
package com.gardevio.bgms_p.main.login.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.gardevio.bgms_p.MainActivity;
import com.gardevio.bgms_p.R;
import com.gardevio.bgms_p.SuperActivity;
import com.gardevio.bgms_p.common.network.JsonToBean;
import com.gardevio.bgms_p.common.util.FileUtil;
import com.gardevio.bgms_p.common.util.LogUtil;
import com.gardevio.bgms_p.common.util.PreferenceUtil;
import com.gardevio.bgms_p.common.util.StringUtil;
import com.gardevio.bgms_p.common.util.WidgetUtil;
import com.gardevio.bgms_p.common.util.network.HttpUtils;
import com.gardevio.bgms_p.main.login.adapter.UsersAdapter;
import com.gardevio.bgms_p.main.patient.bean.MyBloodSugarControlTargetBean;
import com.gardevio.bgms_p.main.patient.bean.MyBloodSugarControlTargetData;
import com.gardevio.bgms_p.main.patient.db.manager.GlucoseRangeManager;
import com.gardevio.bgms_p.main.patient.db.manager.UsersTableManager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.qihoo.appstore.common.updatesdk.lib.UpdateHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Title: LoginActivity
 * @Package com.gardevio.bgms_p.main.login.activity
 * @Description: 登录模块--登录界面
 */
public class LoginActivity extends SuperActivity implements View.OnClickListener,AdapterView.OnItemClickListener{

	@ViewInject(R.id.login_name)
	private EditText mLoginName;
	@ViewInject(R.id.login_psd_text_changed)
	private TextView mLoginPsdTextChanged;
	@ViewInject(R.id.login_user_text_changed)
	private TextView mLoginUserTextChanged;
	@ViewInject(R.id.login)
	private Button mLogin;//登录按钮
	@ViewInject(R.id.login_password)
	private EditText mLoginPsd;
	@ViewInject(R.id.login_creat_new_user)
	private TextView mLoginCreatNewUser;//新建用户
	@ViewInject(R.id.login_cancel_username_iv)
	private ImageView mCancelUserIv;//消除用户名
	@ViewInject(R.id.login_open_username_iv)
	private ImageView mOpenUserIv;//展开用户名列表
	@ViewInject(R.id.login_username_lv)
	private ListView mUserLv;//选择用户列表
	@ViewInject(R.id.login_username_ll)
	private LinearLayout mLoginUsernameLl;//用户名布局
	@ViewInject(R.id.login_password_ll)
	private LinearLayout mLoginPasswordLl;//密码布局
	@ViewInject(R.id.login_wrong_user_toast)
	private TextView mLoginWrongUserToast;//密码错误
	@ViewInject(R.id.login_verifiCode)
	private TextView mVerifiCodeLogin;//验证码登录
	/**
	 * Past user names read from the users table in initData; the adapter shows this same list and
	 * onItemClick indexes into it by position.
	 */
	private List<String> usersDatas;//用户数据
	private UsersAdapter mUsersAdapter;//用户列表适配器
	/**
	 * True while the drop-down of past users is shown; every change to it must go together with
	 * the arrow icon and the list and password row visibility.
	 */
	private boolean isOpenUser;//是否展开用户
	

	private Gson mGson;//gson
	private UsersTableManager mDBManager;//创建本地用户数据库manager
	/**
	 * Set by login() just before the request is sent and read again in the LOGIN_IN success
	 * branch, so the name stored locally is the one that was submitted even if the field was
	 * edited meanwhile.
	 */
	private String userName;
	
	/**
	 * Request tags passed to BaseHttpCallBack and handed back as whichRequest in the response
	 * callbacks; glucose range replies use the literal tag 80001 instead.
	 */
	private static final int LOGIN_IN = 0;
	private static final int QUERY_USER_GROUP = 1;
	private static final int IS_GUIDE = 2;

	/**
	 * 
	 * @Function com.gardevio.bgms_p.main.login.activity.LoginActivity.onResponseSuccess
	 * @Description 请求网络获取数据 成功时的回调
	 * @param data 数据
	 * @return 
	 */
	@Override
	protected void onResponseSuccess(String data, int whichRequest) {
		switch (whichRequest) {
		case LOGIN_IN:
			// The raw response body is saved as the token before it is parsed, so it is kept even
			// when the roleId lookup below fails.
			FileUtil.saveToken(LoginActivity.this, data);
			try {
				JSONObject jsonObject = new JSONObject(data);
				// getString throws JSONException when "roleId" is missing; the catch only prints
				// the trace, so no screen is opened and the user stays on the login page.
				String roleId = jsonObject.getString("roleId");
				mInstance.setRoleId(roleId);
				
				PreferenceUtil.setSingleConfigInfo("ROLE_ID", "roleId", userName);
	
				PreferenceUtil.setSingleConfigInfo("preference_user", "login_flag", true);
				//本地数据库存储用户数据 
				mDBManager.insertData(userName,roleId);//存入新的用户
				mInstance.setLogin(true);
				// The fetch runs for every role; its reply arrives separately under tag 80001 and
				// does not hold up the screen change below.
				downGlucoseRanges();
				if("6".equals(roleId)){
					mInstance.setGuide(true);
					//患者：是否已填写引导信息决定进入引导页或主界面
					HttpUtils.getInstance().sendJsonByGET(20004, null, new BaseHttpCallBack(IS_GUIDE));
				}else{
					// For roles other than "6" the guide flag for the last stored login name is
					// set to true, so the guide is skipped.
					String loginName = PreferenceUtil.getConfigString("preference_user", "userName");
					PreferenceUtil.setSingleConfigInfo("guide_file", loginName, true);
					startActivity(MainActivity.class,true);
				}
	        } catch (JSONException e) {
	            e.printStackTrace();
	        }
			break;

			case IS_GUIDE:
	            try {
	                JSONObject jsonObject = new JSONObject(data);
	                // Only the exact value "Y" counts as done: {"exist":"N"} stores false for the
	                // last login name and opens NewGuideActivity, while "Y" stores true and opens
	                // MainActivity.
	                String isExist = (String) jsonObject.get("exist");
	                String loginName = PreferenceUtil.getConfigString("preference_user", "userName");
	                PreferenceUtil.setSingleConfigInfo("guide_file", loginName, isExist.equals("Y"));
	
	                Class<?> nextActivity = isExist.equals("Y") ? MainActivity.class : NewGuideActivity.class;
	                startActivity(nextActivity, true);
	            } catch (JSONException e) {
	                e.printStackTrace();
	            }
	            break;
            case 80001:
            	//请求葡萄糖目标范围
            	MyBloodSugarControlTargetData bloodSuger = (MyBloodSugarControlTargetData) JsonToBean.jsonToBean(data, MyBloodSugarControlTargetData.class);
        		// A null result leaves the previously stored ranges untouched; otherwise all
        		// stored ranges are deleted first, so the new list replaces them rather than
        		// adding to them.
        		if(bloodSuger != null){
        			List<MyBloodSugarControlTargetBean> list = bloodSuger.getList();
        			GlucoseRangeManager glucoseRangeManager = new GlucoseRangeManager(LoginActivity.this);
        			//删除之前数据
        			glucoseRangeManager.deleteGlucoseRanges();
        			//保存新的数据
        			glucoseRangeManager.saveGlucoseRanges(list);
        		}
        		break;
		default:
			break;
		}
		
		
	}

	/**
	 * 
	 * @Function com.gardevio.bgms_p.main.login.activity.LoginActivity.onResponseFailure
	 * @Description 请求网络获取数据失败时的回调
	 * @param failure 失败信息
	 * @return 
	 */
	@Override
	protected void onResponseFailure(String failure, int whichRequest) {
		// Failures under other tags, including IS_GUIDE and 80001, pass through the default branch
		// with no message to the user.
		switch (whichRequest) {
		// If the group query fails, the user still goes on to the main screen and this login
		// screen is closed.
		case QUERY_USER_GROUP:
			startActivity(MainActivity.class);
			finish();
			break;
		case LOGIN_IN:
			WidgetUtil.showDialog(this, failure);
			break;

		default:
			break;
		}
		
	}

	/**
	 * finish() does not stop onCreate, so when a login is already recorded the views are still
	 * built afterwards; the glucose range request is made in both cases.
	 */
	private void isTokenExist(){
		if(mInstance.isLogin()){
			startActivity(MainActivity.class);
			finish();
		}
		
		//下载葡萄糖目标范围
		downGlucoseRanges();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//Appstore升级SDK：初始化主题颜色，并每5分钟自动检查更新
        UpdateHelper.getInstance().init(getApplicationContext(), Color.parseColor("#0A93DB"));
        // Asks for an update check every five minutes: 5 * 60 * 1000 = 300000 ms.
        UpdateHelper.getInstance().autoUpdate(getPackageName(), true, 5 * 60 * 1000L);
		
		// Runs before initView, so it must not touch any view field; initView must come before
		// initData and initEvent because it injects the views and creates mDBManager, which
		// initData reads.
		isTokenExist();
		initView();
		initData();
		initEvent();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Registers this activity with the shared mInstance and resets the drop-down to closed
		// each time the screen comes back to the front.
		mInstance.setLoginActivity(this);
		mInstance.setmDetailsChatsIntent(0);
		isOpenUser = false;
		mOpenUserIv.setImageResource(R.drawable.icons_open_normal);
		
	}
	
	/**
	 * 
	 * @Function com.gardevio.bgms_p.login.activity.LoginActivity.initData
	 * @Description 初始化数据
	 * @param  
	 * @return void   
	 */
	private void initData(){
		
		String userName = mLoginName.getText().toString().trim();
		String userPsd = mLoginPsd.getText().toString().trim();
		// The button gets its enabled look when either field has text, the same rule
		// afterTextChanged applies later.
		if(!TextUtils.isEmpty(userName) || !TextUtils.isEmpty(userPsd)){
			mLogin.setBackgroundResource(R.drawable.activity_login_btn);
			mLogin.setTextColor(Color.parseColor("#ffffff"));
		}
		
		// A restored user name needs its floating label shown here, because the text was set in
		// initView before the watcher was attached in initEvent.
		if(!TextUtils.isEmpty(userName)){
			switchSignatureToShow(mLoginName);
		}
		
		usersDatas = new ArrayList<String>();
		// The list just created is replaced by the one returned from the users table, and that
		// list is what the adapter holds.
		usersDatas = mDBManager.getDatas();
		mUsersAdapter = new UsersAdapter(this, usersDatas);
		mUserLv.setAdapter(mUsersAdapter);
	}
	
	/**
	 * 
	 * @Function com.gardevio.bgms_p.login.activity.LoginActivity.onTouchEvent
	 * @Description 重写此方法 用于增强用户体验，点击屏幕时，若是用户名选择列表可见，则使其隐藏  用户名与密码输入框显示
	 * @param @param event
	 * @param @return   
	 * @return boolean   
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// An activity only receives touches that no view consumed, so tapping empty space
		// collapses the drop-down and brings the password row back.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mOpenUserIv.setImageResource(R.drawable.icons_open_normal);
			isOpenUser = false;
			mUserLv.setVisibility(View.GONE);
			mLoginPasswordLl.setVisibility(View.VISIBLE);
			break;
		}
		return super.onTouchEvent(event);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
	}
	
	private void initView(){
		setContentView(R.layout.activity_login);
		ViewUtils.inject(this);
		
		mGson = new Gson();
		mDBManager = new UsersTableManager(this);
		//默认展示上一次登录的用户名
		String loginName = PreferenceUtil.getConfigString("preference_user", "userName");
		// Prefills the name last stored under "preference_user"/"userName"; no text watcher exists
		// yet, which is why initData sets the label and button look itself.
		if(StringUtil.isStringValid(loginName)) mLoginName.setText(loginName);
		
		WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		//屏幕分辨率
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();
		LogUtil.i("WindowManager", "分辨率 --- "+width+" / "+height);
		
	}
	
	private void initEvent(){
		mLogin.setOnClickListener(this);
        mVerifiCodeLogin.setOnClickListener(this);
		mLoginCreatNewUser.setOnClickListener(this);
		mOpenUserIv.setOnClickListener(this);
		mCancelUserIv.setOnClickListener(this);
		mLoginPasswordLl.setOnClickListener(this);
		mLoginUsernameLl.setOnClickListener(this);
		mUserLv.setOnItemClickListener(this);
		// Each watcher is given its own field so onTextChanged knows which floating label to
		// switch.
		mLoginName.addTextChangedListener(new CustomTextWatcher(mLoginName));
		mLoginPsd.addTextChangedListener(new CustomTextWatcher(mLoginPsd));
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
		
		case R.id.login_username_ll://点击整个用户名布局输入框
			mLoginName.setFocusable(true);
			mLoginName.setFocusableInTouchMode(true);
			mLoginName.requestFocus();
			break;
		case R.id.login_cancel_username_iv:
			mLoginName.setText("");
			break;
		// Three outcomes: an open list is closed; an empty or missing history shows a dialog and
		// leaves it closed; otherwise the list takes the place of the password row. The
		// conditional expression simply negates isOpenUser.
		case R.id.login_open_username_iv:
			if(isOpenUser){
				mOpenUserIv.setImageResource(R.drawable.icons_open_normal);
				mUserLv.setVisibility(View.GONE);
				mLoginPasswordLl.setVisibility(View.VISIBLE);
				isOpenUser = isOpenUser?false:true;
			}else if(usersDatas==null||usersDatas.size()==0){
				WidgetUtil.showDialog(this, "没有历史账号");
			}else{
				mOpenUserIv.setImageResource(R.drawable.icons_open_press);
				mUserLv.setVisibility(View.VISIBLE);
				mLoginPasswordLl.setVisibility(View.GONE);
				isOpenUser = isOpenUser?false:true;
			}
			break;
		case R.id.login_password_ll://点击整个密码布局输入框
			mLoginPsd.setFocusable(true);
			mLoginPsd.setFocusableInTouchMode(true);
			mLoginPsd.requestFocus();
			break;
		case R.id.login://登录
			login();
			break;
		case R.id.login_creat_new_user:
			startActivity(RegisterActivity.class,false);
			break;
		case R.id.login_verifiCode:
			// Adds this activity to the shared activity list held by mInstance before opening the
			// code-login screen.
			List<SuperActivity> superActivities = mInstance.getmSuperActivity();
			superActivities.add(this);
			startActivity(VerificationCodeLoginActivity.class);
			break;

		default:
			break;
		}
		
	}
	
	private void login(){
		
		// Both values are trimmed, so a password with leading or trailing spaces is sent without
		// them.
		userName = mLoginName.getText().toString().trim();
		String userPsd = mLoginPsd.getText().toString().trim();
		if(!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(userPsd)){
			// Accepts exactly 11 digits, a 1 then 3 to 9 then nine more: "13812345678" passes,
			// "12812345678" fails on its second digit, and a 10-digit number fails on length.
			if(!userName.matches("[1][3-9]\\d{9}")){
				WidgetUtil.showDialog(this, R.string.bgms_register_phone_length_error);
			}else{
				//本地记录用户名密码 
				saveUserNameAndPassWord(userName,userPsd);

				// The reply comes back to onResponseSuccess or onResponseFailure with whichRequest
				// equal to LOGIN_IN.
				BaseHttpCallBack callBack = new BaseHttpCallBack(LOGIN_IN);
				HttpUtils.getInstance().loginFromService(10000, userName, userPsd, callBack );
				
			}
		}else{
			WidgetUtil.showToast("用户名或密码为空", LoginActivity.this);
		}
		
	}
	
	/**
	 * Called from isTokenExist and again after each successful login; each reply under tag 80001
	 * wipes and rewrites the stored ranges.
	 */
	private void downGlucoseRanges(){
		//请求葡萄糖目标范围
		HttpUtils.getInstance().getMyBloodSugarControl(50001, new BaseHttpCallBack(80001));
	}
	
	

	/**
	 * Copies the picked name into the name field, which fires its text watcher, and closes the
	 * list; isOpenUser was true here because the list was visible.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		mLoginName.setText(usersDatas.get(position));
		mUserLv.setVisibility(View.GONE);
		mLoginPasswordLl.setVisibility(View.VISIBLE);
		mOpenUserIv.setImageResource(R.drawable.icons_open_normal);
		isOpenUser = isOpenUser?false:true;
	}
	
	/**
	 * @Title: LoginActivity.java
	 * @Description: 监听文本框内容 去向
	 */
	private class CustomTextWatcher implements TextWatcher{

		private EditText mEditText;
		public CustomTextWatcher(EditText e) {
			mEditText = e;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// An empty field hides its floating label and any text shows it, so typing the first
			// password character shows the password label.
			if(TextUtils.isEmpty(s)){
				switchEditTextToHide(mEditText);
			}else{
				switchSignatureToShow(mEditText);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Reads both fields rather than s, so either watcher decides the look for the pair:
			// grey only when both are empty after trimming. The button stays clickable either way,
			// and login() then shows the empty-field toast.
			String userName = mLoginName.getText().toString().trim();
			String userPsd = mLoginPsd.getText().toString().trim();
			if(TextUtils.isEmpty(userName) && TextUtils.isEmpty(userPsd)){
				mLogin.setBackgroundResource(R.drawable.activity_login_btn_unable);
				mLogin.setTextColor(Color.parseColor("#7e9897"));
			}else{
				mLogin.setBackgroundResource(R.drawable.activity_login_btn);
				mLogin.setTextColor(Color.parseColor("#ffffff"));
			}
		}
		
	}

	
	/**
	 * 
	 * @Function com.gardevio.bgms_p.login.activity.LoginActivity.switchEditTextToHide
	 * @Description 切换输入框内容显示状态---隐藏
	 * @param e 输入框
	 * @return void   
	 */
	private void switchEditTextToHide(EditText e){
		int id = e.getId();
		switch (id) {
		case R.id.login_name:
			// INVISIBLE rather than GONE keeps the label's space, so the layout does not shift as
			// the label comes and goes.
			mLoginUserTextChanged.setVisibility(View.INVISIBLE);
			break;
		case R.id.login_password:
			mLoginPsdTextChanged.setVisibility(View.INVISIBLE);
			break;

		default:
			break;
		}
	}
	
	/**
	 * 
	 * @Function com.gardevio.bgms_p.login.activity.LoginActivity.switchSignatureToShow
	 * @Description 切换输入框内容显示状态---显示  （等同于显示 按钮的使用含义）
	 * @param e 输入框
	 * @return void   
	 */
	private void switchSignatureToShow(EditText e){
		int id = e.getId();
		switch (id) {
		case R.id.login_name:
			setSignatureContent(mLoginUserTextChanged,"用户名");
			break;
		case R.id.login_password:
			setSignatureContent(mLoginPsdTextChanged,"密码");
			break;

		default:
			break;
		}
	}

	/**
	 * 
	 * @Function com.gardevio.bgms_p.login.activity.LoginActivity.setSignatureContent
	 * @Description 设置输入框内容
	 * @param tv 设置哪一个
	 * @param content 内容
	 * @return void   
	 */
	private void setSignatureContent(TextView tv,String content){
		tv.setVisibility(View.VISIBLE);
		tv.setText(content);
	}
}
