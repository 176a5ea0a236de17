/*
 * Adds no members of its own and only passes the context to the SuperDBManager constructor.
 */
package com.gardevio.bgms_p.main.patient.db.manager;

import android.content.Context;

import com.gardevio.bgms_p.common.db.SuperDBManager;

public class PatientDBManager extends SuperDBManager {

    public PatientDBManager(Context context) {
        super(context);
    }

}
