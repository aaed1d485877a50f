/*
 * Wraps SQLiteOpenHelper with empty create and upgrade hooks, so opening only creates or opens the
 * file and records its version.
 */
package cn.welravia.wisdom.city.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the database for TableFactory. Tables are not created here: each BaseTable creates its own
 * table when it is first constructed.
 */
public class SQDBhelper extends SQLiteOpenHelper {

	public SQDBhelper(Context context, String name, CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
