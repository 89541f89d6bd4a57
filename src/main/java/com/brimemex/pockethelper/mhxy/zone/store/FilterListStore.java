/*
 * Caches filter-box options in the local SQLite database through an ORMLite DAO for
 * FilterItemBean. savePatchFilterList writes a list with auto-commit off under a savepoint and
 * rolls back if any write fails. getFilterList reads every option of one category, and
 * clearCacheList deletes them. createOrUpdate only replaces rows with the same id, so clearing a
 * category before saving keeps older options from lingering.
 */
package com.brimemex.pockethelper.mhxy.zone.store;

import android.content.Context;

import com.j256.ormlite.android.AndroidDatabaseConnection;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.brimemex.pockethelper.mhxy.person.db.DataBaseHelper;
import com.brimemex.pockethelper.mhxy.zone.store.bean.filterbox.FilterItemBean;

import java.sql.SQLException;
import java.sql.Savepoint;
import java.util.List;

public class FilterListStore {

    private Dao<FilterItemBean, Integer> mDao;
    private Context mContext;

    public FilterListStore(Context context) {
        this.mContext = context;
        initDao();
    }

    private void initDao() {
        try {
            // An SQLException from getDao is only printed, so the constructor does not fail on it.
            mDao = DataBaseHelper.getInstace(mContext).getDao(FilterItemBean.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 批量插入数据
     */
    public boolean savePatchFilterList(List<FilterItemBean> filterItemBeans) {
        // A null or empty list returns true without opening a connection.
        boolean result = true;
        if (filterItemBeans != null && filterItemBeans.size()>0) {
            final AndroidDatabaseConnection conn = new AndroidDatabaseConnection(
                    DataBaseHelper.getInstace(mContext).getWritableDatabase(), true);
            Savepoint savePoint = null;
            String pointName = "filterPoint";
            try {
                // Every createOrUpdate call runs after auto-commit is off and a savepoint is set,
                // and all are committed together after the loop; unlike the hero and category
                // stores, nothing is derived before each write.
                mDao.setAutoCommit(conn, false);
                savePoint = conn.setSavePoint(pointName);
                for (FilterItemBean filterItemBean : filterItemBeans) {
                    mDao.createOrUpdate(filterItemBean);
                }
                mDao.commit(conn);
                conn.commit(savePoint);
            } catch (SQLException e) {
                // On any SQLException the savepoint and the connection are rolled back and false
                // is returned; an error during the rollback is only printed.
                try {
                    conn.rollback(savePoint);
                    mDao.rollBack(conn);
                } catch (SQLException e1) {
                    e1.printStackTrace();
                }
                result = false;
                e.printStackTrace();
            }
        }
        return result;
    }


    /**
     * Returns every option of the category, with no paging and no ordering.
     */
    public List<FilterItemBean> getFilterList(String category) throws SQLException{
        QueryBuilder<FilterItemBean, Integer> qb = mDao.queryBuilder();
        qb.where().eq("category", category);
        return mDao.query(qb.prepare());
    }

    /**
     * Counts the whole table across all categories, narrowed from long to int.
     */
    public int getFilterCount() throws SQLException {
        return (int) mDao.countOf();
    }


    /**
     * An SQLException is caught and reported as false instead of being thrown.
     */
    public boolean clearCacheList(String category) {
        boolean result = false;
        try {
            DeleteBuilder<FilterItemBean, Integer> deleteBuilder = mDao.deleteBuilder();
            Where<FilterItemBean, Integer> where = deleteBuilder.where();
            where.eq("category",category);
            mDao.delete(deleteBuilder.prepare());
            result = true;
        } catch (SQLException e) {
            result = false;
        }
        return result;
    }

}
