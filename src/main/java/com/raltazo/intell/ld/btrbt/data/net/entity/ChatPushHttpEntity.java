/*
 * Data holder for one entry of the chat server's push list, as returned by getAllPushData. It
 * carries a nested object with a category, a priority, a between array of longs and the directives
 * to run.
 */
package com.raltazo.intell.ld.btrbt.data.net.entity;

import com.raltazo.intell.ld.btrbt.robot.data.model.IRobotBase;
import com.raltazo.intell.ld.btrbt.robot.data.model.answer.RobotAnswer;

import java.util.List;

public class ChatPushHttpEntity implements IRobotBase {

    public int sequence;

    public String intent;

    public String domain;

    public RobotChatPushObject object;

    public class RobotChatPushObject implements IRobotBase {

        public String category;

        public int priority;

        public long[] between;

        public List<RobotAnswer> directives;

    }
}
