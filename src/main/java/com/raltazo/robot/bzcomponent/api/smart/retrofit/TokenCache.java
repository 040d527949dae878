package com.raltazo.robot.bzcomponent.api.smart.retrofit;

import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.raltazo.intell.commonlib.uikit.DataSource;
import com.raltazo.intell.commonlib.uikit.SingletonFactory;
import com.raltazo.intell.commonlib.utils.SPUtils;
import com.raltazo.robot.bzcomponent.login.LoginRepository;

/**
 * @description token缓存
 */

public class TokenCache {
    /**
     * Preference key under which the token string is stored.
     */
    public static final String KEY_TOKEN_ROBOT = "token_robot";

    private static final String KEY_TOKEN_EXP_KEY = "exp";
    private static final String KEY_TOKEN_NBF_KEY = "nbf";
    //token刷新时间缓冲
    private static final long TOKEN_REFRESH_MARGIN = 60;

    public static String getToken() {
        return (String) SPUtils.get(KEY_TOKEN_ROBOT, "");
    }

    /**
     * Reads the exp claim (seconds) of the stored token's payload. It reports expired from 60
     * seconds before exp, so with exp 1000 it returns true once the clock reaches 940. No stored
     * token counts as expired.
     */
    public static boolean isTokenExp() {
        String token = (String) SPUtils.get(KEY_TOKEN_ROBOT, "");
        if (token == null || token.split("\\.").length < 2) {
            return true;
        }
        String claimsJson = new String(Base64.decode(token.split("\\.")[1], Base64.URL_SAFE));
        JSONObject jsonObject = JSON.parseObject(claimsJson);

        //设置token过期刷新时间
        long expTime = Long.parseLong(jsonObject.get(KEY_TOKEN_EXP_KEY).toString());
        long nbfTime = Long.parseLong(jsonObject.get(KEY_TOKEN_NBF_KEY).toString());
        // Converted to seconds so it can be compared with exp.
        long currTime = System.currentTimeMillis() / 1000;
        if (currTime >= expTime - TOKEN_REFRESH_MARGIN) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Sends the stored token to LoginRepository and returns the token stored afterwards: the new
     * one, or the old one when the refresh is refused ("" when there was none).
     */
    public static String refreshToken(DataSource.BaseDataCallBack baseDataCallBack) {
        String token = (String) SPUtils.get(KEY_TOKEN_ROBOT, "");
        return SingletonFactory.getInstance(LoginRepository.class).refreshToken(token, null);
    }

}
