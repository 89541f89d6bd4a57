/*
 * Caches category items in the local SQLite database through an ORMLite DAO and reads them back in
 * pages of 400. A batch save first sets each item's numStr from its name and then writes every
 * item with auto-commit off under a savepoint, rolling back on the first failure. The filter
 * queries join several clauses with AND: a category match, one substring test on the filters
 * column per chosen option, and an optional keyword test. Before use, the keyword is escaped with
 * sqliteEscape and each option is tag-terminated with filterPattern.
 */
package com.brimemex.pockethelper.mhxy.zone.store;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.androidplus.util.StringUtil;
import com.j256.ormlite.android.AndroidDatabaseConnection;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.SqlType;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.Where;
import com.brimemex.pockethelper.mhxy.person.db.DataBaseHelper;
import com.brimemex.pockethelper.mhxy.utils.StringUtils;
import com.brimemex.pockethelper.mhxy.zone.store.bean.CategoryItemBean;

import java.sql.SQLException;
import java.sql.Savepoint;
import java.util.ArrayList;
import java.util.List;

public class CategoryItemListDB {

    /**
     * Set once by initDao in the constructor, and every other method reads and writes through it.
     */
    private Dao<CategoryItemBean, Integer> mDao;
    private Context mContext;

    public CategoryItemListDB(Context context) {
        this.mContext = context;
        initDao();
    }

