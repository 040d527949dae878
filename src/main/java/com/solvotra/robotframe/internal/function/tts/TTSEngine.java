/*
 * Drives speech synthesis through HciCloudSys and its TTSPlayer, and tracks the FunctionState that
 * DefaultTTS checks. initEngine must run first: it initialises the SDK, checks authorisation, then
 * builds the player and the default synthesis config, moving state from UNREADY to IDLE, or to
 * ERROR if the player fails. speak, pause, resume and stop act on the player, while PlayerListener
 * turns player events into state changes and IFrameTTSCallback calls. A stop asked for before
 * playback begins is held in stopRequested and carried out when the begin event arrives.
 */
package com.solvotra.robotframe.internal.function.tts;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.sinovoice.hcicloudsdk.android.tts.player.TTSPlayer;
import com.sinovoice.hcicloudsdk.api.HciCloudSys;
import com.sinovoice.hcicloudsdk.common.AuthExpireTime;
import com.sinovoice.hcicloudsdk.common.InitParam;
import com.sinovoice.hcicloudsdk.common.tts.TtsConfig;
import com.sinovoice.hcicloudsdk.common.tts.TtsInitParam;
import com.sinovoice.hcicloudsdk.player.TTSCommonPlayer;
import com.sinovoice.hcicloudsdk.player.TTSPlayerListener;
import com.solvotra.libs.android.utils.Logger;
import com.solvotra.robotframe.function.FunctionState;
import com.solvotra.robotframe.function.IInitialCallback;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

public class TTSEngine {
    /**
     * Created by initPlayer and changed by config; every play call in speak sends it.
     */
    private TtsConfig                   ttsConfig;
    private IFrameTTSCallback           ttsCallback;
    private IInitialCallback            initialCallback;
    private TTSPlayer                   player;
    private Context                     context;
    /**
     * Written by initEngine, stop and the listener; pause and resume read it to decide whether to
     * act.
     */
    private FunctionState               state;
    protected String                    content;
    private AtomicBoolean               stopRequested;


    public TTSEngine(Context context) {
        this.context     = context;
        this.state       = FunctionState.UNREADY;
        this.stopRequested  = new AtomicBoolean(false);
    }

    /**
     * Sets up the player for local synthesis and creates the default synthesis config with the
     * same capability key, a fixed resource prefix and the "base" effect. dataPath swaps "files"
     * for "lib" in the app's files directory, so /data/data/app/files becomes /data/data/app/lib.
     * The result is true only when the player reports state 1 after init.
     */
    private boolean initPlayer(){
        Logger.d("TTSEngine", "[TTS] initialPlayer");
        /* 初始化 TTSPlayer 对象*/
        // 新建初始化配置对象
        TtsInitParam ttsInitParam = new TtsInitParam();
        // 设置初始化的能力
        ttsInitParam.addParam("dataPath",
                context.getApplicationContext().getFilesDir().getAbsolutePath().replace("files", "lib"));
        ttsInitParam.addParam("initCapKeys", "tts.local.synth");
        ttsInitParam.addParam("fileFlag", "android_so");
        // 新建 TTS 播放器对象
        player = new TTSPlayer();

        // 新建合成配置
        ttsConfig = new TtsConfig();
        ttsConfig.addParam("capKey", "tts.local.synth");
        ttsConfig.addParam("resPrefix", "xixi_");

        ttsConfig.addParam("soundEffect", "base");
        // 初始化 TTSPlayer
        player.init(ttsInitParam.getStringConfig(), new PlayerListener());

        return player.getPlayerState() == 1;

    }

    /**
     * Returns 0 when authorisation is usable. An expiry that can be read and lies in the future is
     * enough. Otherwise, or when the read fails, hciCheckAuth runs and its code is returned.
     * Example: an expiry of 0 seconds is 0 ms, which is not after the current time, so
     * hciCheckAuth decides.
     */
    private int checkAuth(){
        int             errCode;
        AuthExpireTime  authExpireTime;

        authExpireTime = new AuthExpireTime();

        if ((errCode = HciCloudSys.hciGetAuthExpireTime(authExpireTime)) == 0) {
            // The expiry is in seconds; multiplying by 1000L gives epoch milliseconds in long
            // arithmetic for Date and for the comparison below.
            Date date = new Date(authExpireTime.getExpireTime()*1000L);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",
                                                            Locale.CHINA);
            Logger.i("TTSEngine","[TTS] Expire time: " + sdf.format(date));
            if (authExpireTime.getExpireTime()*1000L > System.currentTimeMillis()) {
                Logger.i("TTSEngine","[TTS] CheckAuth success");
                return errCode;
            }
        }

