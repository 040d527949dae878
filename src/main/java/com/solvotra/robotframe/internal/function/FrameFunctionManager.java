/*
 * Central registry and command front for the robot's functions. prepare creates the ASR, TTS,
 * motor, expression and wake-up functions and starts their init. Each successful init puts the
 * function in a map keyed by type and registers an EventHub subscriber for it. Public commands
 * such as speak, startRecord or showGif never call a function directly; they post typed events to
 * the EventHub for those subscribers to handle. Subscribers are also filed as monitors under their
 * type, so addFunction and replaceFunction can tell them to re-read the map. Once five functions
 * are ready, a fail-over subscriber is added and the listener gets onPrepared.
 */
package com.solvotra.robotframe.internal.function;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.WindowManager;

import com.solvotra.libs.android.eventhub.EventHub;
import com.solvotra.libs.android.utils.Logger;
import com.solvotra.libs.dataacquisition.DAManager;
import com.solvotra.robotframe.exception.TypeOutOfRangeException;
import com.solvotra.robotframe.function.FunctionRuntimeConfig;
import com.solvotra.robotframe.function.FunctionState;
import com.solvotra.robotframe.function.IFunction;
import com.solvotra.robotframe.function.IInitialCallback;
import com.solvotra.robotframe.function.asr.IASRFunction;
import com.solvotra.robotframe.function.expression.IExpression;
import com.solvotra.robotframe.function.motorfunction.IMotorFunction;
import com.solvotra.robotframe.function.tts.ITTSFunction;
import com.solvotra.robotframe.function.wakeup.IWakeUpFunction;
import com.solvotra.robotframe.interceptor.MessageInterceptor;
import com.solvotra.robotframe.internal.cloud.CloudEvent;
import com.solvotra.robotframe.internal.cloud.CloudSubscriber;
import com.solvotra.robotframe.internal.cloud.protocol.defaultprotocol.DefaultCloudProtocol;
import com.solvotra.robotframe.internal.cloud.protocol.defaultprotocol.DefaultConversationResponder;
import com.solvotra.robotframe.internal.cloud.protocol.defaultprotocol.IDefaultCloudProtocol;
import com.solvotra.robotframe.internal.frameservice.FrameConfig;
import com.solvotra.robotframe.internal.function.asr.ASREvent;
import com.solvotra.robotframe.internal.function.asr.ASRSubscriber;
import com.solvotra.robotframe.internal.function.asr.DefaultASR;
import com.solvotra.robotframe.internal.function.asr.IFrameASRCallback;
import com.solvotra.robotframe.internal.function.asr.IFrameASRHotWordUploadCallback;
import com.solvotra.robotframe.internal.function.assemble.AssembleOutputSubscriber;
import com.solvotra.robotframe.internal.function.expression.DefaultExpression;
import com.solvotra.robotframe.internal.function.expression.ExpressionEvent;
import com.solvotra.robotframe.internal.function.expression.ExpressionFunctionSubscriber;
import com.solvotra.robotframe.internal.function.failover.FailOverEvent;
import com.solvotra.robotframe.internal.function.failover.FailOverSubscriber;
import com.solvotra.robotframe.internal.function.manualcloud.IFrameCloudCallback;
import com.solvotra.robotframe.internal.function.manualcloud.ManualCloudEvent;
import com.solvotra.robotframe.internal.function.motorfunction.IFrameMotorFunctionCallback;
import com.solvotra.robotframe.internal.function.motorfunction.MotorFunctionEvent;
import com.solvotra.robotframe.internal.function.motorfunction.MotorFunctionSubscriber;
import com.solvotra.robotframe.internal.function.motorfunction.PseudoMotorFunction;
import com.solvotra.robotframe.internal.function.tts.DefaultTTS;
import com.solvotra.robotframe.internal.function.tts.IFrameTTSCallback;
import com.solvotra.robotframe.internal.function.tts.TTSEvent;
import com.solvotra.robotframe.internal.function.tts.TTSSubscriber;
import com.solvotra.robotframe.internal.function.wakeup.DefaultWakeup;
import com.solvotra.robotframe.internal.function.wakeup.ILocalWakeUpCallback;
import com.solvotra.robotframe.internal.function.wakeup.WakeUpEvent;
import com.solvotra.robotframe.internal.function.wakeup.WakeUpSubscriber;
import com.solvotra.robotframe.multimodal.action.Action;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Single shared instance from getInstance; its maps are plain HashMaps, used both by the public
 * methods and by the init callbacks.
 */
