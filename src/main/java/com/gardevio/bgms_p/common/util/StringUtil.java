/*
 * Static string helpers for an Android app: blank checks that treat placeholder text as empty,
 * trimming and TextView reads, joining lists or varargs, digit extraction, mapping between
 * meal-time labels and codes 1–8, and a device-model test. The methods keep no state.
 * isStringValid builds on isNull, and isGardevioDevice uses isStringValid.
 */
package com.gardevio.bgms_p.common.util;

import android.annotation.TargetApi;
import android.os.Build;
import android.widget.TextView;

import java.util.List;

@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class StringUtil {
	
	// 判断字符串是否为空
	public static boolean isNull(String value) {
		boolean flag=false;
		// Besides null and blank input, the trimmed placeholders "[]", "null" and "--" also count
		// as empty.
		if (value==null||value.trim().equals("")||value.trim().equals("[]")||value.trim().equals("null")||value.trim().equals("--")) {
			flag=true;
		}
		return flag;
	}
	public static boolean isStringValid(String str){
		// isNull only rejects a lowercase "null", so this case-insensitive test also rejects
		// "NULL" or "Null".
		if(!isNull(str) && !str.trim().equalsIgnoreCase("null")){
			return true;
		}else{
			return false;
		}
	}
	// 判断TextView字符串是否为空
	public static boolean isTextViewNull(TextView view) {
		boolean flag=false;
		if (view==null||view.getText().toString().trim().equals("")) {
			flag=true;
		}
		return flag;
	}
	// 获取非空TextView字符串
	public static String getTextViewValue(TextView view) {
		// A null view or whitespace-only text gives "", and any other text is returned trimmed.
		if (view==null||view.getText().toString().trim().equals("")) {
			return "";
		}else {
			return view.getText().toString().trim();
		}
	}
	public static String formatListToStr(List<String> data){
		StringBuffer sb=new StringBuffer();
		String retString=null;
		// A null or empty list returns null, not "".
		if(data==null||data.size()==0){

		}else{
			for(String item:data){
				sb.append(item).append("\n");
			}
			// Drops the newline added after the last item, so ["a","b"] gives "a\nb".
			sb.deleteCharAt(sb.length()-1);
			retString=sb.toString();
		}
		
		return retString;
	}
	public static String spliceStrings(String...strings) {
		StringBuffer sb=new StringBuffer();
		// A null element is appended as the text "null" by StringBuffer.
		for (String string : strings) {
			sb.append(string);
		}
		return sb.toString();
	}
	/**将List中的字符串集合拼接成以spliceTag为分隔的字符串
	 * @param al
	 * @return
	 */
	public static String spliceList(List<String> al,String spliceTag) {
		StringBuffer buffer=new StringBuffer();
		String v=null;
		// al must not be null, and an empty list gives null. The tag goes only between items, so
		// ["a","b"] with "," gives "a,b".
		if(al.size()==0){
			v = null;
		}else{
			for (int i = 0; i < al.size(); i++) {
				if(i != 0){
					buffer.append(spliceTag);
				}
				buffer.append(al.get(i));
			}
			v = buffer.toString();
		}
		return v;
	}
	
	/** 获取去空字符串
	 * @param str
	 * @return
	 */
	public static String toTrim(String str){
		if(str==null){
			return "";
		}
		return str.trim();
	}
	
	/**获取字符串中所有数字
	 * @param str
	 * @return
	 */
	public static int getStringNumber(String str) {
		if(str == null || "".equals(str)){
			return 0;
		}
		
		int number = 0;
		String v = "";
		for (int i = 0; i < str.length(); i++) {
			// Only ASCII digits are kept, joined in order, so "a1b2" yields 12.
			if (str.charAt(i) >= '0' && str.charAt(i) <='9') {
				v += str.charAt(i);
			}
		}
		try {
			// With no digits, or digits beyond int range, parsing throws and the result is 0.
			// Leading zeros vanish, so "007" gives 7.
			number = Integer.valueOf(v);
		} catch (Exception e) {
			number = 0;
		}
		return number;
	}
	/**
	 * 获取有效字符串，无效时返回空格
	 * @param data
	 * @return
	 */
	public static String getValidString(String data){
		// Invalid input yields a single space. Whitespace-only input passes this test and trims to
		// "".
		if(data == null || data.isEmpty() || data.trim().equalsIgnoreCase("null")){
			return " ";
		}else{
			return data.trim();
		}
	}
	
	/**
	 * 获取血糖测量类型值
	 * @param type
	 * @return
	 */
	public static int getBgType(String type){
		int iBgType = 0;
		// A null type throws NullPointerException, and an unlisted label returns 0. Codes 1–6 are
		// before or after breakfast, lunch and dinner, 7 is bedtime and 8 is other.
		switch(type){
		case "早餐前":iBgType = 1;break;
		case "早餐后":iBgType = 2;break;
		case "午餐前":iBgType = 3;break;
		case "午餐后":iBgType = 4;break;
		case "晚餐前":iBgType = 5;break;
		case "晚餐后":iBgType = 6;break;
		case "睡前":iBgType =7;break;
		case "其他":iBgType =8;break;
		default:break;
		}
		return iBgType;
	}
	
	/**获取数字相对应血糖测量方式
	 * @param bgType
	 * @return
	 */
	public static String getBgValueType(int bgType) {
		String bgTypeText = "";
		// This is the inverse of getBgType. Codes outside 1–8 give "".
		switch(bgType){
		case 1:bgTypeText = "早餐前";break;
		case 2:bgTypeText = "早餐后";break;
		case 3:bgTypeText = "午餐前";break;
		case 4:bgTypeText = "午餐后";break;
		case 5:bgTypeText = "晚餐前";break;
		case 6:bgTypeText = "晚餐后";break;
		case 7:bgTypeText = "睡前";break;
		case 8:bgTypeText = "其他";break;
		default:break;
		}
		return bgTypeText;
	}

	/**判断设备型号是否包含在指定型号列表中
	 * @return
	 */
	public static boolean isGardevioDevice() {
		String dev = Build.MODEL;
		// This is a substring test on the comma-joined text, so a model such as "Nr510-s" or "510"
		// counts as contained.
		return isStringValid(dev) && "Nr510,Nr510-s,Nr510-sv,Nr510-st".contains(dev);
	}
}
