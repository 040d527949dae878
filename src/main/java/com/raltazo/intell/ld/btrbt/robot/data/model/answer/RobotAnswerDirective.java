/*
 * Directive attached to an answer, carrying its own domain, intent and sequence plus an object
 * that holds motion names.
 */
package com.raltazo.intell.ld.btrbt.robot.data.model.answer;

import com.raltazo.intell.ld.btrbt.robot.data.model.IRobotBase;

public class RobotAnswerDirective implements IRobotBase {


    public static class RobotAnswerDirectiveObject implements IRobotBase {
        public String[] motions;
    }

    /**
     * 意图
     */
    public String intent;

    /**
     * 域
     */
    public String domain;

    public RobotAnswerDirectiveObject object;

    /**
     * 序列值
     */
    public int sequence;
}
