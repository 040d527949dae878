package com.raltazo.intell.ld.btrbt.robot.data.model.answer;

import com.raltazo.intell.ld.btrbt.robot.data.model.IRobotBase;

/**
 * Payload of an answer; which fields are filled depends on the domain. The builder sets text for
 * Talk, color for Led, motions for Motion and media_url for Audio.
 */
public class RobotAnswerObject implements IRobotBase {
    /**
     * 音频媒体播放地址
     */
    public String media_url;

    /**
     * TTS文案内容
     */
    public String text;

    /**
     * 播放音频的标题
     */
    public String title;
    /**
     * Beats per minute of the audio, when the answer gives it (AudioAnswerFunc logs it).
     */
    public int bpm;
    public String answer;

    /**
     * 名字
     */
    public String[] name;
    /**
     * 名字拼音
     */
    public String[] name_pinyin;

    /**
     * 动作名
     */
    public String[] motions;


    public int id;

    /**
     * 语音id
     */
    public String[] voices;

    /**
     * 信息子标题
     */
    public String sub_title;

    public String[] images;

    public String uuid;

    /**
     * 语音播放几次
     */
    public int repeat = 0;

    /**
     * 显示颜色
     */
    public String color;

    /**
     * 显示类型
     */
    public String type;

    /**
     * 播放间隔时间
     */
    public int interval;

    /**
     * 音频长度
     */
    public int sec;

    /**
     * mime类型
     */
    public String mime_type;

    /**
     * 节日名
     */
    public String festival;

    public RobotAnswerAlbum album;

    /**
     * Same as Object.toString; no field values are printed.
     */
    @Override
    public String toString() {
        return super.toString();
    }
}
