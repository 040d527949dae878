/*
 * Fixed values used by the user ID request.
 */
package com.solvotra.robotframe.internal.account.utils;

public class Constants {

    /**
     * 默认系统版本
     */
    public static final String DEFAULT_OS_VERSION = "1.6";


    /**
     * 获取UserId的url
     *
     */
    public static final String DEFAULT_USERID_SERVER = System.getProperty("robot.url.userid", "http://api.example/projectapi/getuserid.do");





}
