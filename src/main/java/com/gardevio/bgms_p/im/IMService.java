/*
 * Background service that, on each start, loads the user's login info and signs in to the IM SDK,
 * then refreshes the family numbers, the user's head picture, the online-service chat account and
 * the stored event types. onCreate sets chatManager, and onStartCommand sets mInstance and
 * imManager, which the callbacks read. Every request goes through HttpUtils with an IMCallBack.
 * The callback's request code picks the branch of onHttpSuccess that parses the JSON reply. That
 * branch stores the result in the application object, ChatManager, EventDataDBmanager or the image
 * cache. Bound clients reach the service itself through MyBinder.
 */
package com.gardevio.bgms_p.im;

import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Binder;
import android.os.IBinder;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gardevio.bgms_p.NurseApplication;
import com.gardevio.bgms_p.common.Common;
import com.gardevio.bgms_p.common.network.JsonToBean;
import com.gardevio.bgms_p.common.network.ThreadPoolUtils;
import com.gardevio.bgms_p.common.util.FileUtil;
import com.gardevio.bgms_p.common.util.LogUtil;
import com.gardevio.bgms_p.common.util.PreferenceUtil;
import com.gardevio.bgms_p.common.util.WidgetUtil;
import com.gardevio.bgms_p.common.util.bitmap.utils.DownloadImgUtils;
import com.gardevio.bgms_p.common.util.bitmap.utils.ImageLoader;
import com.gardevio.bgms_p.common.util.network.HttpRequestCallBack;
import com.gardevio.bgms_p.common.util.network.HttpUtils;
import com.gardevio.bgms_p.main.addSugarRecords.bean.BaseEvent;
import com.gardevio.bgms_p.main.addSugarRecords.bean.DownLoadImageBean;
import com.gardevio.bgms_p.main.addSugarRecords.db.manager.EventDataDBmanager;
import com.gardevio.bgms_p.main.patient.bean.ChatAccount;
import com.gardevio.bgms_p.main.patient.bean.FamilyNumberBean;
import com.netease.nim.uikit.NimUIKit;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class IMService extends Service {

	private static final String TAG = "OpenFire";
	/**
	 * Request codes for IMCallBack: with the event codes below and STRING_LOGININFO they run from
	 * 0 to 13 with no repeats, which lets the switch in onHttpSuccess tell each response apart.
	 */
	private static final int DOWNLOAD_BGPICTURE = 1;
	private static final int SELECT_FAMILY_PHONE = 0;
	/** 主食 */
	public static final int STRING_STAPLE_FOOD = 4;
	/** 果类  */
	public static final int STRING_FRUIT_FOOD = 5;
	/** 蔬菜类 */
	public static final int STRING_VEGETABLES_FOOD = 6;
	/** 饮料类 */
	public static final int STRING_DRINK_FOOD = 7;
	/** 坚果类 */
	public static final int STRING_NUT_FOOD = 8;
	/** 肉类  */
	public static final int STRING_MEET_FOOD = 9;
	/** 蛋豆类 */
	public static final int STRING_EGG_BEAN_FOOD = 10;
	/** 口服药物 */
	public static final int STRING_ORAL_MEDICATION = 2;
	/** 胰岛素 */
	public static final int STRING_INSULIN = 3;
	/** 运动 */
	public static final int STRING_SPORT = 11;
	/** 感觉 */
	public static final int EVENT_TYPE_FEEL = 12;
	/** 登录信息 */
	public static final int STRING_LOGININFO = 13;
	/**
	 * Reused for every family-number reply; it is cleared before parsing, so a later reply
	 * replaces the list instead of growing it.
	 */
	private ArrayList<FamilyNumberBean> familyNumber = new ArrayList<FamilyNumberBean>();  
	
	private ChatManager chatManager;
	private NurseApplication mInstance;

	private IMManager imManager;
	
	@Override
	public IBinder onBind(Intent intent) {
		// A new binder is made for each bind, and each one returns this same service.
		return new MyBinder();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		chatManager=ChatManager.getInstance(this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Read again on every start command, so the login account in the application object
		// follows the currently saved userName.
		mInstance = NurseApplication.getInstance();
		imManager=IMManager.getInstance(getBaseContext());
		String userAccount = PreferenceUtil.getConfigString("preference_user", "userName");
		mInstance.setLoginAccount(userAccount );
		
		// Each start command repeats all five loads; nothing here keeps them from running again on
		// a later start.
		initIM();
		getFamilyDatas();
		getUserHeadView(); //下载用户头像
		getOnlineService();
		getEventList();
		return super.onStartCommand(intent, flags, startId);
	}
	
	/** 获取事件的列表（从参数表中获取） */
	private void getEventList(){
		EventDataDBmanager eventDb = new EventDataDBmanager(mInstance);
		// Every stored event is deleted before any of the eleven requests is sent, so the table is
		// rebuilt only from the replies.
		eventDb.deleteEvents();
		
		//获取主事件下面的直接子事件
		getEventListFromServer(IMService.STRING_STAPLE_FOOD,"food_main","food_type");
		getEventListFromServer(IMService.STRING_FRUIT_FOOD,"fruit_food","food_type");
		getEventListFromServer(IMService.STRING_VEGETABLES_FOOD,"vegetables_food","food_type");
		getEventListFromServer(IMService.STRING_DRINK_FOOD,"drink_type","food_type");
		getEventListFromServer(IMService.STRING_NUT_FOOD,"nut_food","food_type");
		getEventListFromServer(IMService.STRING_MEET_FOOD,"meat_type","food_type");
		getEventListFromServer(IMService.STRING_EGG_BEAN_FOOD,"egg_bean_type","food_type");
		getEventListFromServer(IMService.STRING_ORAL_MEDICATION,"oral_medication_data","drug_type");
		getEventListFromServer(IMService.STRING_INSULIN,"insulin_data_data","drug_type");
		// Sport and feel pass the same string as parent code and as event type; the food and drug
		// calls share food_type and drug_type as event types.
		getEventListFromServer(IMService.STRING_SPORT,"sports_type","sports_type");
		getEventListFromServer(IMService.EVENT_TYPE_FEEL,"feel_type","feel_type");
	}
	/** 从服务器中获取事件类型 */
	private void getEventListFromServer(int requestCode,String parentCode, String defaultType) {
		// The request code selects the event branch of onHttpSuccess, and defaultType becomes the
		// type written on every event saved from the reply; for example STRING_FRUIT_FOOD (5)
		// queries parent code "fruit_food" and saves its events with type "food_type".
		IMCallBack eventListCallBack = new IMCallBack(requestCode, defaultType);
		
		HttpUtils.getInstance().getEvent(90001, parentCode, eventListCallBack);
	}

	/**
	 * 初始化
	 */
	private void initIM() {
		LogUtil.d("IMManager", "【initIM】");
		// The login itself happens only in the STRING_LOGININFO branch of onHttpSuccess, once the
		// account info has been parsed.
		IMCallBack accountCallback = new IMCallBack(STRING_LOGININFO);
		/** 获取登录信息 */
		HttpUtils.getInstance().getLoginInfo(accountCallback);
	}

	/**
	 * 登录
	 */
	private void doLogin(String account, String token, String client) {
		registerListener();
		imManager.login(account, token, client);
		
	}

	/**
	 * Registers the observers before each login; the one IMManager registers the same objects
	 * again, which the SDK keeps once.
	 */
	private void registerListener() {
		/** 注册在线状态同步接口 */
		imManager.registerOnlineStatusObserver();

		/** 注册接收消息状态监听 */
		imManager.registerMessageStatusObserver();

		/** 注册接收消息监听 */
		imManager.registerReceiveObserver();
	}
	
	public void getFamilyDatas() {
		/** 获取家庭号码 */
		HttpUtils.getInstance().getFamilyDatas(10005, new IMCallBack(SELECT_FAMILY_PHONE));
	}
	
	/**
	 * 获取用户头像
	 */
	private void getUserHeadView() {
		// The same saved userName that onStartCommand stores as the login account names whose head
		// picture is requested.
		String account=PreferenceUtil.getConfigString("preference_user", "userName");
		HttpUtils.getInstance().downLoadPicture(30007, account, 
				"head", new IMCallBack(DOWNLOAD_BGPICTURE));
	}
	/**
	 * 创建与在线客服的聊天通道
	 */
	private void getOnlineService() {
		// Looks for an account with module "service" so that the online-service entry is inserted
		// only when none exists yet.
		Cursor cursor = chatManager.queryAccountByModule("service");
		if (cursor == null || cursor.getCount() == 0) {
			ChatAccount chatAccount = new ChatAccount();
			chatAccount.setMoudle("service");
			chatAccount.setName("13900000000");
			chatAccount.setNickname("在线客服");
			chatManager.saveAccount(chatAccount);
		}
		// The cursor is closed in both branches; a null cursor also leads to the insert above.
		if (cursor != null) {
			cursor.close();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Ends the whole process, not just this service, when the service is destroyed.
		System.exit(0);
	}
	
	public class MyBinder extends Binder {
		/**
		 * 获取当前Service的实例
		 * 
		 * @return IMService实例
		 */
		public IMService getService() {
			// Lets a bound client call the service's public methods, such as getFamilyDatas,
			// directly.
			return IMService.this;
		}
	}
	private class IMCallBack extends HttpRequestCallBack {

		/**
		 * Request code that picks the switch branch in onHttpSuccess.
		 */
		private int what;
		/**
		 * Event type written on each saved event; it stays null for callbacks built with the
		 * one-argument constructor, and none of those use an event code.
		 */
		private String param;

		public IMCallBack(int what) {
			this.what = what;
		}
		
		public IMCallBack(int code, String defaultType) {
			this.what = code;
			this.param = defaultType;
		}

		@Override
		public void onHttpStart() {
		}

		@Override
		public void onHttpSuccess(String result) {
			Gson gson = new Gson();
			// onHttpFailure shows the failure; a failed request leaves its data unchanged, or
			// empty for events already deleted.
			switch (what) {
			/** 获取登录信息 */
			case STRING_LOGININFO:
				// An empty body leaves accountInfo null: nothing to log in with.
				AccountInfo accountInfo = gson.fromJson(result, AccountInfo.class);
				if (accountInfo == null) {
					break;
				}
				LogUtil.w("IMManager", "【Account】");
				// The whole account info is kept in the application object, and NimUIKit gets the
				// accid as the current account before the login starts.
				mInstance.setAccount(accountInfo);
				String account = accountInfo.getAccid();
				String token = accountInfo.getToken();
				String client = accountInfo.getAppKey();
				NimUIKit.setAccount(account);
				doLogin(account, token, client);
				break;
			case SELECT_FAMILY_PHONE:
				if (result != null) {
					familyNumber.clear();
					// Each array item is turned back into a JSON string and parsed as a
					// FamilyNumberBean; items that parse to null are skipped, and the list that
					// remains replaces ChatManager's family numbers.
					List<Object> list = JsonToBean.jsonToArray(result);
					for (Object item : list) {
						String json = JsonToBean.toJsonString(item);
						FamilyNumberBean bean = (FamilyNumberBean) JsonToBean.jsonToBean(json, FamilyNumberBean.class);
						if (bean != null)
							familyNumber.add(bean);
					}
					chatManager.resetFamilyNumbers(familyNumber);
				}
				break;
			case DOWNLOAD_BGPICTURE: //下载头像处理
				Type type = new TypeToken<ArrayList<DownLoadImageBean>>() {}.getType();
				ArrayList<DownLoadImageBean> imageBeans = gson.fromJson(result, type);
				
				if (imageBeans == null ||imageBeans.size() == 0) return;
				// Only the last picture in the reply is used.
				DownLoadImageBean downLoadImageBean = imageBeans.get(imageBeans.size() - 1);
				
				if (downLoadImageBean == null) return;
				
				// The first character of the image URL is dropped before the server URL is put in
				// front, so "/upload/head.jpg" becomes Common.getServerUrl() + "upload/head.jpg".
				String imagePath = downLoadImageBean.getImageUrl().substring(1, downLoadImageBean.getImageUrl().length());
				final String downloadUrl = Common.getServerUrl() + imagePath;
				
				//开子线程去下载图片
				ThreadPoolUtils.execute(new Runnable() {
					@Override
					public void run() {
						// Runs on a pool thread; the photo file is deleted and recreated so each
						// download starts from an empty file.
						File photoFile = FileUtil.createPhotoFile();
						try {
							photoFile.delete();
							photoFile.createNewFile();
							boolean downloadFlag = DownloadImgUtils.downloadImgByUrl(downloadUrl, photoFile);
							if (downloadFlag) {
								Bitmap bitmap = BitmapFactory.decodeFile(photoFile.getAbsolutePath());
								//将图片放到内存中
								ImageLoader loader = ImageLoader.getInstance(3, ImageLoader.Type.LIFO);//获取图片加载实例对象
								// The bitmap is cached under the file's absolute path, replacing
								// any bitmap already cached for that path.
								loader.replaceBitmapToLruCache(photoFile.getAbsolutePath(), bitmap);
								LogUtil.i(TAG, " ========== 用户头像下载成功 ========== ");
							} else {
								LogUtil.i(TAG, " ---------- 用户头像下载失败 ---------- ");
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				});
				break;
			case STRING_STAPLE_FOOD:
			case STRING_FRUIT_FOOD:
			case STRING_VEGETABLES_FOOD:
			case STRING_DRINK_FOOD:
			case STRING_NUT_FOOD:
			case STRING_MEET_FOOD:
			case STRING_EGG_BEAN_FOOD:
			case STRING_ORAL_MEDICATION:
			case STRING_INSULIN:
			case STRING_SPORT:
			case EVENT_TYPE_FEEL:
				// Shared by all eleven event requests: each returned event gets this callback's
				// event type and is saved, and a null or empty list saves nothing.
				Type eventListType = new TypeToken<List<BaseEvent>>() {}.getType();
				List<BaseEvent> baseEvents = gson.fromJson(result, eventListType);
				if (baseEvents == null || baseEvents.isEmpty())
					return;
				
				EventDataDBmanager eventDb = new EventDataDBmanager(mInstance);
				for (int i = 0; i < baseEvents.size(); i++) {
					BaseEvent baseEvent = baseEvents.get(i);
					baseEvent.setEventType(param);
					eventDb.saveBaseEvent(baseEvent);
				}
				
			}
			
		}

		@Override
		public void onHttpFailure(String error) {
			WidgetUtil.showToast(error, IMService.this);
		}

		@Override
		public void onHttpFailure(String error, boolean isShow) {
			// isShow is ignored; this overload always shows the toast.
			onHttpFailure(error);
		}
		
		
	}
}
