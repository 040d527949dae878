/*
 * Runs one local command as its own scenario: when started it stops TTS output and ASR recording,
 * then hands the stored command string to LocalCommand. When the command completes, the listener
 * posts a ScenarioEvent of type 400002 naming this scenario's APPKEY on the default EventHub.
 * While it runs, the runtime config turns default chat off, and user interrupts are declined by
 * returning false. onExit stops TTS and ASR again.
 */
package com.solvotra.robotframe.internal.scenario.local;

import android.content.Context;
import android.os.Bundle;

import com.solvotra.libs.android.eventhub.EventHub;
import com.solvotra.robotframe.function.asr.ASR;
import com.solvotra.robotframe.function.tts.TTS;
import com.solvotra.robotframe.internal.scenario.ScenarioEvent;
import com.solvotra.robotframe.localcommand.ILocalCommandComplete;
import com.solvotra.robotframe.localcommand.LocalCommand;
import com.solvotra.robotframe.multimodal.Behavior;
import com.solvotra.robotframe.scenario.IScenario;
import com.solvotra.robotframe.scenario.ScenarioRuntimeConfig;

/**
 * 本地的SHELL场景
 * 用于本地指令的执行
 */
public class LocalShellScenario implements IScenario{
    /**本地SHELL场景的APPKEY*/
    public static final String APPKEY = "local.shell";
    private Context context;
    private LocalCommand localCommand;
    /**
     * Command text fixed at construction and passed unchanged to processCommand on every start.
     */
    private String command;

    public LocalShellScenario(Context context, LocalCommand localCommand, String command){
        this.context = context;
        this.localCommand = localCommand;
        this.command = command;
    }

    /**
     * Posts the same event type that ManualChatScenario's stopScenario posts, with no behavior
     * attached and this scenario's key as the target.
     */
    private ILocalCommandComplete commandCompleteListener = new ILocalCommandComplete() {
        @Override
        public void onComplete() {
            ScenarioEvent scenarioEvent = new ScenarioEvent(400002, APPKEY, null);
            EventHub.getDefault().postEvent(scenarioEvent);
        }
    };

    //=========================以下为实现IScenario所需===========================>

    @Override
    public String getScenarioAppKey() {
        return APPKEY;
    }

    @Override
    public void onScenarioLoad() {

    }

    @Override
    public void onScenarioUnload() {

    }

    @Override
    public boolean onStart() {
        //停止TTS的输出
        TTS tts = new TTS(context, this);
        // TTS and ASR objects are built anew with this scenario as owner on each call.
        tts.stop();

        //停止ASR的录音
        ASR asr = new ASR(context, this);
        asr.stopRecord();

        //执行本地命令
        localCommand.setLocalCommandComplete(commandCompleteListener);
        localCommand.processCommand(command);
        return true;
    }

    @Override
    public boolean onExit() {
        //停止TTS的输出
        TTS tts = new TTS(context, this);
        tts.stop();

        //停止ASR的录音
        ASR asr = new ASR(context, this);
        asr.stopRecord();
        return true;
    }

    @Override
    public boolean onUserInterrupted(int iTriggerInterruptType, Bundle paramsBundle) {
        return false;
    }

    @Override
    public boolean onTransmitData(Behavior behavior) {
        return true;
    }

    @Override
    public ScenarioRuntimeConfig configScenarioRuntime(ScenarioRuntimeConfig config){
        // Turns default chat off for as long as the shell command runs, then returns the same
        // config object.
        config.allowDefaultChat = false;
        return config;
    }

    //============================================等于号分割线===========================>

}
