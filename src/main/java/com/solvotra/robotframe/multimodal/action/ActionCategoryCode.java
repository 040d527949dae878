package com.solvotra.robotframe.multimodal.action;

/**
 * 动作大类
 */
public class ActionCategoryCode {
    //查询部分

    /** 查询大类 */
    public static final int QUERY_BASE = 0;

    /** 电池电量 */
    public static final int QUERY_BATTERY = QUERY_BASE + 1;

    /** 充电状态 */
    public static final int QUERY_CHARGE_STATUS = QUERY_BASE + 2;

    //动作部分

    /** 动作大类 */
    public static final int ACTION_BASE = 1000;

    /** 身体动作 */
    public static final int ACTION_BODY = ACTION_BASE + 1;

    /** 转耳 */
    public static final int ACTION_EAR = ACTION_BASE + 2;

    /** 转眼 */
    public static final int ACTION_EYE = ACTION_BASE + 3;


}
