/*
 * Packs sentence type, subtype and action type into one integer code, or yields 0 when error is
 * nonzero.
 */
package com.solvotra.robotframe.multimodal;

import com.solvotra.libs.android.utils.Logger;

public class SentenceInfo {
    public int sen_type;      // 语气
    public int sub_type;      // 子类型
    public int action_type;   // 动作类型
    public int error; // 错误码

    public static final String CODE_FORMATER = "%02d%02d%03d";

    // 获取code
    public int code() {
        String code = "0";
        if (error == 0) {
            // Pads the fields to two, two and three digits: sen_type 1, sub_type 2, action_type 3
            // give "0102003", which parses as 102003, so the leading zero is lost.
            code = String.format(CODE_FORMATER, sen_type, sub_type, action_type);
        }
        Logger.d("SentenceInfo", "[MULTIMODAL] SentenceInfo.code(): " + code);
        return Integer.valueOf(code);
    }
}
