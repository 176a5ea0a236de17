/*
 * Static helpers for the glucose app. They label the current time with a measurement period and
 * rate glucose values against fixed bounds or ranges from the database. They also keep a
 * login-name history in preferences, shorten bed codes, compute BMI, build a chat account string,
 * and read a ChatAccount from a cursor row. Server host and port are read from preferences, and
 * defaults are written back when a value is missing, so later reads find a stored value.
 */
package com.gardevio.bgms_p.common;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Build;

import com.gardevio.bgms_p.common.util.DataUtils;
import com.gardevio.bgms_p.common.util.DateUtil;
import com.gardevio.bgms_p.common.util.PreferenceUtil;
import com.gardevio.bgms_p.common.util.StringUtil;
import com.gardevio.bgms_p.main.patient.bean.ChatAccount;
import com.gardevio.bgms_p.main.patient.db.manager.GlucoseRangeManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * 公共方法类
 */
@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class Common {

    /**
     * 获取血糖测量类型根据系统当前时间
     * @return
     */
    public static String getBGTypeByTime() {
        // Each check uses isBetween, which treats ranges as half-open, so a boundary hour belongs
        // to the later period. Hours 5–7 give before breakfast, 8–10 after breakfast, 11–12 before
        // lunch, 13–15 after lunch, and 16:00–18:29 before dinner. 18:30–20:59 gives after dinner,
        // 21–23 gives bedtime, and 0–4 gives random. Example: 18:45 falls in the 30–60 minute
        // branch and gives after dinner.
        String showType = "";
        //获取当前时间
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        if (isBetween(5, 8, hour)) {
            showType = "早餐前";
        } else if (isBetween(8, 11, hour)) {
            showType = "早餐后";
        } else if (isBetween(11, 13, hour)) {
            showType = "午餐前";
        } else if (isBetween(13, 16, hour)) {
            showType = "午餐后";
        } else if (isBetween(16, 18, hour)) {
            showType = "晚餐前";
        } else if (isBetween(18, 19, hour) && isBetween(0, 30, minute)) {
            showType = "晚餐前";
        } else if (isBetween(18, 19, hour) && isBetween(30, 60, minute)) {
            showType = "晚餐后";
        } else if (isBetween(19, 21, hour)) {
            showType = "晚餐后";
        } else if (isBetween(21, 24, hour)) {
            showType = "睡前";
        } else {
            showType = "随机";
        }
        return showType;
    }

    /**
     * 获取血糖范围，下限
     * @return
     */
    public static float getBGMinValue() {
        return 4.4f;
    }

    /**
     * 获取血糖范围，上限
     * @return
     */
    public static float getBGMaxValue() {
        return 7.0f;
    }
    /**
     * 获取血糖范围，返回类型
     * @param result
     * @return
     */
    public static int getBGRangeType(String result) {
        // A null or empty input returns -1, the same as a low value. Text that is not numeric
        // makes parseFloat throw NumberFormatException. Both bounds are inclusive for normal:
        // "4.4" and "7.0" give 0, and "7.1" gives 1.
        int rangeType = -1;
        if (result == null || result.isEmpty()) {
            return rangeType;
        }
        float value = Float.parseFloat(result);
        float min = getBGMinValue();
        float max = getBGMaxValue();
        if (value < min) {
            rangeType = -1;
        } else if (value > max) {
            rangeType = 1;
        } else {
            rangeType = 0;
        }
        return rangeType;
    }

    //确认当前值是否在两个值之间
    private static boolean isBetween(int min, int max, int value) {
        // Half-open: true only for min <= value < max, and always false when max < min.
        if (max >= min && value >= min && value < max) {
            return true;
        }
        return false;
    }

    /**
     * 对登录历史用户信息进行排序 按时间先后从新到旧
     */
    public static List<String> sortUserHistoryInfo() {

        // Stored values look like "yyyy-MM-dd HH:mm:ss|name". That timestamp has a fixed width, so
        // sorting the strings sorts them by time, and walking backwards gives newest first. arr[1]
        // is the login name after the separator.
        List<String> users = new ArrayList<String>();
        SharedPreferences preferecesLogin = PreferenceUtil.getSharedPreferences("accounthistory_preferences");
        if (preferecesLogin == null) {
            return users;
        }
        Collection<String> cs = (Collection<String>) preferecesLogin.getAll().values();
        List<String> list = new ArrayList<String>();
        list.addAll(cs);
        Collections.sort(list);
        for (int i = list.size() - 1; i >= 0; i--) {
            String[] arr = list.get(i).split("\\|");
            users.add(arr[1]);
        }
        return users;
    }

    /**
     * 删除用户登录历史记录,参数是用户名唯一标识
     */
    public static boolean deleteUserHistoryInfo(String key) {
        return PreferenceUtil.deleteConfig("accounthistory_preferences", key);
    }


    /**
     * 保存客户端历史用户名，key:用户名，value:时间|用户名
     */
    public static void saveUserHistoryInfo(String loginName) {
        SharedPreferences preferecesLogin = PreferenceUtil.getSharedPreferences("accounthistory_preferences");
        if (preferecesLogin == null) {
            return;
        }
        String key = loginName;
        boolean flag = preferecesLogin.contains(key);

        SharedPreferences.Editor edit = preferecesLogin.edit();
        String strKey = "";
        // Replaces any earlier entry for this name, so saving again moves the name to the top of
        // the history.
        if (flag) {
            edit.remove(key);
        }

        strKey = DateUtil.getDefaultTimeStringFormat("yyyy-MM-dd HH:mm:ss") + "|" + key;
        edit.putString(key, strKey);
        // commit writes synchronously, so the history is stored before the method returns.
        edit.commit();
    }


    /**
     * 获取bedNo
     *
     * @param bedCode
     * @return bedNo
     */
    public static String getBedNo(String bedCode) {
        // Keeps the last four characters of longer codes, so "A1020305" gives "0305". Codes of
        // four or fewer characters are returned whole, and invalid input gives "".
        String bedNo = "";
        if (StringUtil.isStringValid(bedCode)) {
            if (bedCode.length() > 4) {
                bedNo = bedCode.substring(bedCode.length() - 4);
            } else {
                bedNo = bedCode;
            }
        }
        return bedNo;
    }

    /**
     * 根据数据库配置，判断数值是否正常
     *
     * @param type  数据类型
     * @param value 结果值
     * @return -3 无效, -2 值为0, -1 偏低, 0 正常, 1 偏高
     */
    public static int getNormalFlag(String type, float value, Context context) {
        // A value of -1 or a type of "-1" gives -3. A value of 0 gives -2, checked only after the
        // range lookup. Otherwise the result is -1 below min, 0 for min <= value < max, and 1 at
        // or above max. The upper bound is exclusive here, unlike getBGRangeType: with max 7.0, a
        // value of 7.0 gives 1.
        if (value == -1 || "-1".equals(type)) {//数据无效返回-3
            return -3;
        } else {
            GlucoseRangeManager rangeManager = new GlucoseRangeManager(context);
            float minValue = rangeManager.getMinValue(type);
            float maxValue = rangeManager.getMaxValue(type);
            if (value == 0) {
                return -2;//"E-5";
            }
            if (value < minValue) {
                return -1;//"-";
            }
            if (value < maxValue) {
                return 0;//"N";
            }
            return 1;//"+";
        }
    }

    /**
     * 获取血糖类型显示
     *
     * @param bgtype
     * @return
     */
    public static String getBgTypeText(int bgtype) {
        // Codes 1–7 map to the meal periods. 8, and any code not listed, give "其他" (other).
        String value = "其他";
        switch (bgtype) {
            case 1:
                value = "早餐前";
                break;
            case 2:
                value = "早餐后";
                break;
            case 3:
                value = "午餐前";
                break;
            case 4:
                value = "午餐后";
                break;
            case 5:
                value = "晚餐前";
                break;
            case 6:
                value = "晚餐后";
                break;
            case 7:
                value = "睡前";
                break;
            case 8:
                value = "其他";
                break;
        }
        return value;
    }

    /**
     * 计算BMI
     *
     * @param weight 公斤
     * @param height 厘米
     * @return
     */
    public static String getBMI(float weight, float height) {
        String bmi = "0";
        if (height == 0) {
            return bmi;
        }
        //公斤/米2
        float tmp = (weight / (height * height)) * 10000;
        bmi = String.valueOf(DataUtils.getDecimal(tmp, ".00"));
        return bmi + "";
    }

    /**
     * 根据Name生成openfire账号
     */
    public static String getOpenFireAccount(String name) {
        // Appends a fixed host and resource suffix to the name; no check is made on the name.
        return name + "@openfire_host/gardevio";
    }

    /**
     * 获取最顶层的activity名字
     * @param context
     * @return
     */
    public static String getTopActivity(Context context){
        ActivityManager activityManager  = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        // Requests at most one task, the one in the foreground.
        List<ActivityManager.RunningTaskInfo>runningTaskInfos =  activityManager.getRunningTasks(1);
        if (runningTaskInfos !=null){
            return (runningTaskInfos.get(0).topActivity).getClassName();
        }
        else
            return null;
    }

    /**
     * Reads one row by column name at the cursor's current position; the "account" column becomes
     * the name.
     */
    public static ChatAccount getChatAccount(Cursor cursor){
        String account =  cursor.getString(cursor.getColumnIndex("account"));
        String nickname =  cursor.getString(cursor.getColumnIndex("nickname"));
        String avatar =  cursor.getString(cursor.getColumnIndex("avatar"));
        String teamId =  cursor.getString(cursor.getColumnIndex("team_id"));
        int isValid = cursor.getInt(cursor.getColumnIndex("isvalid"));
        String module =  cursor.getString(cursor.getColumnIndex("module"));
        String tid =  cursor.getString(cursor.getColumnIndex("tid"));
        ChatAccount chatAccount = new ChatAccount();
        chatAccount.setName(account);
        chatAccount.setNickname(nickname);
        chatAccount.setAvatar(avatar);
        chatAccount.setTeamId(teamId);
        chatAccount.setIsValid(isValid);
        chatAccount.setMoudle(module);
        chatAccount.setTid(tid);
        return chatAccount;
    }

    /**
     * 获取服务器地址
     * @return
     */
    public static String getServerUrl(){
        String serverHost = PreferenceUtil.getConfigString("sysconfig_preferences", "server_host");
        String serverPort = PreferenceUtil.getConfigString("sysconfig_preferences", "server_port");
        if(StringUtil.isNull(serverHost)){
            serverHost = "203.0.113.10";
            PreferenceUtil.setSingleConfigInfo("sysconfig_preferences", "server_host", serverHost);
         }
        if(StringUtil.isNull(serverPort)){
            serverPort ="9191";
            PreferenceUtil.setSingleConfigInfo("sysconfig_preferences", "server_port", serverPort);
        }
        return "http://"+serverHost+":"+serverPort+"/bgms/";
    }

    /**
     * 获取openFire域名
     * @return
     */
    public static String getOpenFireHost(){
        String openfireHost = PreferenceUtil.getConfigString("sysconfig_preferences", "openfire_host");
        if(StringUtil.isNull(openfireHost)){
           openfireHost="203.0.113.10";
           PreferenceUtil.setSingleConfigInfo("sysconfig_preferences", "openfire_host", openfireHost);
        }
        return openfireHost;
    }

    /**
     * 获取openFire端口号
     * @return
     */
    public static int getOpenFirePort(){
        String openfirePort = PreferenceUtil.getConfigString("sysconfig_preferences", "openfire_port");
        if(StringUtil.isNull(openfirePort)){
            // The default is stored here, but openfirePort is still null. Integer.valueOf then
            // throws and the catch returns 9090. A stored value that is not numeric also falls
            // back to 9090 and is overwritten.
            PreferenceUtil.setSingleConfigInfo("sysconfig_preferences", "openfire_port", String.valueOf(9090));
        }
        int port = 9090;
        try{
            port = Integer.valueOf(openfirePort);
        }catch (Exception e){
            e.printStackTrace();
            port = 9090;
            PreferenceUtil.setSingleConfigInfo("sysconfig_preferences", "openfire_port", String.valueOf(port));
        }
        return port;
    }
}