public class FrameFunctionManager {
    private static FrameFunctionManager instance;
    private Context context;
    /**
     * Set in prepare; until then every method that posts an event would throw
     * NullPointerException.
     */
    private EventHub eventHub;
    /**
     * Gets onPrepared when the functions become ready, or onError from a failed ASR, TTS, motor or
     * expression init; may be null, so every use is null-checked.
     */
    private FunctionPreparedListener preparedListener;
    /**
     * Exactly one active function per type; addFunction refuses a second one of the same type, and
     * replaceFunction is the way to swap it.
     */
    private HashMap<Integer, IFunction> functions = new HashMap<>();
    private IDefaultCloudProtocol cloudProtocol;
    /**
     * Shared mutable config; addFunction sets outputMode to 1 for type 200100 and removeFunction
     * sets it back to 0.
     */
    private FunctionRuntimeConfig runtimeConfig = new FunctionRuntimeConfig();
    /**
     * Monitors keyed by the function type they read, notified when that type's map entry is
     * replaced.
     */
    private HashMap<Integer, List<IInternalFunctionMonitor>> monitors = new HashMap<>();

    /**
     * Private so that getInstance is the only way to obtain the manager.
     */
    private FrameFunctionManager() {

    }

    /**
     * Nothing is registered until onSuccess, so a failed ASR init leaves ASR out of functions and
     * keeps areFunctionsPrepared false.
     */
    private void setupAsr(final MessageInterceptor interceptor) {

        final IASRFunction asrFunction = new DefaultASR(context);
        asrFunction.initASR(new IInitialCallback() {
            @Override
            public void onSuccess() {
                // Put before the subscriber is built, so a subscriber that looks its function up
                // by type at construction, as FunctionSubscriber does, finds it rather than null.
                functions.put(asrFunction.getFunctionType(), asrFunction);
                ASRSubscriber asrSubscriber = new ASRSubscriber(interceptor);
                eventHub.registerSubscriber(asrSubscriber);
                IInternalFunctionMonitor monitor = asrSubscriber.getMonitor();
                if (monitor != null) {
                    addMonitor(monitor);
                }
                // Every successful init calls this; only a callback that finds five ready
                // functions goes on to fail-over registration.
                registerFailOverIfReady();
            }

            @Override
            public void onError(String message) {
                // Recorded with DAManager under an InitError prefix before the listener is told.
                DAManager.getInstance().setRuntimeError("ASR","InitError"+message);
                if (preparedListener != null) {
                    preparedListener.onError(message);
                }
            }
        });
    }

    /**
     * Appends to the list for the monitor's type and creates the list on first use; a monitor
     * added twice is kept twice and notified twice.
     */
    private void addMonitor(IInternalFunctionMonitor monitor) {

        int type = monitor.getMonitorFunctionType();
        if (monitors.containsKey(type)) {
            monitors.get(type).add(monitor);
        } else {
            List<IInternalFunctionMonitor> monitorList = new ArrayList<>();
            monitorList.add(monitor);
            monitors.put(type, monitorList);
        }
    }
    /**
     * Needs at least five entries, which the five init callbacks supply, and none in UNREADY
     * state; for example four ready functions give false, and so do five where one reports
     * UNREADY.
     */
    private boolean areFunctionsPrepared(){
        if (functions.size() < 5)
            return false;
        for (HashMap.Entry<Integer, IFunction> entry : functions.entrySet()) {
            if (entry.getValue().getState() == FunctionState.UNREADY) {
                return false;
            }
        }
        return true;
    }

    /**
     * Accepts 100001 to 100500 and 200001 to 300000 inclusive; for example 100500 and 200001 pass,
     * while 100000, 100501 and 200000 fail.
     */
    private boolean isValidFunctionType(int type) {
        return (type > 100000 && type <= 100500) || (type > 200000 && type <= 300000);
    }

    /**
     * Returns a copy, so callers loop over it without touching the live list; an unknown type
     * gives an empty list, not null.
     */
    private List<IInternalFunctionMonitor> getMonitors(int type) {
        List<IInternalFunctionMonitor> snapshot = new ArrayList<>();
        List<IInternalFunctionMonitor> monitorList = monitors.get(type);
        if (monitorList != null) {
            snapshot.addAll(monitorList);
        }
        return snapshot;
    }

