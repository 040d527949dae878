package com.raltazo.intell.ld.btrbt.data.db.dao;

import android.util.Log;

import com.raltazo.intell.commonlib.utils.LogTool;
import com.raltazo.intell.ld.btrbt.data.db.BaseDao;
import com.raltazo.intell.ld.btrbt.data.db.table.ChatAnswerKeyTable;
import com.raltazo.intell.ld.btrbt.data.db.table.ChatAnswerTable;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.List;

public class ChatAnswerKeyDao extends BaseDao<ChatAnswerKeyTable> {

    private static final String TAG = "ChatAnswerKeyDao";

    /**
     * Filters on name and on the domain of the answer each key row points to; returns null if the
     * query throws SQLException.
     */
    public List<ChatAnswerKeyTable> query(String domain, String key) {
        LogTool.d(TAG, "queryList domain:" + domain + " key:" + key);
        List<ChatAnswerKeyTable> entityList = null;
        try {
            QueryBuilder<ChatAnswerTable, ?> answers = DaoManager.createDao(baseDao.getConnectionSource(), ChatAnswerTable.class).queryBuilder();
            answers.selectColumns("answer_id").where().eq("domain", domain);
            entityList = baseDao.queryBuilder().where().in("answer_id", answers).and().eq("name", key).query();
        } catch (SQLException e) {
            LogTool.w(TAG, Log.getStackTraceString(e));
        }
        return entityList;
    }
}
