/*
 * Runs a voice dialog on top of RobotFrameManager. init prepares the frame and registers the
 * scenarios and a notification receiver; start, stop, interrupt and release then switch the
 * running state on and off. ASR notifications move a shared mDialogStatus from ready-for-listen to
 * recognizing to NLP-recognizing, and onChangeStatus sends each change to
 * RobotDialogStatusDispatcher. Recognized text starts mASRWaiter, and scenarios hand their answer
 * back through finishWait. The waiter's callbacks play any non-null task through RBTAnswerManager.
 * While the ASR prompt is on, a Handler runs DetectNoUserSpeakTask every second. Most public
 * methods do nothing until prepare has succeeded and set mInited.
 */
package com.raltazo.intell.ld.btrbt.robot.main.turing;

import android.content.Context;
import android.os.Handler;

import com.raltazo.intell.commonlib.utils.AssetsUtil;
import com.raltazo.intell.commonlib.utils.ContextFinder;
import com.raltazo.intell.commonlib.utils.FileUtil;
import com.raltazo.intell.commonlib.utils.LogTool;
import com.raltazo.intell.commonlib.utils.net.NetWorkUtil;
import com.raltazo.intell.ld.btrbt.robot.answer.main.RBTAnswerManager;
import com.raltazo.intell.ld.btrbt.robot.data.model.answer.RobotAnswerTask;
import com.raltazo.intell.ld.btrbt.robot.data.provider.RobotAnswerTaskBuilder;
import com.raltazo.intell.ld.btrbt.robot.main.IRobotAnswerWaiter;
import com.raltazo.intell.ld.btrbt.robot.main.IRobotDialogEngine;
import com.raltazo.intell.ld.btrbt.robot.main.IRobotDialogStatusObserver;
import com.raltazo.intell.ld.btrbt.robot.main.RobotDialogStatusDispatcher;
import com.raltazo.intell.ld.btrbt.robot.main.RobotManager;
import com.raltazo.intell.ld.btrbt.robot.main.RobotStatus;
import com.solvotra.robotframe.RobotFrameManager;
import com.solvotra.robotframe.RobotFramePreparedListener;
import com.solvotra.robotframe.RobotFrameShutdownListener;
import com.solvotra.robotframe.function.FunctionManager;
import com.solvotra.robotframe.function.asr.ASRError;
import com.solvotra.robotframe.function.wakeup.VoiceWakeUp;
import com.solvotra.robotframe.interceptor.StateBuilder;
import com.solvotra.robotframe.localcommand.LocalCommand;
import com.solvotra.robotframe.localcommand.LocalCommandCenter;
import com.solvotra.robotframe.notification.Notification;
import com.solvotra.robotframe.notification.NotificationFilter;
import com.solvotra.robotframe.notification.NotificationActions;
import com.solvotra.robotframe.notification.NotificationManager;
import com.solvotra.robotframe.notification.Receiver;
import com.solvotra.robotframe.scenario.ScenarioManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The FILE_PATH_* and DIR_PATH_ASR_PCM constants used unqualified below are inherited from the
 * implemented interfaces.
 */
