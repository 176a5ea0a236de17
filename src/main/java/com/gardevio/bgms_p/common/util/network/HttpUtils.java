/*
 * Builds and sends HTTP requests to the app's backend through the xUtils client, turning integer
 * flags into endpoint paths appended to Common.getServerUrl(). Most public methods pack their
 * arguments into a string map and pass it through sendJsonByGET, sendJsonByPost or sendJsonByPut
 * into send. send checks connectivity, resolves the URL, converts the map, adds the Token and
 * Bgmsclient headers, and dispatches asynchronously to the caller's callback. In that map the key
 * "json" is special: its value becomes the request body, and every other key becomes a query
 * parameter. upLoadImage, upLoadChatFile and queryUserGroup assemble their requests directly
 * instead of going through send. The shared state is the singleton and its lazily filled jsonUrls
 * table.
 */
package com.gardevio.bgms_p.common.util.network;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.gardevio.bgms_p.NurseApplication;
import com.gardevio.bgms_p.R;
import com.gardevio.bgms_p.SuperActivity;
import com.gardevio.bgms_p.SuperFragment;
import com.gardevio.bgms_p.common.Common;
import com.gardevio.bgms_p.common.network.JsonToBean;
import com.gardevio.bgms_p.common.util.FileUtil;
import com.gardevio.bgms_p.common.util.NetWorkUtil;
import com.gardevio.bgms_p.common.util.StringUtil;
import com.gardevio.bgms_p.common.util.UIUtils;
import com.gardevio.bgms_p.common.util.WidgetUtil;
import com.gardevio.bgms_p.main.addSugarRecords.bean.GlucoseValueBean;
import com.gardevio.bgms_p.main.addSugarRecords.bean.UpDataEventBean;
import com.gardevio.bgms_p.main.doctor.bean.OrderInfoBean;
import com.gardevio.bgms_p.main.login.bean.RegisterBean;
import com.gardevio.bgms_p.main.patient.bean.FamilyNumberBean;
import com.gardevio.bgms_p.main.patient.bean.GlycatedBloodProteinBean;
import com.gardevio.bgms_p.main.patient.bean.MyCommonBean;
import com.gardevio.bgms_p.main.patient.bean.UserInfoBean;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.http.client.multipart.MultipartEntity;
import com.lidroid.xutils.http.client.multipart.content.FileBody;
import com.lidroid.xutils.http.client.multipart.content.StringBody;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;

/**
 * Used as a process-wide singleton obtained from getInstance; each request builds its own xUtils
 * client, so the only state kept between calls is the flag-to-path table.
 */
public class HttpUtils {

	/**
	 * Created on the first getInstance call and kept for the life of the process.
	 */
	private static HttpUtils mInstance = null;
	// flag与接口路径的对应表
	public Map<Integer, String> jsonUrls = new HashMap<Integer, String>();

	/**
	 * Synchronized so that two threads making the first call at the same moment still end up
	 * sharing one instance.
	 */
	public static synchronized HttpUtils getInstance() {
		if (mInstance == null) {
			mInstance = new HttpUtils();
		}
		return mInstance;
	}

	/**
	 * Like sendJsonByPost and sendJsonByPut below, this only fixes the HTTP method; all request
	 * building happens in send.
	 */
	public void sendJsonByGET(int flag, Map<String, String> params,
			HttpRequestCallBack httpCallBack) {
		send(HttpMethod.GET, flag, params, httpCallBack);
	}

	public void sendJsonByPost(int flag, Map<String, String> params,
			HttpRequestCallBack httpCallBack) {
		send(HttpMethod.POST, flag, params, httpCallBack);
	}

	public void sendJsonByPut(int flag, Map<String, String> params,
			HttpRequestCallBack httpCallBack) {
		send(HttpMethod.PUT, flag, params, httpCallBack);
	}

