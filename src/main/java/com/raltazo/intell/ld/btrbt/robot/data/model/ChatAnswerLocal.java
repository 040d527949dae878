/*
 * Wraps a public list of ChatAnswerTable rows in one holder object.
 */
package com.raltazo.intell.ld.btrbt.robot.data.model;

import com.raltazo.intell.ld.btrbt.data.db.table.ChatAnswerTable;

import java.util.List;

public class ChatAnswerLocal {
    public List<ChatAnswerTable> data;
}