public class TuringSDK implements TuringConfig, IRobotDialogEngine {
    private static final String TAG = "TuringSDK";
    /**
     * IRobotAnswerWaiter扩展接口，具体将要回答的内容由IRobotAnswerWaiter的子类定义
     */
    private IRobotAnswerWaiter<RobotAnswerTask, RBTAnswerManager.IRBTAnswerManagerCallback>
            mASRWaiter
            = new IRobotAnswerWaiter<RobotAnswerTask, RBTAnswerManager.IRBTAnswerManagerCallback>(ContextFinder.getApplication()) {
        /**
         * 重载onStartWait方法，如果result不为空，将开始获取answer中的文案，并播放
         */
        @Override
        public boolean onStartWait(RobotAnswerTask result, RBTAnswerManager.IRBTAnswerManagerCallback callback) {
            LogTool.d(TAG, "onStartWait");
            boolean answered = false;
            // Returning true tells the waiter the task was taken. Observers get RDS_ANSWERING
            // together with the task before chat is stopped and playback is queued.
            if (result != null) {
                answered = true;
                onChangeStatus(IRobotDialogStatusObserver.RobotDialogStatus.RDS_ANSWERING, result);
                RobotManager.getInstance().stopChat();//停止输出
                RBTAnswerManager.getInstance(mContext).answer(result, callback);//回调返回的内容
            }
            return answered;
        }

        @Override
        public boolean onFinishWait(int count, RobotAnswerTask result, RBTAnswerManager.IRBTAnswerManagerCallback callback) {
            LogTool.d(TAG, "onFinishWait " + count + "result:" + result);
            boolean answered = false;
            if (result != null) {
                answered = true;
                onChangeStatus(IRobotDialogStatusObserver.RobotDialogStatus.RDS_ANSWERING, result);
                RobotManager.getInstance().stopChat();//停止聊天输出
                RBTAnswerManager.getInstance(mContext).answer(result, callback);//回调
            } else {
                // The fallback reply is built only when count exceeds 3. For count 3 or less, a null
                // result returns false and nothing is played.
                if (count > 3) {
                    String voiceTTS = "哎呀，我还小，听不懂你说什么呢";//多次等不到结果时的回复语音
                    RobotAnswerTask task = RobotAnswerTaskBuilder.newBuilder()
                            .setTTS(voiceTTS, 0)
                            .setFace("cry", 0)
                            .toBuild();
                    answered = true;
                    onChangeStatus(IRobotDialogStatusObserver.RobotDialogStatus.RDS_ANSWERING, task);
                    RobotManager.getInstance().stopChat();//停止输出
                    /**
                     * 将该任务交给answer完成，并回调
                     */
                    RBTAnswerManager.getInstance(mContext).answer(task, new RBTAnswerManager.IRBTAnswerManagerCallback() {
                        /**
                         * 重写onFinish方法，未被打断时恢复聊天，并切换到回答结束状态
                         */
                        @Override
                        public void onFinish(boolean isStop, RobotAnswerTask result) {
                            if (!isStop) {
                                RobotManager.getInstance().startChat();
                            }
                            onChangeStatus(IRobotDialogStatusObserver.RobotDialogStatus.RDS_ANSWER_END);
                        }
                    });
                }
            }
            return answered;
        }
    };
    //用于定时检测用户是否说话
    private Handler mHandler;
    //创建上下文定义的变量
    private Context mContext;
    //图灵机器人框架管理
    private RobotFrameManager mFM;
    //函数管理接口
    private FunctionManager mFunctionM;
    //场景管理接口
    private ScenarioManager mScenarioM;
    //本地命令
    private RobotDialogCommmand mLocalCommand;
    //利用接口传递调用的信息
    private IRobotDialogEngineCallback mCallback;
    private TuringAssembleFunc mAssembleFunc;
    private TuringBaseScenario mCustomScenario;
    //接受通知的接口
    private Receiver mNotificationReceiver;
    //检测用户未说话的定时任务
    private DetectNoUserSpeakTask mNoUserSpeakTask = new DetectNoUserSpeakTask();
    /**
     * Holds the last status passed to onChangeStatus. The receiver reads it, so end-of-record only
     * advances from RDS_READY_FOR_LISTEN and a stop result only from RDS_ASR_RECOGNIZING.
     */
    private IRobotDialogStatusObserver.RobotDialogStatus mDialogStatus;
    /**
     * Set true only in onPrepared and cleared again by either shutdown outcome. Most public
     * methods check it first.
     */
    private boolean mInited;
    /**
     * True between start and stop. While it is false, ASR notifications are ignored and the
     * silence task resets itself instead of reposting.
     */
    private boolean mRunning;
    /**
     * Mirrors the last switchASREngine call. An ASR error with code 104 triggers the overtime
     * reply only while this is true.
     */
    private boolean mOnlineASREngine;
    /**
     * Set when ASR reports started while the prompt is enabled. The following stop or error
     * notification then switches the prompt off.
     */
    private boolean mAlreadyASRPrompt;
    /**
     * The current switch from enableAsrPrompt. It gates the ready-for-listen status and the
     * forwarding of volume events.
     */
    private boolean mCurASRPromtEnable;