	/**
	 * When the device is offline it shows a toast and returns without ever calling httpCallBack,
	 * so a caller that waits on the callback gets no signal.
	 */
	public void send(HttpMethod method, int flag, Map<String, String> params,
			HttpRequestCallBack httpCallBack) {

		if (!NetWorkUtil.isNetworkConnect()) {
			WidgetUtil.showToast(R.string.nurse_msg_connect_error,
					NurseApplication.getInstance());
			return;
		}

		// A new xUtils client is made per request, and a cache expiry of 0 keeps a repeated GET
		// from being answered out of the client's response cache.
		com.lidroid.xutils.HttpUtils httpUtils = new com.lidroid.xutils.HttpUtils();
		httpUtils.configCurrentHttpCacheExpiry(0);// 设置立即过期
		String url = getJsonUrlByFlag(flag);
		RequestParams reqParam = new RequestParams();
		reqParam = getParams(params);
		// The token is read from storage on every request, so a newly saved token applies to the
		// next call without any reset here.
		reqParam.addHeader("Token",
				FileUtil.readToken(UIUtils.getContext()));
		reqParam.addHeader("Bgmsclient", "android");
		// The call returns at once; success or failure arrives later through httpCallBack.
		httpUtils.send(method, url, reqParam, httpCallBack);
	}

	/**
	 * Returns the server URL followed by the path for flag; for example flag 10000 gives the
	 * server URL plus "user/login". The table is filled on the first lookup that misses, not up
	 * front.
	 */
	public String getJsonUrlByFlag(int flag) {
		// 获得服务器
		StringBuffer jsonUrl = new StringBuffer();
		// Read on every call, so a change of server address takes effect on the next request;
		// paths carry no leading slash and are concatenated as they are.
		jsonUrl.append(Common.getServerUrl());
		// 初始化常用url
		String url = jsonUrls.get(flag);
		// Any miss, including a flag that is not in the table, refills the whole table; the puts
		// are idempotent, so refilling only rewrites the same pairs.
		if (url == null || url.equals("")) {
			// 测试
			jsonUrls.put(1000001, "login/testConnect");
			// 登陆
			jsonUrls.put(10000, "user/login");
			jsonUrls.put(10002, "user/phone");// 验证码登陆
			jsonUrls.put(10003, "user/pwd");// 重置密码
			// 注册
			jsonUrls.put(20000, "user");// 注册
			jsonUrls.put(20001, "user/code");// 验证码
			jsonUrls.put(20002, "patient");// 注册2
			// 血糖录入
			jsonUrls.put(30001, "bloodsugar/saveIbsGlucoseInfo");// 血糖录入
			jsonUrls.put(30002, "picture/pic");// 上传图片
			jsonUrls.put(30003, "picture/saveImageUrl");// 上传图片URL
			jsonUrls.put(30004, "bloodsugar/saveBloodSugarEventInfo");// 上传餐点和df
			jsonUrls.put(30005, "bloodsugar/selectInfoByType");// 下载餐点和df
			jsonUrls.put(30006, "bloodsugar/selectByPrimaryKey");// 查询血糖详细数据
			jsonUrls.put(30007, "picture/selectImage");// 下载图片
			jsonUrls.put(30008, "picture/removeImage");// 删除图片
			// 获取血糖记录
			jsonUrls.put(40000, "bloodsugar/selectBloodSugarList");// 血糖记录
			// 个人信息
			jsonUrls.put(10004, "patient");// 个人信息
			// 家庭号码
			jsonUrls.put(10005, "kinsfolk");// 家庭号码（下载和上传）
			// 报告
			jsonUrls.put(50000, "bloodsugar/selectSugarReport");// 血糖报告
			// 血糖控制
			jsonUrls.put(
					50001,
					"ibsGlucoseTarget/selectTarGetByUserId");// 我的血糖控制目标
			// 糖化蛋白白
			jsonUrls.put(50002, "saccharifyInfo/saveInfo");// 上传糖化信息
			jsonUrls.put(50003, "saccharifyInfo/selectTarGetInfo");// 查询单次糖化信息，（查询详情）
			jsonUrls.put(50004, "saccharifyInfo/selectByUserId");// 查询一年内糖化信息
			// 常规检查
			jsonUrls.put(50005, "examination/selectInfoByUserId");// 查询单次常规信息，（查询详情）
			jsonUrls.put(50006, "comDictionary/selectInfo");// 查询检查项
			jsonUrls.put(50007, "examination/saveInfo");// 保存
			// 偏好设置
			jsonUrls.put(50008, "patConfig/getCustomSch");// 查询targetsch
			// /服务包、兴趣、申请加入
			jsonUrls.put(60001, "commedicalteam/invitedCode");// 获取邀请码
			jsonUrls.put(60002, "inTeam");// 申请加入医疗组
			jsonUrls.put(60009, "patientPackage/inTeam");// 已出院申请加入医疗组
			jsonUrls.put(60003, "patientPackage/packagePayment");// 付费
			jsonUrls.put(60004, "commedicalteam/patId");// 查询服务包定制意向
			jsonUrls.put(60005, "packages/particular");// 查询服务包详情
			jsonUrls.put(60006, "commedicalteam/selectMyMedicalTeam");// 查询当前医疗组
			jsonUrls.put(6000, "comDoctorNurse/selectInfoByUserId");// 获取医生信息
			jsonUrls.put(60007, "patientPackage/paymentRecord");// 缴费记录
			jsonUrls.put(60008, "inTeam/isValid");// 缴费倒计时
			// 聊天
			jsonUrls.put(70001, "chat/uploadFile");// 上传聊天图片
			jsonUrls.put(70002, "chat/downloadFile");// 下载聊天图片
			jsonUrls.put(10006, "constants/getSystemTime.do");// 服务器时间
			jsonUrls.put(20004, "patient/existence");
			jsonUrls.put(90001, "comDictionary/selectInfo");
			jsonUrls.put(100001, "bloodsugar/deleteGlucoseInfo");// 删除

			jsonUrls.put(200001, "im/getLoginInfo");

			// 服务包
			jsonUrls.put(80002, "packages/findServerDetail");// 根据服务包id获取详情

			// For a flag the table does not know, this is still null after the refill.
			url = jsonUrls.get(flag);
		}
		// StringBuffer.append of a null String appends the text "null", so an unknown flag such as
		// 12345 yields the server URL plus "null" rather than throwing.
		jsonUrl.append(url);
		return jsonUrl.toString();
	}

