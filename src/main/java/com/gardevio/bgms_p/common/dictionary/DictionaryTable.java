/*
 * Holds the column names and CREATE statement for a dictionary table. Each row stores a parent
 * code and name, then code and name pairs for the first, second and third levels, plus a unit at
 * the third level. The names are constants, so other code can build queries against the same
 * columns.
 */
package com.gardevio.bgms_p.common.dictionary;

public class DictionaryTable {
	public static final String TABLE_NAME = "dictionary";

	public static final String PARENT_CODE = "parent_code";
	public static final String PARENT_NAME = "parent_name";
	public static final String A_NODE_CODE = "a_node_code";
	public static final String A_NODE_NAME = "a_node_name";
	public static final String TWO_NODES_CODE = "two_nodes_code";
	public static final String TWO_NODES_NAME = "two_nodes_name";
	public static final String THREE_NODES_CODE = "three_nodes_code";
	public static final String THREE_NODES_NAME = "three_nodes_name";
	public static final String THREE_NODES_UNIT = "three_nodes_unit";

	/**
	 * Produces "CREATE TABLE dictionary(_id INTEGER PRIMARY KEY AUTOINCREMENT, parent_code TEXT,
	 * …, three_nodes_unit TEXT);". There is no IF NOT EXISTS, so running it on a database that
	 * already has the table throws.
	 */
	public static String createTableSql() {
		// Three-node code is INTEGER while the rest are TEXT; SQLite type affinity will convert
		// numeric-looking text stored there.
		return new StringBuilder("CREATE TABLE ").append(TABLE_NAME).append("(_id INTEGER PRIMARY KEY AUTOINCREMENT, ")
				.append(PARENT_CODE).append(" TEXT, ").append(PARENT_NAME).append(" TEXT, ").append(A_NODE_CODE)
				.append(" TEXT, ").append(A_NODE_NAME).append(" TEXT, ").append(TWO_NODES_CODE).append(" TEXT, ")
				.append(TWO_NODES_NAME).append(" TEXT, ").append(THREE_NODES_CODE).append(" INTEGER, ")
				.append(THREE_NODES_NAME).append(" TEXT, ").append(THREE_NODES_UNIT).append(" TEXT").append(");")
				.toString();
	}

}
