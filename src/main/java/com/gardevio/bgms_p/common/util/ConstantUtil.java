package com.gardevio.bgms_p.common.util;

/**
 * 常量
 */
public class ConstantUtil {

	// 打开主界面时要显示的Tab，Intent的int extra
	public static final String DETAILS_CHATS_INTENT = "details_chats_intent";

	// 邮箱输入允许的字符
	public static final char[] EMAIL_CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789@._-".toCharArray();
}