    /**
     * When ready, this registers a new FailOverSubscriber, files its monitors under their types,
     * then tells the listener; a later call that also finds the functions ready would register
     * another fail-over subscriber.
     */
    private void registerFailOverIfReady() {
        if (areFunctionsPrepared()) {
            FailOverSubscriber failOverSubscriber = new FailOverSubscriber();
            eventHub.registerSubscriber(failOverSubscriber);
            List<IInternalFunctionMonitor> monitorList = failOverSubscriber.getFunctionMonitors();
            for (IInternalFunctionMonitor monitor : monitorList) {
                addMonitor(monitor);
            }
            if (preparedListener != null) {
                preparedListener.onPrepared();
            }
        }
    }

    /**
     * Same order as setupAsr, for TTS: put in the map, subscribe, add the monitor, then check
     * readiness.
     */
    private void setupTts(final MessageInterceptor interceptor) {
        final ITTSFunction ttsFunction = new DefaultTTS(context);
        ttsFunction.initTTS(new IInitialCallback() {
            @Override
            public void onSuccess() {
                functions.put(ttsFunction.getFunctionType(), ttsFunction);
                TTSSubscriber ttsSubscriber = new TTSSubscriber(interceptor);
                eventHub.registerSubscriber(ttsSubscriber);
                IInternalFunctionMonitor monitor = ttsSubscriber.getMonitor();
                if (monitor != null) {
                    addMonitor(monitor);
                }
                registerFailOverIfReady();
            }

            @Override
            public void onError(String message) {
                DAManager.getInstance().setRuntimeError("TTS","InitError"+message);
                if (preparedListener != null) {
                    preparedListener.onError(message);
                }
            }
        });
    }

    /**
     * Only type 200100 has an effect: outputMode becomes 1, and that type's monitors re-read the
     * map, which addFunction has already updated, so they pick up the new function.
     */
    private void applyOutputMode(int type) {

        if (type == 200100) {
            runtimeConfig.outputMode = 1;
            for (IInternalFunctionMonitor monitor :
                    getMonitors(type)) {
                monitor.onFunctionReplaced();
            }
        }
    }

    /**
     * A motor init failure reaches the listener but, unlike ASR and TTS, is not recorded with
     * DAManager.
     */
    private void setupMotorFunction(final MessageInterceptor interceptor) {
        final IMotorFunction motionFunction = new PseudoMotorFunction(context);
        motionFunction.initMotorFunction(new IInitialCallback() {
            @Override
            public void onSuccess() {
                functions.put(motionFunction.getFunctionType(), motionFunction);
                MotorFunctionSubscriber motorFunctionSubscriber = new MotorFunctionSubscriber(interceptor);
                eventHub.registerSubscriber(motorFunctionSubscriber);
                IInternalFunctionMonitor monitor = motorFunctionSubscriber.getMonitor();
                if (monitor != null) {
                    addMonitor(monitor);
                }
                registerFailOverIfReady();
            }

            @Override
            public void onError(String message) {
                if (preparedListener != null) {
                    preparedListener.onError(message);
                }
            }
        });
    }

    /**
     * Reverses applyOutputMode's switch for type 200100 only; monitors are not notified here.
     */
    private void resetOutputMode(int type) {

        if (type == 200100) {
            runtimeConfig.outputMode = 0;
        }
    }

    /**
     * Same sequence as the motor setup, for the expression function.
     */
    private void setupExpression(final MessageInterceptor interceptor) {
        final IExpression expressionFunction = new DefaultExpression(context);
        expressionFunction.initExpressionFunction(new IInitialCallback() {
            @Override
            public void onSuccess() {
                functions.put(expressionFunction.getFunctionType(), expressionFunction);
                ExpressionFunctionSubscriber expressionFunctionSubscriber = new ExpressionFunctionSubscriber(interceptor);
                eventHub.registerSubscriber(expressionFunctionSubscriber);
                IInternalFunctionMonitor monitor = expressionFunctionSubscriber.getMonitor();
                if (monitor != null) {
                    addMonitor(monitor);
                }
                registerFailOverIfReady();
            }

            @Override
            public void onError(String message) {
                if (preparedListener != null) {
                    preparedListener.onError(message);
                }
            }
        });
    }

