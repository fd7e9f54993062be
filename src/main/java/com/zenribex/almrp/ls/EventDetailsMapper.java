package com.zenribex.almrp.ls;

import com.zenribex.almrp.ColumnType;
import com.zenribex.almrp.Mapper;

/**
 * Maps EVENTDETAIL to LS_EVENT_DETAIL; an incremental import takes the details of events after
 * the last imported event id.
 */
public class EventDetailsMapper extends Mapper {
	public EventDetailsMapper() {
		sourceTable = "EVENTDETAIL";
		addSourceColumnInfo(0, ColumnType.BIGINT, "IDRECORD");
		addSourceColumnInfo(1, ColumnType.BIGINT, "IDEVENT");
		addSourceColumnInfo(2, ColumnType.VARCHAR, "DETAIL");
		destTable = "LS_EVENT_DETAIL";
		addDestColumnInfo(0, ColumnType.SOURCE_ID, "SOURCE_ID", -1);
		addDestColumnInfo(1, ColumnType.BIGINT, "EVENT_DETAIL_ID", 0);
		addDestColumnInfo(2, ColumnType.BIGINT, "EVENT_ID", 1);
		addDestColumnInfo(3, ColumnType.VARCHAR, "DETAIL_TEXT", 2);
		incrementalColumn = "IDEVENT";
	}
}
