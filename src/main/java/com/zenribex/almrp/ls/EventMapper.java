package com.zenribex.almrp.ls;

import com.zenribex.almrp.ColumnType;
import com.zenribex.almrp.Mapper;

/**
 * Maps the license server EVENT table to LS_EVENT; an incremental import takes events after the
 * last imported event id.
 */
public class EventMapper extends Mapper {
	public EventMapper() {
		sourceTable = "EVENT";
		addSourceColumnInfo(0, ColumnType.BIGINT, "IDRECORD");
		addSourceColumnInfo(1, ColumnType.INTEGER, "EVENTTYPE");
		addSourceColumnInfo(2, ColumnType.DATETIME, "EVENTDATE");
		addSourceColumnInfo(3, ColumnType.BIGINT, "IDUSER");
		destTable = "LS_EVENT";
		addDestColumnInfo(0, ColumnType.SOURCE_ID, "SOURCE_ID", -1);
		addDestColumnInfo(1, ColumnType.BIGINT, "EVENT_ID", 0);
		addDestColumnInfo(2, ColumnType.INTEGER, "EVENT_TYPE", 1);
		addDestColumnInfo(3, ColumnType.DATETIME, "EVENT_DATE", 2);
		addDestColumnInfo(4, ColumnType.BIGINT, "LS_USER_ID", 3);
		incrementalColumn = "IDRECORD";
	}
}