    /**
     * Looks up the DAO for CategoryItemBean from the database helper; an SQLException is only
     * printed and not rethrown, so the constructor does not fail on it.
     */
    private void initDao() {
        try {
            mDao = DataBaseHelper.getInstace(mContext).getDao(CategoryItemBean.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 批量插入数据
     */
    public boolean savePatchHeroList(List<CategoryItemBean> heroItemBeans) {
        // Starts true, so a null or empty list counts as success without opening a connection.
        boolean result = true;
        if (heroItemBeans != null && heroItemBeans.size()>0) {
            final AndroidDatabaseConnection conn = new AndroidDatabaseConnection(
                    DataBaseHelper.getInstace(mContext).getWritableDatabase(), true);
            Savepoint savePoint = null;
            String pointName = "heroPoint";
            try {
                // Auto-commit is turned off and a savepoint is set before any write, so the catch
                // block can undo the batch as a whole.
                mDao.setAutoCommit(conn, false);
                savePoint = conn.setSavePoint(pointName);
                for (CategoryItemBean heroItemBean : heroItemBeans) {
                    // numStr is derived from the name before each write so getHeroListByFilterCH
                    // can match a keyword against it; createOrUpdate inserts a new row or updates
                    // the row with the same id.
                    heroItemBean.numStr = StringUtils.getPingYinShort(heroItemBean.getName());
                    mDao.createOrUpdate(heroItemBean);
                }
                // The commit and the savepoint release run only after the loop, so nothing is
                // committed until every item has been written.
                mDao.commit(conn);
                conn.commit(savePoint);
            } catch (SQLException e) {
                // Any SQLException from the loop or the commit rolls back to the savepoint and
                // then the connection; a failure while rolling back is only printed, and the
                // method still returns false.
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
     * 屏蔽掉查询的转义字符
     *
     * @param keyWord keyWord
     * @return String
     */
    public static String sqliteEscape(String keyWord) {
        // A null or empty keyword comes back as null, which the filter methods treat as no keyword
        // via StringUtil.isNullOrEmpty; for example "50%_off" becomes "50/%/_off".
        if (TextUtils.isEmpty(keyWord)) {
            return null;
        }
        // Each special character gets a "/" in front of it, e.g. "a[b" becomes "a/[b"; the LIKE
        // clauses name "/" as their ESCAPE character, so "/" itself is doubled first.
        keyWord = keyWord.replace("/", "//");
        keyWord = keyWord.replace("[", "/[");
        keyWord = keyWord.replace("]", "/]");
        keyWord = keyWord.replace("&", "/&");
        keyWord = keyWord.replace("(", "/(");
        keyWord = keyWord.replace(")", "/)");
        keyWord = keyWord.replace("_", "/_");
        keyWord = keyWord.replace("%", "/%");
        return keyWord;
    }


    /**
     * A chosen option "type#key" must end where its tag ends in filters ("type#key@"), so "type#1"
     * does not match "type#12@"; "type#" (the type with no value) matches every option of it.
     */
    private static String filterPattern(String elem) {
        return elem.endsWith("#") ? elem : elem + "@";
    }

    /**
     * Pages start at 1 and come in the table's natural order with no filter: page 1 uses offset 0,
     * and page 3 uses offset 800, covering rows 801 to 1200.
     */
    public List<CategoryItemBean> getCategoryListByPage(int page) throws SQLException {
        QueryBuilder<CategoryItemBean, Integer> qb = mDao.queryBuilder();
        qb.limit(400L);
        qb.offset(400L * (page - 1));
        return mDao.query(qb.prepare());
    }

    /**
     * Uses the same clause chain as getCategoryItemListByFilter, but the escaped keyword is
     * matched against numStr, the value savePatchHeroList derived from each name, instead of
     * against name.
     */
    public List<CategoryItemBean> getHeroListByFilterCH(String category,String filterFlag, List<String> filterElem, int page) throws SQLException{
        List<CategoryItemBean> categoryItemBeanDatas = new ArrayList<CategoryItemBean>();
        // Escaped first so that %, _ and the other listed characters in the keyword match
        // literally under the ESCAPE '/' clause below.
        filterFlag=sqliteEscape(filterFlag);
        QueryBuilder<CategoryItemBean, Integer> qb = mDao.queryBuilder();
        qb.limit(400L);
        // The chain always opens with category equality and filters LIKE '%', which leaves out
        // rows whose filters is NULL and gives each later clause an and() to attach to.
        Where<CategoryItemBean, Integer> where = qb.where();
        where.eq("category",category);
        where.and();
        where.like("filters","%");
        // Each chosen option adds its own AND clause, so a row must contain every option; options
        // ["a#1","b#"] give LIKE '%a#1@%' and LIKE '%b#%'.
        if (filterElem != null && filterElem.size() > 0) {
            for (String elem : filterElem) {
                where.and();
                where.like("filters", "%" + filterPattern(elem) + "%");
            }
        }
        // The keyword goes through raw SQL with a SelectArg, which binds it as a parameter and
        // lets the ESCAPE clause be written out; keyword "ab" gives numStr LIKE '%ab%' ESCAPE '/'.
        if (!StringUtil.isNullOrEmpty(filterFlag)) {
            where.and();
            where.raw("`numStr` LIKE ? ESCAPE '/'", new SelectArg(SqlType.STRING, "%" + filterFlag + "%"));
        }

        // Page 2 skips the first 400 matching rows.
        qb.offset(400L * (page - 1));
        return mDao.query(qb.prepare());
    }

    //Category Filter
    public List<CategoryItemBean> getCategoryItemListByFilter(String category,String filterFlag, List<String> filterElem, int page) throws SQLException {
        List<CategoryItemBean> categoryItemBeanDatas = new ArrayList<CategoryItemBean>();
        // Builds the same clause chain as getHeroListByFilterCH, but matches the escaped keyword
        // as a substring of name, and logs each option and the keyword under the StoreFilter tag.
        filterFlag=sqliteEscape(filterFlag);
        QueryBuilder<CategoryItemBean, Integer> qb = mDao.queryBuilder();
        qb.limit(400L);
        Where<CategoryItemBean, Integer> where = qb.where();
        where.eq("category",category);
        where.and();
        where.like("filters","%");
        if (filterElem != null && filterElem.size() > 0) {
            for (String elem : filterElem) {
                where.and();
                Log.d("StoreFilter","filter="+elem);
                where.like("filters", "%" + filterPattern(elem) + "%");
            }
        }
        if (!StringUtil.isNullOrEmpty(filterFlag)) {
            Log.d("StoreFilter","keyword="+filterFlag);
            where.and();
            where.raw("`name` LIKE ? ESCAPE '/'", new SelectArg(SqlType.STRING, "%" + filterFlag + "%"));
        }

        qb.offset(400L * (page - 1));
        return mDao.query(qb.prepare());
    }


    /**
     * Uses exact equality on name rather than LIKE, so a partial name returns nothing; results are
     * paged in 400s like the other queries.
     */
    public List<CategoryItemBean> getHeroListByName(String heroName, int page) throws SQLException {
        QueryBuilder<CategoryItemBean, Integer> qb = mDao.queryBuilder();
        qb.limit(400L);
        qb.where().eq("name", heroName);
        qb.offset(400L * (page - 1));
        return mDao.query(qb.prepare());
    }

    /**
     * countOf returns a long for the whole table, with every category included, and it is narrowed
     * to int here.
     */
    public int getHeroCount() throws SQLException {
        return (int) mDao.countOf();
    }

    /**
     * Deletes every row of the given category and returns true on success; an SQLException is
     * caught and reported as false rather than thrown.
     */
    public boolean clearCacheList(String category) {
        boolean result = false;
        try {
            DeleteBuilder<CategoryItemBean, Integer> deleteBuilder = mDao.deleteBuilder();
            Where<CategoryItemBean, Integer> where = deleteBuilder.where();
            where.eq("category", category);
            mDao.delete(deleteBuilder.prepare());
            result = true;
        } catch (SQLException e) {
            result = false;
        }
        return result;
    }

}
