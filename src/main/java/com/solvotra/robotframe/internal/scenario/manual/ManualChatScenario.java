/*
 * Sends text to the cloud, taking it from ASR results or from ManualCloudEvents, and plays back
 * the behaviors that come back. sendToCloud first offers the text to LocalCommandCenter; if that
 * does not handle it, a CloudEvent is posted with the current scenario's state and
 * conversationResponder. The responder routes each returned behavior by intent type either to
 * scenario start, stop or pause events or to text and multimodal output. Output is posted as an
 * AssembleOutputEvent when the runtime outputMode is 1 and as a TTSEvent when it is 0.
 * cloudFrameCallback is shared state: it starts as a forwarder to cloudCallback and is replaced by
 * the callback of each ManualCloudEvent, and those events arrive only between onStart and onExit.
 */
package com.solvotra.robotframe.internal.scenario.manual;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.solvotra.libs.android.eventhub.Event;
import com.solvotra.libs.android.eventhub.EventHub;
import com.solvotra.libs.android.eventhub.Subscriber;
import com.solvotra.libs.android.utils.Logger;
import com.solvotra.robotframe.function.FunctionManager;
import com.solvotra.robotframe.function.FunctionRuntimeConfig;
import com.solvotra.robotframe.function.asr.ASRError;
import com.solvotra.robotframe.function.cloud.ICloudCallback;
import com.solvotra.robotframe.internal.cloud.CloudEvent;
import com.solvotra.robotframe.internal.cloud.protocol.ResponseInfo;
import com.solvotra.robotframe.internal.cloud.protocol.defaultprotocol.AppStateEntity;
import com.solvotra.robotframe.internal.cloud.protocol.defaultprotocol.DefaultConversationResponder;
import com.solvotra.robotframe.internal.function.asr.IFrameASRCallback;
import com.solvotra.robotframe.internal.function.assemble.AssembleOutputEvent;
import com.solvotra.robotframe.internal.function.assemble.IFrameAssembleOutputCallback;
import com.solvotra.robotframe.internal.function.manualcloud.IFrameCloudCallback;
import com.solvotra.robotframe.internal.function.manualcloud.ManualCloudEvent;
import com.solvotra.robotframe.internal.function.motorfunction.IFrameMotorFunctionCallback;
import com.solvotra.robotframe.internal.function.tts.IFrameTTSCallback;
import com.solvotra.robotframe.internal.function.tts.TTSEvent;
import com.solvotra.robotframe.internal.scenario.FrameScenarioManager;
import com.solvotra.robotframe.internal.scenario.ScenarioEvent;
import com.solvotra.robotframe.internal.scenario.ScenarioInfo;
import com.solvotra.robotframe.localcommand.LocalCommandCenter;
import com.solvotra.robotframe.multimodal.AssembleData;
import com.solvotra.robotframe.multimodal.Behavior;
import com.solvotra.robotframe.multimodal.Behaviors;
import com.solvotra.robotframe.multimodal.MultiModalManager;
import com.solvotra.robotframe.multimodal.voice.Voice;
import com.solvotra.robotframe.scenario.IMainScenario;
import com.solvotra.robotframe.scenario.ScenarioRuntimeConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * For debug by manual<br/>
 * 此场景将ASR识别结果或ManualCloudEvent的内容发送至云端，并输出云端返回的行为。
 */
public class ManualChatScenario extends Subscriber implements IMainScenario{
    private Context context;

    private EventHub eventHub;
    private FrameScenarioManager scenarioManager;
    private LocalCommandCenter localCommandCenter;

    /**
     * Every use checks for null, because handleCloudEvent stores whatever callback an event
     * carries. Until that happens, this default relays to cloudCallback, which may itself be
     * unset.
     */
    private IFrameCloudCallback cloudFrameCallback = new IFrameCloudCallback() {
        @Override
        public void onCompleted(String result) {
            if (cloudCallback != null)
                cloudCallback.onCompleted(result);
        }

        @Override
        public void onGenAssembleOutput(List<AssembleData> assembleData) {
            if (cloudCallback != null)
                cloudCallback.onGenAssembleOutput(assembleData);
        }
    };

    private IFrameASRCallback asrFrameCallback = new IFrameASRCallback() {
        @Override
        public void onStartRecord() {

        }

        @Override
        public void onError(ASRError reason) {
            // ASR errors are reported as finished, with the numeric code as the text, e.g. code 5
            // becomes "5".
            if (cloudFrameCallback != null)
                cloudFrameCallback.onCompleted(String.valueOf(reason.code));
        }

        @Override
        public void onResults(List<String> result) {
            // Expects at least one candidate; only the first is sent and any others are dropped.
            final String text = result.get(0);
            Logger.d("ManualChatScenario", "[CHAT] Listen result: " + text);

            sendToCloud(text);
        }

        @Override
        public void onEndofRecord() {

        }

        @Override
        public void onVolumeChange(int volume) {

        }
    };

