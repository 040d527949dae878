/*
 * Holds the constants for the Turing classes, which inherit them through the interface:
 * TuringBaseScenario implements it, so its subclasses use the SCENE_KEY values unqualified. The
 * SCENE_KEY strings are compared against a Behavior's intent app key, and eight of them select the
 * ChatDataManager lookup in TuringBaseScenario. Asset file names pair with absolute paths under
 * the .TuringResource folder on external storage. Those paths call
 * Environment.getExternalStorageDirectory(), so they are fixed once, when the interface is first
 * initialized, and do not follow later storage changes.
 */
package com.raltazo.intell.ld.btrbt.robot.main.turing;

import android.os.Environment;

/**
 * 图灵常量
 */

public interface TuringConfig {
    /**
     * APIKEY and SECRET are constant expressions, so the compiler copies their values into every
     * class that reads them, and changing them requires recompiling those classes.
     */
    String APIKEY = "YOUR_API_KEY";

    String SECRET = "YOUR_SECRET";

    //asr的BSG识别文件
    String ASSETS_FILE_NAME_ASR_BSG = "baidu_speech_grammar.bsg";

    //开始录音的提示音
    String ASSETS_FILE_NAME_ASR_PROMPT = "asr_prompt_tone.mp3";

    //唤醒文件
    String ASSETS_FILE_NAME_WAKEUP = "WakeUp.bin";

    //情绪的配置文件
    String ASSETS_FILE_NAME_EMOTION = "emotions.xml";

    //情绪Threshold
    String ASSETS_FILE_NAME_EMOTION_THRESHOLD = "emotions_threshold.xml";

    //asr的BSG识别文件地址
    String FILE_PATH_ASR_BSG = Environment.getExternalStorageDirectory() + "/.TuringResource/asr/baidu_speech_grammar.bsg";

    //开始录音提示音的地址
    String FILE_PATH_ASR_PROMPT = Environment.getExternalStorageDirectory() + "/.TuringResource/audio/asr_prompt_tone.mp3";

    //唤醒文件的地址
    String FILE_PATH_WAKEUP = Environment.getExternalStorageDirectory() + "/.TuringResource/WakeUp.bin";

    //情绪配置文件的地址
    String FILE_PATH_EMOTION = Environment.getExternalStorageDirectory() + "/.TuringResource/multimodal/emotions.xml";

    //情绪Threshold配置文件的地址
    String FILE_PATH_EMOTION_THRESHOLD = Environment.getExternalStorageDirectory() + "/.TuringResource/multimodal/emotions_threshold.xml";

    //动作配置文件的地址
    String FILE_PATH_ACTION = Environment.getExternalStorageDirectory() + "/.TuringResource/multimodal/actions.xml";

    //动作Threshold配置文件的地址
    String FILE_PATH_ACTION_THRESHOLD = Environment.getExternalStorageDirectory() + "/.TuringResource/multimodal/actions_threshold.xml";

    //PCM音频目录
    String DIR_PATH_ASR_PCM = Environment.getExternalStorageDirectory() + "/.TuringResource/asr/pcm/";

    //识别用的源音频文件
    String FILE_PATH_ASR_SRC_PCM =  Environment.getExternalStorageDirectory()+"/.TuringResource/asr/wavaudio";


    //聊天
    String SCENE_KEY_CHAT="os.sys.chat";
    //说
    String SCENE_KEY_SPEECH = "os.sys.instruction";
    //问答
    String SCENE_KEY_ASK = "os.sys.ask";
    //运动控制
    String SCENE_KEY_MOTION_CTRL = "MotionCtrl";
    //身体控制
    String SCENE_KEY_BODY_CTRL = "BodyCtrl";
    //日期
    String SCENE_KEY_DATE = "os.sys.date";
    //唐诗
    String SCENE_KEY_POEM = "os.sys.poem";
    //音乐
    String SCENE_KEY_MUSIC = "os.sys.song";
    //故事
    String SCENE_KEY_STORY = "os.sys.story";
    //天气
    String SCENE_KEY_WEATHER = "os.sys.weather";
    //自然的声音
    String SCENE_KEY_NATURE = "os.sys.natureSounds";
    //百科
    String SCENE_KEY_WIKI="os.sys.wiki";
    //睡觉
    String SCENE_KEY_SLEEP="jet-sleep";
    //动物音
    String SCENE_KEY_ANIMAL = "os.sys.animalSounds";
    //乐器的声音
    String SCENE_KEY_INSTRUMENT_SOUND = "os.sys.musicInstrumentSounds";
    //跳舞
    String SCENE_KEY_DANCE = "jet-dance";
    //看图讲故事
    String SCENE_KEY_LOOK_PIC_STORY = "pic-story";
    //设置
    String SCENE_KEY_SETTING = "os.sys.setting";
    //CHECK-WIFI
    String SCENE_KEY_CHECK_WIFI = "check-wifi";
    //计算
    String SCENE_KEY_CALCULATE = "os.sys.calculate";
    //翻译
    String SCENE_KEY_TRANSLATE = "os.sys.translate";
    //复读
    String SCENE_KEY_REPEAT = "repeat";

    //图灵规定的操作
    //音量加
    String OPER_CODE_VOLUME_UP = "1010";

    //音量减
    String OPER_CODE_VOLUME_DOWN = "1011";

    //屏幕亮度加
    String OPER_CODE_SCREEN_LIGHT_UP = "1021";

    //屏幕亮度减
    String OPER_CODE_SCREEN_LIGHT_DOWN = "1022";

    //查询电量
    String OPER_CODE_QUERY_BATTERY = "1030";

}
