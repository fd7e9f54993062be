package com.zenribex.almrp.scm;

import com.zenribex.almrp.ColumnType;

/**
 * Maps USERS to SCM_USER, which REP_USER_SCM_USER links to REP_USER by name.
 */
public class UserMapper extends SurroundMapper {
	public UserMapper() {
		sourceTable = "USERS";
		addSourceColumnInfo(0, ColumnType.BIGINT, "UserID");
		addSourceColumnInfo(1, ColumnType.VARCHAR, "UserName");
		destTable = "SCM_USER";
		addDestColumnInfo(0, ColumnType.SOURCE_ID, "SOURCE_ID", -1);
		addDestColumnInfo(1, ColumnType.BIGINT, "SCM_USER_ID", 0);
		addDestColumnInfo(2, ColumnType.VARCHAR, "SCM_USER_NAME", 1);
	}
}
