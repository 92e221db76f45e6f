package com.dalrerio.jiayou.jiayou;

/**
 * 全局常量与筛选项
 */
public class Constant {
    /**
     * 用户头像在 SharedPreferences 中的 key
     */
    public static final String KEY_PREF_USER_AVATAR = "user_avatar";

    /**
     * 线路筛选的行程天数：数字、"9-11" 或 ">12"
     */
    public static final String[] dayList = {"3", "4", "5", "6", "7", "8", "9-11", ">12"};

    /**
     * HorizontalSingleSelectLayout（天数模式）的默认内容
     */
    public static final String[] daysList = dayList;

    /**
     * 出行方式，"跟团游" 与 R.string.trip_with_team 相同
     */
    public static final String[] styleList = {"跟团游", "自由行"};

    /**
     * 起游港的默认内容，加载后由服务器的港口名称替换
     */
    public static final String[] portList = {"上海", "天津", "广州", "厦门"};

    /**
     * 订单筛选的区域
     */
    public static final String[] region = {"国内", "出境"};

    /**
     * 订单筛选的时间范围
     */
    public static final String[] timeRange = {"一周内", "一月内", "三月内", "三月外"};
}
