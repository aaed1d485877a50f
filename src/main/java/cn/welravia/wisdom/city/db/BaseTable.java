/*
 * Gives each subclass a database handle from TableFactory and makes sure its table exists, all
 * inside the constructor. createTable runs from the superclass constructor, so getTableName and
 * getColumnNameAndType are called before the subclass's own fields are set and must not rely on
 * them.
 */
package cn.welravia.wisdom.city.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.Map;

/**
 * Base of the local tables. The handle comes from TableFactory, and the table named by
 * getTableName is created with the columns of getColumnNameAndType if it does not exist yet.
 */
public abstract class BaseTable {

	protected SQLiteDatabase mdb;

	public BaseTable(Context context) {
		mdb = TableFactory.getInstance(context).initDb(context);
		createTable();
	}

	/**
	 * 获取表名称
	 */
	protected abstract String getTableName();

	/**
	 * 获取表字段名称和类型，key为字段名，value为类型
	 */
	protected abstract Map<String, String> getColumnNameAndType();

	private void createTable() {
		// "if not exists" leaves an existing table untouched, so columns added to the map later
		// never reach a table that is already there.
		StringBuilder sql = new StringBuilder("create table if not exists ");
		sql.append(getTableName()).append(" (");
		boolean first = true;
		// Columns are written in the map's iteration order, separated by ", " through the first
		// flag.
		for (Map.Entry<String, String> column : getColumnNameAndType().entrySet()) {
			if (!first) {
				sql.append(", ");
			}
			sql.append(column.getKey()).append(" ").append(column.getValue());
			first = false;
		}
		sql.append(")");
		mdb.execSQL(sql.toString());
	}
}