    public TuringSDK(Context context) {
        // The receiver is created here but only registered in initConfig, so no notification
        // reaches it before init succeeds.
        mNotificationReceiver = new Receiver() {
            @Override
            protected void onReceive(Notification notification) {
                if (notification != null) {
                    boolean isPrint = true;
                    // ASR events are acted on only while running. Otherwise they fall through the
                    // remaining action checks and are just logged.
                    if (notification.action.equals("asr.status") && mRunning) {
                        switch (notification.arg1) {
                            case NotificationActions.NOTIFICATION_EXTRA_ASR_STARTED://ASR进入就绪的状态
                                if (mCurASRPromtEnable) {
                                    mAlreadyASRPrompt = true;
                                    onChangeStatus(IRobotDialogStatusObserver.RobotDialogStatus.RDS_READY_FOR_LISTEN);
                                }
                                break;
                            case NotificationActions.NOTIFICATION_EXTRA_ASR_ENDOFRECORD://就绪后开始语音识别
                                // Advances to recognizing only when no answer task is running, the
                                // status is still ready-for-listen and the robot is online;
                                // otherwise the event is ignored.
                                if (!RBTAnswerManager.getInstance(mContext).hasTaskRunning() && mDialogStatus == IRobotDialogStatusObserver.RobotDialogStatus.RDS_READY_FOR_LISTEN && RobotManager.getInstance().getRobotStatus() == RobotStatus.ONLINE) {
                                    onChangeStatus(IRobotDialogStatusObserver.RobotDialogStatus.RDS_ASR_RECOGNIZING);
                                }
                                break;
                            case NotificationActions.NOTIFICATION_EXTRA_ASR_VOLUME://用户说话中，转发给状态监听者
                                if (mCurASRPromtEnable) {
                                    // This bypasses onChangeStatus, so RDS_DETECT_USER_SPEAK never
                                    // becomes mDialogStatus.
                                    RobotDialogStatusDispatcher.notifyAll(IRobotDialogStatusObserver.RobotDialogStatus.RDS_DETECT_USER_SPEAK, notification.arg2);
                                }
                                // Volume events skip the log line at the end of onReceive.
                                isPrint = false;
                                break;
                            case NotificationActions.NOTIFICATION_EXTRA_ASR_STOPPED://ASR识别结果
                                if (mAlreadyASRPrompt) {
                                    enableAsrPrompt(false);
                                    mAlreadyASRPrompt = false;
                                }

                                // Null or empty text leaves the silence check running. Non-empty
                                // text cancels it by clearing every pending Handler message.
                                if (notification.arg2 != null && notification.arg2.toString().length() > 0) {
                                    mHandler.removeCallbacksAndMessages(null);
                                    if (mCallback != null) {
                                        mCallback.onDetectUserSpeak(notification.arg2.toString());
                                    }
                                    // The callback hears any non-empty text. The waiter starts and
                                    // the recording is archived only under the same three
                                    // conditions as end-of-record, with status
                                    // RDS_ASR_RECOGNIZING.
                                    if (!RBTAnswerManager.getInstance(mContext).hasTaskRunning() && mDialogStatus == IRobotDialogStatusObserver.RobotDialogStatus.RDS_ASR_RECOGNIZING && RobotManager.getInstance().getRobotStatus() == RobotStatus.ONLINE) {
                                        mASRWaiter.startWait();//开始处理准备文案
                                        onChangeStatus(IRobotDialogStatusObserver.RobotDialogStatus.RDS_NLP_RECOGNIZING, notification.arg2.toString());
                                        doSavePcm();
                                    }
                                }
                                break;

                            case NotificationActions.NOTIFICATION_EXTRA_ASR_ERROR://asr模块发生错误
                                ASRError err = (ASRError) notification.arg2;
                                if (err.code == 104 && mOnlineASREngine) {//在线识别超时
                                    doHandlerReqASROvertime();//超时等待处理
                                }
                                if (mAlreadyASRPrompt) {
                                    enableAsrPrompt(false);
                                }
                                break;
                            default:
                                break;
                        }
                    } else if (notification.action.equals("connection.status")) {//处理网络连接变化的回调
                        // On a connection change the ASR engine is switched before the callback is
                        // told, so the new engine is already chosen when onNetworkChange runs.
                        if (notification.arg1 == NotificationActions.NOTIFICATION_EXTRA_CONNECTED) {
                            switchASREngine(true);
                            if (mCallback != null) {
                                mCallback.onNetworkChange(true);
                            }
                        } else if (notification.arg1 == NotificationActions.NOTIFICATION_EXTRA_DISCONNECTED) {
                            switchASREngine(false);
                            if (mCallback != null) {
                                mCallback.onNetworkChange(false);
                            }
                        }
                    } else if (notification.action.equals("wakeup.status")) {
                        if (notification.arg1 == NotificationActions.NOTIFICATION_EXTRA_WEAKUP_SUCCESS && mCallback != null) {
                            mCallback.onWakeup();
                        }
                    } else if (notification.action.equals("robot.state")) {

                    }
                    if (isPrint) {
                        LogTool.d(TAG, "notification:" + notification);
                    }
                }
            }
        };
        mContext = context;
        // new Handler() binds to the calling thread's Looper. The constructor therefore needs a
        // thread that has one, and every delayed task here runs on it.
        mHandler = new Handler();
    }


