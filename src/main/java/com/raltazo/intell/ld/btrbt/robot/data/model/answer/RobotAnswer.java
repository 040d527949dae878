/*
 * One answer step with its domain and intent, an optional payload object and directives;
 * RobotAnswerTask groups these into an ordered list.
 */
package com.raltazo.intell.ld.btrbt.robot.data.model.answer;

import com.raltazo.intell.ld.btrbt.robot.data.model.IRobotBase;

public class RobotAnswer implements IRobotBase {

    /**
     * 服务返回文案内容
     */
    public String corpus;

    /**
     * 是否命中
     */
    public boolean hit;

    /**
     * 指令集
     */
    public RobotAnswerDirective[] directives;

    /**
     * 意图
     */
    public String intent;

    /**
     * 域
     */
    public String domain;


    /**
     * 音频媒体播放地址或tts播放文案
     */
    public RobotAnswerObject object;

    /**
     * 序列值
     */
    public int sequence;

    /**
     * Defers to Object.toString, so the output is the class name and identity hash, not the field
     * values.
     */
    @Override
    public String toString() {
        return super.toString();
    }
}