    /**
     * A wake-up init failure is logged and recorded but not passed to preparedListener; the init
     * callbacks then never reach five functions, so the listener gets neither callback from them.
     */
    private void setupWakeUp(final MessageInterceptor interceptor) {
        final IWakeUpFunction wakeUpFunction = new DefaultWakeup(context);
        wakeUpFunction.initWakeUp(new IInitialCallback() {
            @Override
            public void onSuccess() {
                functions.put(wakeUpFunction.getFunctionType(),wakeUpFunction);
                WakeUpSubscriber wakeUpSubscriber=new WakeUpSubscriber(interceptor);
                eventHub.registerSubscriber(wakeUpSubscriber);
                IInternalFunctionMonitor monitor = wakeUpSubscriber.getMonitor();
                if (monitor != null) {
                    addMonitor(monitor);
                }
                registerFailOverIfReady();
            }

            @Override
            public void onError(String error) {
                Logger.e("FrameFunctionManager", "[FUNCTION] Wake up prepare error: " + error);
                DAManager.getInstance().setRuntimeError("Wakeup","InitError"+error);
            }
        });
    }

    /**
     * Registers its subscriber at once, with no init step and no map entry, so it never counts
     * toward readiness.
     */
    private void setupAssembleOutput(MessageInterceptor interceptor){
        AssembleOutputSubscriber assembleOutputSubscriber = new AssembleOutputSubscriber(interceptor);
        eventHub.registerSubscriber(assembleOutputSubscriber);
        IInternalFunctionMonitor monitor = assembleOutputSubscriber.getMonitor();
        if (monitor != null) {
            addMonitor(monitor);
        }
    }
    /**
     * The cloud protocol is created synchronously; its subscriber is registered but not filed as a
     * monitor, so it is never told of replacements.
     */
    private void setupCloudProtocol(MessageInterceptor interceptor){
        cloudProtocol = new DefaultCloudProtocol(context);
        eventHub.registerSubscriber(new CloudSubscriber(interceptor));
    }
    /**
     * Lazily creates the shared instance, checking twice around a lock on EventHub.class.
     */
    public static FrameFunctionManager getInstance() {
        if (instance == null) {
            synchronized (EventHub.class) {
                if (instance == null) {
                    instance = new FrameFunctionManager();
                }
            }
        }
        return instance;
    }

    /**
     * add the existing function to FrameFunctionManager
     *
     * @param iFunction
     * @return true if add successfully
     */
    public boolean addFunction(IFunction iFunction) {
        // The map is updated before onFunctionLoad and applyOutputMode run, so monitors notified
        // for type 200100 already see the new function.
        int type = iFunction.getFunctionType();
        if (isValidFunctionType(type)) {
            if (!functions.containsKey(type)) {
                functions.put(type, iFunction);
                iFunction.onFunctionLoad();
                applyOutputMode(type);
                return true;
            } else {
                // An existing entry of this type is left in place; replaceFunction swaps it.
                return false;
            }
        } else {
            throw new TypeOutOfRangeException("Function type " + type + " not valid. " + "make sure  " + "type > 100000 && <= 100500 OR > 200000 && <= 300000");
        }
    }

    /**
     * Like the other commands, this only posts a typed event (here ASR 100203); the subscriber
     * registered for that event does the work.
     */
    public void cancelRecord(String sessionTag) {

        ASREvent asrEvent = new ASREvent(100203);
        eventHub.postEvent(asrEvent);
    }

    /**
     * Passes index to the registered function's choiceProcessor; returns false when no function of
     * a valid type is registered, and throws for an out-of-range type.
     */
    public boolean choiceFunctionProcessor(int functionType, int index) {
        if (isValidFunctionType(functionType)) {
            if (!functions.containsKey(functionType)) {
                return false;
            } else {
                functions.get(functionType).choiceProcessor(index);
                return true;
            }
        } else {
            throw new TypeOutOfRangeException("Function type " + functionType + "not valid");
        }
    }

    /**
     * Carries the resource path in wake-up event 100703.
     */
    public void configWakeUp(String resourcePath) {

        eventHub.postEvent(new WakeUpEvent(100703, resourcePath));
    }

    /**
     * Posts a FailOverEvent rather than a TTSEvent and, unlike speak, posts no ASR event first.
     */
    public void directSpeak(String sessionTag, String text) {
        FailOverEvent event = new FailOverEvent(100601, text);
        eventHub.postEvent(event);
    }

    /**
     * The single-action and list forms differ only in event type, 100301 versus 100302, so a
     * subscriber can tell which payload it received.
     */
    public void doAction(String sessionTag, Action action, IFrameMotorFunctionCallback motionCallback){
        MotorFunctionEvent motorFunctionEvent = new MotorFunctionEvent(100301, action, motionCallback);
        eventHub.postEvent(motorFunctionEvent);
    }

