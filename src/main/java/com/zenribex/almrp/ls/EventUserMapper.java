package com.zenribex.almrp.ls;

import com.zenribex.almrp.ColumnType;
import com.zenribex.almrp.Mapper;

/**
 * Maps EVENTUSER to LS_EVENT_USER; an incremental import takes rows after the last imported
 * event user id.
 */
public class EventUserMapper extends Mapper {
	public EventUserMapper() {
		sourceTable = "EVENTUSER";
		addSourceColumnInfo(0, ColumnType.BIGINT, "IDRECORD");
		addSourceColumnInfo(1, ColumnType.BIGINT, "IDEVENT");
		addSourceColumnInfo(2, ColumnType.BIGINT, "IDUSER");
		destTable = "LS_EVENT_USER";
		addDestColumnInfo(0, ColumnType.SOURCE_ID, "SOURCE_ID", -1);
		addDestColumnInfo(1, ColumnType.BIGINT, "EVENT_USER_ID", 0);
		addDestColumnInfo(2, ColumnType.BIGINT, "EVENT_ID", 1);
		addDestColumnInfo(3, ColumnType.BIGINT, "LS_USER_ID", 2);
		incrementalColumn = "IDRECORD";
	}
}
