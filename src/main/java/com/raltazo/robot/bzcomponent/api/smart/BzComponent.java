/*
 * Entry point for setting up the component: it passes the context and the API base address
 * straight to RetrofitUtil.init.
 */
package com.raltazo.robot.bzcomponent.api.smart;

import android.content.Context;

import com.raltazo.robot.bzcomponent.api.smart.retrofit.RetrofitUtil;

/***
 * 此类主要是方便调用组件初始化的
 */
public class BzComponent {
    /***
     *
     * @param context
     * @param Url 接口基础地址
     */
    public static void init(Context context, String Url) {
        RetrofitUtil.init(context,Url);
    }
}
