/*
 * Ordered list of RobotAnswer steps grouped as one task, tagged with a type code and an id. The
 * type defaults to chat, and the id falls back to the object's identity hash when no id above zero
 * is set. Tasks come from the convertor's JSON parsing or from RobotAnswerTaskBuilder.
 */
package com.raltazo.intell.ld.btrbt.robot.data.model.answer;

import com.raltazo.intell.ld.btrbt.robot.data.model.IRobotBase;

import java.util.ArrayList;
import java.util.List;

public class RobotAnswerTask implements IRobotBase {
    //未定义
    public static final int ID_NONE = 0;
    public static final int TYPE_NONE = 0;
    //chat类型
    public static final int TYPE_RBT_CHAT = 1;
    //push类型
    public static final int TYPE_RBT_PUSH_QUALITY = 20;
    //点播类型
    public static final int TYPE_MOB_DIANBO = 50;
    //打断类型
    public static final int TYPE_RBT_INTERRUPTED = 60;
    //网络切换类型
    public static final int TYPE_RBT_NET_CHANGE = 71;
    //见面礼类型
    public static final int TYPE_RBT_GREETING = 80;
    //深度睡眠类型
    public static final int TYPE_RBT_DEEP_SLEEP = 92;
    //离线场景
    public static final int TYPE_RBT_ENTER_OFFLINE_SCENCE = 45;
    //软件更新
    public static final int TYPE_RBT_UPDATE = 95;
    //体恤反馈
    public static final int TYPE_MOB_ONEKEY_LOCKSCREEN_FEEDBACK = 101;
    //休息提示
    public static final int TYPE_MOB_REST_PROMPT_FEEDBACK = 102;
    //屏幕休息
    public static final int TYPE_MOB_REST_PROMPT = 103;
    //停止工作
    public static final int TYPE_MOB_ONEKEY_LOCKSCREEN = 104;
    //机器人展示类型
    public static final int TYPE_RBT_SHOW_MODE = 160;
    //机器人不会被打断类型
    public static final int TYPE_RBT_CANNOT_INTERRUPT = 500;
    //系统级(强指令类)
    public static final int TYPE_RBT_SYSTEM = 1000;

    //机器人展示id
    public static final int ID_RBT_SHOW_DEMO = 513;
    //休息提示开始id
    public static final int ID_MOB_REST_PROMPT_START = 257;
    //休息提示结束id
    public static final int ID_MOB_REST_PROMPT_END = 258;
    //体恤开始id
    public static final int ID_MOB_ONEKEY_LOCKSCREEN_START = 259;
    //体恤结束id
    public static final int ID_MOB_ONEKEY_LOCKSCREEN_END = 260;



    /**
     * Stays TYPE_RBT_CHAT unless setType changes it.
     */
    private int type = TYPE_RBT_CHAT;
    private int taskId;

    private List<RobotAnswer> list = new ArrayList<>();

    /**
     * Copies the elements into this task's own list, so later changes to the caller's list do not
     * show here; a null list throws.
     */
    public RobotAnswerTask(List<RobotAnswer> robotAnswers) {
        this.list.clear();
        this.list.addAll(robotAnswers);
    }

    /**
     * A null array leaves the list empty rather than failing.
     */
    public RobotAnswerTask(RobotAnswer[] robotAnswers) {
        if (robotAnswers != null) {
            this.list.clear();
            for (RobotAnswer answer : robotAnswers) {
                this.list.add(answer);
            }
        }
    }

    public RobotAnswerTask() {

    }

    /**
     * Lazily takes hashCode when no positive id was set, e.g. taskId 0 becomes the identity hash;
     * a negative hash is not kept, but recomputing it gives the same value.
     */
    public int getTaskId() {
        if (taskId <= 0) {
            taskId = hashCode();
        }
        return taskId;
    }

    public RobotAnswerTask setTaskId(int taskId) {
        this.taskId = taskId;
        return this;
    }

    /**
     * Replaces a null list, which setList can leave, with an empty one so callers can add to it
     * directly.
     */
    public List<RobotAnswer> getList() {
        if (list == null) {
            list = new ArrayList<>();
        }
        return list;
    }

    /**
     * Stores the given reference without copying it.
     */
    public RobotAnswerTask setList(List<RobotAnswer> list) {
        this.list = list;
        return this;
    }

    public int getType() {
        return type;
    }

    public RobotAnswerTask setType(int type) {
        this.type = type;
        return this;
    }
}
