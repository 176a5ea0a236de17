/*
 * Base class whose constructor builds a DataBaseUtil and opens it writable, so table creation or
 * upgrade runs up front.
 */
package com.gardevio.bgms_p.common.db;

import android.content.Context;

public class SuperDBManager {
	protected DataBaseUtil mDB;

	public SuperDBManager(Context context) {
		mDB = new DataBaseUtil(context);
		mDB.getWritableDatabase();
	}
}
