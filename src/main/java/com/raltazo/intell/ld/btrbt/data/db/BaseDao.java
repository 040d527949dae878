/*
 * Wraps the ORMLite Dao of one table in add, batch add, update, delete-all and count calls that
 * log a failure and return 0 or nothing instead of throwing. The Dao is looked up once, in the
 * constructor, from the DatabaseHelper singleton.
 */
package com.raltazo.intell.ld.btrbt.data.db;

import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.raltazo.intell.commonlib.utils.ContextFinder;
import com.raltazo.intell.commonlib.utils.LogTool;

import java.lang.reflect.ParameterizedType;
import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Base of the app's DAOs: a subclass names its table class as the type argument, and gets the
 * ORMLite Dao of that table in the app's database. Database errors are logged, not thrown.
 */
public abstract class BaseDao<T> {

    private static final String TAG = "BaseDao";

    protected Dao<T, Integer> baseDao;

    @SuppressWarnings("unchecked")
    public BaseDao() {
        // The table class is read from the type argument of the direct superclass, so a subclass
        // must extend BaseDao with a concrete class, as in BaseDao<Resource>; a raw superclass or
        // one that is itself a generic subclass fails here with a ClassCastException.
        Class<T> table = (Class<T>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        try {
            baseDao = DatabaseHelper.getInstance(ContextFinder.getApplication()).getDao(table);
        } catch (SQLException e) {
            // A Dao that cannot be had fails at construction, unlike the calls below, which only
            // log.
            throw new IllegalStateException(e);
        }
    }

    public QueryBuilder<T, Integer> getQueryBuilder() {
        return baseDao.queryBuilder();
    }

    public int add(T entity) {
        try {
            return baseDao.create(entity);
        } catch (SQLException e) {
            LogTool.w(TAG, Log.getStackTraceString(e));
            // 0 rows created doubles as the failure value, so callers check for 0 rather than
            // catch.
            return 0;
        }
    }

    /** Adds every row in one transaction. */
    public void patchAdd(final List<T> entities) {
        try {
            baseDao.callBatchTasks(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    for (T entity : entities) {
                        baseDao.create(entity);
                    }
                    return null;
                }
            });
        } catch (Exception e) {
            // A failing row ends the batch and the error is only logged, so the caller cannot tell
            // a full add from a failed one.
            LogTool.w(TAG, Log.getStackTraceString(e));
        }
    }

    public int update(T entity) {
        try {
            return baseDao.update(entity);
        } catch (SQLException e) {
            LogTool.w(TAG, Log.getStackTraceString(e));
            return 0;
        }
    }

    public int deleteAll() {
        try {
            // A delete builder with no where clause removes every row and returns how many went.
            return baseDao.deleteBuilder().delete();
        } catch (SQLException e) {
            LogTool.w(TAG, Log.getStackTraceString(e));
            return 0;
        }
    }

    public long queryCount() {
        try {
            return baseDao.countOf();
        } catch (SQLException e) {
            LogTool.w(TAG, Log.getStackTraceString(e));
            // A failed count reads the same as an empty table.
            return 0;
        }
    }
}
