package com.raltazo.intell.ld.btrbt.data.net;

import com.raltazo.intell.commonlib.uikit.DataSource;
import com.raltazo.intell.ld.btrbt.data.net.entity.ChatPushHttpEntity;
import com.raltazo.intell.ld.btrbt.robot.data.model.answer.RobotAnswer;

import java.util.List;

/**
 * description: 聊天
 */


public interface ChatDataSource extends DataSource {


    /**
     * 获取聊天内容的答案
     *
     * @param param    参数
     * @param callBack 回调
     */
    void getChatAnswer(String param, final BaseDataCallBack<List<RobotAnswer>> callBack);


    /**
     * 获取所有推送内容
     *
     * @param callBack 回调
     */
    void getChatAllPushData(final BaseDataCallBack<List<ChatPushHttpEntity>> callBack);
}
