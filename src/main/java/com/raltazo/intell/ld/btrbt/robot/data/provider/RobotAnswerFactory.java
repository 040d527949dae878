/*
 * Turns a RobotAnswerTag into a RobotAnswerTask that bundles what the robot says, plays, shows on
 * its face and does with its motors and LED. build() is the single entry point and takes one of
 * three routes. Most tags get a fresh task from RobotAnswerTaskBuilder, using the TTS constants or
 * raw audio resources. Some pick at random from preset static arrays. Song, story and push tags
 * are fetched through ChatDataManager. Some command tags also change screen brightness or volume
 * before returning a spoken reply, and every context lookup goes through
 * ContextFinder.getApplication().
 */
package com.raltazo.intell.ld.btrbt.robot.data.provider;

import android.content.Context;

import com.raltazo.intell.commonlib.network.wifi.WiFiUtil;
import com.raltazo.intell.commonlib.utils.AudioUtil;
import com.raltazo.intell.commonlib.utils.BatteryUtil;
import com.raltazo.intell.commonlib.utils.ContextFinder;
import com.raltazo.intell.commonlib.utils.MediaPlayUtil;
import com.raltazo.intell.commonlib.utils.ScreenUtil;
import com.raltazo.intell.commonlib.utils.net.NetWorkUtil;
import com.raltazo.intell.ld.btrbt.R;
import com.raltazo.intell.ld.btrbt.data.local.PreSetResourceManager;
import com.raltazo.intell.ld.btrbt.entity.Resource;
import com.raltazo.intell.ld.btrbt.robot.data.ChatDataManager;
import com.raltazo.intell.ld.btrbt.robot.data.model.answer.RobotAnswerTask;
import com.raltazo.intell.ld.btrbt.utils.TimeUtil;

import java.util.List;
import java.util.Random;

/**
 * 机器人回答答案包装工厂
 */

public class RobotAnswerFactory {

    /**
     * Spoken texts for fixed answers. Each one build uses is passed to setTTS with 0 as the
     * integer argument; the per-case comments below note where a case uses a different value.
     */
    public static final String TTS_GREETING = "哇哦，超级飞侠登场了，我是你们的好朋友乐迪，"
            + "想跟我说话就摸一下我的头，当我的眼睛变成话筒时就可以跟我说话了，快来和我打声招呼吧";

    public static final String TTS_WAKEUP = "哎呀，你想跟我说什么呢";

    public static final String TTS_DEEP_SLEEP = "再见了<baby_name>，找我就说乐迪你好, 或者摸摸我的头";

    public static final String TTS_OFFLINE = "没网了，长按机器人头灯键10s进行连网，并在手机APP中点击连接网络按钮进行网络配置;或摸摸我的头进入离线模式";

    public static final String TTS_BIND = "请使用小乐迪APP扫描二维码绑定机器人";

    public static final String TTS_ENTER_OFFLINE_SENCE = "进入离线模式，如需连接网络请长按头顶键10s。离线模式下可以摸摸乐迪的头说“唱首歌”、“讲故事”、“跳个舞”;也可以按头灯键，会有其他内容喔。";

    public static final String TTS_ENTER_SLEEP_STORY_SCENE = "好的，现在已经进入睡眠故事模式喽";

    public static final String TTS_OFFLINE_SCENE_FORBID_OPER = "离线模式下无法使用此功能，请给乐迪联网后才能使用。";

    public static final String TTS_NET_OK = "好开心连上网了";

    public static final String TTS_APP_UPDATE = "检测到一个新的升级版本，乐迪正在下载,下载完成后将会自动重启";

    public static final String TTS_APP_UPDATEING = "小乐迪正在下载升级版本，请耐心等候";

    public static final String TTS_APP_NO_UPDATE ="乐迪没有检测到升级版本";

    public static final String TTS_APP_UPDATE_OK ="乐迪机器人版本升级成功";

    public static final String TTS_APP_DOWNLOAD_0K ="新系统下载成功，小乐迪将会在10秒后自动重启进行安装";

    public static final String TTS_ROBOT_BIND_OK ="乐迪绑定成功";

    public static final String TTS_ROBOT_UNBIND ="乐迪解绑成功";