    /**
     * Turing SDK 初始化接口
     * 调用stop,interrupt等接口前需要确保该接口已回调{@link IRobotDialogEngineCallback#initFinish(boolean)}
     */
    @Override
    public void init(IRobotDialogEngineCallback callback) {
        LogTool.d(TAG, "init " + mInited);
        mCallback = callback;
        // A repeated call after success reports success at once without preparing again. A call
        // while prepare is still pending starts another prepare, because mInited is still false.
        if (mInited) {
            mCallback.initFinish(true);
        } else {
            mFM = RobotFrameManager.getInstance(mContext);
            mFM.setApiKeyAndSecret("YOUR_API_KEY",
                    "YOUR_API_SECRET");
            mFM.setChatMode(0);
            int mainState = new StateBuilder(1).build();
            mFM.prepare(mainState, new RobotFramePreparedListener() {
                @Override
                public void onPrepared() {
                    mFM.start();
                    // Order matters. initConfig creates mScenarioM, which enableAsrPrompt uses,
                    // and stop only acts once mInited is true. The engine is left idle in the lost
                    // scenario until start is called.
                    initConfig();
                    mInited = true;
                    stop();
                    LogTool.d(TAG, "SDK init succe");
                    if (mCallback != null) {
                        mCallback.initFinish(true);
                    }
                }

                @Override
                public void onError(String errorMsg) {
                    LogTool.d(TAG, "SDK init error:" + errorMsg);
                    // mInited stays false, so a later init prepares again.
                    if (mCallback != null) {
                        mCallback.initFinish(false);
                    }
                }
            });
        }
    }

    /**
     * 图灵启动
     * 1.开启ASR提示
     * 2.回到默认主场景
     */
    @Override
    public void start() {
        if (mInited) {
            enableAsrPrompt(true);
            // The result of backMainScenario is only logged; mRunning becomes true either way.
            boolean start = mFM.backMainScenario();
            LogTool.d(TAG, "start " + start);
            mRunning = true;
        }
    }

    /**
     * 图灵停止
     * 1.ASRWaiter停止任务，移除后台定时任务
     * 2.切换到Lost场景
     * 3.关闭ASR提示
     */
    @Override
    public void stop() {
        if (mInited) {
            mRunning = false;
            mASRWaiter.stopWait();
            // Drops the pending silence check along with any other work posted on this Handler.
            mHandler.removeCallbacksAndMessages(null);
            // A failure in toLostScenario is only printed, so the prompt is still switched off
            // afterwards.
            try {
                mFM.toLostScenario();
            } catch (Exception e) {
                e.printStackTrace();
            }
            enableAsrPrompt(false);
            LogTool.d(TAG, "stop");
        }
    }

    /**
     * 图灵中断
     * 1.未运行时直接启动
     * 2.运行中则停止等待，开启ASR提示，并打断当前对话
     */
    @Override
    public void interrupt() {
        LogTool.d(TAG, "interrupt");
        if (mInited) {
            if (!mRunning) {
                start();
            } else {
                mASRWaiter.stopWait();
                enableAsrPrompt(true);
                mFM.interrupt(0, null);
            }
        }
    }