    /**
     * All hooks are empty; speakText is the only user, since getMainScenarioTtsCallback returns
     * null.
     */
    private IFrameTTSCallback ttsFrameCallback = new IFrameTTSCallback() {
        @Override
        public void onStart(String requestContent) {

        }

        @Override
        public void onCompleted() {

        }

        @Override
        public void onError(String reason) {

        }

        @Override
        public void onResumed() {

        }

        @Override
        public void onPaused() {

        }
    };

    private IFrameAssembleOutputCallback assembleOutputCallback = new IFrameAssembleOutputCallback() {
        @Override
        public void onStart() {

        }

        @Override
        public void onStop() {
            // The end of an assembled output is what reports the request as complete to the
            // caller.
            if (cloudFrameCallback != null)
                cloudFrameCallback.onCompleted("Output by AssembleFunction");
        }
    };

    /**
     * Passed with each CloudEvent; only onConversationResponse acts on the reply, while successes
     * are only logged and errors are ignored.
     */
    private DefaultConversationResponder conversationResponder = new DefaultConversationResponder() {
        @Override
        public void onSucess(ResponseInfo responseInfo) {
            Logger.d("ManualChatScenario", "[CHAT] responseInfo：" + responseInfo);
        }

        @Override
        public void onError(String message) {
        }

        @Override
        public void onConversationResponse(Behaviors behaviors) {
            Logger.d("ManualChatScenario", "[CHAT] " + behaviors);
            handleBehaviors(behaviors);
        }
    };

    private void handleCloudEvent(ManualCloudEvent event){
        String text = event.content;
        // The event's callback replaces the current one before sending, so this request's results
        // reach it. It also stays in place for later requests, including those coming from ASR.
        cloudFrameCallback = event.callback;
        sendToCloud(text);
    }

    /**
     * 接收到行为数据集合后，进行处理
     * @param behaviors 行为数据集合
     */
    private void handleBehaviors(Behaviors behaviors){
        // A null set is reported as spoken or assembled text, while a non-null set with no
        // behaviors is only logged by handleBehaviorList.
        if (behaviors != null){
            handleBehaviorList(behaviors);
        }else {
            outputText("Cloud brain error");
        }
    }

    private void handleBehaviorList(Behaviors behaviors){
        if (behaviors == null || behaviors.behaviors == null || behaviors.behaviors.size() == 0) {
            Logger.w("ManualChatScenario", "BRAINS: handleBehaviorsEntity behaviorsEntity is null --->");
            return;
        }

        // Behaviors are handled in list order, each one completely before the next.
        for (Behavior behavior : behaviors.behaviors){
            handleBehavior(behavior);
        }
    }

    /**
     * 对一个行为数据进行逐句处理
     */
    private void handleBehavior(Behavior behavior){
        // Expects intent to be set. The three push types and any unknown type produce no output.
        String intentType = behavior.intent.type;

        if (Behavior.IntentInfo.TYPE_FUNCTION.equals(intentType)){
            dispatchSequence(behavior, 0);
        }else if (Behavior.IntentInfo.TYPE_SCENE.equals(intentType)){
            handleSequence(behavior, 0);
        }else if (Behavior.IntentInfo.TYPE_ACTION.equals(intentType)){
            outputSequence(behavior, 0);
        }else if (Behavior.IntentInfo.TYPE_PUSH_NON_INTERACTIVE.equals(intentType)){

        }else if (Behavior.IntentInfo.TYPE_PUSH_NOW.equals(intentType)){

        }else if (Behavior.IntentInfo.TYPE_PUSH_NOTIFY.equals(intentType)){

        }
    }

    /**
     * 处理 场景 数据型行为
     * @param behavior 行为数据
     * @param paragraphNumber 第N句
     */
    private void handleSequence(Behavior behavior, int paragraphNumber){
        List<Behavior.Sequence> sequenceList = behavior.sequences;
        // Recursion ends once the index passes the last sequence, so its depth equals the number
        // of sequences.
        if (paragraphNumber < 0 || paragraphNumber >= sequenceList.size()){
            return;
        }

        Behavior.Sequence paragraph = sequenceList.get(paragraphNumber);
        if ( !TextUtils.isEmpty(paragraph.text)){
            outputText(paragraph.text);
        }

        // Only sequences whose service matches SEQUENCE_INTENT_TYPE trigger behavior output, and
        // isFinish is true only at the last index. With three sequences, a match at index 1 passes
        // false and a match at index 2 passes true.
        if (Behavior.Sequence.SEQUENCE_INTENT_TYPE.equals(paragraph.service)){
            if (paragraphNumber == sequenceList.size() - 1) {
                //所有句都念完了，此为最后一句
                outputBehavior(behavior, true);
            }else {
                outputBehavior(behavior, false);
            }
        }
        handleSequence(behavior, paragraphNumber + 1);
    }

