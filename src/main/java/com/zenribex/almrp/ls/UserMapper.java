/*
 * Copies USERS into LS_USER with one select of five columns and one insert of six, the extra
 * column being the source id.
 */
package com.zenribex.almrp.ls;

import com.zenribex.almrp.ColumnType;
import com.zenribex.almrp.Mapper;

/**
 * Maps the license server USERS table to LS_USER, from which REP_USER is rebuilt.
 */
public class UserMapper extends Mapper {
	public UserMapper() {
		sourceTable = "USERS";
		addSourceColumnInfo(0, ColumnType.BIGINT, "IDRECORD");
		addSourceColumnInfo(1, ColumnType.VARCHAR, "FIRSTNAME");
		addSourceColumnInfo(2, ColumnType.VARCHAR, "LASTNAME");
		addSourceColumnInfo(3, ColumnType.VARCHAR, "INITIALS");
		addSourceColumnInfo(4, ColumnType.VARCHAR, "LOGINNAME");
		destTable = "LS_USER";
		// This column is never read from USERS: readRow sees the SOURCE_ID type and writes the
		// mapper's source id instead.
		addDestColumnInfo(0, ColumnType.SOURCE_ID, "SOURCE_ID", -1);
		addDestColumnInfo(1, ColumnType.BIGINT, "LS_USER_ID", 0);
		addDestColumnInfo(2, ColumnType.VARCHAR, "FIRST_NAME", 1);
		addDestColumnInfo(3, ColumnType.VARCHAR, "LAST_NAME", 2);
		addDestColumnInfo(4, ColumnType.VARCHAR, "INITIALS", 3);
		addDestColumnInfo(5, ColumnType.VARCHAR, "LOGIN_NAME", 4);
	}
}
