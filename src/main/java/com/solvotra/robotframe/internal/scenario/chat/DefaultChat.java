/*
 * Drives repeated listening for the main chat scenario across three chat components, each built on
 * its own started HandlerThread looper and given the same idle listener. onStart clears the
 * stopped flag, sends a start message to every registered ChatComponent and queues a listening
 * request. Whenever a component finishes or aborts while none of LISTENER, SPEAKER and BRAIN is
 * busy, listening is queued again. onExit sets the flag first and then posts a cloud event and a
 * stop message to every component, so later idle callbacks no longer restart listening. The ASR
 * and TTS callbacks handed to the framework are the ones exposed by the listen and speak
 * functions.
 */
package com.solvotra.robotframe.internal.scenario.chat;

import android.content.Context;
import android.os.Bundle;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.solvotra.libs.android.eventhub.EventHub;
import com.solvotra.libs.android.resourcemanager.IResourceManager;
import com.solvotra.libs.android.resourcemanager.ResourceManager;
import com.solvotra.robotframe.function.cloud.ICloudCallback;
import com.solvotra.robotframe.internal.cloud.CloudEvent;
import com.solvotra.robotframe.internal.function.asr.IFrameASRCallback;
import com.solvotra.robotframe.internal.function.motorfunction.IFrameMotorFunctionCallback;
import com.solvotra.robotframe.internal.function.tts.IFrameTTSCallback;
import com.solvotra.robotframe.multimodal.Behavior;
import com.solvotra.robotframe.scenario.IMainScenario;
import com.solvotra.robotframe.scenario.ScenarioRuntimeConfig;

import unnamed.BrainComponent;
import unnamed.ChatComponent;
import unnamed.ComponentListener;
import unnamed.ListenFunction;
import unnamed.SpeakFunction;

/**
 * 默认闲聊场景。用户与机器人的会话逻辑部分都发生在此场景中
 */
public class DefaultChat implements IMainScenario {
    /**
     * Taken from the ListenFunction in the constructor and returned to the framework as this
     * scenario's ASR callback.
     */
    private IFrameASRCallback asrCallback;
    /**
     * Taken from the SpeakFunction in the constructor and returned as this scenario's TTS
     * callback.
     */
    private IFrameTTSCallback ttsCallback;
    private Context context;
    private IResourceManager resourceManager;
    /**
     * Starts true so idle callbacks are ignored until onStart; onExit sets it back to true.
     */
    private boolean stopped = true;

    public DefaultChat(Context context){
        this.context = context;

        resourceManager = ResourceManager.getInstance(context);

        // Each piece gets a new started HandlerThread, named with the same string that later calls
        // pass to ChatComponent.getComponent.
        ListenFunction listenFunction = new ListenFunction(context, createLooper("LISTENER"));
        asrCallback = listenFunction.getAsrCallback();

        SpeakFunction speakFunction = new SpeakFunction(context, createLooper("SPEAKER"));
        ttsCallback = speakFunction.getTtsCallback();

        // No field keeps the brain component; later code reaches components only through
        // ChatComponent.getComponent and componentRegistry.
        BrainComponent brainComponent = new BrainComponent(context, createLooper("BRAIN"));

        // componentListener is declared further down, but field initializers run before the
        // constructor body, so a non-null listener is passed here.
        listenFunction.setIdleListener(componentListener);
        speakFunction.setIdleListener(componentListener);
        brainComponent.setIdleListener(componentListener);
    }

    /**
     * 执行倾听
     */
    private void startListening(){
        Message msg = Message.obtain();
        msg.what = 10100;
        // Queues the listen request and then calls processNext, whereas speak only enqueues its
        // message.
        ChatComponent.getComponent("LISTENER").enqueueMessage(msg);
        ChatComponent.getComponent("LISTENER").processNext();
    }

