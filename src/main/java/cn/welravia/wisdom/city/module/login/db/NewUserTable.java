/*
 * Keeps per-user organisation and position details in the SQLite table SQXXH_USER_NEW through the
 * mdb handle inherited from BaseTable. getTableName and getColumnNameAndType give BaseTable the
 * table name and its columns. A row starts with only its userName from insert, and update fills
 * the other fields for that name. getUser, queryAll and isExist all read rows back by userName.
 */
package cn.welravia.wisdom.city.module.login.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import cn.welravia.wisdom.city.db.BaseTable;
import cn.welravia.wisdom.city.module.login.bo.UserBo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewUserTable extends BaseTable {

	private final String TABLE_NAME = "SQXXH_USER_NEW";
	// 参数值
	private final String USER_NAME = "userName";
	private final String ORG_CODE = "orgCode";
	private final String ORG_NAME = "orgName";
	private final String ORG_ID = "orgId";
	private final String POSITION_ID = "positionId";
	private final String POSITION_NAME = "positionName";
	private final String RS_ORG_CODE = "rsOrgCode";
	private final String RS_ORG_ID = "rsOrgId";
	private final String RS_ORG_NAME = "rsOrgName";
	private final String IS_NEW_EVENT = "isNewEvent";

	public NewUserTable(Context context) {
		super(context);
	}

	@Override
	protected String getTableName() {
		return TABLE_NAME;
	}

	@Override
	protected Map<String, String> getColumnNameAndType() {
		// All ten columns, isNewEvent included, are declared as text, so every value is stored and
		// read back as a string.
		Map<String, String> params = new HashMap<String, String>();
		params.put(USER_NAME, "text");
		params.put(ORG_CODE, "text");
		params.put(ORG_NAME, "text");
		params.put(ORG_ID, "text");
		params.put(POSITION_ID, "text");
		params.put(POSITION_NAME, "text");
		params.put(RS_ORG_CODE, "text");
		params.put(RS_ORG_ID, "text");
		params.put(RS_ORG_NAME, "text");
		params.put(IS_NEW_EVENT, "text");
		return params;
	}

	/**
	 * Removes every row with this userName, and the transaction is always committed. The method
	 * returns null whatever the outcome.
	 */
	public String deleteItemByName(String userName) {
		mdb.beginTransaction();
		mdb.delete(TABLE_NAME, USER_NAME + "=?", new String[] { userName,
				});
		mdb.setTransactionSuccessful();
		mdb.endTransaction();
		return null;
	}

	/**
	 * Only userName is filled, so the other nine columns stay null until update runs. The insert
	 * returns the new row id, or -1 on failure, and only a result other than -1 commits.
	 */
	public long insert(String username) {
		ContentValues accountValue = new ContentValues();
		accountValue.put(USER_NAME, username);
		mdb.beginTransaction();
		long result = mdb.insert(TABLE_NAME, null, accountValue);
		if (result != -1) {
			mdb.setTransactionSuccessful();
		}
		mdb.endTransaction();
		return result;
	}

	/**
	 * Matches rows by userBo's userName and rewrites the nine other columns, never the name
	 * itself. SQLiteDatabase.update returns the number of rows changed: 0 means no row was
	 * inserted for that name, and the transaction is still committed in that case.
	 */
	public long update(UserBo userBo) {
		ContentValues accountValue = new ContentValues();
		accountValue.put(ORG_CODE, userBo.getOrgCode());
		accountValue.put(ORG_NAME, userBo.getOrgName());
		accountValue.put(ORG_ID, userBo.getOrgId());
		accountValue.put(POSITION_ID, userBo.getPositionId());
		accountValue.put(POSITION_NAME, userBo.getPositionName());
		accountValue.put(RS_ORG_CODE, userBo.getRsOrgCode());
		accountValue.put(RS_ORG_ID, userBo.getRsOrgId());
		accountValue.put(RS_ORG_NAME, userBo.getRsOrgName());
		accountValue.put(IS_NEW_EVENT, userBo.getIsNewEvent());
		mdb.beginTransaction();
		long result = mdb.update(TABLE_NAME, accountValue, USER_NAME + "=?",
				new String[] { userBo.getUserName(),  });
		if (result != -1) {
			mdb.setTransactionSuccessful();
		}
		mdb.endTransaction();
		return result;
	}

	/**
	 * The loop breaks after one pass, so it acts as a single check that reads only the first
	 * matching row. With no match the result is a new UserBo with every field unset, never null.
	 */
	public UserBo getUser(final String username) {
		String sql = new StringBuilder("select * from ").append(TABLE_NAME)
				.append(" where ").append(USER_NAME).append("=?").toString();
		Cursor cursor = mdb.rawQuery(sql, new String[] { username, });
		UserBo userBo = new UserBo();
		while (cursor.moveToFirst()) {
			userBo.setUserName(cursor.getString(cursor
					.getColumnIndex(USER_NAME)));
			userBo.setOrgCode(cursor.getString(cursor
					.getColumnIndex(ORG_CODE)));
			userBo.setOrgName(cursor.getString(cursor
					.getColumnIndex(ORG_NAME)));
			userBo.setOrgId(cursor.getString(cursor
					.getColumnIndex(ORG_ID)));
			userBo.setPositionId(cursor.getString(cursor
					.getColumnIndex(POSITION_ID)));
			userBo.setPositionName(cursor.getString(cursor
					.getColumnIndex(POSITION_NAME)));
			userBo.setRsOrgCode(cursor.getString(cursor
					.getColumnIndex(RS_ORG_CODE)));
			userBo.setRsOrgId(cursor.getString(cursor
					.getColumnIndex(RS_ORG_ID)));
			userBo.setRsOrgName(cursor.getString(cursor
					.getColumnIndex(RS_ORG_NAME)));
			userBo.setIsNewEvent(cursor.getString(cursor
					.getColumnIndex(IS_NEW_EVENT)));
			break;
		}
		cursor.close();
		return userBo;
	}

	public List<String> queryAll() {
		// DISTINCT folds duplicate rows into one name, so two rows named "a" yield ["a"]. An empty
		// table yields an empty list.
		String sql = new StringBuilder("select distinct ").append(USER_NAME)
				.append(" from ").append(TABLE_NAME).toString();
		List<String> usernames = new ArrayList<String>();
		Cursor cursor = mdb.rawQuery(sql, null);
		if (cursor.moveToFirst()) {
			do {
				int username_index = cursor.getColumnIndex(USER_NAME);
				String username = cursor.getString(username_index);
				usernames.add(username);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return usernames;
	}

	public boolean isExist(final String username) {
		// Starts at true and turns false when no cursor comes back or the cursor has no first row.
		// The finally block closes the cursor even if the query throws.
		boolean result = true;
		String sql = new StringBuilder("select * from ").append(TABLE_NAME)
				.append(" where ").append(USER_NAME).append(" = ?").toString();
		Cursor cursor = null;
		try {
			cursor = mdb.rawQuery(sql, new String[] { username, });
			// 不存在表
			if (null == cursor) {
				result = false;
			}
			// 不存在数据
			else if (!cursor.moveToFirst()) {
				result = false;
			}
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}

		return result;
	}
}