    /**
     * 若行为中有非空的文本结果，则生成并输出多模态数据；否则输出行为的异常文本。
     * @param behavior 行为数据
     * @param isFinish 是否为最后一句
     */
    private void outputBehavior(Behavior behavior, boolean isFinish){
        List<Behavior.ResponseResult> results = behavior.results;
        // Stays true unless a text result with content is found.
        boolean notifyOutputError = true;

        // Only the first text result with non-empty text counts. The multimodal data is built from
        // the whole behavior, not from that result, and the break limits this to one output per
        // call.
        for (Behavior.ResponseResult result : results){
            if (Behavior.ResponseResult.TYPE_TEXT.equals(result.resultType)){
                if ( !TextUtils.isEmpty(result.values.text)){
                    //有文本
                    ArrayList<AssembleData> resultList = MultiModalManager.getInstance(context).produceMultiModal(behavior);
                    if (cloudFrameCallback != null){
                        cloudFrameCallback.onGenAssembleOutput(resultList);
                    }

                    FunctionManager functionManager = new FunctionManager(context);
                    FunctionRuntimeConfig functionRuntimeConfig = functionManager.getFunctionRuntimeConfig();
                    // Mode 1 posts the assembled output; any other mode only tells the caller that
                    // the output was not assembled.
                    if (1 == functionRuntimeConfig.outputMode){
                        postAssembleOutput(resultList, isFinish);
                    }else {
                        if (cloudFrameCallback != null){
                            cloudFrameCallback.onCompleted("Output mode is disassemble");
                        }
                    }

                    notifyOutputError = false;
                    break;
                }
            }
        }

        // With no usable text result, the behavior's exception text is output in its place.
        if (notifyOutputError){
            //没有文本
            outputText(behavior.exception);
        }

    }

    /**
     * 合成数据后，使用EventHub抛出混音处理
     * @param multiModal 多模态数据
     * @param isFinish 是否为最后一句
     */
    private void postAssembleOutput(ArrayList<AssembleData> multiModal, boolean isFinish){
        // assembleOutputCallback is attached so the caller is told the request is done when the
        // output stops.
        AssembleOutputEvent event = new AssembleOutputEvent(200101,
                multiModal, assembleOutputCallback, isFinish);
        eventHub.postEvent(event);
    }

    /**
     * Set by setCloudCallback and read only by the default cloudFrameCallback.
     */
    private ICloudCallback cloudCallback;

    //===============================================================InScenario使用==========>
    private void outputText(String text){
        FunctionManager functionManager = new FunctionManager(context);
        FunctionRuntimeConfig functionRuntimeConfig = functionManager.getFunctionRuntimeConfig();
        // Mode 1 wraps the text in a single voice-only AssembleData marked finished. Mode 0 speaks
        // it through TTS. Any other mode drops the text.
        if (functionRuntimeConfig.outputMode == 1){
            ArrayList<AssembleData> result = new ArrayList<>();
            AssembleData assembleData = new AssembleData();
            Voice voiceData = new Voice();
            voiceData.text = text;
            assembleData.voice = voiceData;
            result.add(assembleData);
            postAssembleOutput(result, true);
        }else if (0 == functionRuntimeConfig.outputMode){
            speakText(text);
        }
    }

    /**
     * Same walk as handleSequence, but matching sequences call outputAssemble, which needs no text
     * result and has no exception fallback.
     */
    private void outputSequence(Behavior behavior, int paragraphNumber){
        List<Behavior.Sequence> sequenceList = behavior.sequences;
        if (paragraphNumber < 0 || paragraphNumber >= sequenceList.size()){
            return;
        }

        Behavior.Sequence paragraph = sequenceList.get(paragraphNumber);
        if ( !TextUtils.isEmpty(paragraph.text)){
            outputText(paragraph.text);
        }

        if (Behavior.Sequence.SEQUENCE_INTENT_TYPE.equals(paragraph.service)){
            if (paragraphNumber == sequenceList.size() - 1) {
                //所有句都念完了，此为最后一句
                outputAssemble(behavior, true);
            }else {
                outputAssemble(behavior, false);
            }
        }
        outputSequence(behavior, paragraphNumber + 1);
    }

