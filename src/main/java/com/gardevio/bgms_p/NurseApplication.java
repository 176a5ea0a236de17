/*
 * Holds app-wide state shared between screens and sets up the NetEase IM SDK at start-up. The
 * constructor creates the fragment map, activity list and glycated-protein list before onCreate
 * runs. onCreate then publishes the instance, initializes NIMClient with no saved login and the
 * options built by options(), and starts NimUIKit only in the main process. It also fills the
 * static context, main thread id, main Handler and APP_ROOT. Most other members are plain getters
 * and setters that let one screen leave data, such as the current user, glucose record or chat
 * target, for another to read.
 */
package com.gardevio.bgms_p;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Process;

import com.gardevio.bgms_p.common.util.FileUtil;
import com.gardevio.bgms_p.common.util.PreferenceUtil;
import com.gardevio.bgms_p.common.util.SystemUtil;
import com.gardevio.bgms_p.common.util.UIUtils;
import com.gardevio.bgms_p.im.AccountInfo;
import com.gardevio.bgms_p.im.IMService;
import com.gardevio.bgms_p.main.addSugarRecords.bean.BaseEvent;
import com.gardevio.bgms_p.main.addSugarRecords.bean.GlucoseBean;
import com.gardevio.bgms_p.main.addSugarRecords.bean.UpDataEventBean;
import com.gardevio.bgms_p.main.addSugarRecords.bean.ValidEventBean;
import com.gardevio.bgms_p.main.doctor.bean.PackageBean;
import com.gardevio.bgms_p.main.patient.bean.CommonBean;
import com.gardevio.bgms_p.main.patient.bean.DoctorTeam;
import com.gardevio.bgms_p.main.patient.bean.FamilyNumberBean;
import com.gardevio.bgms_p.main.patient.bean.GlycatedBloodProteinBean;
import com.gardevio.bgms_p.main.patient.bean.UserInfoBean;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.uinfo.UserInfoProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 应用全局类
 */
public class NurseApplication extends Application {
	
	private String loginAccount;
	private Activity loginActivity;
	/**
	 * Created empty in the constructor and has no setter, so the returned list is the only one
	 * this object holds.
	 */
	private List<Activity> activityDatas;
	private UserInfoBean userInfoBean = new UserInfoBean();
	private boolean isLogin;
	/**
	 * Keyed by an integer chosen by callers; starts as an empty HashMap and can be replaced
	 * wholesale by setMainFragmentList.
	 */
	private Map<Integer,SuperFragment> mainFragmentList;
	private List<GlycatedBloodProteinBean> glycatedBloodProteindatas;
	private GlucoseBean mGlucoseBean;
	private String mTempGlucoseId;
	/**
	 * Null until onCreate sets it to the root directory from FileUtil plus /bgms_p.
	 */
	public static String APP_ROOT = null;
	private  int mTopTitleHeight;
	/**
	 * Set in onCreate, so getInstance returns null if called before the Application is created.
	 */
	private static NurseApplication mInstance;
	private static Context mContext; // 上下文
	private static long mMainThreadId; // 主线程Id
	private static Handler mMainHandler; // 主线程Handler
	private PackageBean packageBean;

	public List<BaseEvent> getEventOtherDatas() {
		return eventOtherDatas;
	}

	public void setEventOtherDatas(List<BaseEvent> eventOtherDatas) {
		this.eventOtherDatas = eventOtherDatas;
	}

	/**
	 * eventOtherDatas has no initial value, so this throws a NullPointerException unless
	 * setEventOtherDatas was called with a list first. It clears that list in place, so any holder
	 * of the same list sees it emptied.
	 */
	public void clearOtherDatas(){
		getEventOtherDatas().clear();
	}

	private List<BaseEvent> eventOtherDatas;

	public int getOtherCode() {
		return otherCode;
	}

	public void setOtherCode(int otherCode) {
		this.otherCode = otherCode;
	}

	private int otherCode;

	public MediaPlayer getMediaPlayer() {
		return mediaPlayer;
	}

	public void setMediaPlayer(MediaPlayer mediaPlayer) {
		this.mediaPlayer = mediaPlayer;
	}

	private MediaPlayer mediaPlayer;

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	private String roleId;

	public boolean isFromInvitationCode(){
		return isFromInvitationCode;
	}

	public void setFromInvitationCode(boolean fromInvitationCode){
		isFromInvitationCode=fromInvitationCode;
	}

	private boolean isFromInvitationCode;

	public int getmDetailsChatsIntent() {
		return mDetailsChatsIntent;
	}

	public void setmDetailsChatsIntent(int mDetailsChatsIntent) {
		this.mDetailsChatsIntent = mDetailsChatsIntent;
	}

	/**
	 * -1 is the value before any setter call.
	 */
	private int mDetailsChatsIntent=-1;

	public PackageBean getPackageBean() {
		return packageBean;
	}

	public void setPackageBean(PackageBean packageBean) {
		this.packageBean = packageBean;
	}

	public int getmTopTitleHeight() {
		return mTopTitleHeight;
	}

	public void setmTopTitleHeight(int mTopTitleHeight) {
		this.mTopTitleHeight = mTopTitleHeight;
	}

