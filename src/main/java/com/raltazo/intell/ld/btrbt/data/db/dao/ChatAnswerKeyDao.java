package com.raltazo.intell.ld.btrbt.data.db.dao;

import android.util.Log;

import com.raltazo.intell.commonlib.utils.LogTool;
import com.raltazo.intell.ld.btrbt.data.db.BaseDao;
import com.raltazo.intell.ld.btrbt.data.db.table.ChatAnswerKeyTable;

import java.sql.SQLException;
import java.util.List;

public class ChatAnswerKeyDao extends BaseDao<ChatAnswerKeyTable> {

    private static final String TAG = "ChatAnswerKeyDao";

    /**
     * Filters on domain and name; returns null if the query throws SQLException.
     */
    public List<ChatAnswerKeyTable> query(String domain, String keyId) {
        LogTool.d(TAG, "queryList domain:" + domain + " key:" + keyId);
        List<ChatAnswerKeyTable> entityList = null;
        try {
            entityList = baseDao.queryBuilder().where().eq("domain", domain).and().eq("name", keyId).query();
        } catch (SQLException e) {
            LogTool.w(TAG, Log.getStackTraceString(e));
        }
        return entityList;
    }
}