    /**
     * 图灵释放
     */
    @Override
    public void release() {
        if (mInited) {
            // Both shutdown outcomes clear mInited, so a later init prepares from scratch.
            // mRunning is not cleared here.
            mFM.shutDown(new RobotFrameShutdownListener() {
                @Override
                public void onShutDown() {
                    mInited = false;
                }

                @Override
                public void onError(String errorMsg) {
                    mInited = false;
                }
            });
        }
    }

    /**
     * 图灵休眠
     */
    public void sleep() {
        if (mInited) {
            mFM.sleep();
        }
    }

    public boolean isRunning() {
        return mRunning;
    }

    /**
     * 图灵唤醒
     */
    public void wakeup() {
        if (mInited) {
            mFM.wakeup();

        }
    }

    /**
     * 设置本地命令
     */
    @Override
    public void setCommand(RobotDialogCommmand command) {
        // Calls made before init are dropped, not queued.
        if (mInited) {
            mLocalCommand = command;
            LocalCommandCenter localCommandCenter = LocalCommandCenter.getInstance(mContext);
            // removeAll leaves only this command registered, so each call replaces the previous
            // one.
            localCommandCenter.removeAll();
            //构造LocalCommand并加入LocalCommandCenter
            localCommandCenter.add(new LocalCommand(mLocalCommand.type, mLocalCommand.keywords) {
                @Override
                public void beforeCommandProcess(String result) {
                }

                @Override
                public void process(String type, String command) {
                    LogTool.d(TAG, "setCommand process type:" + type + " key:" + command);
                    // stopWait runs before any keyword is matched, so the waiter is stopped even
                    // when no keyword matches.
                    mASRWaiter.stopWait();
                    onChangeStatus(IRobotDialogStatusObserver.RobotDialogStatus.RDS_RECOGNIZED_END);
                    // Only the first keyword contained in the recognised text is handled; with no
                    // match the answering status is never set. It carries a null task, as a command
                    // has none, so observers reading obj[0] keep their prompt. If onProcess returns false,
                    // interrupt() resumes listening. localCommandComplete is signalled in every
                    // case.
                    for (String key : mLocalCommand.keywords) {
                        if (command.contains(key)) {
                            onChangeStatus(IRobotDialogStatusObserver.RobotDialogStatus.RDS_ANSWERING, (RobotAnswerTask) null);
                            if (!mLocalCommand.onProcess(key, command)) {
                                interrupt();
                            }
                            LogTool.d(TAG, "process end");
                            break;
                        }
                    }
                    localCommandComplete.onComplete();
                }

                @Override
                public void afterCommandProcess() {
                }
            });
        }
    }
//开关ASR提示，开启时重新开始检测用户是否说话

    public void enableAsrPrompt(boolean enable) {
        // Before init nothing changes, not even mCurASRPromtEnable.
        if (mInited) {
            mCurASRPromtEnable = enable;
            LogTool.d(TAG, "enableAsrPrompt " + enable);
            if (enable) {
                // Enabling restarts the silence count from zero. reset clears timeOut and pending
                // messages, and the first check runs 1000 ms later.
                mNoUserSpeakTask.reset();
                mHandler.removeCallbacksAndMessages(null);
                mHandler.postDelayed(mNoUserSpeakTask, DetectNoUserSpeakTask.CHECK_USER_SPEAK_INTERVAL_TIME_MS);
                // RDS_NONE is broadcast only when enabling; disabling leaves the status as it was.
                onChangeStatus(IRobotDialogStatusObserver.RobotDialogStatus.RDS_NONE);
            }
            // The scenario manager is switched for both values. mScenarioM exists because mInited
            // is only set after initConfig.
            mScenarioM.switchDefaultChatAsrPrompt(enable, false);
        }
    }

    public void onChangeStatus(IRobotDialogStatusObserver.RobotDialogStatus status, Object... params) {
        // Status is recorded before the broadcast. params reach observers unchanged: a task, the
        // recognized text, or nothing.
        mDialogStatus = status;
        RobotDialogStatusDispatcher.notifyAll(status, params);
    }