	/**
	 * A null map is treated as empty, so the resulting request carries only the Content-Type
	 * header and neither a body nor query parameters.
	 */
	private RequestParams getParams(Map<String, String> params) {
		if (params == null) {
			params = new HashMap<String, String>();
		}
		RequestParams reqParam = new RequestParams();
		setBodyEntity(params, reqParam);
		return reqParam;
	}

	/**
	 * Content-Type is set to JSON even for GET requests and for maps with no "json" key. If an
	 * exception is thrown part way through, it is printed and the entries already added stay on
	 * reqParam.
	 */
	private void setBodyEntity(Map<String, String> params, RequestParams reqParam) {
		reqParam.addHeader("Content-Type", "application/json");
		try {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				// Json格式的参数单独处理
				if (entry.getKey().equals("json")) {
					reqParam.setBodyEntity(new StringEntity(entry.getValue(),
							"UTF-8"));
				} else {
					// Values that StringUtil.isNull flags are sent as the literal text "null"
					// instead of being dropped.
					reqParam.addQueryStringParameter(
							entry.getKey(),
							StringUtil.isNull(entry.getValue()) ? "null" : entry
									.getValue());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends a multipart form with the file under "pic" and the dir text under "dir". There is no
	 * connectivity check. If the file is missing, nothing is sent and the callback is never
	 * called.
	 */
	public void upLoadImage(int flag, String pictureUrl, String dir,
			HttpRequestCallBack baseHttpCallBack) {
		com.lidroid.xutils.HttpUtils httpUtils = new com.lidroid.xutils.HttpUtils();
		httpUtils.configCurrentHttpCacheExpiry(0);// 设置立即过期
		String url = getJsonUrlByFlag(flag);
		RequestParams reqParam = new RequestParams();
		// Header names are case-insensitive in HTTP, so "token" here matches "Token" in send.
		reqParam.addHeader("token",
				FileUtil.readToken(UIUtils.getContext()));
		reqParam.addHeader("bgmsclient", "android");

		MultipartEntity multipartEntity = new MultipartEntity();
		multipartEntity.setMultipartSubtype("form-data");

		File file = new File(pictureUrl);
		if (file.exists()) {
			FileBody fb = new FileBody(file);
			multipartEntity.addPart("pic", fb);

			try {
				// If the StringBody constructor throws, the "dir" part is left out but the upload
				// still goes ahead with only the file.
				multipartEntity.addPart("dir", new StringBody(dir));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			reqParam.setBodyEntity(multipartEntity);
			httpUtils.send(HttpMethod.POST, url, reqParam, baseHttpCallBack);
		}
	}

	/**
	 * There is no "json" key, so all three fields travel as query parameters of the POST.
	 */
	public void upLoadImageURL(int flag, String sequenceId, String pictureName,
			String imageType, HttpRequestCallBack baseHttpCallBack) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("primaryKey", sequenceId);
		params.put("imageUrl", pictureName);
		params.put("imageType", imageType);
		sendJsonByPost(flag, params, baseHttpCallBack);
	}

	public void deleteImage(int flag, String imageId, String imageNetWorkPath,
			HttpRequestCallBack baseHttpCallBack) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("imageId", imageId);
		params.put("file", imageNetWorkPath);
		sendJsonByGET(flag, params, baseHttpCallBack);
	}

	/**
	 * The bean is serialized to a JSON body and sent with PUT.
	 */
	public void guide(int flag, UserInfoBean guideBean,
			HttpRequestCallBack baseHttpCallBack) {
		Map<String, String> params = new HashMap<String, String>();
		String jsonStr = JsonToBean.toJsonString(guideBean);
		params.put("json", jsonStr);
		sendJsonByPut(flag, params, baseHttpCallBack);
	}

	public void register(int flag, RegisterBean registerBean,
			HttpRequestCallBack baseHttpCallBack) {
		Map<String, String> params = new HashMap<String, String>();
		String jsonStr = JsonToBean.toJsonString(registerBean);
		params.put("json", jsonStr);
		sendJsonByPost(flag, params, baseHttpCallBack);
	}

	/**
	 * The type field depends only on the length of user: 18 characters gives "2", 11 gives "1",
	 * and any other length sends no type. A null user throws on length().
	 */
	public void loginFromService(int flag, String user, String pwd,
			HttpRequestCallBack baseHttpCallBack) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("login_name", user);
		params.put("pass_word", pwd);
		if (user.length() == 18) {
			params.put("type", "2");
		} else if (user.length() == 11) {
			params.put("type", "1");
		}
		Map<String, String> body = new HashMap<String, String>();
		body.put("json", JsonToBean.toJsonString(params));// 密码放在请求体中，不进URL
		sendJsonByPost(flag, body, baseHttpCallBack);
	}

	/**
	 * Unlike send, it adds no Content-Type header and no parameters at all, but it keeps the same
	 * connectivity check and token header.
	 */
	public void queryUserGroup(int flag, HttpRequestCallBack httpCallBack) {

		if (!NetWorkUtil.isNetworkConnect()) {
			WidgetUtil.showToast(R.string.nurse_msg_connect_error,
					NurseApplication.getInstance());
			return;
		}
		com.lidroid.xutils.HttpUtils httpUtils = new com.lidroid.xutils.HttpUtils();
		httpUtils.configCurrentHttpCacheExpiry(0);// 设置立即过期
		String url = getJsonUrlByFlag(flag);
		RequestParams reqParam = new RequestParams();
		reqParam.addHeader("Bgmsclient", "android");
		reqParam.addHeader("token",
				FileUtil.readToken(UIUtils.getContext()));
		httpUtils.send(HttpMethod.GET, url, reqParam, httpCallBack);
	}

	/**
	 * The phone and the code both go into the query string of a GET.
	 */
	public void loginByCode(int flag, String phone, String number,
			HttpRequestCallBack baseHttpCallBack) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("phone", phone);
		params.put("code", number);
		sendJsonByGET(flag, params, baseHttpCallBack);
	}

