/*
 * Lets the user choose how to pay for a service package, with WeChat as the default, and then
 * starts that payment. Tapping the pay button first checks that package data exists and then
 * requests the user's team list. onResponseSuccess stops with a dialog if a different valid team
 * is already active. Otherwise it calls weChatPay or aliPay, which price the package chosen by
 * beSelectedPackage and submit an order through payMethod. The server's reply to that order is
 * handed to the matching SDK. Alipay runs on a worker thread and posts its result to mHandler, the
 * WeChat request is built from a key/value map, and UnionPay results come back through
 * onActivityResult.
 */
package com.gardevio.bgms_p.main.doctor.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gardevio.bgms_p.MainActivity;
import com.gardevio.bgms_p.R;
import com.gardevio.bgms_p.SuperActivity;
import com.gardevio.bgms_p.common.util.LogUtil;
import com.gardevio.bgms_p.common.util.PreferenceUtil;
import com.gardevio.bgms_p.common.util.StringUtil;
import com.gardevio.bgms_p.common.util.WidgetUtil;
import com.gardevio.bgms_p.common.util.network.HttpUtils;
import com.gardevio.bgms_p.common.widget.CustomTopTitle;
import com.gardevio.bgms_p.common.widget.SelectDialog;
import com.gardevio.bgms_p.main.doctor.alipay.PayResult;
import com.gardevio.bgms_p.main.doctor.bean.OrderInfoBean;
import com.gardevio.bgms_p.main.doctor.bean.PackageBean;
import com.gardevio.bgms_p.main.doctor.bean.ServiceTeamBean;
import com.gardevio.bgms_p.main.patient.bean.DoctorTeam;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/********************************************************************************
 * <pre>
 * 描    述：选取支付方式
 * </pre>
 ********************************************************************************/