    public void doAction(String sessionTag, ArrayList actionList, IFrameMotorFunctionCallback motionCallback){
        MotorFunctionEvent motorFunctionEvent = new MotorFunctionEvent(100302, actionList,motionCallback);
        eventHub.postEvent(motorFunctionEvent);
    }

    /**
     * Null until prepare has run setupCloudProtocol.
     */
    public IDefaultCloudProtocol getCloudProtocol() {

        return cloudProtocol;
    }

    /**
     * Returns the current entry, or null for an unregistered type; after replaceFunction it
     * returns the new instance.
     */
    public IFunction getFunction(int type) {
        return functions.get(type);
    }

    /**
     * The field is never reassigned, so every caller holds the same object and sees later
     * outputMode changes.
     */
    public FunctionRuntimeConfig getFunctionRuntimeConfig() {
        return runtimeConfig;
    }

    /**
     * Motor pause, resume and stop post events 100304, 100305 and 100303, with no payload.
     */
    public void pauseAction(String sessionTag) {

        MotorFunctionEvent event = new MotorFunctionEvent(100304);
        eventHub.postEvent(event);
    }

    /**
     * TTS pause, resume and stop post events 100103, 100104 and 100102, with no payload.
     */
    public void pauseTTS(String sessionTag) {
        TTSEvent ttsEvent = new TTSEvent(100103);
        eventHub.postEvent(ttsEvent);
    }

    /**
     * Context, listener and eventHub are set first because the init callbacks use all three and
     * may fire during the setup calls.
     */
    public void prepare(Context context, FunctionPreparedListener listener, MessageInterceptor interceptor) {

        this.context = context;
        this.preparedListener = listener;
        this.eventHub = EventHub.getDefault();
        setupAsr(interceptor);
        setupTts(interceptor);
        setupMotorFunction(interceptor);
        setupExpression(interceptor);
        setupCloudProtocol(interceptor);
        setupWakeUp(interceptor);
        setupAssembleOutput(interceptor);
    }

    /**
     * Removes by type alone and calls onFunctionUnload on the argument; monitors of that type are
     * not notified, so subscribers keep the reference they already hold.
     */
    public boolean removeFunction(IFunction iFunction) {
        int type = iFunction.getFunctionType();

        if (isValidFunctionType(type)) {
            if (!functions.containsKey(type)) {
                return false;
            } else {
                functions.remove(type);
                iFunction.onFunctionUnload();
                resetOutputMode(type);
                return true;
            }
        } else {
            throw new TypeOutOfRangeException("Function type " + type + " not valid");
        }
    }

    /**
     * Uses event 100406 with null layout params, since only the view is needed to identify what to
     * remove.
     */
    public void removeView(String sessionTag, @NonNull View view) {

        ExpressionEvent event = new ExpressionEvent(100406, view, null);
        eventHub.postEvent(event);
    }

    /**
     * The old function unloads before the new one loads, and the map is updated before the
     * monitors run, because each monitor re-reads from the map; notifying first would give
     * subscribers the old instance. outputMode is not changed here.
     */
    public boolean replaceFunction(IFunction iFunction) {

        int type = iFunction.getFunctionType();
        if (isValidFunctionType(type)) {
            if (!functions.containsKey(type)) {
                return false;
            } else {
                functions.get(type).onFunctionUnload();
                iFunction.onFunctionLoad();
                functions.put(type, iFunction);
                List<IInternalFunctionMonitor> monitorList = getMonitors(type);
                for (IInternalFunctionMonitor monitor :
                        monitorList) {
                    monitor.onFunctionReplaced();
                }
                return true;
            }
        } else {
            throw new TypeOutOfRangeException("Function type " + type + " not valid");
        }
    }

    /**
     * Active talk and greeting requests differ only in event type, 100503 versus 100504; both
     * carry the given responder.
     */
    public void requestActiveTalk(DefaultConversationResponder conversationResponder) {
        eventHub.postEvent(new CloudEvent(100503, conversationResponder));
    }

    public void requestGreet(DefaultConversationResponder conversationResponder) {

        eventHub.postEvent(new CloudEvent(100504, conversationResponder));
    }

    /**
     * Chat mode must be 1, which the exception text calls CHAT_MODE_MANUAL; any other mode throws
     * before an event is posted.
     */
    public void requestNLP(String query, IFrameCloudCallback manualCloudCallback) {

        if (FrameConfig.getConfig().getChatMode() != 1) {
            throw new RuntimeException("Can only be used in CHAT_MODE_MANUAL");
        }
        eventHub.postEvent(new ManualCloudEvent(100801, query, manualCloudCallback));
    }