	public ArrayList<String> getmImagePaths() {
		return mImagePaths;
	}

	public void setmImagePaths(ArrayList<String> mImagePaths) {
		this.mImagePaths = mImagePaths;
	}

	/**
	 * Starts empty so getmImagePaths returns a list before any setter call.
	 */
	private ArrayList<String> mImagePaths=new ArrayList<>();

	public UserInfoBean getUserInfoBean() {
		return userInfoBean;
	}

	public void setUserInfoBean(UserInfoBean userInfoBean) {
		this.userInfoBean = userInfoBean;
	}

	public static Context getContext() {
		return mContext;
	}

	public static long getMainThreadId() {
		return mMainThreadId;
	}

	public static Handler getMainHandler() {
		return mMainHandler;
	}
	
	public GlucoseBean getGlucoseBean() {
		return mGlucoseBean;
	}

	public void setGlucoseBean(GlucoseBean mGlucoseBean) {
		this.mGlucoseBean = mGlucoseBean;
	}

	public String getTempGlucoseId() {
		return mTempGlucoseId;
	}

	public void setTempGlucoseId(String mTempGlucoseId) {
		this.mTempGlucoseId =mTempGlucoseId;
	}

	public boolean isLogin() {
		return isLogin;
	}

	public List<Activity> getActivityDatas() {
		return activityDatas;
	}

	public Activity getLoginActivity() {
		return loginActivity;
	}

	public void setLoginActivity(Activity loginActivity) {
		this.loginActivity = loginActivity;
	}

	/**
	 * Only the false case has a side effect: the saved token file logintoken.txt is deleted. The
	 * flag itself is kept in memory only, while onCreate reads its start value from preferences.
	 */
	public void setLogin(boolean isLogin) {
		this.isLogin = isLogin;
		if(this.isLogin==false){
			FileUtil.deleteToken(UIUtils.getContext(),"logintoken.txt");
		}
	}

	public List<GlycatedBloodProteinBean> getGlycatedBloodProteindatas() {
		return glycatedBloodProteindatas;
	}

	public void setGlycatedBloodProteindatas(
			List<GlycatedBloodProteinBean> glycatedBloodProteindatas) {
		this.glycatedBloodProteindatas = glycatedBloodProteindatas;
	}

	/**
	 * Runs before onCreate, so these collections exist even for code reached during start-up;
	 * isLogin is false here and is replaced by the saved flag in onCreate.
	 */
	public NurseApplication() {
		mainFragmentList = new HashMap<>();
		activityDatas = new ArrayList<Activity>();
		isLogin = false;
		glycatedBloodProteindatas=new ArrayList<GlycatedBloodProteinBean>();
	}
	
	public static NurseApplication getInstance() {
		return mInstance;
	}
	
	private List<SuperActivity> mSuperActivity = new ArrayList<SuperActivity>();

	public List<SuperActivity> getmSuperActivity() {
		return mSuperActivity;
	}

