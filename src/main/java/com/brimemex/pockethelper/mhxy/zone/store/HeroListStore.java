/*
 * Caches hero items in the local SQLite database through an ORMLite DAO for HeroItemBean and
 * serves them in pages of 400. savePatchHeroList sets each hero's numStr from its name and writes
 * the whole list with auto-commit off under a savepoint, rolling back on failure. The two filter
 * queries join a category match, a substring test on filters per chosen option and an optional
 * keyword test with AND, matching the keyword against numStr or hero_name. clearCacheList removes
 * one category's rows.
 */
package com.brimemex.pockethelper.mhxy.zone.store;

import android.content.Context;
import android.util.Log;

import com.androidplus.util.StringUtil;
import com.j256.ormlite.android.AndroidDatabaseConnection;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.brimemex.pockethelper.mhxy.person.db.DataBaseHelper;
import com.brimemex.pockethelper.mhxy.utils.StringUtils;
import com.brimemex.pockethelper.mhxy.zone.store.bean.HeroItemBean;

import java.sql.SQLException;
import java.sql.Savepoint;
import java.util.ArrayList;
import java.util.List;

public class HeroListStore {

    private Dao<HeroItemBean, Integer> mDao;
    private Context mContext;

    public HeroListStore(Context context) {
        this.mContext = context;
        initDao();
    }

    private void initDao() {
        try {
            // A failure in getDao is only printed, so the constructor does not throw it.
            mDao = DataBaseHelper.getInstace(mContext).getDao(HeroItemBean.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 批量插入数据
     */
    public boolean savePatchHeroList(List<HeroItemBean> heroItemBeans) {
        // Starts true, so a null or empty list is a success that never opens a connection.
        boolean result = true;
        if (heroItemBeans != null && heroItemBeans.size()>0) {
            final AndroidDatabaseConnection conn = new AndroidDatabaseConnection(
                    DataBaseHelper.getInstace(mContext).getWritableDatabase(), true);
            Savepoint savePoint = null;
            String pointName = "heroPoint";
            try {
                // Turning auto-commit off and setting a savepoint lets the catch block undo the
                // whole batch, and the commit runs only after every hero has been written.
                mDao.setAutoCommit(conn, false);
                savePoint = conn.setSavePoint(pointName);
                for (HeroItemBean heroItemBean : heroItemBeans) {
                    // numStr is filled from the hero name on every save so getHeroListByFilterCH
                    // can search it; createOrUpdate inserts a new row or updates the row with the
                    // same id.
                    heroItemBean.numStr = StringUtils.getPingYinShort(heroItemBean.getName());
                    mDao.createOrUpdate(heroItemBean);
                }
                mDao.commit(conn);
                conn.commit(savePoint);
            } catch (SQLException e) {
                // Any SQLException in the batch makes the method return false, and an error while
                // rolling back is only printed.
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
     * Pages start at 1: page 1 reads rows 1 to 400 and page 2 reads rows 401 to 800, in the
     * table's natural order.
     */
    public List<HeroItemBean> getHeroListByPage(int page) throws SQLException {
        QueryBuilder<HeroItemBean, Integer> qb = mDao.queryBuilder();
        qb.limit(400L);
        qb.offset(400L * (page - 1));
        return mDao.query(qb.prepare());
    }

    // Matches the keyword against the pinyin initials
    public List<HeroItemBean> getHeroListByFilterCH(String category,String filterFlag, List<String> filterElem, int page) throws SQLException{
        List<HeroItemBean> heroItemBeanDatas = new ArrayList<HeroItemBean>();
        QueryBuilder<HeroItemBean, Integer> qb = mDao.queryBuilder();
        qb.limit(400L);
        // The chain always opens with category equality and filters LIKE '%', so rows with NULL
        // filters never match and each later clause follows an and().
        Where<HeroItemBean, Integer> where = qb.where();
        where.eq("category",category);
        where.and();
        where.like("filters","%");
        // Each option is tested as a plain substring of filters, with all tests joined by AND;
        // options ["a#1","b#2"] need both '%a#1%' and '%b#2%' to match.
        if (filterElem != null && filterElem.size() > 0) {
            for (String elem : filterElem) {
                where.and();
                where.like("filters", "%" + elem + "%");
            }
        }
        // A null or empty keyword adds no clause; otherwise it is wrapped as '%keyword%', so "zs"
        // matches any numStr that contains zs.
        if (!StringUtil.isNullOrEmpty(filterFlag)) {
            where.and();
            where.like("numStr", "%" + filterFlag + "%");
        }

        qb.offset(400L * (page - 1));
        return mDao.query(qb.prepare());
    }

    //Hero Filter
    public List<HeroItemBean> getHeroListByFilter(String category,String filterFlag, List<String> filterElem, int page) throws SQLException {
        List<HeroItemBean> heroItemBeanDatas = new ArrayList<HeroItemBean>();
        // Builds the same clause chain as getHeroListByFilterCH, but the keyword is matched as a
        // substring of hero_name, and each option and the keyword are logged under the StoreFilter
        // tag.
        QueryBuilder<HeroItemBean, Integer> qb = mDao.queryBuilder();
        qb.limit(400L);
        Where<HeroItemBean, Integer> where = qb.where();
        where.eq("category",category);
        where.and();
        where.like("filters","%");
        if (filterElem != null && filterElem.size() > 0) {
            for (String elem : filterElem) {
                where.and();
                Log.d("StoreFilter","filter="+elem);
                where.like("filters", "%" + elem + "%");
            }
        }
        if (!StringUtil.isNullOrEmpty(filterFlag)) {
            Log.d("StoreFilter","keyword="+filterFlag);
            where.and();
            where.like("hero_name", "%" + filterFlag + "%");
        }

        qb.offset(400L * (page - 1));
        return mDao.query(qb.prepare());
    }


    /**
     * Uses exact equality on hero_name, so only full names match; results are paged in 400s.
     */
    public List<HeroItemBean> getHeroListByName(String heroName, int page) throws SQLException {
        QueryBuilder<HeroItemBean, Integer> qb = mDao.queryBuilder();
        qb.limit(400L);
        qb.where().eq("hero_name", heroName);
        qb.offset(400L * (page - 1));
        return mDao.query(qb.prepare());
    }

    /**
     * Counts heroes in every category, narrowed from long to int.
     */
    public int getHeroCount() throws SQLException {
        return (int) mDao.countOf();
    }

    /**
     * Deletes every hero of the category; an SQLException is caught and turned into false.
     */
    public boolean clearCacheList(String category) {
        boolean result = false;
        try {
            DeleteBuilder<HeroItemBean, Integer> deleteBuilder = mDao.deleteBuilder();
            Where<HeroItemBean, Integer> where = deleteBuilder.where();
            where.eq("category", category);
            mDao.delete(deleteBuilder.prepare());
            result = true;
        } catch (SQLException e) {
            result = false;
        }
        return result;
    }

}
