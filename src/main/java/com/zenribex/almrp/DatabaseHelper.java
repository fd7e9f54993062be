package com.zenribex.almrp;

/**
 * Classifies a connection type such as "ORACLE", "SQLSERVER", "POSTGRESQL", "SQLITE" or
 * "HSQLDB", ignoring case.
 */
public class DatabaseHelper {

	private static boolean isType(String type, String name) {
		return type != null && type.toUpperCase().contains(name);
	}

	public boolean isOracle(String type) {
		return isType(type, "ORACLE");
	}

	public boolean isSqlServer(String type) {
		return isType(type, "SQLSERVER");
	}

	public boolean isPostgres(String type) {
		return isType(type, "POSTGRES");
	}

	public boolean isSQLite(String type) {
		return isType(type, "SQLITE");
	}

	/**
	 * The hint written between the table name and the where clause of a delete.
	 */
	public String getClearDataHint(String type) {
		return isSqlServer(type) ? "WITH (TABLOCK)" : "";
	}
}
