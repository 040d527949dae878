/*
 * Singleton that drives the speech dialog engine and tracks the robot status. init stores the
 * context, builds a handler on the calling thread's looper and initializes the engine. When the
 * engine reports ready, a network receiver is registered and chat is stopped until a wakeup. A
 * wakeup either plays a wake answer from a sleep state or starts chat and probes the network. A
 * network loss starts a timed ping check that settles on ONLINE or OFFLINE. mHandler is shared by
 * these delayed steps, and startChat, stopChat and resetRobotStatus remove everything pending on
 * it.
 */
package com.raltazo.intell.ld.btrbt.robot.main;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;

import com.raltazo.intell.commonlib.network.wifi.WiFiUtil;
import com.raltazo.intell.commonlib.utils.AudioUtil;
import com.raltazo.intell.commonlib.utils.ContextFinder;
import com.raltazo.intell.commonlib.utils.LogTool;
import com.raltazo.intell.commonlib.utils.net.NetWorkUtil;
import com.raltazo.intell.ld.btrbt.receiver.NetworkStateReceiver;
import com.raltazo.intell.ld.btrbt.robot.answer.main.RBTAnswerManager;
import com.raltazo.intell.ld.btrbt.robot.data.ChatDataManager;
import com.raltazo.intell.ld.btrbt.robot.data.model.answer.RobotAnswerTask;
import com.raltazo.intell.ld.btrbt.robot.data.provider.RobotAnswerFactory;
import com.raltazo.intell.ld.btrbt.robot.main.turing.TuringSDK;
import com.raltazo.intell.ld.btrbt.utils.CountDownTimer;

/**
 * 机器人管理器
 * 核心，即chatEngine 对话引擎驱动(初始化、监听、销毁等等)
 */

public class RobotManager {

    private static final String TAG = "RobotManager";

    /**
     * Created lazily by getInstance, with a second null check under the class lock.
     */
    private static RobotManager sInstance;

    private boolean mInitEnginSuccess;
    private Context mContext;
    private Handler mHandler;

    private WiFiUtil mWiFiUtil;
    /**
     * Changed only by onStatusChange and resetRobotStatus.
     */
    private RobotStatus mStatus = RobotStatus.NONE;
    private TuringSDK mTuringSDK;
    private NetworkStateReceiver mNetWorkReceievr;
    private CountDownTimer mCheckNetTimer;
    /**
     * Set while interruptChat runs or waits for its interrupt answer, so repeated calls in that
     * time are ignored.
     */
    boolean mInterrupting;

    public static RobotManager getInstance() {
        if (sInstance == null) {
            synchronized (RobotManager.class) {
                if (sInstance == null) {
                    sInstance = new RobotManager();
                }
            }
        }
        return sInstance;
    }

    private RobotManager() {
    }

    public void init(Context context) {
        mContext = context;
        // A Handler built with no looper argument binds to the calling thread's looper, so init
        // must run on a thread that has one.
        mHandler = new Handler();
        initRobotEngine();
        mWiFiUtil = new WiFiUtil(mContext);
    }

    public void initVolume() {
        // Sets 0.8 of the maximum, truncated: a maximum of 15 gives 12, and a maximum of 7 gives
        // 5.6, which becomes 5.
        AudioUtil.setVolume(mContext, (int) (AudioUtil.getMaxVolume(mContext) * 0.8));
    }