	public void setmSuperActivity(List<SuperActivity> mSuperActivity) {
		this.mSuperActivity = mSuperActivity;
	}

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	@Override
	public void onCreate() {
        super.onCreate();

		// Set first so that anything called during the rest of onCreate can already reach the
		// instance via getInstance.
		mInstance = this;

		// SDK初始化
		NIMClient.init(this, loginInfo(), options());
		// 初始化UIKit模块
		if (inMainProcess()) {
			// 初始化UI组件模块
			NimUIKit.init(this);
		}
		// Marks the remind_text setting as clicked on every launch.
		PreferenceUtil.setSingleConfigInfo("remind_text","isClicked",true);
		APP_ROOT = FileUtil.getRootFileDir()+"/" + "bgms_p";
        // 在这里完成各模块的初始化
		mContext = getApplicationContext();
		// Process.myTid here gives the id of the main thread, since onCreate runs on it.
		mMainThreadId = Process.myTid();
		// A Handler made with no Looper argument binds to the current thread's Looper, here the
		// main one, so work posted to it runs on the UI thread.
		mMainHandler = new Handler();

		// Restores the login state from the login_flag entry of the preference_user settings,
		// overriding the false set in the constructor.
		isLogin = PreferenceUtil.getConfigBoolean("preference_user",
		"login_flag");
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_PACKAGE_ADDED);
	}
	
	/**
	 * True when the name SystemUtil reports for this process equals the package name, which is the
	 * name Android gives the default process. Other processes of the app, whose names differ, skip
	 * UIKit setup.
	 */
	public boolean inMainProcess() {
        String packageName = getPackageName();
        String processName = SystemUtil.getProcessName(this);
        return packageName.equals(processName);
    }
	
	/**
	 * Builds the SDK options: status-bar notifications that open MainActivity with a green LED,
	 * SDK file storage under external storage, attachment preloading and a thumbnail size of 240.
	 */
	private SDKOptions options() {
        SDKOptions options = new SDKOptions();
        StatusBarNotificationConfig config = new StatusBarNotificationConfig();
        config.notificationEntrance = MainActivity.class;
        config.notificationSmallIconId = R.drawable.ic_launcher;
        config.ledARGB = Color.GREEN;
        // The LED blinks on for 1000 ms and off for 1500 ms.
        config.ledOnMs = 1000;
        config.ledOffMs = 1500;
        config.notificationSound = "android.resource://com.netease.nim.demo/raw/msg";
        options.statusBarNotificationConfig = config;
        // For example, external storage /sdcard and package name p give /sdcard/p/nim.
        String sdkPath = Environment.getExternalStorageDirectory() + "/" + getPackageName() + "/nim";
        options.sdkStorageRootPath = sdkPath;

        options.preloadAttach = true;
        options.thumbnailSize = 240;

		// Apart from the default icon my_icons_friends, every method returns null, so the app
		// supplies no user info, team icons, notifier avatars or notifier display names to the
		// SDK.
		options.userInfoProvider = new UserInfoProvider() {
			@Override
			public UserInfo getUserInfo(String accout) {
				return null;
			}

			@Override
			public int getDefaultIconResId() {
				return R.drawable.my_icons_friends;
			}

			@Override
			public Bitmap getTeamIcon(String teamId) {
				return null;
			}

			@Override
			public Bitmap getAvatarForMessageNotifier(String userId) {
				return null;
			}

			@Override
			public String getDisplayNameForMessageNotifier(String account, String sessionId, SessionTypeEnum sessionType) {
				return null;
			}
		};

        return options;
    }

	/**
	 * Returning null gives NIMClient.init no saved account, so the SDK does not log in by itself
	 * at start-up.
	 */
	private LoginInfo loginInfo() {
		return null;
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}
	
	private boolean isOpenBluetooth = false;

	public boolean isOpenBluetooth() {
		return isOpenBluetooth;
	}

	public void setOpenBluetooth(boolean isOpenBluetooth) {
		this.isOpenBluetooth = isOpenBluetooth;
	}

	public boolean isLogtoFile = true;

	public List<CommonBean> getCommonBeanList() {
		return commonBeanList;
	}

	public void setCommonBeanList(List<CommonBean> commonBeanList) {
		this.commonBeanList = commonBeanList;
	}

	private List<CommonBean> commonBeanList;

	public void setAddSugar(boolean addSugar) {
		this.addSugar = addSugar;
	}

	public boolean isAddSugar() {
		return addSugar;
	}

	private boolean addSugar;

	public void setLoginAccount(String loginAccount) {
		this.loginAccount = loginAccount;
	}
	
	public String getLoginAccount() {
		return loginAccount;
	}

	public void setFamilyNumberList(List<FamilyNumberBean> familyNumberList) {
		this.familyNumberList = familyNumberList;
	}
	
	public List<FamilyNumberBean> getFamilyNumberList() {
		return familyNumberList;
	}

	private List<FamilyNumberBean> familyNumberList;

	public Map<Integer, SuperFragment> getMainFragmentList() {
		return mainFragmentList;
	}

	public void setMainFragmentList(Map<Integer, SuperFragment> fragmentList) {
		this.mainFragmentList = fragmentList;
	}
	public UpDataEventBean getUpDataEventBean() {
		return upDataEventBean;
	}

	public void setUpDataEventBean(UpDataEventBean upDataEventBean) {
		this.upDataEventBean = upDataEventBean;
	}

	private UpDataEventBean upDataEventBean;

	public DoctorTeam getDoctorTeam() {
		return doctorTeam;
	}

	public void setDoctorTeam(DoctorTeam doctorTeam) {
		this.doctorTeam = doctorTeam;
	}

	private DoctorTeam doctorTeam;

	// 当前聊天对象的accid
	public void setChattingAccount(String chattingAccount) {
		this.chattingAccount = chattingAccount;
	}

	public String getChattingAccount() {
		return chattingAccount;
	}

	private String chattingAccount;
	
	/**
	 * Starts as an empty list, so getValidEventList returns a list until a caller sets null.
	 */
	private List<ValidEventBean> mValidEventList=new ArrayList<>();

	public List<ValidEventBean> getValidEventList() {
		return mValidEventList;
	}

	/**
	 * Replaces the list reference; anyone holding the old list keeps the old contents.
	 */
	public void setValidEventList(List<ValidEventBean> mValidEvnetList) {
		this.mValidEventList = mValidEvnetList;
	}
	
	// 当前的群图标地址
	public void setCurrentTeamIcon(String currentTeamIcon) {
		this.currentTeamIcon = currentTeamIcon;
	}

	public String getCurrentTeamIcon() {
		return currentTeamIcon;
	}

	private String currentTeamIcon;
	
	public IMService getIMService() {
		return mIMService;
	}

	public void setIMService(IMService iMService) {
		this.mIMService = iMService;
	}

	/**
	 * Null until setIMService is called.
	 */
	private IMService mIMService;
	
	public void setGuide(boolean guide) {
		this.guide = guide;
	}

	public boolean isGuide() {
		return guide;
	}

	private boolean guide;
	
	public void setAccount(AccountInfo account) {
		this.account = account;
	}

	public AccountInfo getAccount() {
		return account;
	}

	private AccountInfo account;
}