	/**
	 * The body holds no user identifier, so the only caller identity sent is the Token header that
	 * send adds.
	 */
	public void resetPassword(int flag, String password,
			HttpRequestCallBack baseHttpCallBack) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("new_pwd", password);
		params.put("type", "1"); // 1代表患者端
		Map<String, String> body = new HashMap<String, String>();
		body.put("json", JsonToBean.toJsonString(params));// 密码放在请求体中，不进URL
		sendJsonByPost(flag, body, baseHttpCallBack);
	}

	/**
	 * The phone number is sent under the key "mobiles".
	 */
	public void getVerifiCode(int flag, String phone,
			HttpRequestCallBack baseHttpCallBack) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("mobiles", phone);
		sendJsonByGET(flag, params, baseHttpCallBack);
	}

	/**
	 * Maps "是" to "Y" and "否" to "N"; any other text, an empty string or null returns null.
	 */
	private String cnToEn(String cn) {
		if (!TextUtils.isEmpty(cn)) {
			// 是/否<==>y/n
			if ("是".equals(cn)) {
				return "Y";
			} else if ("否".equals(cn)) {
				return "N";
			}
		}
		return null;
	}

	/**
	 * The whole bean goes as the JSON body of a POST.
	 */
	public void upLoadBgValue(int flag, GlucoseValueBean bgValue,
			HttpRequestCallBack baseHttpCallBack) {

		Map<String, String> params = new HashMap<String, String>();

		String jsonStr = JsonToBean.toJsonString(bgValue);
		params.put("json", jsonStr);
		sendJsonByPost(flag, params, baseHttpCallBack);
	}

	/**
	 * Although this is a POST, seqId goes in the query string because the map has no "json" key.
	 */
	public void downLoadValue(int flag, String seqId,
			HttpRequestCallBack baseHttpCallBack) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("seqId", seqId);
		sendJsonByPost(flag, params, baseHttpCallBack);
	}

	public void downLoadPicture(int flag, String seqId, String imageType,
			HttpRequestCallBack baseHttpCallBack) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("primaryKey", seqId);
		params.put("imageType", imageType);
		sendJsonByGET(flag, params, baseHttpCallBack);
	}

	public void upLoadFood(int flag, UpDataEventBean upDataEventBean,
			HttpRequestCallBack baseHttpCallBack) {

		Map<String, String> params = new HashMap<String, String>();

		String jsonStr = JsonToBean.toJsonString(upDataEventBean);
		params.put("json", jsonStr);
		sendJsonByPost(flag, params, baseHttpCallBack);
	}

	/**
	 * This overload adds eventType, and the one below sends only glucoseSeqId, so the server
	 * receives no eventType at all.
	 */
	public void downLoadFood(int flag, String seqId, String eventType,
			HttpRequestCallBack baseHttpCallBack) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("glucoseSeqId", seqId);
		params.put("eventType", eventType);
		sendJsonByGET(flag, params, baseHttpCallBack);
	}

	public void downLoadFood(int flag, String seqId,
			HttpRequestCallBack baseHttpCallBack) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("glucoseSeqId", seqId);
		sendJsonByGET(flag, params, baseHttpCallBack);
	}

	/**
	 * Any of these four values that StringUtil.isNull flags is sent as "null", not omitted.
	 */
	public void getHistoryData(int flag, String pageIndex, String bsTypeCode,
			String date, String phone, HttpRequestCallBack baseHttpCallBack) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("fromPage", pageIndex);// 页码
		params.put("bsTypeCode", bsTypeCode);// 测量状态（空腹，三餐前，三餐后），字典里面
		params.put("recordTime", date);// 时间截止到那一天
		params.put("phone", phone);// 登陆用户名
		sendJsonByGET(flag, params, baseHttpCallBack);
	}

	/**
	 * With null params the request has no query or body, so what comes back is decided by the
	 * endpoint and the Token header alone.
	 */
	public void getUserInfo(int flag, HttpRequestCallBack baseHttpCallBack) {
		Map<String, String> params = null;
		sendJsonByGET(flag, params, baseHttpCallBack);
	}

	public void getFamilyDatas(int flag,
			HttpRequestCallBack FamilyNumberHttpCallBack) {
		Map<String, String> params = null;
		sendJsonByGET(flag, params, FamilyNumberHttpCallBack);
	}

	/**
	 * The int date is sent as its decimal text, so 7 becomes "7". bsTypeCode is omitted when
	 * StringUtil.isNull flags it, while phone would be sent as "null".
	 */
	public void getReportDatas(int flag, String bstype, int date, String phone,
			HttpRequestCallBack httpRequestCallBack) {
		Map<String, String> param = new HashMap<String, String>();
		param.put("date", String.valueOf(date));
		if (!StringUtil.isNull(bstype)) {
			param.put("bsTypeCode", bstype);
		}
		param.put("phone", phone);// 登陆用户名
		sendJsonByGET(flag, param, httpRequestCallBack);
	}

	/**
	 * The whole list is serialized into one JSON array body and sent with PUT.
	 */
	public void upLoadFamilyPhone(int flag,
			List<FamilyNumberBean> upLoadFamilyPhones,
			HttpRequestCallBack FamilyNumberHttpCallBack) {
		Map<String, String> param = new HashMap<String, String>();
		String jsonStr = JsonToBean.toJsonString(upLoadFamilyPhones);
		param.put("json", jsonStr);
		sendJsonByPut(flag, param, FamilyNumberHttpCallBack);
	}

	public void getMyBloodSugarControl(int flag,
			HttpRequestCallBack myBloodSugarControlCallBack) {
		Map<String, String> param = null;
		sendJsonByGET(flag, param, myBloodSugarControlCallBack);
	}

	/**
	 * The three fields are sent as GET query parameters, and bean must not be null because its
	 * getters are called directly.
	 */
	public void upLoadSaccharifyInfo(int flag, GlycatedBloodProteinBean bean,
			HttpRequestCallBack mySaccharifyInfoCallBack) {
		Map<String, String> param = new HashMap<String, String>();
		param.put("hbaTime", bean.getHbaTime());
		param.put("hbaValue", bean.getHbaValue());
		param.put("hbaId", bean.getHbaId());
		sendJsonByGET(flag, param, mySaccharifyInfoCallBack);
	}

	/**
	 * Passing this callback to sendJsonByGET compiles only because SuperActivity.BaseHttpCallBack
	 * is an HttpRequestCallBack.
	 */
	public void getSaccharifyInfo(int flag,
			SuperActivity.BaseHttpCallBack baseHttpCallBack) {
		Map<String, String> param = null;
		sendJsonByGET(flag, param, baseHttpCallBack);
	}

	public void getSelectSaccharifyInfo(int flag,
			HttpRequestCallBack baseHttpCallBack) {
		Map<String, String> param = null;
		sendJsonByGET(flag, param, baseHttpCallBack);

	}

	/**
	 * Same as the overload above, with year added as a query parameter.
	 */
	public void getSelectSaccharifyInfo(int flag, String year,
			HttpRequestCallBack baseHttpCallBack) {
		Map<String, String> param = new HashMap<String, String>();
		param.put("year", year);// 加入时间参数
		sendJsonByGET(flag, param, baseHttpCallBack);

	}

	public void getCommonTestItems(int flag,
			HttpRequestCallBack baseHttpCallBack) {
		Map<String, String> param = null;
		sendJsonByGET(flag, param, baseHttpCallBack);

	}

	/**
	 * The dictionary group asked for is chosen by the parentCode query parameter.
	 */
	public void getSelectComDictionary(int flag, String examination,
			HttpRequestCallBack baseHttpCallBack) {
		Map<String, String> param = new HashMap<String, String>();
		param.put("parentCode", examination);
		sendJsonByGET(flag, param, baseHttpCallBack);

	}

	/**
	 * The bean is serialized into the JSON body of a POST.
	 */
	public void saveExaminationInfo(int flag, MyCommonBean bean,
			HttpRequestCallBack baseHttpCallBack) {
		Map<String, String> param = new HashMap<String, String>();
		String jsonString = JsonToBean.toJsonString(bean);
		param.put("json", jsonString);
		sendJsonByPost(flag, param, baseHttpCallBack);
	}

	/**
	 * The invite code and a fixed type are sent as GET query parameters.
	 */
	public void getInvitationData(int flag, String invite_code,
			HttpRequestCallBack baseHttpCallBack) {
		Map<String, String> param = new HashMap<String, String>();
		param.put("invite_code", invite_code);
		param.put("type", "1");// 患者
		sendJsonByGET(flag, param, baseHttpCallBack);
	}

	/**
	 * 治疗费支付信息接口
	 * 
	 * @param flag
	 * @param orderInfoBean
	 * @param httpRequestCallBack
	 */
	public void sendOrderInformation(int flag, OrderInfoBean orderInfoBean,
			HttpRequestCallBack httpRequestCallBack) {
		// Serialized with a fresh default Gson instead of JsonToBean, and sent as the JSON body of
		// a POST.
		Map<String, String> param = new HashMap<String, String>();
		Gson gson = new Gson();
		String jsonstr = gson.toJson(orderInfoBean);
		param.put("json", jsonstr);
		sendJsonByPost(flag, param, httpRequestCallBack);

	}

	/***
	 * 查询我的所有的群
	 */
	public void getUserGroup(int flag,
			HttpRequestCallBack myUserGroupCallBack) {
		Map<String, String> param = null;
		sendJsonByGET(flag, param, myUserGroupCallBack);
	}

	/**
	 * 通过团队id查询服务包id
	 * 
	 * @param flag
	 * @param team_id
	 * @param httpRequestCallBack
	 */
	public void getPackagesByTeamId(int flag, String team_id,
			HttpRequestCallBack httpRequestCallBack) {
		// Sends the same team_id query as getTeamInfoByTeamId; only the flag passed in decides
		// which endpoint answers.
		Map<String, String> param = new HashMap<String, String>();
		param.put("team_id", team_id);
		sendJsonByGET(flag, param, httpRequestCallBack);

	}

	/**
	 * 通过团队id查询团队所有信息
	 * 
	 * @param flag
	 * @param team_id
	 * @param httpRequestCallBack
	 */
	public void getTeamInfoByTeamId(int flag, String team_id,
			HttpRequestCallBack httpRequestCallBack) {

		Map<String, String> param = new HashMap<String, String>();
		param.put("team_id", team_id);
		sendJsonByGET(flag, param, httpRequestCallBack);
	}

	/**
	 * 获得医生信息
	 * 
	 * @param flag
	 * @param httpRequestCallBack
	 */
	public void getDoctorInfo(int flag,
			HttpRequestCallBack httpRequestCallBack) {

		// An empty map behaves the same as the null map used elsewhere: getParams adds nothing to
		// the request.
		Map<String, String> param = new HashMap<String, String>();
		sendJsonByGET(flag, param, httpRequestCallBack);
	}

	public void getPaymentRecord(int flag,
			HttpRequestCallBack httpRequestCallBack) {
		Map<String, String> param = null;
		sendJsonByGET(flag, param, httpRequestCallBack);
	}

	/**
	 * team_id goes in the query string of a PUT, and the request has no body.
	 */
	public void exitGroup(int flag,String team_id,
			HttpRequestCallBack httpRequestCallBack) {
		Map<String, String> param = new HashMap<String, String>();
		param.put("team_id",team_id);
		sendJsonByPut(flag, param, httpRequestCallBack);
	}

	/**
	 * Unlike upLoadImage, this sends the request even when the file is missing; the form then has
	 * only the fromUser and toUser parts. There is no connectivity check.
	 */
	public void upLoadChatFile(int flag, String filePath, String fromUser,
			String toUser, HttpRequestCallBack baseHttpCallBack) {
		com.lidroid.xutils.HttpUtils httpUtils = new com.lidroid.xutils.HttpUtils();
		httpUtils.configCurrentHttpCacheExpiry(0);// 设置立即过期
		String url = getJsonUrlByFlag(flag);
		RequestParams reqParam = new RequestParams();
		reqParam.addHeader("token",
				FileUtil.readToken(UIUtils.getContext()));
		reqParam.addHeader("bgmsclient", "android");

		MultipartEntity multipartEntity = new MultipartEntity();
		multipartEntity.setMultipartSubtype("form-data");

		File file = new File(filePath);
		// File.length() is 0 for a file that does not exist, so a missing file prints 0 here.
		System.out.println("file.length()============" + file.length());
		if (file.exists()) {
			FileBody fb = new FileBody(file);
			multipartEntity.addPart("upfile", fb);
		}

		try {
			multipartEntity.addPart("fromUser", new StringBody(fromUser));
			multipartEntity.addPart("toUser", new StringBody(toUser));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		reqParam.setBodyEntity(multipartEntity);
		httpUtils.send(HttpMethod.POST, url, reqParam, baseHttpCallBack);

	}

	/**
	 * fileId goes in the query string of a POST.
	 */
	public void downLoadChatPicture(int flag, String fileId,
			HttpRequestCallBack baseHttpCallBack) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("fileId", fileId);
		sendJsonByPost(flag, params, baseHttpCallBack);
	}

	public void getCustomSch(int flag, HttpRequestCallBack httpRequestCallBack) {
		Map<String, String> param = null;
		sendJsonByGET(flag, param, httpRequestCallBack);
	}

	/**
	 * Passing these callbacks to sendJsonByGET compiles only because SuperFragment.BaseCallBack
	 * and SuperActivity.BaseHttpCallBack are HttpRequestCallBack types.
	 */
	public void getServerTime(int flag, SuperFragment.BaseCallBack httpRequestCallBack) {

		Map<String, String> param = null;
		sendJsonByGET(flag, param, httpRequestCallBack);
	}

	public void getExistence(int flag, SuperFragment.BaseCallBack httpRequestCallBack) {
		Map<String, String> param = null;
		sendJsonByGET(flag, param, httpRequestCallBack);
	}

	public void testConnect(int flag, SuperActivity.BaseHttpCallBack httpRequestCallBack) {
		Map<String, String> param = null;
		sendJsonByGET(flag, param, httpRequestCallBack);
	}

	public void getEvent(int flag, String parentCode,
			HttpRequestCallBack httpRequestCallBack) {
		Map<String, String> param = new HashMap<String, String>();
		param.put("parentCode", parentCode);
		sendJsonByGET(flag, param, httpRequestCallBack);
	}

	/**
	 * The flag is fixed at 100001, which maps to "bloodsugar/deleteGlucoseInfo", so callers pass
	 * only the record id.
	 */
	public void deleteRecord(String id, HttpRequestCallBack httpRequestCallBack) {
		Map<String, String> param = new HashMap<String, String>();
		param.put("id", id);
		sendJsonByGET(100001, param, httpRequestCallBack);
	}

	/**
	 * The flag is fixed at 200001, which maps to "im/getLoginInfo"; the null params leave the
	 * request with only headers.
	 */
	public void getLoginInfo(HttpRequestCallBack httpRequestCallBack) {

		sendJsonByGET(200001, null, httpRequestCallBack);

	}

	// 获取服务包详情
	public void getPackageDetail(int flag, String packagesId,
			SuperActivity.BaseHttpCallBack httpRequestCallBack) {
		// packagesId is sent as a GET query parameter to whichever endpoint the given flag maps
		// to.
		Map<String, String> param = new HashMap<String, String>();
		param.put("packagesId", packagesId);
		sendJsonByGET(flag, param, httpRequestCallBack);
	}
}
