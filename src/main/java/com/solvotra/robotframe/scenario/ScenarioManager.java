/*
 * Public facade for scenario control. Apart from setDefaultScenario, each operation forwards
 * unchanged to the FrameScenarioManager obtained in the constructor and returns that delegate's
 * result as is.
 */
package com.solvotra.robotframe.scenario;

import android.content.Context;
import android.support.annotation.NonNull;

import com.solvotra.robotframe.internal.scenario.FrameScenarioManager;

/**
 * 场景管理器<br>
 * <br>
 *
 */
public class ScenarioManager {
    private Context context;
    private FrameScenarioManager frameScenarioManager;

    public ScenarioManager(Context context) {
        this.context = context;
        // The delegate is fetched once here, so all later calls on this object go to that same
        // FrameScenarioManager.
        frameScenarioManager = FrameScenarioManager.getInstance();
    }


    /**
     * 添加一个场景(由用户调用)<br>
     *
     * @param iScenario 新增的场景
     */
    public boolean addScenario(@NonNull IScenario iScenario) {
        return frameScenarioManager.addScenario(iScenario);
    }

    /**
     * 获取当前运行场景参数设置(由用户主动调用)<br>
     *
     */
    public ScenarioRuntimeConfig getScenarioRuntimeConfig() {
       // Hands back whatever config object the delegate returns; this class keeps no config of its
       // own.
       return frameScenarioManager.getScenarioRuntimeConfig();
    }

    /**
     * 退出当前场景(由用户调用)<br>
     */
    public void quitCurrentScenario() {
        frameScenarioManager.quitCurrentScenario();
    }

    /**
     * 移除相应场景(由用户调用)<br>
     *
     * @param iScenario 去除的场景
     */
    public boolean removeScenario(@NonNull IScenario iScenario) {
        return frameScenarioManager.removeScenario(iScenario);
    }

    /**
     * 替换相应场景(由用户调用)<br>
     *
     * @param iScenario 替换的场景
     */
    public boolean replaceScenario(@NonNull IScenario iScenario) {
        return frameScenarioManager.replaceScenario(iScenario);
    }

    /**
     * Returns the delegate's IMainScenario. Through it a caller reaches the ASR, TTS and motor
     * callbacks and sets the cloud callback.
     */
    public IMainScenario requestManualScenario() {
        return frameScenarioManager.requestManualScenario();
    }

    /**
     * 设置默认场景
     */
    public boolean setDefaultScenario(int scenarioPriority) {
        return true;
    }

    /**
     * 开启/关闭默认对话
     */
    public void switchDefaultChatAsrPrompt(boolean openChat, boolean openAsr) {
        frameScenarioManager.switchDefaultChatAsrPrompt(openChat, openAsr);
    }

}