    public static final String TTS_ROBT_LOW_BATTER ="乐迪电量低于百分之20，不能摆动身体和手臂，请帮乐迪充电";

    /**
     * Built once when the class is initialised, so LIGHT_SLEEP hands out these same three
     * instances on every call instead of new tasks. Anything a caller changes on a returned
     * element stays for later calls.
     */
    public static final RobotAnswerTask[] TASK_ARRAY_LIGHT_SLEEP = {
            RobotAnswerTaskBuilder.newBuilder()
                    .setAudio(R.raw.feedback_light_sleep_1, 0)
                    .setFace("hard", 0)
                    .toBuild(),
            RobotAnswerTaskBuilder.newBuilder()
                    .setAudio(R.raw.feedback_light_sleep_2, 0)
                    .setFace("cool", 0)
                    .toBuild(),
            RobotAnswerTaskBuilder.newBuilder()
                    .setAudio(R.raw.feedback_light_sleep_3, 0)
                    .setFace("loading", 0)
                    .toBuild()
    };

    /**
     * Two shared instances; LIGHT_SLEEP_DETECT_FEEDBACK picks one with random.nextInt(2), so index
     * 0 or 1.
     */
    public static final RobotAnswerTask[] TASK_ARRAY_LIGHT_SLEEP_DETECT_FEEDBACK = {
            RobotAnswerTaskBuilder.newBuilder()
                    .setAudio(R.raw.feedback_light_sleep_detect_1, 0)
                    .setFace("exciting", 0)
                    .toBuild(),
            RobotAnswerTaskBuilder.newBuilder()
                    .setAudio(R.raw.feedback_light_sleep_detect_2, 0)
                    .setFace("lighting", 0)
                    .toBuild()
    };

    /**
     * Used by INTERRUPT when the current hour is 6 to 21 inclusive. All four pair a different clip
     * with the same face.
     */
    public static final RobotAnswerTask[] TASK_ARRAY_INTERRUPT_6_21 = {
            RobotAnswerTaskBuilder.newBuilder()
                    .setAudio(R.raw.interrupt_day_1, 0)
                    .setFace("look_up_right", 0)
                    .toBuild(),
            RobotAnswerTaskBuilder.newBuilder()
                    .setAudio(R.raw.interrupt_day_2, 0)
                    .setFace("look_up_right", 0)
                    .toBuild(),
            RobotAnswerTaskBuilder.newBuilder()
                    .setAudio(R.raw.interrupt_day_3, 0)
                    .setFace("look_up_right", 0)
                    .toBuild(),
            RobotAnswerTaskBuilder.newBuilder()
                    .setAudio(R.raw.interrupt_day_4, 0)
                    .setFace("look_up_right", 0)
                    .toBuild()
    };

    /**
     * Used by INTERRUPT for every hour outside 6 to 21, such as 22, 23 and 0 to 5. Each clip has
     * its own face.
     */
    public static final RobotAnswerTask[] TASK_ARRAY_INTERRUPT_21_6 = {
            RobotAnswerTaskBuilder.newBuilder()
                    .setAudio(R.raw.interrupt_night_1, 0)
                    .setFace("angry1", 0)
                    .toBuild(),
            RobotAnswerTaskBuilder.newBuilder()
                    .setAudio(R.raw.interrupt_night_2, 0)
                    .setFace("serious", 0)
                    .toBuild(),
            RobotAnswerTaskBuilder.newBuilder()
                    .setAudio(R.raw.interrupt_night_3, 0)
                    .setFace("anxious", 0)
                    .toBuild(),
            RobotAnswerTaskBuilder.newBuilder()
                    .setAudio(R.raw.interrupt_night_4, 0)
                    .setFace("drowsy", 0)
                    .toBuild()
    };