    private void initConfig() {
        mFunctionM = new FunctionManager(mContext);
        mScenarioM = new ScenarioManager(mContext);
        //复制配置文件到外部存储
        AssetsUtil.copyFromAssets(mContext, "asr_prompt_tone.mp3", FILE_PATH_ASR_PROMPT);
        AssetsUtil.copyFromAssets(mContext, "baidu_speech_grammar.bsg", FILE_PATH_ASR_BSG);
        AssetsUtil.copyFromAssets(mContext, "emotions.xml", FILE_PATH_EMOTION);
        AssetsUtil.copyFromAssets(mContext, "emotions_threshold.xml", FILE_PATH_EMOTION_THRESHOLD);
        AssetsUtil.copyFromAssets(mContext, "actions.xml", FILE_PATH_ACTION);
        AssetsUtil.copyFromAssets(mContext, "actions_threshold.xml", FILE_PATH_ACTION_THRESHOLD);
        //加入自定义功能
        mAssembleFunc = new TuringAssembleFunc(mContext, this);
        FunctionManager fm = new FunctionManager(mContext);
        fm.addFunction(mAssembleFunc);
        //加入自定义场景
        TuringAnimalScenario animalScenario = new TuringAnimalScenario(mContext, this);
        mCustomScenario = animalScenario;
        ScenarioManager sm = new ScenarioManager(mContext);
        sm.addScenario(animalScenario);

        sm.addScenario(new TuringAskScenario(mContext, this));
        sm.addScenario(new TuringCalculateScenario(mContext, this));
        sm.addScenario(new TuringDateScenario(mContext, this));
        sm.addScenario(new TuringWikiScenario(mContext, this));
        sm.addScenario(new TuringMusicScenario(mContext, this));
        sm.addScenario(new TuringNatureScenario(mContext, this));
        sm.addScenario(new TuringPoemScenario(mContext, this));
        sm.addScenario(new TuringSettingScenario(mContext, this));
        sm.addScenario(new TuringSongScenario(mContext, this));
        sm.addScenario(new TuringSpeechScenario(mContext, this));
        sm.addScenario(new TuringStoryScenario(mContext, this));
        sm.addScenario(new TuringTranslateScenario(mContext, this));
        sm.addScenario(new TuringWeatherScenario(mContext, this));
        sm.addScenario(new TuringDanceScenario(mContext, this));
        sm.addScenario(new TuringMotionScenario(mContext, this));
        sm.addScenario(new TuringBodyScenario(mContext, this));
        sm.addScenario(new TuringCheckWifiScenario(mContext, this));
        sm.addScenario(new TuringLookPicSpeakScenario(mContext, this));
        sm.addScenario(new TuringRepeatScenario(mContext, this));
        sm.addScenario(new TuringSleepScenario(mContext, this));
        //加入唤醒功能
        AssetsUtil.copyFromAssets(mContext, "WakeUp.bin", FILE_PATH_WAKEUP);
        // The animal scenario kept in mCustomScenario is also the one given to VoiceWakeUp. Its
        // wake-up file is copied just before configWakeUp reads that path.
        VoiceWakeUp voiceWakeUp = new VoiceWakeUp(mContext, mCustomScenario);
        voiceWakeUp.configWakeUp(FILE_PATH_WAKEUP);
        NotificationManager nm = NotificationManager.get();
        NotificationFilter filter = new NotificationFilter("asr.status");
        filter.addAction("connection.status");
        filter.addAction("wakeup.status");
        filter.addAction("robot.state");
        // The receiver is registered for four actions only after every scenario has been added.
        nm.registerNotificationReceiver(filter, mNotificationReceiver);
        // The first engine choice follows the current connectivity, because the receiver reacts
        // only to later connection changes.
        switchASREngine(NetWorkUtil.isConnected(mContext));
    }

