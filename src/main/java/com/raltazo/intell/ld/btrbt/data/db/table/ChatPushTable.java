package com.raltazo.intell.ld.btrbt.data.db.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "tb_chat_push")
public class ChatPushTable {

    /**
     * Values of the source column. queryOne(category, offline) picks one, and deleteAllBySource
     * and queryCountBySource filter on them.
     */
    public static final String COLUMN_VALUE_SOURCE_ONLINE = "online";
    public static final String COLUMN_VALUE_SOURCE_OFFLINE = "offline";

    @DatabaseField(generatedId = true, allowGeneratedIdInsert = true)
    private int id;

    @DatabaseField
    private String domain;

    @DatabaseField
    private String intent;

    @DatabaseField
    private String answerList;

    /**
     * Epoch seconds, compared with System.currentTimeMillis() / 1000. The bound is inclusive.
     */
    @DatabaseField
    private long start_time;

    /**
     * Epoch seconds. The bound is inclusive, so a row still matches at exactly end_time.
     */
    @DatabaseField
    private long end_time;

    @DatabaseField
    private String category;

    /**
     * Higher values sort first in the default queries. queryOne(category) sets a returned row back
     * to 0.
     */
    @DatabaseField
    private int priority;

    @DatabaseField
    private String source;

    public String getDomain() {
        return domain;
    }

    public ChatPushTable setDomain(String domain) {
        this.domain = domain;
        return this;
    }

    public String getIntent() {
        return intent;
    }

    public ChatPushTable setIntent(String intent) {
        this.intent = intent;
        return this;
    }

    public int getId() {
        return id;
    }

    public ChatPushTable setId(int id) {
        this.id = id;
        return this;
    }

    public String getAnswerList() {
        return answerList;
    }

    public ChatPushTable setAnswerList(String answerList) {
        this.answerList = answerList;
        return this;
    }

    public long getStart_time() {
        return start_time;
    }

    public ChatPushTable setStart_time(long start_time) {
        this.start_time = start_time;
        return this;
    }

    public long getEnd_time() {
        return end_time;
    }

    public ChatPushTable setEnd_time(long end_time) {
        this.end_time = end_time;
        return this;
    }

    public String getCategory() {
        return category;
    }

    public ChatPushTable setCategory(String category) {
        this.category = category;
        return this;
    }

    public int getPriority() {
        return priority;
    }

    public ChatPushTable setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public String getSource() {
        return source;
    }

    public ChatPushTable setSource(String source) {
        this.source = source;
        return this;
    }
}
