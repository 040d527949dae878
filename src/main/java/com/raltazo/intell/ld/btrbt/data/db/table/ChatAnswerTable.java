package com.raltazo.intell.ld.btrbt.data.db.table;

import com.raltazo.intell.ld.btrbt.robot.data.model.answer.RobotAnswer;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.List;

@DatabaseTable(tableName = "tb_chat_answer")
public class ChatAnswerTable {

    /**
     * With allowGeneratedIdInsert, a nonzero id is inserted as given. ChatAnswerDao.addAll sets 0
     * so the database generates one. Key rows refer to this id.
     */
    @DatabaseField(generatedId = true, allowGeneratedIdInsert = true, columnName = "answer_id")
    private int id;

    @DatabaseField
    private String domain;

    @DatabaseField
    private String intent;

    /**
     * Persisted form of answers, written by ChatAnswerDao.addAll.
     */
    @DatabaseField
    private String answer_json;

    private List<List<RobotAnswer>> answers;
    private String[] keys;

    public int getId() {
        return id;
    }

    public ChatAnswerTable setId(int id) {
        this.id = id;
        return this;
    }

    public String getDomain() {
        return domain;
    }

    public ChatAnswerTable setDomain(String domain) {
        this.domain = domain;
        return this;
    }

    public String getIntent() {
        return intent;
    }

    public ChatAnswerTable setIntent(String intent) {
        this.intent = intent;
        return this;
    }

    public String getAnswer_json() {
        return answer_json;
    }

    public ChatAnswerTable setAnswer_json(String answer_json) {
        this.answer_json = answer_json;
        return this;
    }

    public List<List<RobotAnswer>> getAnswers() {
        return answers;
    }

    public ChatAnswerTable setAnswers(List<List<RobotAnswer>> answers) {
        this.answers = answers;
        return this;
    }

    public String[] getKeys() {
        return keys;
    }

    public ChatAnswerTable setKeys(String[] keys) {
        this.keys = keys;
        return this;
    }
}