    private void outputAssemble(Behavior behavior, boolean isFinish){
        // Unlike outputBehavior, the multimodal data is built and sent without checking for a text
        // result.
        ArrayList<AssembleData> resultList = MultiModalManager.getInstance(context).produceMultiModal(behavior);
        if (cloudFrameCallback != null){
            cloudFrameCallback.onGenAssembleOutput(resultList);
        }

        FunctionManager functionManager = new FunctionManager(context);
        FunctionRuntimeConfig functionRuntimeConfig = functionManager.getFunctionRuntimeConfig();
        if (1 == functionRuntimeConfig.outputMode){
            postAssembleOutput(resultList, isFinish);
        }else {
            if (cloudFrameCallback != null){
                cloudFrameCallback.onCompleted("Output mode is disassemble");
            }
        }
    }

    /**
     * 当遇到计划开启场景时，执行试图开启场景的操作。
     * @param behavior 行为数据。
     */
    private void startScenario(Behavior behavior){
        // Start, stop and pause differ only in the ScenarioEvent type; each event carries the
        // behavior and its intent appKey.
        String appKey = behavior.intent.appKey;
        ScenarioEvent scenarioEvent = new ScenarioEvent(400001, appKey, behavior);
        eventHub.postEvent(scenarioEvent);
    }

    /**
     * 当遇到计划关闭场景时，执行试图关闭场景的操作
     * @param behavior 行为数据。
     */
    private void stopScenario(Behavior behavior){
        String appKey = behavior.intent.appKey;
        ScenarioEvent scenarioEvent = new ScenarioEvent(400002, appKey, behavior);
        eventHub.postEvent(scenarioEvent);
    }

    /**
     * 当遇到计划暂停场景时，执行试图暂停场景的操作
     * @param behavior 行为数据
     */
    private void pauseScenario(Behavior behavior){
        String appKey = behavior.intent.appKey;
        ScenarioEvent scenarioEvent = new ScenarioEvent(400003, appKey, behavior);
        eventHub.postEvent(scenarioEvent);
    }

    /**
     * 根据意图类型和操作状态操作对应的场景。
     * @param behavior 行为数据。
     */
    private void dispatchIntent(Behavior behavior){
        String operationState = behavior.intent.operateState;
        String intentType = behavior.intent.intentType;
        // Either field can select start or stop, and start is checked first. Anything else,
        // including both fields being null, pauses the scenario.
        if (Behavior.IntentInfo.INTENT_TYPE_START.equals(intentType) || Behavior.IntentInfo.OPERATE_STATE_START.equals(operationState)){
            startScenario(behavior);
        }else if (Behavior.IntentInfo.INTENT_TYPE_STOP.equals(intentType) || Behavior.IntentInfo.OPERATE_STATE_STOP.equals(operationState)){
            stopScenario(behavior);
        }else {
            pauseScenario(behavior);
        }
    }

    /**
     * 处理 函数型 数据
     * @param behavior 行为数据
     * @param paragraphNumber 第N句
     */
    private void dispatchSequence(Behavior behavior, int paragraphNumber){
        String appKey = behavior.intent.appKey;
        // This check runs again on every recursive step. When the app is not known, the exception
        // text is output and the walk ends.
        if (!scenarioManager.hasScenario(appKey)){
            //请求的场景不存在
            outputText(behavior.exception);
            return;
        }

        List<Behavior.Sequence> sequenceList = behavior.sequences;

        if (paragraphNumber < 0 || paragraphNumber >= sequenceList.size()){
            return;
        }
        Behavior.Sequence paragraph = sequenceList.get(paragraphNumber);

        if (!TextUtils.isEmpty(paragraph.text)){
            outputText(paragraph.text);
        }

        // Every matching sequence dispatches the intent once, so two matches post two scenario
        // events.
        if (Behavior.Sequence.SEQUENCE_INTENT_TYPE.equals(paragraph.service)){
            dispatchIntent(behavior);
        }

        dispatchSequence(behavior, paragraphNumber + 1);
    }

    /**
     * 将文本作为TTSEvent传递给TTS组件进行解析和读取
     * @param text TTS文本
     */
    private void speakText(String text){
        // Reached when outputMode is 0; ttsFrameCallback is attached to the event.
        TTSEvent ttsEvent = new TTSEvent(100101, text, ttsFrameCallback);
        eventHub.postEvent(ttsEvent);
    }
    //=================================================InScenario使用===========================<<

