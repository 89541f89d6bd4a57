/*
 * Persists MessageBean rows through an ORMLite Dao with String ids, obtained once from
 * DataBaseHelper.getInstace when the store is built. Reads return rows by time, newest first, and
 * writes use createOrUpdate, so saving a bean whose id already exists updates that row instead of
 * adding a duplicate.
 */
package com.brimemex.pockethelper.mhxy.person.db;

import android.content.Context;

import com.j256.ormlite.android.AndroidDatabaseConnection;
import com.j256.ormlite.dao.Dao;
import com.brimemex.pockethelper.mhxy.person.bean.MessageBean;

import java.sql.SQLException;
import java.sql.Savepoint;
import java.util.List;

public class MessageStore {

	private Context mContext;

	private Dao<MessageBean, String> mDao;

	public MessageStore(Context context) {
		super();
		this.mContext = context;
		initDao();
	}

	private void initDao() {
		try {
			// If getDao throws, the trace is printed and mDao stays null, so every later call on
			// this store fails with a NullPointerException.
			mDao = DataBaseHelper.getInstace(mContext).getDao(MessageBean.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public List<MessageBean> getListBylimit(long page) throws SQLException {
		// The argument goes straight to offset as a row count, not a page number: passing 20 skips
		// the 20 newest rows and returns rows 21 to 30.
		return mDao.queryBuilder().orderBy("time", false).limit((long)10).offset(page).query();
	}
	
	public void saveBeanList(List<MessageBean> mList) throws SQLException{
		String point = "point";
		AndroidDatabaseConnection connect = new AndroidDatabaseConnection(
				DataBaseHelper.getInstace(mContext)
						.getWritableDatabase(), true);
		// Autocommit is turned off before the savepoint so the loop's writes are committed
		// together. An exception inside the loop rolls both back before it leaves the method.
		mDao.setAutoCommit(connect, false);
		Savepoint savepoint = connect.setSavePoint(point);
		
		try {
			for(MessageBean b:mList){
				mDao.createOrUpdate(b);
			}
		} catch (SQLException e) {
			connect.rollback(savepoint);
			mDao.rollBack(connect);
			throw e;
		}
		mDao.commit(connect);
		connect.commit(savepoint);
	}

	public List<MessageBean> getList() throws SQLException {
		return mDao.queryForAll();
	}

	public void saveBea(MessageBean b) throws SQLException {
		mDao.createOrUpdate(b);
	}

	public void delBean(MessageBean b) throws SQLException {
		mDao.delete(b);
	}

	public void delectById(String mid) throws SQLException {
		mDao.deleteById(mid);
	}

}