    /**
     * Calls resetFunction on the registered function; returns false when the type is valid but
     * unregistered, and throws when it is out of range.
     */
    public boolean resetFunction(int type) {

        if (isValidFunctionType(type)) {
            if (!functions.containsKey(type)) {
                return false;
            } else {
                functions.get(type).resetFunction();
                return true;
            }
        } else {
            throw new TypeOutOfRangeException("Function type " + type + "not valid");
        }
    }

    public void resumeAction(String sessionTag) {

        MotorFunctionEvent event = new MotorFunctionEvent(100305);
        eventHub.postEvent(event);
    }

    public void resumeTTS(String sessionTag) {
        TTSEvent ttsEvent = new TTSEvent(100104);
        eventHub.postEvent(ttsEvent);
    }

    /**
     * Every showGif overload posts event 100401; the resource id, file or asset string becomes the
     * event payload.
     */
    public void showGif(String sessionTag, int resId, boolean loop) {
        ExpressionEvent event = new ExpressionEvent(100401, resId, loop);
        eventHub.postEvent(event);
    }

    public void showGif(String sessionTag, @NonNull File file, int maxWidth, int maxHeight, int skipFrame, boolean loop) {
        eventHub.postEvent(new ExpressionEvent(100401, file, loop));
    }

    public void showGif(String sessionTag, @NonNull File file, boolean loop) {
        ExpressionEvent event = new ExpressionEvent(100401, file, loop);
        eventHub.postEvent(event);
    }

    public void showGif(String sessionTag, String assets, boolean loop) {

        ExpressionEvent event = new ExpressionEvent(100401, assets, loop);
        eventHub.postEvent(event);
    }

    /**
     * Drawable images use event 100407 and file images use 100408, both with loop false.
     */
    public void showImage(String sessionTag, @NonNull Drawable drawable) {

        ExpressionEvent event = new ExpressionEvent(100407, drawable, false);
        eventHub.postEvent(event);
    }

    public void showImage(String sessionTag, @NonNull File file) {

        ExpressionEvent event = new ExpressionEvent(100408, file, false);
        eventHub.postEvent(event);
    }

    /**
     * Event 100405 carries both the view and its window layout params.
     */
    public void showView(String sessionTag, @NonNull View view, WindowManager.LayoutParams params) {

        ExpressionEvent event = new ExpressionEvent(100405, view, params);
        eventHub.postEvent(event);
    }

    /**
     * First posts the same ASR event that stopRecord posts, so the ASR side receives it before the
     * TTS request.
     */
    public void speak(String sessionTag, String text, IFrameTTSCallback ttsCallback) {
        eventHub.postEvent(new ASREvent(100202));
        TTSEvent ttsEvent = new TTSEvent(100101, text, ttsCallback);
        eventHub.postEvent(ttsEvent);
    }

    /**
     * needPlaySound travels in ASR event 100201 along with the result listener.
     */
    public void startRecord(String sessionTag, IFrameASRCallback listener, boolean needPlaySound) {

        ASREvent asrEvent = new ASREvent(100201, listener, needPlaySound);
        eventHub.postEvent(asrEvent);
    }

    /**
     * Wake-up start and stop post events 100701 and 100702; only start carries a callback.
     */
    public void startWakeUp(ILocalWakeUpCallback iWakeUpCallback) {

        eventHub.postEvent(new WakeUpEvent(100701, iWakeUpCallback));
    }

    public void stopAction(String sessionTag) {

        MotorFunctionEvent event = new MotorFunctionEvent(100303);
        eventHub.postEvent(event);
    }

    public void stopRecord(String sessionTag) {

        ASREvent asrEvent = new ASREvent(100202);
        eventHub.postEvent(asrEvent);
    }

    public void stopTTS(String sessionTag) {
        TTSEvent ttsEvent = new TTSEvent(100102);
        eventHub.postEvent(ttsEvent);
    }

    public void stopWakeUp() {

        eventHub.postEvent(new WakeUpEvent(100702));
    }

    /**
     * Event 100204 carries the word list and the callback that reports the upload result.
     */
    public void uploadHotWords(List<String> words, IFrameASRHotWordUploadCallback callback) {

        ASREvent event = new ASREvent(100204, words, callback);
        eventHub.postEvent(event);
    }
}
