/*
 * Manager for dictionary data that adds nothing beyond the database opening done by
 * SuperDBManager.
 */
package com.gardevio.bgms_p.common.dictionary.db;

import android.content.Context;

import com.gardevio.bgms_p.common.db.SuperDBManager;

public class DictionaryManager extends SuperDBManager {
	public DictionaryManager(Context context) {
		super(context);
	}

}
