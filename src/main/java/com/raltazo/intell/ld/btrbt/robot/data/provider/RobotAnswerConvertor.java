/*
 * Turns JSON strings into RobotAnswerTask objects, returning null for empty input or a parse
 * failure instead of throwing.
 */
package com.raltazo.intell.ld.btrbt.robot.data.provider;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.raltazo.intell.commonlib.utils.JSONUtils;
import com.raltazo.intell.ld.btrbt.robot.data.model.answer.RobotAnswer;
import com.raltazo.intell.ld.btrbt.robot.data.model.answer.RobotAnswerTask;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class RobotAnswerConvertor {


    /**
     * Expects a JSON array of arrays, e.g. [[a,b],[c]] yields two tasks of two and one answers; if
     * a step fails after parsing, the tasks built so far are returned.
     */
    public static List<RobotAnswerTask> toRobotAnswerTaskList(String s) {
        List<RobotAnswerTask> answerTaskList = null;
        if (TextUtils.isEmpty(s)) {
            return answerTaskList;
        }
        try {
            List<List<RobotAnswer>> answers = JSONUtils.parseJsonToObj(s, new TypeToken<List<List<RobotAnswer>>>() {
            });
            answerTaskList = new ArrayList<>();
            for (List<RobotAnswer> list : answers) {
                RobotAnswerTask task = new RobotAnswerTask(list);
                answerTaskList.add(task);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return answerTaskList;
    }


    /**
     * Text starting with '{' is read as a whole task with its fields; anything else, including
     * leading whitespace before a brace, is read as a bare answer array wrapped in a chat-type
     * task.
     */
    public static RobotAnswerTask toRobotAnswerTask(String s) {
        RobotAnswerTask task = null;
        if (TextUtils.isEmpty(s)) {
            return task;
        }
        try {
            // JSON对象按任务解析，否则按应答列表解析
            if (s.startsWith("{")) {
                task = JSON.parseObject(s, RobotAnswerTask.class);
            } else {
                List<RobotAnswer> answers = JSONUtils.parseJsonToObj(s, new TypeToken<List<RobotAnswer>>() {
                });
                task = new RobotAnswerTask(answers);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return task;
    }
}