    /**
     * Each constant selects exactly one case in build, so adding a constant without a case makes
     * build return null for it.
     */
    public enum RobotAnswerTag {
        GREETING,
        WAKEUP_IN_DEEP_SLEEP,
        WAKEUP_IN_LIGHT_SLEEP,
        LIGHT_SLEEP,
        LIGHT_SLEEP_DETECT_FEEDBACK,
        DEEP_SLEEP,
        OFFLINE,
        INTERRUPT,//中断
        GUILDE_OFF_LINE,
        BIND,
        ENTER_OFFLINE_SCENE,
        ENTER_SLEEP_STORY_SCENE,
        SLEEP_STORY_SCENE_PLAY,
        OFFLINE_SCENE_FORBID_OPER,
        DEFAULT_SCENE_CHECK_NET,
        NET_OK,
        APP_UPDATE,
        APP_UPDATEING,
        APP_NO_UPDATE,
        APP_DOWN_OK,
        APP_UPDATE_OK,
        ROBOT_BIND_OK,
        ROBOT_UNBIND,


        //######query#########
        QUALITY_PUSH,//品行测评推送
        CMD_DANCE,
        CMD_SING,
        CMD_STORY,
        CMD_MOTION_RAISE_HAND,//来嘛，举起你的手
        CMD_MOTION_RAISE_LEFT_HAND,//来嘛，举起你的左手
        CMD_MOTION_RAISE_RIGHT_HAND,//来嘛，举起你的右手
        CMD_MOTION_TURN_LEFT,//坐起来，向左转
        CMD_MOTION_TURN_RIGHT,//坐起来，向右转
        CMD_QUERY_WIFI,//查询wifi
        CMD_QUERY_BATTERY,//查询电量
        CMD_SCREEN_UP,
        CMD_SCREEN_DOWN,
        CMD_VOLUME_UP,
        CMD_VOLUME_DOWN,
        CMD_MUSIC_RABBIT,
        CMD_MUSIC_FEIXIA,
        CMD_MUSIC_FEIXIA_TICAO,

        //省电模式
        BATTERY_LOW,
        BATTERY_LOWEST
    }

