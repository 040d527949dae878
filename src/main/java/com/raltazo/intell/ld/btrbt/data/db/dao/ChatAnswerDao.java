package com.raltazo.intell.ld.btrbt.data.db.dao;

import android.text.TextUtils;
import android.util.Log;

import com.raltazo.intell.commonlib.utils.JSONUtils;
import com.raltazo.intell.commonlib.utils.LogTool;
import com.raltazo.intell.ld.btrbt.data.db.BaseDao;
import com.raltazo.intell.ld.btrbt.data.db.table.ChatAnswerKeyTable;
import com.raltazo.intell.ld.btrbt.data.db.table.ChatAnswerTable;
import com.raltazo.intell.ld.btrbt.robot.data.model.answer.RobotAnswer;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.util.List;

/**
 * DAO for answer rows. The match words for each answer live in tb_chat_answer_key and point back
 * through answer_id.
 */
public class ChatAnswerDao extends BaseDao<ChatAnswerTable> {

    private static final String TAG = "ChatAnswerDao";
    private ChatAnswerKeyDao mKeyDao;

    public ChatAnswerDao() {
        mKeyDao = new ChatAnswerKeyDao();
    }

    /**
     * Returns null if the query throws; otherwise a list, possibly empty.
     */
    public List<ChatAnswerTable> query(String domain) {
        LogTool.d(TAG, "queryList domain:" + domain);
        List<ChatAnswerTable> entityList = null;
        try {
            entityList = baseDao.queryBuilder().where().eq("domain", domain).query();
        } catch (Exception e) {
            LogTool.w(TAG, Log.getStackTraceString(e));
        }
        return entityList;
    }

    /**
     * An empty domain returns null without querying. An empty key falls back to a random pick from
     * the whole domain.
     */
    public List<ChatAnswerTable> query(String domain, String key, int limit) {
        LogTool.d(TAG, "queryList domain:" + domain + " key:" + key + " limit:" + limit);
        List<ChatAnswerTable> entityList = null;
        try {
            if (!TextUtils.isEmpty(domain)) {
                if (TextUtils.isEmpty(key)) {
                    entityList = queryByRandomLimit(domain, limit);
                } else {
                    QueryBuilder<ChatAnswerKeyTable, Integer> keyTableQb = mKeyDao.getQueryBuilder();
                    QueryBuilder<ChatAnswerTable, Integer> answerTableQb = getQueryBuilder();
                    keyTableQb.selectColumns("answer_id");
                    Where<ChatAnswerTable, Integer> answerTableWhere = answerTableQb.where().eq("domain", domain);
                    keyTableQb.where().eq("name", key);
                    // Subquery: keeps only answers whose answer_id appears on a key row whose name
                    // equals key.
                    answerTableWhere.and().in("answer_id", keyTableQb);
                    // RANDOM() ordering lets repeated calls return different subsets of at most
                    // limit rows.
                    answerTableQb.orderByRaw("RANDOM()").limit(limit);
                    entityList = answerTableQb.query();
                }
            }
        } catch (Exception e) {
            LogTool.w(TAG, Log.getStackTraceString(e));
        }
        return entityList;
    }


    public List<ChatAnswerTable> queryByRandomLimit(String domain, int limit) {
        LogTool.d(TAG, "queryByRandomLimit domain:" + domain + " limit:" + limit);
        List<ChatAnswerTable> entityList = null;
        try {
            entityList = baseDao.queryBuilder().orderByRaw("RANDOM()")
                    .limit(limit).where().eq("domain", domain)
                    .query();
        } catch (Exception e) {
            LogTool.w(TAG, Log.getStackTraceString(e));
        }
        return entityList;
    }

    /**
     * The answer and key rows are cleared first, so a reload replaces them, then each answer is
     * inserted along with its keys. A null or empty list does nothing.
     */
    public void addAll(List<ChatAnswerTable> domainDataList) {
        if (domainDataList == null || domainDataList.size() == 0) return;
        try {
            deleteAll();
            mKeyDao.deleteAll();
            for (ChatAnswerTable answerTable : domainDataList) {
                // id 0 lets the database generate the id
                answerTable.setId(0);
                // The answers field has no column, so it is stored as JSON in answer_json.
                String answerStr = JSONUtils.parseObjToString(answerTable.getAnswers(),
                        new TypeToken<List<List<RobotAnswer>>>() {
                        });
                answerTable.setAnswer_json(answerStr);
                LogTool.d(TAG, "" + answerStr.length());
                // The answer is added before its keys because each key row's answer_id takes
                // this answer's id.
                super.add(answerTable);
                // Null keys throw here; the catch below ends the loop, and rows already added
                // stay.
                for (String key : answerTable.getKeys()) {
                    ChatAnswerKeyTable keyTable = new ChatAnswerKeyTable();
                    keyTable.setName(key);
                    keyTable.setAnswerTable(answerTable);
                    mKeyDao.add(keyTable);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