    private void initReceiver() {
        // Registered at most once per instance, until release clears the field.
        if (mNetWorkReceievr == null) {
            mNetWorkReceievr = new NetworkStateReceiver(new NetworkStateReceiver.NetworkStateListener() {
                @Override
                public void onDisconnect() {
                    LogTool.d(TAG, "onDisconnect");
                    checkNetState();
                }

                @Override
                public void onConnected(int type) {
                    LogTool.d(TAG, "onConnected");
                    // The data refresh waits 3000 ms; a stopChat or resetRobotStatus before then
                    // removes it along with every other post.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ChatDataManager.getInstance().updateAllData();
                        }
                    }, 3000);
                    onStatusChange(RobotStatus.ONLINE);
                    // Stops a check left running from an earlier disconnect, since the link is
                    // back.
                    cancelCheckNetTimer();
                }
            });
            IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            try {
                mContext.registerReceiver(mNetWorkReceievr, filter);
            } catch (Exception e) {
                mContext.unregisterReceiver(mNetWorkReceievr);
                mContext.registerReceiver(mNetWorkReceievr, filter);
            }
        }
    }

    public boolean isInitedEngine() {
        return mInitEnginSuccess;
    }

    public void initRobotEngine() {
        LogTool.d(TAG, "initRobotEngine start");
        if (mTuringSDK == null) mTuringSDK = new TuringSDK(mContext);
        mTuringSDK.init(new IRobotDialogEngine.IRobotDialogEngineCallback() {
            @Override
            public void initFinish(boolean success) {
                LogTool.d(TAG, "initRobotEngine " + success);
                mInitEnginSuccess = success;
                initReceiver();
                // Whatever the result, the engine and any current answer are stopped here. Chat
                // begins only when a wakeup path calls startChat.
                stopChat();
            }

            @Override
            public void onWakeup() {
                LogTool.d(TAG, "onWakeup");
                doOnWakeup();
            }

            @Override
            public boolean onNoUserSpeak(int timeout) {
                LogTool.d(TAG, "onNoUserSpeak " + timeout);
                return false;
            }

            @Override
            public void onNetworkChange(boolean connected) {
                LogTool.d(TAG, "onNetworkChange " + connected);
            }

            @Override
            public void onDetectUserSpeak(String content) {
                LogTool.d(TAG, "onDetectUserSpeak " + content);
                // Recognized text goes to the observers as a debug log status.
                RobotDialogStatusDispatcher.notifyAll(IRobotDialogStatusObserver.RobotDialogStatus.RDS_DEBUG_LOG, "「ASR」: \n" + content);
            }
        });
    }

    public RobotStatus getRobotStatus() {
        return mStatus;
    }

    public void startChat() {
        LogTool.d(TAG, "startChat");
        mTuringSDK.start();
        // Starting chat also drops pending posts and sets the status from current connectivity,
        // which clears any sleep state.
        resetRobotStatus();
    }

    public void stopChat() {
        LogTool.d(TAG, "stopChat");
        mTuringSDK.stop();
        // Stops any answer being played, then removes every post on mHandler, including a queued
        // net check or wake answer.
        RBTAnswerManager.getInstance(ContextFinder.getApplication()).interruptCurTask();
        mHandler.removeCallbacksAndMessages(null);
    }

    public void wakeup() {
        LogTool.d(TAG, "wakeup");
        mTuringSDK.wakeup();
        doOnWakeup();
    }

    /**
     * With feedback false, only the engine is woken: there is no wake answer, no chat start and no
     * net check.
     */
    public void wakeup(boolean feedback) {
        LogTool.d(TAG, "wakeup");
        mTuringSDK.wakeup();
        if (feedback) {
            doOnWakeup();
        }
    }

    public void interruptChat() {
        LogTool.d(TAG, "interruptChat mInterrupting" + mInterrupting);
        if (!mInterrupting) {
            mInterrupting = true;
            boolean feedback = RBTAnswerManager.getInstance(mContext).hasTaskRunning();
            LogTool.d(TAG, "interruptChat" + feedback);
            // Clears pending posts and any sleep state before choosing how to interrupt.
            resetRobotStatus();
            // With an answer running, an INTERRUPT answer replaces it if allowed, and chat
            // restarts when that answer ends uninterrupted. With no answer running, the engine and
            // the current task are interrupted and the flag clears at once.
            if (feedback) {
                RobotAnswerTask task = RobotAnswerFactory.build(RobotAnswerFactory.RobotAnswerTag.INTERRUPT);
                if (RBTAnswerManager.getInstance(mContext).checkAllow(task)) {
                    LogTool.d(TAG, "interruptChat can checkAllow");
                    stopChat();
                    RBTAnswerManager.getInstance(mContext).answer(task, new RBTAnswerManager.IRBTAnswerManagerCallback() {
                        @Override
                        public void onFinish(boolean interrupted, RobotAnswerTask data) {
                            LogTool.d(TAG, "interruptChat onFinish interrupted:" + interrupted);
                            if (!interrupted) {
                                startChat();
                            }
                            mInterrupting = false;
                        }
                    });
                } else {
                    // When the interrupt answer is not allowed, nothing is stopped and only the
                    // flag is released.
                    LogTool.d(TAG, "interruptChat cannot checkAllow");
                    mInterrupting = false;
                }
            } else {
                mTuringSDK.interrupt();
                RBTAnswerManager.getInstance(ContextFinder.getApplication()).interruptCurTask();
                mInterrupting = false;
            }
        }
    }

    public void sleep(boolean hasFeedback) {
        LogTool.d(TAG, "sleep");
    }

    /**
     * Sets the engine's local keyword command, which replaces any earlier one.
     */
    public void setCommand(IRobotDialogEngine.RobotDialogCommmand command) {
        mTuringSDK.setCommand(command);
    }

    /**
     * Unregisters the network receiver and drops the network check and pending callbacks. After
     * this, mTuringSDK and mContext are null, and init must be called again before further use.
     */
    public void release() {
        if (mNetWorkReceievr != null) {
            mContext.unregisterReceiver(mNetWorkReceievr);
            // A check already under way reports to no one.
            mNetWorkReceievr.setListener(null);
            mNetWorkReceievr = null;
        }
        cancelCheckNetTimer();
        mHandler.removeCallbacksAndMessages(null);
        mTuringSDK.release();
        mTuringSDK = null;
        mContext = null;
    }

    /**
     * Does nothing when no check is running.
     */
    public void cancelCheckNetTimer() {
        LogTool.d(TAG, "cancelCheckNetTimer");
        if (mCheckNetTimer != null) {
            mCheckNetTimer.cancel();
            mCheckNetTimer = null;
        }
    }

    public void checkNetState() {
        LogTool.d(TAG, "checkNetState");
        onCheckNoNet();
    }

    private void onCheckNoNet() {
        // Any earlier check is cancelled, so only one runs at a time.
        if (mCheckNetTimer != null) {
            mCheckNetTimer.cancel();
            mCheckNetTimer = null;
        }
        // The timer is built on mHandler's thread, so a stopChat or resetRobotStatus before this
        // post runs drops the whole check.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Constructed with 15000 and 5000. Each tick pings asynchronously, and a success
                // ends the check as ONLINE; when the countdown finishes, a final ping decides
                // between ONLINE and OFFLINE.
                mCheckNetTimer = new CountDownTimer(15000, 5000) {
                    @Override
                    public void onTick(final long millisUntilFinished) {
                        // Skips the ping once cancelCheckNetTimer has cleared the field.
                        if (mCheckNetTimer != null) {
                            NetWorkUtil.isConnectedByPingAsync(new NetWorkUtil.ConnectCallback() {
                                @Override
                                public void onFinish(boolean connected) {
                                    LogTool.d(TAG, "CheckNetTimer onTick:" + millisUntilFinished + " connected:" + connected);
                                    if (connected) {
                                        onStatusChange(RobotStatus.ONLINE);
                                        cancelCheckNetTimer();
                                    }
                                }
                            });
                        }
                    }

                    @Override
                    public void onFinish() {
                        NetWorkUtil.isConnectedByPingAsync(new NetWorkUtil.ConnectCallback() {
                            @Override
                            public void onFinish(boolean connected) {
                                LogTool.d(TAG, "CheckNetTimer onFinish connected:" + connected);
                                onStatusChange(connected ? RobotStatus.ONLINE : RobotStatus.OFFLINE);
                                // Only cleared, not cancelled, because the countdown has already
                                // finished.
                                mCheckNetTimer = null;
                            }
                        });
                    }
                };
                mCheckNetTimer.start();
            }
        });
    }

    public void onStatusChange(RobotStatus status) {
        LogTool.d(TAG, "onStatusChange status:" + status);
        // A repeat of the current status is ignored unless it is OFFLINE. For example, from
        // DEEP_SLEEP an ONLINE update passes this test but fails the next one and is dropped,
        // while LOCK_SCREEN is stored.
        if (mStatus != status || mStatus == RobotStatus.OFFLINE) {
            // network state changes do not override a sleep state
            if ((status != RobotStatus.OFFLINE && status != RobotStatus.ONLINE)
                    || (mStatus != RobotStatus.LIGHT_SLEEP && mStatus != RobotStatus.DEEP_SLEEP)) {
                // LOCK_SCREEN and REST_PROMPT stop chat and answers, wake the engine and drop
                // posted steps before the status is stored.
                if (status == RobotStatus.LOCK_SCREEN || status == RobotStatus.REST_PROMPT) {
                    stopChat();
                    mTuringSDK.wakeup();
                    mHandler.removeCallbacksAndMessages(null);
                }
                mStatus = status;
            }
        }
    }

    private void doOnWakeup() {
        // Runs 200 ms later on mHandler, so a startChat, stopChat or resetRobotStatus within that
        // window cancels it.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                RobotAnswerFactory.RobotAnswerTag tag;
                if (mStatus == RobotStatus.LIGHT_SLEEP) {
                    tag = RobotAnswerFactory.RobotAnswerTag.WAKEUP_IN_LIGHT_SLEEP;
                } else if (mStatus == RobotStatus.DEEP_SLEEP) {
                    tag = RobotAnswerFactory.RobotAnswerTag.WAKEUP_IN_DEEP_SLEEP;
                } else {
                    startChat();
                    checkNetState();
                    return;
                }
                // In a sleep state, chat is stopped before the wake answer plays.
                stopChat();
                RBTAnswerManager.getInstance(mContext).answer(
                        RobotAnswerFactory.build(tag),
                        new RBTAnswerManager.IRBTAnswerManagerCallback() {
                            @Override
                            public void onFinish(boolean interrupted, RobotAnswerTask result) {
                                // Once the answer ends, interrupted or not, the sleep state is
                                // replaced by ONLINE or OFFLINE; chat is not started here.
                                resetRobotStatus();
                                LogTool.d(TAG, "doOnWakeup end");
                            }
                        });
            }
        }, 200);
    }

    public void resetRobotStatus() {
        mHandler.removeCallbacksAndMessages(null);
        // Uses the current connection state directly, with no ping.
        mStatus = NetWorkUtil.isConnected(mContext) ? RobotStatus.ONLINE : RobotStatus.OFFLINE;
    }
}
