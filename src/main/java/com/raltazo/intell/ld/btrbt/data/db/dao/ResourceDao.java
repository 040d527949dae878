package com.raltazo.intell.ld.btrbt.data.db.dao;

import android.util.Log;

import com.raltazo.intell.commonlib.utils.LogTool;
import com.raltazo.intell.ld.btrbt.data.db.BaseDao;
import com.raltazo.intell.ld.btrbt.entity.Resource;

import java.sql.SQLException;
import java.util.List;

public class ResourceDao extends BaseDao<Resource> {

    private static final String TAG = "ResourceDao";

    /**
     * Holder idiom: the instance is created on the first getInstance call, and JVM class
     * initialization makes this thread-safe.
     */
    public static ResourceDao getInstance() {
        return Holder.resourceDao;
    }

    static class Holder{
        private static ResourceDao resourceDao = new ResourceDao();
    }

    /**
     * Returns the first row when several share a name. Returns null when none match or the query
     * throws.
     */
    public Resource query(String name) {
        LogTool.d(TAG, "queryList name:" + name);
        List<Resource> entityList = null;
        try {
            entityList = baseDao.queryBuilder().where().eq("name", name).query();
        } catch (SQLException e) {
            LogTool.w(TAG, Log.getStackTraceString(e));
        }
        return entityList != null && entityList.size() > 0 ? entityList.get(0) : null;
    }

    /**
     * Matches "bedtime_stories" anywhere in path, in a new random order on each call.
     */
    public List<Resource> queryAllSleepStory() {
        List<Resource> entityList = null;
        try {
            entityList = baseDao.queryBuilder()
                    .orderByRaw("RANDOM()")
                    .where().like("path", "%" + "bedtime_stories" + "%")
                    .query();
        } catch (SQLException e) {
            LogTool.w(TAG, Log.getStackTraceString(e));
        }
        return entityList;
    }

    /**
     * Substring match: any path containing "push" anywhere qualifies. No ordering is applied.
     */
    public List<Resource> queryAllHighQuality() {
        List<Resource> entityList = null;
        try {
            entityList = baseDao.queryBuilder()
                    .where().like("path", "%" + "push" + "%")
                    .query();
        } catch (SQLException e) {
            LogTool.w(TAG, Log.getStackTraceString(e));
        }
        return entityList;
    }
}
