/*
 * Turns xUtils request callbacks into four simpler events for subclasses. A successful response
 * body is parsed as JSON and routed by its "code" field: 0 passes "data" on as success, one code
 * is reported as a token failure with the flag set, and any other code passes "msg" on as failure.
 * Transport errors and bodies that are not JSON become fixed failure texts, except non-JSON bodies
 * from the file download URL.
 */
package com.gardevio.bgms_p.common.util.network;

import com.gardevio.bgms_p.common.util.LogUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务器Get或Post回调方法
 */
public abstract class HttpRequestCallBack extends RequestCallBack {

	private static final String TAG = "HttpRequestCallBack";

	@Override
	public void onSuccess(ResponseInfo responseInfo) {
		String url = getRequestUrl();
		LogUtil.i(TAG, "success url ==== " + url);

		String infoString = responseInfo.result.toString();

		JSONObject obj;
		try {
			obj = new JSONObject(infoString);

			int code = Integer.valueOf(obj.getString("code"));
			// A missing "data" or "msg" field is passed on as an empty string instead of throwing.
			boolean dataTag = obj.has("data");
			boolean msgTag = obj.has("msg");

			switch (code) {
			case 0:
				onHttpSuccess(dataTag ? obj.getString("data") : "");
				break;
			case 11120105:// token验证失败
				onHttpFailure("Token验证失败，请重新登录", true);
				break;
			default:
				onHttpFailure(msgTag ? obj.getString("msg") : "");
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// 文件下载接口返回的不是JSON，直接作为成功结果传出
			if (url.contains("/chat/downloadFile")){
				onHttpSuccess(infoString);
			} else {
				onHttpFailure("连接服务器失败");
			}
		}
	}

	@Override
	public void onFailure(HttpException error, String msg) {

        LogUtil.e("1111111111","超时"+msg);

		LogUtil.i(TAG, "failure url ==== " + getRequestUrl());
		// Only messages ending in "time out" get the timeout text; refused and every other message
		// get the same connection-failure text.
		if (msg.endsWith("time out")) {
			onHttpFailure("服务器连接超时");
		} else if (msg.endsWith(" refused")) {
			onHttpFailure("服务器连接失败");
		} else {
			onHttpFailure("服务器连接失败");
		}
		LogUtil.i(TAG, error.getMessage());

	}

	@Override
	public void onStart() {
		super.onStart();
		// Subclass start handling runs after the superclass has done its own.
		onHttpStart();
	}

	@Override
	public void onCancelled() {
		super.onCancelled();
	}

	@Override
	public void onLoading(long total, long current, boolean isUploading) {
		super.onLoading(total, current, isUploading);
	}
	// 开始事件
	public abstract void onHttpStart();

	// 成功事件
	public abstract void onHttpSuccess(String data);

	// 失败事件
	public abstract void onHttpFailure(String failureText);

	// 失败事件
	public abstract void onHttpFailure(String failureText,
			boolean isTokenVerification);
}
