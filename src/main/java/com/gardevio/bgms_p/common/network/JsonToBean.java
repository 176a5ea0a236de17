/*
 * Static helpers for server JSON. org.json reads single fields such as "rslt", "msg", "code" and
 * "data", while Gson maps whole strings to objects, lists and back. Field helpers catch and print
 * parse errors, so callers get null, -1 or a partly filled BaseBean instead of an exception.
 * getJsonBaseBean fills data, code and msg, and getJsonStringFromBaseBean hands back data only
 * when code is 0.
 */
package com.gardevio.bgms_p.common.network;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gardevio.bgms_p.common.BaseBean;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonToBean {
	
	/**
	 * Returns -1 when the text is not a JSON object, has no "rslt", or "rslt" is not numeric.
	 */
	public static int getAckResult(String jsonString) {

		int result = getInt(jsonString, "rslt");

		return result;
	}

	public static String getAckMsg(String jsonString) {

		String msg = getString(jsonString, "msg");
		return msg;
	}


	private static String getString(JSONObject root, String key) {

		String value = null;
		try {
			// An absent key leaves null, while a JSON null, read back as the text "null", becomes
			// an empty string.
			if (root.has(key)) {
				value = root.getString(key);
				if (value.equals("null"))
					value = "";
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return value;
	}

	private static String getString(String json, String key) {

		String value = null;
		try {
			JSONObject root = new JSONObject(json);
			value = getString(root, key);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return value;
	}

	private static int getInt(JSONObject root, String key) {

		// -1 is the sentinel for a missing key or a non-numeric value.
		int value = -1;
		try {
			if (root.has(key))
				value = root.getInt(key);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return value;
	}

	private static int getInt(String json, String key) {

		int value = -1;
		try {
			JSONObject root = new JSONObject(json);
			value = getInt(root, key);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return value;
	}

	public static BaseBean getJsonBaseBean(String json) {

		BaseBean bean = new BaseBean();
		try {
			JSONObject obj = new JSONObject(json);
			// If "data" is absent this throws and data stays unset. Code and msg are still read
			// below, because the JSON is parsed again there.
			bean.setData(obj.getString("data"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		getResultAndMsg(bean, json);
		return bean;
	}

	public static String getJsonStringFromBaseBean(BaseBean bean) {

		String value = null;
		// A code of 0 counts as success. A null bean, any other code, or a missing "code" (-1)
		// yields null.
		if (bean != null && bean.getCode() == 0) {
			value = bean.getData();
		}
		return value;
	}

	private static void getResultAndMsg(BaseBean bean, String json) {

		try {
			JSONObject root = new JSONObject(json);
			bean.setCode(getInt(root, "code"));
			bean.setMsg(getString(root, "msg"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private static String formatString(String str){
		String temp=str;
		// Null, empty and "null" input is returned as given.
		if(temp!=null&&!temp.equals("")&&!temp.equals("null")){
			String[] strs=temp.split("\\.");
			
			if(strs.length>1){
				
				String decimals=strs[1];
				
				// For example, "12.500" splits to decimals "500", which contains "00", so the
				// result is "12". "12.50" falls to the next branch and loses its last character,
				// giving "12.5".
				if(decimals.contains("00")){
					temp=strs[0];
				}else if(!decimals.contains(".0")&&str.contains("0")){
				
					temp=str.substring(0, str.length()-1);
				}
			}
			
			
		}
		return temp;
	}

	public static String getFieldValue(String json, String key) {
		String value = null;
		try {
			JSONObject root = new JSONObject(json);
			value = getString(root, key);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return value;
	}

	/**
	 * 根据json串转换为指定的bean
	 * 
	 * @param json
	 * @param bean
	 * @return
	 */
	public static Object jsonToBean(String json, Class bean){
		// The raw Class yields Object, so callers must cast. Malformed JSON throws Gson's
		// unchecked exception, which is not caught here.
		Gson gson = new Gson();
		return gson.fromJson(json, bean);
	}

	/**
	 * 根据json串转换为列表
	 * 
	 * @param json
	 * @return
	 */
	public static List<Object> jsonToArray(String json) {
		Gson gson = new Gson();
		// Gson turns nested objects in the list into maps and JSON numbers into Double, because no
		// element type is given.
		Type type = new TypeToken<List<Object>>() {
		}.getType();
		return gson.fromJson(json, type);
	}
	public static String toJsonString(Object obj) {
		Gson gson = new Gson();
		return gson.toJson(obj);
	}
}
