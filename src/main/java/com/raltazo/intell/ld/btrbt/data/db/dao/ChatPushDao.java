package com.raltazo.intell.ld.btrbt.data.db.dao;

import android.util.Log;

import com.raltazo.intell.commonlib.utils.LogTool;
import com.raltazo.intell.ld.btrbt.data.db.BaseDao;
import com.raltazo.intell.ld.btrbt.data.db.table.ChatPushTable;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;

import java.util.List;

public class ChatPushDao extends BaseDao<ChatPushTable> {

    private static final String TAG = "ChatPushDao";


    /**
     * Uses the current time in epoch seconds to match the start_time/end_time window, highest
     * priority first.
     */
    public List<ChatPushTable> queryList(String category, int limit) {
        return queryList(category, System.currentTimeMillis() / 1000, true, limit);
    }

    /**
     * The returned row's priority is reset to 0 and saved, so later priority-first picks favour
     * other rows.
     */
    public ChatPushTable queryOne(String category) {
        List<ChatPushTable> entityList = queryList(category, 1);
        ChatPushTable pushTable = null;
        if (entityList != null && entityList.size() > 0) {
            pushTable = entityList.get(0);
            pushTable.setPriority(0);
            update(pushTable);
        }
        return  pushTable;
    }

    /**
     * Ignores the time window. It takes the highest priority, random among ties. With no match,
     * get(0) throws and null is returned.
     */
    public ChatPushTable queryOne(String category, boolean offline) {
        LogTool.d(TAG, "queryOne category:" + category + " isOffline:" + offline);
        List<ChatPushTable> entityList = null;
        ChatPushTable pushTable = null;
        try {
            entityList = baseDao.queryBuilder().orderByRaw("priority DESC, RANDOM()")
                    .where().eq("category", category)
                    .and().eq("source", offline ? ChatPushTable.COLUMN_VALUE_SOURCE_OFFLINE :
                                                        ChatPushTable.COLUMN_VALUE_SOURCE_ONLINE)
                    .query();
            LogTool.d(TAG, "queryList " + entityList.size());
            pushTable = entityList.get(0);
        } catch (Exception e) {
            LogTool.w(TAG, Log.getStackTraceString(e));
        }
        return pushTable;
    }

    /**
     * The window is inclusive: start_time <= time <= end_time. For example, start 100 and end 200
     * match time 100 and time 200, not 201. Returns null on failure.
     */
    public List<ChatPushTable> queryList(String category, long time, boolean priorityDesc, int limit) {
        LogTool.d(TAG, "queryList category:" + category + " timeSec:" + time + " priorityDesc:" + priorityDesc + " limit:" + limit);
        List<ChatPushTable> entityList = null;
        String priorityOrder = priorityDesc ? "DESC" : "ASC";
        try {
            entityList = getQueryBuilder().orderByRaw("priority " + priorityOrder + ", RANDOM()")
                    .limit(limit)
                    .where().eq("category", category)
                    .and().le("start_time", time)
                    .and().ge("end_time", time)
                    .query();
            LogTool.d(TAG, "queryList " + entityList.size());
            for (ChatPushTable pushTable: entityList) {
                LogTool.d(TAG, "queryList source:" + pushTable.getSource());
            }
        } catch (Exception e) {
            LogTool.w(TAG, Log.getStackTraceString(e));
        }
        return entityList;
    }

    /**
     * True only when at least one row was deleted. Returns false when nothing matched or an error
     * occurred.
     */
    public boolean deleteAllBySource(String source) {
        LogTool.d(TAG, "deleteAllBySource source:" + source);
        boolean suc = false;
        try {
            DeleteBuilder<ChatPushTable ,Integer> db = baseDao.deleteBuilder();
            db.where().eq("source", source);
            int count = db.delete();
            LogTool.d(TAG, "deleteAllBySource result:" + count);
            suc = count > 0;
        } catch (Exception e) {
            LogTool.w(TAG, Log.getStackTraceString(e));
        }
        return suc;
    }

    /**
     * Returns 0 on error, the same as when no rows match.
     */
    public long queryCountBySource(String source) {
        long  result = 0;
        try {
            QueryBuilder<ChatPushTable ,Integer> qb = getQueryBuilder();
            result = baseDao.countOf(qb.setCountOf(true).where().eq("source", source).prepare());
        } catch (Exception e) {
            LogTool.w(TAG, Log.getStackTraceString(e));
        }
        return result;
    }
}
