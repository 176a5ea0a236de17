/*
 * Opens the app's "patient_db" SQLite database at schema version 2. On a fresh install the
 * framework calls onCreate, which creates eight tables from each table class's SQL. On an existing
 * install with a lower version it calls onUpgrade, which rebuilds only the contact table. It does
 * this by renaming the old table, creating the new one, copying rows across and dropping the copy.
 */
package com.gardevio.bgms_p.common.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.gardevio.bgms_p.common.util.LogUtil;
import com.gardevio.bgms_p.main.addSugarRecords.db.EventDataTable;
import com.gardevio.bgms_p.main.addSugarRecords.db.EventTable;
import com.gardevio.bgms_p.main.patient.db.table.ChatTable;
import com.gardevio.bgms_p.main.patient.db.table.ContactTable;
import com.gardevio.bgms_p.main.patient.db.table.GlucoseRangeTable;
import com.gardevio.bgms_p.main.patient.db.table.MyBloodGlucoseTestingTable;
import com.gardevio.bgms_p.main.patient.db.table.MyCommonItemInfoTable;
import com.gardevio.bgms_p.main.patient.db.table.UsersTable;

public class DataBaseUtil extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "patient_db";
	/**
	 * Raising this makes the framework call onUpgrade on devices that hold an older database.
	 */
	public static final int VERSION = 2;

	public DataBaseUtil(Context context) {
		super(context, DATABASE_NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createTable(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		LogUtil.i("db", "【onUpgrade】" + oldVersion + " --> " + newVersion);
		// The same contact rebuild runs for every upgrade, whatever oldVersion and newVersion are.
		updateTable(db);
	}

	private void createTable(SQLiteDatabase db) {
		LogUtil.i("db", "【createTable】");
		db.execSQL(ContactTable.createTableSql());
		db.execSQL(ChatTable.createTableSql());
		db.execSQL(MyCommonItemInfoTable.createTableSql());
		db.execSQL(MyBloodGlucoseTestingTable.createTableSql());
		db.execSQL(UsersTable.createTableSql());
		db.execSQL(EventTable.createTableSql());
		db.execSQL(EventDataTable.createTableSql());
		db.execSQL(GlucoseRangeTable.createTableSql());
	}

	private void updateTable(SQLiteDatabase db) {
		updataContactTable(db);
	}

	// Rebuilds the contact table, copying existing rows into the new schema
	private void updataContactTable(SQLiteDatabase db) {
		// Groups the rename, create, copy and drop so that they commit together when
		// endTransaction runs after setTransactionSuccessful.
		db.beginTransaction();

		String tempTableName = "t_contact_temp";
		// The rename must come first so that the create statement can reuse the name t_contact.
		String sql = "ALTER TABLE t_contact RENAME TO " + tempTableName;
		db.execSQL(sql);
		db.execSQL(ContactTable.createTableSql());
		// Only these columns are carried over. Any other column in the new schema gets its default
		// or null for old rows, and the copy fails if one of these is missing from the old table.
		String colums = "module , account , nickname , avatar , time , content , type , team_id , count , pinyin , isvalid";
		sql = "INSERT INTO t_contact (" + colums + ") " + " SELECT " + colums + " FROM "
				+ tempTableName;
		db.execSQL(sql);
		sql = "DROP TABLE IF EXISTS " + tempTableName;
		db.execSQL(sql);
		db.setTransactionSuccessful();
		db.endTransaction();
	}

}
