/*
 * ITTSFunction backed by a TTSEngine created in the constructor. initTTS must run first: config,
 * speak, pause, resume and stop each throw TTSUninitializedException while the engine state is
 * still UNREADY, and otherwise forward to the engine. speak strips HTML from the text before it
 * reaches the engine, so markup is not read aloud. Observer registration, processor choice, load,
 * unload and reset do nothing here.
 */
package com.solvotra.robotframe.internal.function.tts;

import android.content.Context;

import com.solvotra.robotframe.function.FunctionState;
import com.solvotra.robotframe.function.IFunctionStateObserver;
import com.solvotra.robotframe.function.IInitialCallback;
import com.solvotra.robotframe.function.tts.ITTSFunction;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DefaultTTS implements ITTSFunction {
    private Context          context;
    private TTSEngine        engine;

    public DefaultTTS(Context context) {
        this.context = context;
        this.engine  = new TTSEngine(this.context);
    }

    /**
     * Removes script blocks, then style blocks, then every remaining tag, and finally trims. Whole
     * blocks go first so their inner code is dropped along with their tags:
     * "<p>Hi<script>x()</script></p> " becomes "Hi", while removing tags alone would leave
     * "Hix()". Entities such as &amp; are left as they are.
     */
    private String stripHtml(String htmlStr){
        String      regEx_script    = "<script[^>]*?>[\\s\\S]*?<\\/script>"; //定义script的正则表达式
        String      regEx_style     = "<style[^>]*?>[\\s\\S]*?<\\/style>"; //定义style的正则表达式
        String      regEx_html      = "<[^>]+>"; //定义HTML标签的正则表达式

        Pattern     pScript         = Pattern.compile(regEx_script,Pattern.CASE_INSENSITIVE);
        Matcher     mScript         = pScript.matcher(htmlStr);
        htmlStr                 = mScript.replaceAll(""); //过滤script标签

        Pattern     pStyle          = Pattern.compile(regEx_style,Pattern.CASE_INSENSITIVE);
        Matcher     mStyle          = pStyle.matcher(htmlStr);
        htmlStr                 = mStyle.replaceAll(""); //过滤style标签

        Pattern     pHtml           = Pattern.compile(regEx_html,Pattern.CASE_INSENSITIVE);
        Matcher     mHtml           = pHtml.matcher(htmlStr);
        htmlStr                 = mHtml.replaceAll(""); //过滤html标签

        return htmlStr.trim(); //返回文本字符串
    }

    /**
     * 配置当前TTS参数
     * @param ttsConfig 文本转语音配置信息
     * */
    @Override
    public void config(FrameTTSConfig ttsConfig) {
        // The engine leaves UNREADY only after its initPlayer has run, so passing this check means
        // the engine's synthesis config and player exist.
        if (engine.getState() == FunctionState.UNREADY) {
            throw new TTSUninitializedException("TTS is not initialized, please call \"initTTS\" before use it.");
        }
        engine.config(ttsConfig);
    }

    /**
     * 获取当前TTS所处的状态
     *
     * @return 当前TTS所处的状态
     */
    @Override
    public FunctionState getState() {
        return engine.getState();
    }

    @Override
    public void setStateObserver(IFunctionStateObserver observer) {

    }

    @Override
    public void choiceProcessor(int priority) {

    }

    /**
     * 初始化文本转语音引擎
     * @param iniCallback 初始化结果回调
     * */
    @Override
    public void initTTS(IInitialCallback iniCallback) {
        // The outcome arrives through iniCallback. An SDK init or authorisation failure leaves the
        // state UNREADY, so the guards keep rejecting calls.
        engine.initEngine(iniCallback);
    }

    /**
     * 文本转语音功能卸载
     * */
    @Override
    public void onFunctionUnload() {

    }

    /**
     * 将文本转为语音并播放
     * @param content 转换文本
     * @param callback 文本转语音结果回调
     * */
    @Override
    public void speak(String content, IFrameTTSCallback callback) {
        if (engine.getState() == FunctionState.UNREADY) {
            throw new TTSUninitializedException("TTS is not initialized, please call \"initTTS\" before use it.");
        }

        // Only the stripped text reaches the engine, and that is also the text passed to onStart.
        engine.speak(stripHtml(content), callback);
    }

    /**
     * 暂停正在播放的文本转语音
     * */
    @Override
    public void pause() {
        if (engine.getState() == FunctionState.UNREADY) {
            throw new TTSUninitializedException("TTS is not initialized, please call \"initTTS\" before use it.");
        }

        engine.pause();
    }

    /**
     * 重新播放之前暂停的文本转语音
     * */
    @Override
    public void resume() {
        if (engine.getState() == FunctionState.UNREADY) {
            throw new TTSUninitializedException("TTS is not initialized, please call \"initTTS\" before use it.");
        }

        engine.resume();
    }

    /**
     * 停止所有文本转语音
     * */
    @Override
    public void stop() {
        if (engine.getState() == FunctionState.UNREADY) {
            throw new TTSUninitializedException("TTS is not initialized, please call \"initTTS\" before use it.");
        }

        engine.stop();
    }

    /**
     * 文本转语音功能加载
     * */
    @Override
    public void onFunctionLoad() {

    }

    /**
     * 获取当前TTS类型
     * */
    @Override
    public int getFunctionType() {
        return 100100;
    }

    /**
     * 文本转语音中断
     * */
    @Override
    public void onFunctionInterrupted() {
        // Goes through the guarded stop, so an interrupt before initTTS throws
        // TTSUninitializedException.
        stop();
    }

    @Override
    public void resetFunction() {

    }
}