    private void stopCurrentScenario(){
        ScenarioInfo scenarioInfo = scenarioManager.getCurScenario();
        if (scenarioInfo != null) {
            String appKey = scenarioInfo.scenario.getScenarioAppKey();
            // An interrupt never stops this scenario itself.
            if (ManualChatScenario.this.getScenarioAppKey().equals(appKey)){
                //不处理停止自己的请求
            }else {
                // A minimal behavior with only the intent filled in, marking both intentType and
                // operateState as stop.
                Behavior behavior = new Behavior();
                behavior.intent = new Behavior.IntentInfo();
                behavior.intent.appKey = appKey;
                behavior.intent.operateState = Behavior.IntentInfo.OPERATE_STATE_STOP;
                behavior.intent.intentType = Behavior.IntentInfo.INTENT_TYPE_STOP;
                ScenarioEvent scenarioEvent = new ScenarioEvent(400002, appKey, behavior);
                eventHub.postEvent(scenarioEvent);
            }
        }
    }

    /**
     * 向云端发送询问内容
     * @param text 询问的内容
     */
    private void sendToCloud(String text){
        boolean handled = localCommandCenter.handleCommand(text);
        // Text handled as a local command never reaches the cloud.
        if (handled){
            return;
        }
        // Stays null when no scenario is current, so the cloud then gets no app state.
        AppStateEntity appStateEntity = null;
        ScenarioInfo scenarioInfo = scenarioManager.getCurScenario();
        if (scenarioInfo != null) {
            appStateEntity = new AppStateEntity();
            appStateEntity.appKey = scenarioInfo.scenario.getScenarioAppKey();
            // An empty operateState counts as 0, e.g. "" gives 0 and "2" gives 2; a non-numeric
            // value makes Integer.valueOf throw NumberFormatException.
            appStateEntity.operateState = Integer.valueOf(TextUtils.isEmpty(scenarioInfo.operateState) ? "0" : scenarioInfo.operateState);
            appStateEntity.intentType = scenarioInfo.intentType;
        }
        CloudEvent event = new CloudEvent(100501, text, appStateEntity, conversationResponder);
        eventHub.postEvent(event);
    }

    public ManualChatScenario(Context context){
        this.context = context;
        // Singletons are fetched once here and kept for the life of the scenario.
        this.eventHub = EventHub.getDefault();
        this.scenarioManager = FrameScenarioManager.getInstance();
        this.localCommandCenter = LocalCommandCenter.getInstance(context);
    }

    //========================以下为实现Subscriber所需===========================>
    @Override
    protected String myDescriptor() {
        // Limits the events this subscriber receives to the ManualCloudEvent descriptor.
        return ManualCloudEvent.DES;
    }

    @Override
    public int onEvent(Event event) {
        // Only event type 100801 is handled, with a cast to ManualCloudEvent; other types are
        // ignored, and 0 is returned in every case.
        switch (event.eventType){
            case 100801:
                handleCloudEvent((ManualCloudEvent) event);
                break;
        }
        return 0;
    }

    //============================================等于号分割线===========================>

    //========================以下为实现IMainScenario所需===========================>
    @Override
    public IFrameASRCallback getMainScenarioAsrCallback() {
        // Routes recognized speech into sendToCloud.
        return asrFrameCallback;
    }

    @Override
    public IFrameMotorFunctionCallback getMainScenarioMotorCallback() {
        return null;
    }

    @Override
    public IFrameTTSCallback getMainScenarioTtsCallback() {
        return null;
    }

    public void setCloudCallback(ICloudCallback cloudCallback) {
        this.cloudCallback = cloudCallback;
    }

    @Override
    public String getScenarioAppKey() {
        return "manual.chat";
    }

    @Override
    public void onScenarioLoad() {

    }

    @Override
    public void onScenarioUnload() {

    }

    @Override
    public boolean onStart() {
        // Because registration happens here, ManualCloudEvents are handled only while the scenario
        // runs.
        eventHub.registerSubscriber(this);
        return true;
    }

    @Override
    public boolean onExit() {
        eventHub.unRegisterSubscriber(this);
        return true;
    }

    @Override
    public boolean onUserInterrupted(int iTriggerInterruptType, Bundle paramsBundle) {
        // Stops whichever scenario is current, unless it is this one.
        stopCurrentScenario();
        return true;
    }

    @Override
    public boolean onTransmitData(Behavior behavior){
        return false;
    }

    @Override
    public ScenarioRuntimeConfig configScenarioRuntime(ScenarioRuntimeConfig config){
        // Returns null rather than the config passed in.
        return null;
    }
    //============================================等于号分割线===========================>
}