        errCode = HciCloudSys.hciCheckAuth();
        if (errCode == 0) {
            Logger.i("TTSEngine","CheckAuth success");
        }
        else {
            Logger.e("TTSEngine","CheckAuth failed: " + errCode);
        }
        return errCode;
    }

    /**
     * Builds the SDK init config, reading authorisation files from the external storage root with
     * automatic cloud authorisation turned off.
     */
    private InitParam createInitParam() {
        String authFilePath = Environment.getExternalStorageDirectory().getPath();
        Logger.d("TTSEngine", "[TROS] AuthDirPath:" + authFilePath);

        InitParam initParam = new InitParam();

        initParam.addParam("authPath", authFilePath);
        initParam.addParam("autoCloudAuth", "no");
        initParam.addParam("cloudUrl", "test.api.hcicloud.com:8888");
        initParam.addParam("developerKey", "YOUR_DEVELOPER_KEY");
        initParam.addParam("appKey", "YOUR_APP_KEY");

        return initParam;
    }

    /**
     * Applies only accepted values to the shared synthesis config: speed and pitch from 0 to 9
     * inclusive, and an effect of exactly "base" or "robot". A skipped value leaves the earlier
     * setting in place, so speed 12 with pitch 5 changes only the pitch. A null config does
     * nothing, and this.ttsConfig exists only after initPlayer has run.
     */
    public void config(FrameTTSConfig ttsConfig){
        if(null != ttsConfig) {
            if ((ttsConfig.getSpeed() >= 0)
                    && (ttsConfig.getSpeed()) <= 9) {
                this.ttsConfig.addParam("speed",
                                        Integer.toString(ttsConfig.getSpeed()));
            }

            if ((ttsConfig.getPitch() >= 0)
                    && (ttsConfig.getPitch()) <= 9) {
                this.ttsConfig.addParam("pitch",
                                        Integer.toString(ttsConfig.getPitch()));
            }

            if (!TextUtils.isEmpty(ttsConfig.getEffect())){
                if("base".equals(ttsConfig.getEffect()) || "robot".equals(ttsConfig.getEffect())){
                    this.ttsConfig.addParam("soundEffect",
                                            ttsConfig.getEffect());
                }
            }
        }
    }


    public FunctionState getState(){
        return this.state;
    }

    /**
     * Steps run in order and stop at the first failure: SDK init (0 or 101 accepted), then
     * authorisation, then the player. Only a player failure sets ERROR. The first two failures
     * leave UNREADY, and an authorisation failure also releases the SDK. iniCallback must not be
     * null, because every branch calls it.
     */
    public void initEngine(IInitialCallback iniCallback){
        String initConfig;

        initialCallback = iniCallback;

        InitParam initParam = createInitParam();
        initConfig = initParam.getStringConfig();

        Logger.d("TTSEngine","[TTS] initEngine");

        int initResult = HciCloudSys.hciInit(initConfig, this.context);
        // 101: SDK already initialized
        if (initResult != 0
                && initResult != 101) {
            initialCallback.onError("HciInitialError");
        }else if(0 != checkAuth()){
                HciCloudSys.hciRelease();
                initialCallback.onError("HciAuthError");
        }else if(!initPlayer()){
                this.state = FunctionState.ERROR;
                initialCallback.onError("HciPlayerInitError");
        }else {
            this.state = FunctionState.IDLE;
            initialCallback.onSuccess();
        }
    }

    /**
     * Acts only while the listener reports RUNNING; the state becomes PAUSE when the player's
     * pause event arrives, not here.
     */
    public void pause(){
        if(this.state == FunctionState.RUNNING){
            player.pause();
        }
    }

    /**
     * Acts only in PAUSE; the RESUME event sets RUNNING again.
     */
    public void resume(){
        if(this.state == FunctionState.PAUSE){
            player.resume();
        }
    }

    /**
     * Clearing stopRequested first keeps a stop asked for while nothing was playing from cutting
     * off this new utterance. If initPlayer was never reached, nothing happens and no callback is
     * made.
     */
    public void speak(String content, IFrameTTSCallback callback){
        stopRequested.set(false);
        this.content = content;
        this.ttsCallback = callback;
        if(null != player) {
            // A player in state 2 or 3 is stopped first so the new text replaces it. play starts
            // only from state 1, and any other state is reported to the callback with its number.
            if(player.getPlayerState() == 2
                    || player.getPlayerState() == 3 ){
                player.stop();
            }

            if(player.getPlayerState() == 1) {
                player.play(content, ttsConfig.getStringConfig());
                Logger.d("TTSEngine","[TTS] speak: " + content);
            }else{
                if(null != callback) {
                    callback.onError("stateError,curState:"+player.getPlayerState());
                }
            }
        }
    }

    /**
     * Needs the player, which exists whenever state has left UNREADY. Example: stop called right
     * after speak, before the BEGIN event, finds state still IDLE. If the player is not in state
     * 3, the flag is set, and BEGIN then reports onStart, stops the player and reports
     * onCompleted.
     */
    public void stop(){
        boolean readyToStop = player.getPlayerState() == 3;
        if (this.state != FunctionState.RUNNING && !readyToStop){
            // playback has not begun yet; stop once it does
            stopRequested.set(true);
        }else {
            stopRequested.set(false);
            player.stop();
            // A stopped player reports nothing more, so the utterance ends here as a deferred
            // stop ends it.
            this.state = FunctionState.IDLE;
            if (null != ttsCallback) {
                ttsCallback.onCompleted();
            }
        }
    }

    /**
     * Turns player events into engine state and callback calls, reading the engine's content,
     * ttsCallback, player and stopRequested.
     */
    class PlayerListener implements TTSPlayerListener {

        private PlayerListener() {
        }

        /**
         * The callback receives only the event name; the numeric errorCode is only logged.
         */
        @Override
        public void onPlayerEventPlayerError(TTSCommonPlayer.PlayerEvent event, int errorCode) {
            // The utterance ends here, as with the device and engine error events below.
            TTSEngine.this.state = FunctionState.ERROR;
            if(null != ttsCallback){
                ttsCallback.onError(event.name());
            }
            Logger.i("TTSEngine", "onError " + event.name() + " code: " + errorCode);
        }

        @Override
        public void onPlayerEventProgressChange(TTSCommonPlayer.PlayerEvent type, int start,
                                                int end) {
            Logger.i("TTSEngine", "onProcessChange " + type.name()
                    + " from " + start + " to " + end);
        }

        @Override
        public void onPlayerEventStateChange(TTSCommonPlayer.PlayerEvent event) {
            switch (event) {
                // onStart fires before a pending stop is carried out, so a deferred stop still
                // yields onStart followed by onCompleted.
                case PLAYER_EVENT_BEGIN:
                    TTSEngine.this.state = FunctionState.RUNNING;
                    if(null != ttsCallback){
                        ttsCallback.onStart(content);
                    }

                    if(stopRequested.get()) {
                        stopRequested.set(false);

                        if (null != player && player.canStop()) {
                            player.stop();
                            TTSEngine.this.state = FunctionState.IDLE;
                            if(null != ttsCallback){
                                ttsCallback.onCompleted();
                            }

                        }
                    }break;

                case PLAYER_EVENT_END:
                    TTSEngine.this.state = FunctionState.IDLE;
                    if(null != ttsCallback){
                        ttsCallback.onCompleted();
                    }
                    break;

                case PLAYER_EVENT_PAUSE:
                    TTSEngine.this.state = FunctionState.PAUSE;
                    if (null != ttsCallback){
                        ttsCallback.onPaused();
                    }
                    break;

                case PLAYER_EVENT_DEVICE_ERROR:
                    if(null != ttsCallback){
                        ttsCallback.onError("PLAYER_EVENT_DEVICE_ERROR");
                    }
                    TTSEngine.this.state = FunctionState.ERROR;
                    break;

                case PLAYER_EVENT_ENGINE_ERROR:
                    if(null != ttsCallback){
                        ttsCallback.onError("PLAYER_EVENT_ENGINE_ERROR");
                    }
                    TTSEngine.this.state = FunctionState.ERROR;
                    break;

                case PLAYER_EVENT_RESUME:{
                    TTSEngine.this.state = FunctionState.RUNNING;
                    if (null != ttsCallback){
                        ttsCallback.onResumed();
                    }
                }break;
                // Other events, like progress changes, are only logged.
                default:
                    break;
            }
            Logger.i("TTSEngine", "[TTS] onStateChange " + event.name() + ", ttsCallBack: " + ttsCallback);
        }
    }
}