public class OnlinePaymentMethodActivity extends SuperActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private ListView mPaymentMethodLv; // 支付方式
	private Button mPayBtn; // 立即支付
    private PackageBean packageBean; // 服务套餐信息
    private PaymentMethodeAdapter mPayMethodeAdapter; // 支付列表适配器
    /**
     * Filled from R.array.payment_method in initData. getView indexes this array and
     * mPaymentMethodImageArr with the same position, so the string array must not have more
     * entries than the image array.
     */
    private String[] mPaymentMethodTvArr; // 支付方式名数组
	private int[] mPaymentMethodImageArr; // 支付方式图标数组
	private ArrayList<ServiceTeamBean> mServiceTeamList; // 服务团队列表
	private Gson mGson; // Gson对象

	/**
	 * These three values equal the list row positions, because onItemClick stores the clicked
	 * position directly as beSelectedMethod. The icon order in mPaymentMethodImageArr follows the
	 * same 0/1/2 order.
	 */
	private final static int ZHIFUBAO_PAY = 0; // 支付宝支付
	private final static int WECHAT_PAY = 1; // 微信支付
	private final static int UNIONPAY_PAY = 2; // 银联支付
	/**
	 * Passed unchanged as the mode argument of UPPayAssistEx.startPayByJAR.
	 */
	private final String mMode = "01";
	/**
	 * Because WECHAT_PAY is 1, the second row is drawn checked before the user taps anything.
	 */
	private int beSelectedMethod = WECHAT_PAY; // 默认选择微信支付
    /**
     * Read from the "package" intent extra, which defaults to 0. getPayMount and payMethod both
     * call get() with it, so it must be a valid index into packageBean's packages list.
     */
    private int beSelectedPackage; // 被选择的套餐

	// 商户PID
	public static final String PARTNER = "YOUR_ALIPAY_PARTNER_ID";
	// 商户收款账号
	public static final String SELLER = "";
	// 商户私钥，pkcs8格式
	public static final String RSA_PRIVATE = "";
	// 支付宝公钥
	public static final String RSA_PUBLIC = "";

	// SDK支付结果消息码
	private static final int SDK_ALIPAY_FLAG = 5;
	private static final int SDK_WECHATPAY_FLAG = 6;
	private static final int SDK_UNIONPAY_FLAG = 7;

	// 接口信息返回码
	private static final int GET_USER_GROUP = 3;
	/**
	 * These request codes are passed to BaseHttpCallBack, and the matching code comes back as what
	 * in onResponseSuccess or onResponseFailure.
	 */
	private static final int SEND_ALIPAY_ORDER_INFO = 8;
	private static final int SEND_WECHATPAY_ORDER_INFO = 9;
	private static final int SEND_UNIONPAY_ORDER_INFO = 10;
	public static final int GET_PACKAGES_PARTICULAR_BY_TEAMID = 11;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case SDK_ALIPAY_FLAG: {
				// The role id is the key for the PAY_RESULT flag. Each Alipay outcome below stores
				// true or false under that key.
				String loginId = PreferenceUtil.getConfigString("ROLE_ID",
						"roleId");
				@SuppressWarnings("unchecked")
				PayResult payResult = new PayResult((String) msg.obj);
				// 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
				String result = payResult.getResult();
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为“9000”则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
						// Only the success branch sets isAlreadyJoinMedicalTeam.
						PreferenceUtil.setSingleConfigInfo("USER_GROUP",
	    					"isAlreadyJoinMedicalTeam", true);
				        PreferenceUtil.setSingleConfigInfo("PAY_RESULT", loginId,
				        		true);
				        WidgetUtil.showDialog(self(), new SelectDialog.OnSureClickListener() {
							
							@Override
							public void onSureClickListener() {
								// Runs when the user confirms the success dialog. It marks the
								// shared doctor team valid, closes this screen and opens
								// MainActivity.
								mInstance.getDoctorTeam().setValid(true);
								finish();
								startActivity(MainActivity.class);
							}
						}, "支付成功");
						
				} else {
					// 判断resultStatus 为非“9000”则代表可能支付失败
					// “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
					if (TextUtils.equals(resultStatus, "8000")) {
		                // Status "8000" still records false, because the outcome is not yet
		                // confirmed here.
		                PreferenceUtil.setSingleConfigInfo("PAY_RESULT", loginId,
		                		false);
						WidgetUtil.showToast("支付结果确认中", self());

					} else if (TextUtils.equals(resultStatus, "6001")) {
		                PreferenceUtil.setSingleConfigInfo("PAY_RESULT", loginId,
		                		false);
						WidgetUtil.showDialog(self(), "支付取消");

					} else if (TextUtils.equals(resultStatus, "6002")) {
		                PreferenceUtil.setSingleConfigInfo("PAY_RESULT", loginId,
		                		false);
						WidgetUtil.showDialog(self(), "网络连接出错");

					} else {
						// 其他值就可以判断为支付失败
		                PreferenceUtil.setSingleConfigInfo("PAY_RESULT", loginId,
		                		false);
		                WidgetUtil.showDialog(self(), new SelectDialog.OnSureClickListener() {
							
							@Override
							public void onSureClickListener() {
							}
						}, "支付失败");
						
					}
				}
				break;
			}
			case SDK_WECHATPAY_FLAG: {

				break;
			}
			case SDK_UNIONPAY_FLAG: {

				break;
			}
			default:
				break;
			}
		};
	};

	@Override
	protected void onResponseSuccess(String data, int what) {
		switch (what) {
		case GET_USER_GROUP:
			// The team list arrives as a JSON array of ServiceTeamBean.
			Type type = new TypeToken<ArrayList<ServiceTeamBean>>() {
			}.getType();
			Gson gson = new Gson();
			mServiceTeamList = gson.fromJson(data, type);
			DoctorTeam doctorTeam = mInstance.getDoctorTeam();
			// With no current doctor team the id is "". Any valid team in the list then counts as
			// a different team and blocks payment.
			String teamId = doctorTeam == null ? "" : doctorTeam.getTeamId();
			if (mServiceTeamList != null && mServiceTeamList.size() > 0) {
				for (ServiceTeamBean teamBean : mServiceTeamList) {
					if (teamBean.isTeamServerValid()) {
						// Example: current team "A" and a valid listed team "B". The dialog names
						// B, and the return skips the payment dispatch below. A valid team whose
						// id equals the current one does not block.
						if(!teamBean.getTeamId().equals(teamId)){
			    			final ServiceTeamBean backUpBean = teamBean;
							WidgetUtil.showDialog(self(), new SelectDialog.OnSureClickListener() {
								
								@Override
								public void onSureClickListener() {
									// 跳转到医疗服务团队页面
									startActivity(DoctorTeamDetailsActivity.class);
								}
							}, "您当前享有"+backUpBean.getTeamName()+"医疗服务团队的医疗服务，如需变更服务团队，请先退出当前医疗服务团队");
			    			// 已享有其他服务团队的服务，不再发起支付
							return;
						}
					}
				}
			}
			// Reached only when no blocking team was found. The UnionPay choice shows a toast and
			// sends no order.
			switch (beSelectedMethod) {
			case WECHAT_PAY:
				weChatPay();
				break;
			case ZHIFUBAO_PAY:
				aliPay();
				break;
			case UNIONPAY_PAY:
				WidgetUtil.showToast("功能开发中，敬请期待", self());
				break;
			default:
				break;
			}
			break;
		case SEND_ALIPAY_ORDER_INFO: {
			if(StringUtil.isNull(data)){
				WidgetUtil.showToast("订单信息成功，但返回数据为空", self());
				return;
			}
			try {
				JSONObject json = new JSONObject(data);
				// The "content" field holds the signed order string for PayTask. A JSONException
				// is only printed, so the user sees no message.
				data = (String) json.get("content");
				aliPayBySign(data);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return;
		}
		case SEND_WECHATPAY_ORDER_INFO: {
			if(StringUtil.isNull(data)){
				WidgetUtil.showToast("订单信息成功，但返回数据为空", self());
				return;
			}
			Type listType = new TypeToken<Map<String, String>>() {
			}.getType();
			// The map keys must match those weChatPayBySign reads: appid, partnerid, prepayid,
			// noncestr, package, timestamp and sign.
			Map<String, String> params = mGson.fromJson(data, listType);
			weChatPayBySign(params);
			return;
		}
		case SEND_UNIONPAY_ORDER_INFO:
			// The whole response body is used as the UnionPay transaction number.
			uNionPayByTn(data);
			return;
		default:
			break;
		}
	}

	@Override
	protected void onResponseFailure(String msg, int what) {
		// Only the two order submissions show a failure toast. A failed GET_USER_GROUP request
		// returns silently.
		switch (what) {
		case SEND_ALIPAY_ORDER_INFO: {
			WidgetUtil.showToast("提交支付宝订单信息失败", self());
			return;
		}
		case SEND_WECHATPAY_ORDER_INFO: {
			WidgetUtil.showToast("提交微信订单信息失败", self());
			return;
		}
		default:
			return;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// initView must run first, because initData sets the adapter on mPaymentMethodLv and
		// initEvent attaches listeners to views that initView looks up.
		super.onCreate(savedInstanceState);
		initView();
		initData();
		initEvent();
	}

	private void initView() {
		setContentView(R.layout.activity_online_payment_method);
		// mTopTitle is an inherited field. It is assigned here so it is set before initEvent
		// attaches the back listener.
		mTopTitle = (CustomTopTitle) findViewById(R.id.payment_title);
		mPaymentMethodLv = (ListView) findViewById(R.id.payment_method);
		mPayBtn = (Button) findViewById(R.id.pay_right_now);
	}

	private void initData() {
		setTopTitle("返回", "支付");
		beSelectedPackage = getIntent().getIntExtra("package", 0);
		// Taken from the shared mInstance and may be null. onClick checks it before any request
		// that depends on it.
		packageBean = mInstance.getPackageBean();
		mGson = new Gson();
		mPaymentMethodImageArr = new int[] { R.drawable.payment_zhifubao,
				R.drawable.payment_wechat, R.drawable.payment_unionpay };
		mPaymentMethodTvArr = getResources()
				.getStringArray(R.array.payment_method);
		mPayMethodeAdapter = new PaymentMethodeAdapter(this,
				mPaymentMethodTvArr);
		mPaymentMethodLv.setAdapter(mPayMethodeAdapter);
	}

	private void initEvent() {
		mPayBtn.setOnClickListener(this);
		mPaymentMethodLv.setOnItemClickListener(this);
		mTopTitle
				.setBackTvOnClickListener(new CustomTopTitle.OnClickedClickListener() {

					@Override
					public void onClickedClick() {
						finish();
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pay_right_now:
			// Payment does not start here. This only fetches the team list, and the flow continues
			// in onResponseSuccess under GET_USER_GROUP.
			if (packageBean == null
					||packageBean.getPackagesList() == null
					|| packageBean.getPackagesList().isEmpty()) {
				WidgetUtil.showDialog(self(), "订单信息出错");
				return;
			}
			// 获取用户团队列表
			HttpUtils.getInstance().getUserGroup(
					60004,
					new BaseHttpCallBack(GET_USER_GROUP));
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		beSelectedMethod = position;
		// 适配器数据更新
		mPayMethodeAdapter.notifyDataSetChanged();
	}

	private Activity self() {
		return this;
	}

	/**
	 * 
	 * 设置选中图片
	 * 
	 * @param position 位置
	 * @param selectedPosition 选中位置
	 * @param cb 复选框
	 */
	private void setPressedBackground(int position, int selectedPosition, CheckBox cb) {
		// Sets both the checked state and the drawable, so the icon matches even when the row's
		// view is reused.
		cb.setChecked(position == selectedPosition);
		cb.setButtonDrawable(position == selectedPosition ? R.drawable.payment_method_select : R.drawable.payment_method_unselect);
	}

	/**
	 * 
	 * 设置选中套餐的显示状态
	 * 
	 * @param position 位置
	 * @param selectedPosition 选中位置
	 * @param selectedPackage 选中标记布局
	 */
	private void setPressedBackground(int position, int selectedPosition, RelativeLayout selectedPackage) {
		// INVISIBLE rather than GONE keeps the marker's space, so rows do not shift when the
		// selection changes.
		selectedPackage.setVisibility(position == selectedPosition ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * Cached in the row's tag so reused rows skip findViewById.
	 */
	class PaymentViewHolder {
		ImageView paymentLogo; // 支付方式logo
		TextView paymentName; // 支付方式名
		CheckBox cb; // 选择框
	}

	class PaymentMethodeAdapter extends BaseAdapter {
		private Context mContext; // 上下文
		private String[] mMethodDatas; // 支付方式名数组

		public PaymentMethodeAdapter(Context context, String[] methodDatas) {
			this.mContext = context;
			this.mMethodDatas = methodDatas;
		}

		@Override
		public int getCount() {
			// Returns 0 for a null or empty array, which leaves the list blank.
			return (mMethodDatas != null && mMethodDatas.length > 0) ? mMethodDatas.length : 0;
		}

		@Override
		public Object getItem(int position) {
			// The adapter has no item objects or ids. Selection depends only on the row position
			// passed to onItemClick.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			PaymentViewHolder holder;

			// A null convertView means a new row. Otherwise the holder stored by setTag is reused.
			if (convertView == null) {
				convertView = View.inflate(mContext,
						R.layout.fragment_online_payment_method_item,
						null);

				holder = new PaymentViewHolder();
				holder.paymentLogo = (ImageView) convertView
						.findViewById(R.id.payment_logo);
				holder.paymentName = (TextView) convertView
						.findViewById(R.id.payment_name);
				holder.cb = (CheckBox) convertView.findViewById(R.id.check_box);
				convertView.setTag(holder);
			} else {
				holder = (PaymentViewHolder) convertView.getTag();
			}
			// 设置支付方式名
			String methodName = mPaymentMethodTvArr[position];
			holder.paymentName.setText(methodName);
			// 设置支付方式logo
			int logoRes = mPaymentMethodImageArr[position];
			holder.paymentLogo.setImageResource(logoRes);
			// 设置支付方式选择图标
			setPressedBackground(position, beSelectedMethod, holder.cb);
			return convertView;
		}
	}

	private void uNionPay() {

	}

	private void weChatPay() {
		// 获取支付金额
		double payMount = getPayMount();
		// -1 is the "no price found" result of getPayMount, and no order is sent then. A price of
		// 99.0 becomes total_fee "99.0" through string concatenation.
		if(payMount == -1)return;
		// 请求参数
		HashMap<String, String> requestPay = new HashMap<>();
		requestPay.put("body", "套餐名");
		requestPay.put("detail", "微信套餐详情");
		requestPay.put("total_fee", payMount+"");
		payMethod(SEND_WECHATPAY_ORDER_INFO, requestPay);
	}

	public void aliPay() {
		// 获取支付金额
		double payMount = getPayMount();
		if(payMount == -1)return;

		// 请求参数
		HashMap<String, String> requestPay = new HashMap<>();
		requestPay.put("subject", "套餐名");
		requestPay.put("body", "支付宝套餐详情");
		requestPay.put("total_fee", payMount+"");
		payMethod(SEND_ALIPAY_ORDER_INFO, requestPay);
	}

	/**
	 * 
	 * 获取支付费用
	 * 
	 * @return double 费用
	 */
	private double getPayMount() {
		// Each missing level returns -1. The price always comes from the first particular of the
		// selected package.
		double payMount = -1;
		List<PackageBean.PackagesListBean> packagesList = packageBean.getPackagesList();
		if(packagesList == null || packagesList.isEmpty())return payMount;
		PackageBean.PackagesListBean packagesListBean = packagesList.get(beSelectedPackage);
		if(packagesListBean == null)return payMount;
		List<PackageBean.PackagesListBean.PackageParticularsBean> packageParticulars = packagesListBean.getPackageParticulars();
		if(packageParticulars == null || packageParticulars.isEmpty())return payMount;
		PackageBean.PackagesListBean.PackageParticularsBean packageParticularsBean = packageParticulars.get(0);
		if(packageParticularsBean == null)return payMount;
		payMount = packageParticularsBean.getPayMount();
		LogUtil.i("payment", "【payMount】 == " + payMount);
		return payMount;
	}
	
	/**
	 * 按对应的支付方式向商户后台提交订单信息
	 * 
	 * @param payMethod
	 *            支付方式
	 */
	public void payMethod(int payMethod, Map<String, String> requestPayParam) {
		// Alipay orders use payWayId "1" and WeChat orders "2". Any other code leaves both
		// payWayId and the base order unset.
		OrderInfoBean orderInfoBean = new OrderInfoBean();
		switch (payMethod) {
		case SEND_ALIPAY_ORDER_INFO: {
			orderInfoBean.setPayWayId("1");
			orderInfoBean.setBaseOrder(requestPayParam);
			break;
		}
		case SEND_WECHATPAY_ORDER_INFO: {
			orderInfoBean.setPayWayId("2");
			orderInfoBean.setBaseOrder(requestPayParam);
			break;
		}
		}
		// Follows the same path as getPayMount (selected package, first particular), so the order
		// id matches the price that was charged.
		orderInfoBean.setPackagesParticularId(packageBean.getPackagesList()
				.get(beSelectedPackage).getPackageParticulars().get(0)
				.getPackagesParticularId());
		orderInfoBean.setTeamId(packageBean.getTeamId());
		// payMethod is passed back as the response code, so the reply is routed to the SDK branch
		// for that method.
		HttpUtils.getInstance().sendOrderInformation(
				60003, orderInfoBean,
				new BaseHttpCallBack(payMethod));
	}

	private void aliPayBySign(final String payInfo){
        // PayTask.pay waits for the payment to finish, so it runs on a new thread, and its result
        // string is handed to mHandler.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(self());
                // 调用支付接口，获取支付结果
                String result = alipay.pay(payInfo, true);

                Message msg = new Message();
                msg.what = SDK_ALIPAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
	}
	
	private void weChatPayBySign(final Map<String, String> params){
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 创建微信API对象并发起支付请求
            	IWXAPI wxapi= WXAPIFactory.createWXAPI(self(), params.get("appid"));
            	wxapi.registerApp(params.get("appid"));
            	PayReq req = new PayReq();
                req.appId			= params.get("appid");
                req.partnerId		= params.get("partnerid");
                req.prepayId		= params.get("prepayid");
                req.nonceStr		= params.get("noncestr");
                req.packageValue	= params.get("package");
                req.timeStamp		= params.get("timestamp");
                req.sign			= params.get("sign");
                wxapi.sendReq(req);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
        
	}
	
	private void uNionPayByTn(final String tn){
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 1 启动支付插件
                UPPayAssistEx.startPayByJAR(self(), PayActivity.class, null, null, tn, mMode);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
	}
	/**
	 * 处理银联手机支付控件返回的支付结果
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Returns early when no intent is returned, so no payment result is shown.
		if (data == null) {
			return;
		}
		// The pay_result extra is compared case-insensitively against success, fail and cancel.
		// Any other value produces no message.
		String str = data.getExtras().getString("pay_result");
		// 支付成功后，extra中如果存在result_data，取出校验
		if (str.equalsIgnoreCase("success")) {
			// 成功
			if (data.hasExtra("result_data")) {
				String result = data.getExtras().getString("result_data");
				try {
					// When result_data is present, it is parsed for its sign and data fields, and
					// any JSONException is swallowed.
					JSONObject resultJson = new JSONObject(result);
					String sign = resultJson.getString("sign");
					String dataOrg = resultJson.getString("data");
				} catch (JSONException e) {
				}
			} else {
				WidgetUtil.showToast("支付成功！", self());
			}
		} else if (str.equalsIgnoreCase("fail")) {
			WidgetUtil.showToast("支付失败！", self());
		} else if (str.equalsIgnoreCase("cancel")) {
			WidgetUtil.showToast("用户取消了支付！", self());
		}
	}

}
