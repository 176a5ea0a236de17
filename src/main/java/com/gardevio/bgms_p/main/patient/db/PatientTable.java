/*
 * Declares one static createTableSql method, which returns null to every caller.
 */
package com.gardevio.bgms_p.main.patient.db;

public class PatientTable {
    public static String createTableSql() {
        return null;
    }
}
