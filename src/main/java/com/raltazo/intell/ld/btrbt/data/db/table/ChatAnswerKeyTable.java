package com.raltazo.intell.ld.btrbt.data.db.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One row per match word. Many rows may reference the same answer.
 */
@DatabaseTable(tableName = "tb_chat_answer_key")
public class ChatAnswerKeyTable {

    @DatabaseField(generatedId = true,allowGeneratedIdInsert = true, columnName = "key_id")
    private int id;

    @DatabaseField
    private String name;

    /**
     * Only the referenced answer's id is stored, in answer_id. ChatAnswerDao selects this column
     * in its subquery.
     */
    @DatabaseField(columnName = "answer_id", foreign = true)
    private ChatAnswerTable answerTable;

    public int getId() {
        return id;
    }

    public ChatAnswerKeyTable setId(int id) {
        this.id = id;
        return this;
    }

    public String getName() {
        return name;
    }

    public ChatAnswerKeyTable setName(String name) {
        this.name = name;
        return this;
    }

    public ChatAnswerTable getAnswerTable() {
        return answerTable;
    }

    public ChatAnswerKeyTable setAnswerTable(ChatAnswerTable answerTable) {
        this.answerTable = answerTable;
        return this;
    }
}