    private void doSavePcm() {
        File file = new File(FILE_PATH_ASR_SRC_PCM);
        // Does nothing if no recording exists. The file is renamed to the current time to the
        // second, so two saves within one second target the same name.
        if (file.exists()) {
            //将文件移动到pcm文件夹中，并命名为当前日期
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
            File tarFile = new File(DIR_PATH_ASR_PCM, sdf.format(new Date()) + ".pcm");
            boolean moved = FileUtil.moveFile(file, tarFile);
            LogTool.d(TAG, "doSavePcm " + moved);
            File dir = tarFile.getParentFile();
            File[] files = dir.listFiles();
            // Keeps at most 50 files. With 53 present, deleteNum is 3 and the first three entries
            // in listFiles order are deleted; that order is not sorted here.
            if (files != null && files.length > 50) {//如果当前文件夹中文件多于50个，则删除多出的文件
                int deleteNum = files.length - 50;
                for (int i = 0; i < deleteNum; i++) {
                    FileUtil.deleteFile(files[i]);
                }
            }
        }
    }

    /**
     * 根据网络状态切换引擎
     */
    private void switchASREngine(boolean online) {
        LogTool.d(TAG, "switchASREngine online：" + online);
        if (online) {
            // Function 100200 gets processor 1 when online and 2 when offline.
            mFunctionM.choiceFunctionProcessor(100200, 1);
            mOnlineASREngine = true;
        } else {
            // Going offline also clears the pending silence check. It is not posted again until
            // enableAsrPrompt(true) runs.
            mHandler.removeCallbacksAndMessages(null);
            mFunctionM.choiceFunctionProcessor(100200, 2);
            mOnlineASREngine = false;
        }
    }

    /**
     * 结束等待定时任务
     */
    public void finishWait(RobotAnswerTask answer, RBTAnswerManager.IRBTAnswerManagerCallback callback) {
        // Scenarios report answers here. The status becomes RDS_RECOGNIZED_END before the answer
        // and its callback are handed to the waiter.
        onChangeStatus(IRobotDialogStatusObserver.RobotDialogStatus.RDS_RECOGNIZED_END);
        mASRWaiter.finishWait(answer, callback);
    }

    private void doHandlerReqASROvertime() {
        // Plays a fixed network-complaint reply, going through RDS_RECOGNIZED_END and then
        // RDS_ANSWERING with that task. Unlike the fallback in onFinishWait, no RDS_ANSWER_END
        // follows.
        onChangeStatus(IRobotDialogStatusObserver.RobotDialogStatus.RDS_RECOGNIZED_END);
        RobotAnswerTask task = RobotAnswerTaskBuilder.newBuilder().setTTS("你说啥，你的网络怎么这么差呀", 0)
                .setFace("angry1", 0)
                .toBuild();
        onChangeStatus(IRobotDialogStatusObserver.RobotDialogStatus.RDS_ANSWERING, task);
        RobotManager.getInstance().stopChat();
        // After the network reply finishes, chat is interrupted rather than restarted, whatever
        // interrupted says.
        RBTAnswerManager.getInstance(mContext).answer(task, new RBTAnswerManager.IRBTAnswerManagerCallback() {
            @Override
            public void onFinish(boolean interrupted, RobotAnswerTask answer) {
                RobotManager.getInstance().interruptChat();//中断输出
            }
        });
    }

    /**
     * Counts silence in 1000 ms steps. Each run adds the interval to timeOut and asks
     * onNoUserSpeak, so the callback sees 1000, 2000, 3000 and so on. A true answer stops the
     * cycle; false or no callback reposts the check.
     */
    private class DetectNoUserSpeakTask implements Runnable {
        public static final int CHECK_USER_SPEAK_INTERVAL_TIME_MS = 1000;

        private int timeOut = 0;

        public void reset() {
            timeOut = 0;
            // This clears every pending message on the shared Handler, not only this task.
            mHandler.removeCallbacksAndMessages(null);
        }

        @Override
        public void run() {
            // When not running, the task resets and stops instead of reposting.
            if (!mRunning) {
                reset();
            } else {
                timeOut += CHECK_USER_SPEAK_INTERVAL_TIME_MS;
                boolean result = false;
                if (mCallback != null) {
                    result = mCallback.onNoUserSpeak(timeOut);
                }
                if (result) {
                    reset();
                } else {
                    mHandler.postDelayed(mNoUserSpeakTask, CHECK_USER_SPEAK_INTERVAL_TIME_MS);
                }
            }
        }
    }
}
