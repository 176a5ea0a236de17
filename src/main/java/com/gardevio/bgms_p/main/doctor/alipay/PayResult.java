/*
 * Splits a raw payment result on semicolons and copies the braced values of the resultStatus,
 * result and memo entries into fields. Empty input, or any key that never appears, leaves that
 * field null.
 */
package com.gardevio.bgms_p.main.doctor.alipay;

import android.text.TextUtils;

/**
 * 支付宝支付结果：解析PayTask.pay返回的字符串，
 * 形如 resultStatus={9000};memo={...};result={...}
 */
public class PayResult {

	private String resultStatus; // 结果码，9000为支付成功
	private String result; // 本次支付结果及签名
	private String memo; // 结果说明

	public PayResult(String rawResult) {
		if (TextUtils.isEmpty(rawResult)) {
			return;
		}
		String[] resultParams = rawResult.split(";");
		for (String resultParam : resultParams) {
			// Matching includes the '=', so "resultStatus=" never also matches the "result="
			// prefix.
			if (resultParam.startsWith("resultStatus=")) {
				resultStatus = getValue(resultParam, "resultStatus");
			} else if (resultParam.startsWith("result=")) {
				result = getValue(resultParam, "result");
			} else if (resultParam.startsWith("memo=")) {
				memo = getValue(resultParam, "memo");
			}
		}
	}

	/**
	 * 取出 key={value} 中的 value
	 */
	private String getValue(String content, String key) {
		// Example: for "resultStatus={9000}" the value starts right after "resultStatus={" and
		// ends before the last '}', giving "9000".
		String prefix = key + "={";
		return content.substring(content.indexOf(prefix) + prefix.length(),
				content.lastIndexOf("}"));
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}

	public String getMemo() {
		return memo;
	}
}