    /**
     * 执行说话
     */
    private void speak(String text){
        Message msg = Message.obtain();
        msg.what = 10200;
        Bundle bundle = new Bundle();
        // The text to speak travels in the message Bundle under the key ReqSpeakContent.
        bundle.putString("ReqSpeakContent", text);
        msg.setData(bundle);
        ChatComponent.getComponent("SPEAKER").enqueueMessage(msg);
    }

    /**
     * 初始化Looper
     * @param name 任务名
     * @return Looper
     */
    private Looper createLooper(String name){
        HandlerThread handlerThread = new HandlerThread(name);
        // getLooper is only usable after start(); it waits until the new thread has prepared its
        // looper.
        handlerThread.start();
        return handlerThread.getLooper();
    }

    /**
     * Chat场景的停止，将会停止其包含的各个子组件
     */
    private void stopAllComponents() {
        // The cloud event is posted before any component is told to stop.
        CloudEvent cloudEvent = new CloudEvent(100502);
        EventHub.getDefault().postEvent(cloudEvent);

        // The stop message goes to every component in the shared static registry, not only the
        // three created in the constructor.
        for (ChatComponent component : ChatComponent.componentRegistry.values()) {
            Message message = Message.obtain();
            message.what = 10001;
            component.sendMessage(message);
        }
    }

    /**
     * Chat场景的启动，将启动其包含的各个子组件
     */
    private void startAllComponents(){
        for (ChatComponent component : ChatComponent.componentRegistry.values()) {
            Message message = Message.obtain();
            message.what = 10002;
            component.sendMessage(message);
        }
    }

    private void onComponentDone(){
        // Before the first onStart or after onExit, finished or aborted components must not
        // restart listening.
        if (stopped){
            return;
        }

        // Listening resumes only when all three components are idle; if one is still working, its
        // own finish or abort callback comes back here later.
        if ( !ChatComponent.getComponent("LISTENER").isBusy()
                && !ChatComponent.getComponent("SPEAKER").isBusy()
                && !ChatComponent.getComponent("BRAIN").isBusy()){
            startListening();
        }
    }

    /**
     * Finish and abort lead to the same idle check, so an aborted step still lets the loop
     * continue.
     */
    private ComponentListener componentListener = new ComponentListener() {
        @Override
        public void onComponentFinished() {
            onComponentDone();
        }

        @Override
        public void onComponentAborted() {
            onComponentDone();
        }
    };

    //=========================以下为实现IMainScenario所需===========================>
    public IFrameASRCallback getMainScenarioAsrCallback() {
        return asrCallback;
    }

    @Override
    public IFrameMotorFunctionCallback getMainScenarioMotorCallback() {
        // No motor callback is provided by this scenario.
        return null;
    }

    public IFrameTTSCallback getMainScenarioTtsCallback() {
        return ttsCallback;
    }

    public void setCloudCallback(ICloudCallback cloudCallback) {

    }

    @Override
    public String getScenarioAppKey() {
        return "os.sys.chat";
    }

    @Override
    public void onScenarioLoad() {

    }

    @Override
    public void onScenarioUnload() {

    }

    @Override
    public boolean onStart() {
        // Cleared before the components start so idle callbacks raised during start already pass
        // the stopped check.
        stopped = false;
        startAllComponents();
        // Listening is requested directly once here, since no idle callback has fired yet.
        startListening();
        return true;
    }

    @Override
    public boolean onExit() {
        // Set before stopping so idle callbacks caused by the stop do not queue listening again.
        stopped = true;
        stopAllComponents();
        return true;
    }

    @Override
    public boolean onUserInterrupted(int iTriggerInterruptType, Bundle paramsBundle) {
        // Unlike onExit, the stopped flag is left as is, and the user_interrupt resource string is
        // queued to SPEAKER after the stop messages are sent.
        stopAllComponents();
        speak(resourceManager.getString("user_interrupt"));
        return true;
    }

    @Override
    public boolean onTransmitData(Behavior behavior){
        return true;
    }

    @Override
    public ScenarioRuntimeConfig configScenarioRuntime(ScenarioRuntimeConfig config){
        return config;
    }
    //============================================等于号分割线===========================>

}