    /**
     * Returns a new task for builder cases and a shared array element for LIGHT_SLEEP,
     * LIGHT_SLEEP_DETECT_FEEDBACK and INTERRUPT. For CMD_SING, CMD_DANCE, CMD_STORY and
     * QUALITY_PUSH it returns whatever ChatDataManager yields, with no fallback. A null tag throws
     * NullPointerException at the switch.
     */
    public static RobotAnswerTask build(RobotAnswerTag tag) {
        // Needed by the WiFi, battery, screen and volume cases, so it is fetched once before the
        // switch for all of them.
        Context context = ContextFinder.getApplication();
        RobotAnswerTask robotAnswerTask = null;
        // A fresh Random per call only drives the index picks in the array-based cases.
        Random random = new Random();
        switch (tag) {

            case GREETING:
                // GREETING, DEEP_SLEEP, OFFLINE, NET_OK, ENTER_OFFLINE_SCENE, the update tags and
                // the battery tags set a task type. The other builder cases leave whatever
                // RobotAnswerTaskBuilder uses by default.
                robotAnswerTask = RobotAnswerTaskBuilder.newBuilder()
                        .setTTS(TTS_GREETING, 0)
                        .setFace("boring", 0)
                        .setTaskType(RobotAnswerTask.TYPE_RBT_GREETING)
                        .toBuild();
                break;

            case WAKEUP_IN_LIGHT_SLEEP:
                // The TTS line gets 1 as its integer argument and the audio clip 0. The clip goes
                // through MediaUrlParser.from, while most other cases pass the raw resource id
                // straight to setAudio.
                robotAnswerTask = RobotAnswerTaskBuilder.newBuilder()
                        .setTTS(TTS_WAKEUP, 1)
                        .setAudio(MediaPlayUtil.MediaUrlParser.from(ContextFinder.getApplication(), R.raw.wakeup_mood_wa), 0)
                        .setFace("blink", 0)
                        .toBuild();
                break;

            case WAKEUP_IN_DEEP_SLEEP:
                robotAnswerTask = RobotAnswerTaskBuilder.newBuilder()
                        .setAudio(MediaPlayUtil.MediaUrlParser.from(ContextFinder.getApplication(), R.raw.wakeup_mood_en), 0)
                        .setFace("wake", 0)
                        .toBuild();
                break;

            case LIGHT_SLEEP:
                // With three elements, nextInt(3) gives 0, 1 or 2, so every element can be chosen
                // and the index never goes out of range.
                robotAnswerTask = TASK_ARRAY_LIGHT_SLEEP[random.nextInt(TASK_ARRAY_LIGHT_SLEEP.length)];
                break;

            case LIGHT_SLEEP_DETECT_FEEDBACK:
                robotAnswerTask = TASK_ARRAY_LIGHT_SLEEP_DETECT_FEEDBACK[
                        random.nextInt(TASK_ARRAY_LIGHT_SLEEP_DETECT_FEEDBACK.length)];
                break;

            case DEEP_SLEEP:
                // The setMotion call puts 0 before the motion name, unlike setAudio and setFace,
                // which take the integer second.
                robotAnswerTask = RobotAnswerTaskBuilder.newBuilder()
                         .setAudio(R.raw.feedback_deep_sleep, 0)
                        .setMotion(0, "hiRightHand")
                        .setFace("eyes_close", 0)
                        .setTaskType(RobotAnswerTask.TYPE_RBT_DEEP_SLEEP)
                        .toBuild();
                break;

            case OFFLINE:
                // OFFLINE and NET_OK share TYPE_RBT_NET_CHANGE and differ only in clip and face,
                // so the type alone cannot tell losing the network from regaining it.
                robotAnswerTask = RobotAnswerTaskBuilder.newBuilder()
                        .setAudio(R.raw.net_off_s,0)
                        .setFace("net_off", 0)
                        .setTaskType(RobotAnswerTask.TYPE_RBT_NET_CHANGE)
                        .toBuild();
                break;


            case INTERRUPT:
                int index;
                // Both bounds are inclusive. For example hour 21 still picks the day set, while
                // hour 22 and hour 5 fall to the else branch.
                int curHour = TimeUtil.getCurHourOfDay();
                if (curHour >= 6 && curHour <= 21) {
                    // nextInt(4) gives an index from 0 to 3, matching the four-element day array.
                    index = random.nextInt(TASK_ARRAY_INTERRUPT_6_21.length);
                    robotAnswerTask = TASK_ARRAY_INTERRUPT_6_21[index];
                    // The chosen task is the static array element itself, not a copy, so
                    // setType changes the shared instance that every later INTERRUPT call
                    // returns.
                    robotAnswerTask.setType(RobotAnswerTask.TYPE_RBT_INTERRUPTED);
                } else {
                    // Same pick over the night array. Like the day branch, it stamps
                    // TYPE_RBT_INTERRUPTED onto the shared element, which also changes it for
                    // later calls.
                    index = random.nextInt(TASK_ARRAY_INTERRUPT_21_6.length);
                    robotAnswerTask = TASK_ARRAY_INTERRUPT_21_6[index];
                    robotAnswerTask.setType(RobotAnswerTask.TYPE_RBT_INTERRUPTED);
                }
                break;
            case GUILDE_OFF_LINE:
                // Only a face is set, so this answer neither speaks nor plays audio.
                robotAnswerTask = RobotAnswerTaskBuilder.newBuilder()
                        .setFace("net_off", 0)
                        .toBuild();
                break;
            case BIND:
                robotAnswerTask = RobotAnswerTaskBuilder.newBuilder()
                        .setTTS(TTS_BIND, 0)
                        .toBuild();
                break;
            case NET_OK:
                robotAnswerTask = RobotAnswerTaskBuilder.newBuilder()
                        .setAudio(R.raw.net_connected, 0)
                        .setFace("smile", 0)
                        .setTaskType(RobotAnswerTask.TYPE_RBT_NET_CHANGE)
                        .toBuild();
                break;
            case ENTER_OFFLINE_SCENE:
                // The only case here that also drives the LED, setting it pink alongside the
                // offline-mode speech and face.
                robotAnswerTask = RobotAnswerTaskBuilder.newBuilder()
                        .setTTS(TTS_ENTER_OFFLINE_SENCE, 0)
                        .setOpenLed("pink",0)
                        .setFace("net_off", 0)
                        .setTaskType(RobotAnswerTask.TYPE_RBT_ENTER_OFFLINE_SCENCE)
                        .toBuild();
                break;
            case ENTER_SLEEP_STORY_SCENE:
                // builder is declared inside this case but stays in scope for the following case,
                // which reassigns it. Wrapping this case in braces or moving the declaration would
                // stop SLEEP_STORY_SCENE_PLAY from compiling.
                RobotAnswerTaskBuilder builder = RobotAnswerTaskBuilder.newBuilder()
                        .setAudio(R.raw.mode_sleep_story,0)
                        .setFace("eyes_close", 0);
                robotAnswerTask = builder.toBuild();
                break;

            case SLEEP_STORY_SCENE_PLAY:
                builder = RobotAnswerTaskBuilder.newBuilder()
                        .setFace("eyes_close", 0);

                // Preset sleep stories are read on every call, so the list reflects the store at
                // the moment the answer is built.
                List<Resource> resources = PreSetResourceManager.getInstance().queryAllSleepStory();
                // A null or empty result skips the loop, and the task then has only the
                // closed-eyes face and no audio.
                if(resources!=null&&resources.size()>0){
                    for (int i = 0; i < resources.size(); i++) {
                        // Paths get integer arguments counting up from 1 in list order. For
                        // example, three stories get 1, 2 and 3.
                        builder.setAudio(resources.get(i).getPath(),i+1);
                    }
                }
                robotAnswerTask = builder.toBuild();
                break;

            case OFFLINE_SCENE_FORBID_OPER:
                robotAnswerTask = RobotAnswerTaskBuilder.newBuilder()
                        .setTTS(TTS_OFFLINE_SCENE_FORBID_OPER, 0)
                        .setFace("cry", 0)
                        .toBuild();
                break;
            case DEFAULT_SCENE_CHECK_NET:
                robotAnswerTask = RobotAnswerTaskBuilder.newBuilder()
                        .setAudio(R.raw.net_checking, 0)
                        .setFace("look_around",0)
                        .toBuild();
                break;

            case APP_UPDATE:
                // All five update answers share TYPE_RBT_UPDATE and differ only in their spoken
                // text.
                robotAnswerTask = RobotAnswerTaskBuilder.newBuilder()
                        .setTTS(TTS_APP_UPDATE, 0)
                        .setTaskType(RobotAnswerTask.TYPE_RBT_UPDATE)
                        .toBuild();
                break;

            case APP_UPDATEING:
                robotAnswerTask = RobotAnswerTaskBuilder.newBuilder()
                        .setTTS(TTS_APP_UPDATEING, 0)
                        .setTaskType(RobotAnswerTask.TYPE_RBT_UPDATE)
                        .toBuild();
                break;

            case APP_NO_UPDATE:
                robotAnswerTask = RobotAnswerTaskBuilder.newBuilder()
                        .setTTS(TTS_APP_NO_UPDATE, 0)
                        .setTaskType(RobotAnswerTask.TYPE_RBT_UPDATE)
                        .toBuild();
                break;

            case APP_UPDATE_OK:
                robotAnswerTask = RobotAnswerTaskBuilder.newBuilder()
                        .setTTS(TTS_APP_UPDATE_OK, 0)
                        .setTaskType(RobotAnswerTask.TYPE_RBT_UPDATE)
                        .toBuild();
                break;

            case APP_DOWN_OK:
                robotAnswerTask = RobotAnswerTaskBuilder.newBuilder()
                        .setTTS(TTS_APP_DOWNLOAD_0K, 0)
                        .setTaskType(RobotAnswerTask.TYPE_RBT_UPDATE)
                        .toBuild();
                break;
            case ROBOT_UNBIND:
                robotAnswerTask = RobotAnswerTaskBuilder.newBuilder()
                        .setTTS(TTS_ROBOT_UNBIND, 0)
                        .toBuild();
                break;
            case ROBOT_BIND_OK:
                robotAnswerTask = RobotAnswerTaskBuilder.newBuilder()
                        .setTTS(TTS_ROBOT_BIND_OK, 0)
                        .toBuild();
                break;

            //Query
            case CMD_SING:
                // CMD_SING and CMD_DANCE make the same lookup, category "Music" with a null title.
                // Unlike the CMD_MUSIC_* cases, nothing is built if the lookup returns null.
                robotAnswerTask = ChatDataManager.getInstance().getAnswerTaskFromDB("Music", null);
                break;

            case CMD_DANCE:
                robotAnswerTask = ChatDataManager.getInstance().getAnswerTaskFromDB("Music", null);
                break;

            case CMD_STORY:
                // Story lookup with no specific title; a null result is returned to the caller
                // unchanged.
                robotAnswerTask = ChatDataManager.getInstance().getAnswerTaskFromDB("Story", null);
                break;

            case CMD_MOTION_RAISE_HAND:
                // The five motion commands share one pattern: a short spoken reply, the "boring"
                // face and a named motion, each with 0 as its integer argument.
                robotAnswerTask = RobotAnswerTaskBuilder.newBuilder()
                        .setTTS("好的", 0)
                        .setFace("boring", 0)
                        .setMotion(0, "liftHands")
                        .toBuild();
                break;

            case CMD_MOTION_RAISE_LEFT_HAND:
                robotAnswerTask = RobotAnswerTaskBuilder.newBuilder()
                        .setTTS("好的", 0)
                        .setFace("boring", 0)
                        .setMotion(0, "liftLeftHand")
                        .toBuild();
                break;

            case CMD_MOTION_RAISE_RIGHT_HAND:
                robotAnswerTask = RobotAnswerTaskBuilder.newBuilder()
                        .setTTS("看看我", 0)
                        .setFace("boring", 0)
                        .setMotion(0, "liftRightHand")
                        .toBuild();
                break;

            case CMD_MOTION_TURN_LEFT:
                robotAnswerTask = RobotAnswerTaskBuilder.newBuilder()
                        .setTTS("看看我", 0)
                        .setFace("boring", 0)
                        .setMotion(0, "turnLeft")
                        .toBuild();
                break;

            case CMD_MOTION_TURN_RIGHT:
                robotAnswerTask = RobotAnswerTaskBuilder.newBuilder()
                        .setTTS("看看我", 0)
                        .setFace("boring", 0)
                        .setMotion(0, "turnRight")
                        .toBuild();
                break;

            case CMD_QUERY_WIFI:
                StringBuilder stringBuilder = new StringBuilder();
                // The connectivity check decides between two texts. Only when connected are the
                // SSID and link speed read and appended.
                if (!NetWorkUtil.isConnected(ContextFinder.getApplication())) {
                    stringBuilder.append("当前网络不可用，请长按头灯建10s给我联网");
                } else {
                    stringBuilder.append("当前已连接WiFi名称是");
                    // A comma is added after the SSID so the spoken sentence pauses before the
                    // speed part.
                    stringBuilder.append(WiFiUtil.getConnectedWifiSSID(context) + ",");
                    stringBuilder.append("速度为");
                    stringBuilder.append(WiFiUtil.getConnectedWifiSpeed(context));
                }
                robotAnswerTask = RobotAnswerTaskBuilder.newBuilder()
                        .setFace("blink",0)
                        .setTTS(stringBuilder.toString(), 0)
                        .toBuild();
                break;

            case CMD_QUERY_BATTERY:
                // The level is concatenated before a percent sign. For example, level 80 produces
                // the text ending "80%".
                String ttsBattery = "当前剩余电量为" + BatteryUtil.getCurrBatteryInfo(context).getLevel() + "%";
                robotAnswerTask = RobotAnswerTaskBuilder.newBuilder()
                        .setFace("blink",0)
                        .setTTS(ttsBattery, 0)
                        .toBuild();
                break;

            case CMD_SCREEN_UP:
                String screenUpTts;
                // Brightness at or above 205 is left alone. Otherwise it rises by 50: for example
                // 150 becomes 200, the next request gives 250, and a third request at 250 only
                // reports that it is already at maximum.
                if (ScreenUtil.getScreenBrightness(context) >= 205) {
                    screenUpTts = "亮度已经最大了";
                } else {
                    screenUpTts = "好的，我眼睛更亮了";
                    // Brightness is read a second time here rather than reused from the check, so
                    // the new value is based on the current setting.
                    ScreenUtil.setScreenBrightness(context, ScreenUtil.getScreenBrightness(context) + 50);
                }
                robotAnswerTask = RobotAnswerTaskBuilder.newBuilder()
                        .setFace("blink",0)
                        .setTTS(screenUpTts, 0)
                        .toBuild();
                break;

            case CMD_SCREEN_DOWN:
                String screenDownTts;
                // Brightness at or below 50 is left alone. Otherwise it drops by 50: for example
                // 120 becomes 70, then 20, and a further request at 20 refuses.
                if (ScreenUtil.getScreenBrightness(context) <= 50) {
                    screenDownTts = "亮度已经最小了";
                } else {
                    screenDownTts = "好的，我眼睛变暗了";
                    ScreenUtil.setScreenBrightness(context, ScreenUtil.getScreenBrightness(context) - 50);
                }
                robotAnswerTask = RobotAnswerTaskBuilder.newBuilder()
                        .setFace("blink",0)
                        .setTTS(screenDownTts, 0)
                        .toBuild();
                break;

            case CMD_VOLUME_UP:
                String tts = "恩，这样能听清楚么";
                // The maximum check happens before raising, so the reply describes the state
                // before this request. setVolumeUp still runs when already at maximum.
                if (AudioUtil.isMaxVolume(context)) {
                    tts = "我现在已经是用最大的声音和你说话了";
                }
                AudioUtil.setVolumeUp(context);
                robotAnswerTask = RobotAnswerTaskBuilder.newBuilder()
                        .setFace("blink",0)
                        .setTTS(tts, 0)
                        .toBuild();
                break;

            case CMD_VOLUME_DOWN:
                // Volume is lowered with no minimum check, and the reply is the same however low
                // the volume already is.
                AudioUtil.setVolumeDown(context);

                robotAnswerTask = RobotAnswerTaskBuilder.newBuilder()
                        .setFace("blink",0)
                        .setTTS("恩，好的那我小点声", 0)
                        .toBuild();
                break;

            //音乐
            case CMD_MUSIC_RABBIT:
                // Lookups by category and title. When nothing matches, a crying-face reply naming
                // the missing song is built, so these three cases never return null.
                robotAnswerTask = ChatDataManager.getInstance().getAnswerTaskFromDB("Music", "兔子舞");
                  if(robotAnswerTask == null){
                      robotAnswerTask = RobotAnswerTaskBuilder.newBuilder()
                              .setTTS("找不到兔子舞啊，你试下别的",0)
                              .setFace("cry",0)
                              .toBuild();
                  }
                break;

            case CMD_MUSIC_FEIXIA:
                robotAnswerTask = ChatDataManager.getInstance().getAnswerTaskFromDB("Music", "超级飞侠");
                 if(robotAnswerTask == null){
                     robotAnswerTask = RobotAnswerTaskBuilder.newBuilder()
                             .setTTS("找不到超级飞侠啊，你试下别的",0)
                             .setFace("cry",0)
                             .toBuild();
                 }
                break;
            case CMD_MUSIC_FEIXIA_TICAO:
                robotAnswerTask = ChatDataManager.getInstance().getAnswerTaskFromDB("Music", "飞侠体操");
                if(robotAnswerTask == null){
                    robotAnswerTask = RobotAnswerTaskBuilder.newBuilder()
                            .setTTS("找不到飞侠体操啊，你试下别的",0)
                            .setFace("cry",0)
                            .toBuild();
                }
                break;
            case BATTERY_LOW:
                // Both battery tags use the literal task type 95 rather than a RobotAnswerTask
                // constant, and differ only in the clip.
                robotAnswerTask =RobotAnswerTaskBuilder.newBuilder()
                        .setAudio(R.raw.battery_low_s,0)
                        .setFace("battery_low_s",0)
                        .setTaskType(95)
                        .toBuild();
                break;
            case BATTERY_LOWEST:
                robotAnswerTask =RobotAnswerTaskBuilder.newBuilder()
                        .setAudio(R.raw.battery_lowest,0)
                        .setFace("battery_low_s",0)
                        .setTaskType(95)
                        .toBuild();
                break;
            case QUALITY_PUSH:
                // Fetched through ChatDataManager's offline push lookup with the key "quality";
                // its result, null included, is returned as is.
                robotAnswerTask = ChatDataManager.getInstance().getChatPushTaskByOffline("quality");
                break;
            // Every current constant has its own case, so this branch only matters for a constant
            // lacking one, which then gets null.
            default:
                break;
        }
        // Callers must be ready for null from the database-backed cases and the default branch.
        return robotAnswerTask;
    }
}
