/*
 * Builds a RobotAnswerTask in code by appending one RobotAnswer per call, in call order, to a
 * single task made at construction. Each answer gets a domain and intent string, the caller's
 * sequence value and, for most kinds, a payload object with the text, colour, motions or media
 * URL. toBuild hands back that same task, not a copy, so calls after it still change it.
 */
package com.raltazo.intell.ld.btrbt.robot.data.provider;

import com.raltazo.intell.commonlib.utils.ContextFinder;
import com.raltazo.intell.commonlib.utils.MediaPlayUtil;
import com.raltazo.intell.ld.btrbt.robot.data.RobotAnswerConstant;
import com.raltazo.intell.ld.btrbt.robot.data.model.answer.RobotAnswer;
import com.raltazo.intell.ld.btrbt.robot.data.model.answer.RobotAnswerObject;
import com.raltazo.intell.ld.btrbt.robot.data.model.answer.RobotAnswerTask;

public class RobotAnswerTaskBuilder implements RobotAnswerConstant {

    private RobotAnswerTask mTask;

    private RobotAnswerTaskBuilder() {
        mTask = new RobotAnswerTask();
    }

    public static RobotAnswerTaskBuilder newBuilder() {
        return new RobotAnswerTaskBuilder();
    }


    /**
     * The face name becomes the intent and no payload object is set.
     */
    public RobotAnswerTaskBuilder setFace(String faceName, int sequence) {
        RobotAnswer answer = genRobotAnswer("Face", faceName, sequence);
        mTask.getList().add(answer);
        return this;
    }

    public RobotAnswerTaskBuilder setTTS(String ttsContent, int sequence) {
        RobotAnswer answer = genRobotAnswer("Talk", "text", sequence);
        answer.object = new RobotAnswerObject();
        answer.object.text = ttsContent;
        mTask.getList().add(answer);
        return this;
    }

    /**
     * Uses an empty intent, where setBlinkLed uses "blink"; both put the colour string in the
     * payload.
     */
    public RobotAnswerTaskBuilder setOpenLed(String hexStringColor, int sequence) {
        RobotAnswer answer = genRobotAnswer("Led", "", sequence);
        answer.object = new RobotAnswerObject();
        answer.object.color = hexStringColor;
        mTask.getList().add(answer);
        return this;
    }

    public RobotAnswerTaskBuilder setBlinkLed(String hexColor, int sequence) {
        RobotAnswer answer = genRobotAnswer("Led", "blink", sequence);
        answer.object = new RobotAnswerObject();
        answer.object.color = hexColor;
        mTask.getList().add(answer);
        return this;
    }

    /**
     * Adds nothing when no motion names are given; the varargs array itself becomes the payload's
     * motions.
     */
    public RobotAnswerTaskBuilder setMotion(int sequence, String... motionNames) {
        if (motionNames == null || motionNames.length == 0) {
            return this;
        }
        RobotAnswer answer = genRobotAnswer("Motion", "motion", sequence);
        answer.object = new RobotAnswerObject();
        answer.object.motions = motionNames;
        mTask.getList().add(answer);
        return this;
    }

    /**
     * Same domain and intent as setRandomMotion, but this one leaves object null while that one
     * sets an empty payload.
     */
    public RobotAnswerTaskBuilder setMotionByRandom(int sequence) {
        RobotAnswer answer = genRobotAnswer("Motion", "random", sequence);
        mTask.getList().add(answer);
        return this;
    }

    public RobotAnswerTaskBuilder setRandomMotion(int sequence) {
        RobotAnswer answer = new RobotAnswer();
        answer.domain = "Motion";
        answer.intent = "random";
        answer.sequence = sequence;
        answer.object = new RobotAnswerObject();
        mTask.getList().add(answer);
        return this;
    }

    public RobotAnswerTaskBuilder setAudio(String mediaUrl, int sequence) {
        RobotAnswer answer = genRobotAnswer("Audio", "play", sequence);
        answer.object = new RobotAnswerObject();
        answer.object.media_url = mediaUrl;
        mTask.getList().add(answer);
        return this;
    }

    /**
     * Turns the resource id into a media_url string through MediaPlayUtil using the application
     * context, then adds it like the URL variant.
     */
    public RobotAnswerTaskBuilder setAudio(int resId, int sequence) {
        RobotAnswer answer = genRobotAnswer("Audio", "play", sequence);
        answer.object = new RobotAnswerObject();
        answer.object.media_url = MediaPlayUtil.MediaUrlParser.from(ContextFinder.getApplication(), resId);
        mTask.getList().add(answer);
        return this;
    }

    /**
     * Without this the task stays chat type; without setTaskID its id falls back to its hash code.
     */
    public RobotAnswerTaskBuilder setTaskType(int type) {
        mTask.setType(type);
        return this;
    }

    public RobotAnswerTaskBuilder setTaskID(int taskID) {
        mTask.setTaskId(taskID);
        return this;
    }

    public RobotAnswerTask toBuild() {
        return mTask;
    }

    /**
     * Leaves object null; callers that need a payload set it afterwards.
     */
    private RobotAnswer genRobotAnswer(String domain, String intent, int sequence) {
        RobotAnswer answer = new RobotAnswer();
        answer.domain = domain;
        answer.intent = intent;
        answer.sequence = sequence;
        return answer;
    }
}
