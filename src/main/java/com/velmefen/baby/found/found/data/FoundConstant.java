package com.velmefen.baby.found.found.data;

/**
 * 发现（工具）模块的常量：贴士详情的来源（随统计上报，见 FoundCommonManager.reportTip），
 * 以及工具栏目的类型 url_type。
 */
public class FoundConstant {
    /** 贴士来源：桌面通知 */
    public static final int SOURCE_NOTIFICATION = 1;
    /** 贴士来源：小百科类目/搜索 */
    public static final int TYPE_KNOWLEDGE_SEARCH = 2;
    /** 贴士来源：社区 */
    public static final int TIPS_FROM_COMMUNITY = 3;
    /** 贴士来源：今日宝宝列表 */
    public static final int TIPS_FROM_TODAY_BABY = 4;

    /** 工具：每日育儿（今日宝宝），本地添加 */
    public static final int URL_TYPE_TODAY_BABY = 101;
    /** 工具：宝宝辅食（菜谱搜索） */
    public static final int URL_TYPE_BABY_FOOD = 102;
    /** 工具：身高体重 */
    public static final int URL_TYPE_HAW = 103;
    /** 工具：宝宝能不能吃 */
    public static final int URL_TYPE_CAN_EAT = 104;
    /** 工具：网页，地址为 url */
    public static final int URL_TYPE_WEB = 105;
    /** 工具：疫苗时间表 */
    public static final int URL_TYPE_VACCINE = 106;
    /** 工具：育儿小百科 */
    public static final int URL_TYPE_KNOWLEDGE = 107;
}
