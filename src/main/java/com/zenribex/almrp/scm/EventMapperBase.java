/*
 * Copies the source control EVENT table into SCM_EVENT, with each event's type, date, branch file,
 * user and comment.
 */
package com.zenribex.almrp.scm;

import com.zenribex.almrp.ColumnType;

/**
 * Maps EVENT to SCM_EVENT.
 */
public class EventMapperBase extends SurroundMapper {
	public EventMapperBase() {
		sourceTable = "EVENT";
		addSourceColumnInfo(0, ColumnType.BIGINT, "EventID");
		addSourceColumnInfo(1, ColumnType.INTEGER, "EventType");
		addSourceColumnInfo(2, ColumnType.DATETIME, "EventDate");
		addSourceColumnInfo(3, ColumnType.BIGINT, "BranchFileID");
		addSourceColumnInfo(4, ColumnType.BIGINT, "UserID");
		addSourceColumnInfo(5, ColumnType.VARCHAR, "Comment");
		destTable = "SCM_EVENT";
		// Seven destination columns take six selected columns plus the source id: destination
		// index n reads source index n-1, which is result set column n.
		addDestColumnInfo(0, ColumnType.SOURCE_ID, "SOURCE_ID", -1);
		addDestColumnInfo(1, ColumnType.BIGINT, "EVENT_ID", 0);
		addDestColumnInfo(2, ColumnType.INTEGER, "EVENT_TYPE", 1);
		addDestColumnInfo(3, ColumnType.DATETIME, "EVENT_DATE", 2);
		addDestColumnInfo(4, ColumnType.BIGINT, "BRANCH_FILE_ID", 3);
		addDestColumnInfo(5, ColumnType.BIGINT, "SCM_USER_ID", 4);
		addDestColumnInfo(6, ColumnType.VARCHAR, "COMMENT_TEXT", 5);
		incrementalColumn = "EventID";
	}
}
