/*
 * Declares how rows of QAW_LOAD_TEST are copied into the destination table of the same name.
 * Twelve source columns are registered by position, then thirteen destination columns, each tied
 * to a source position by its last argument. SOURCE_ID comes first with -1, as no source column
 * supplies it.
 */
package com.zenribex.almrp.qawp;

import com.zenribex.almrp.ColumnType;
import com.zenribex.almrp.Mapper;

public class LoadTestMapper extends Mapper {
	public LoadTestMapper() {
		sourceTable = "QAW_LOAD_TEST";
		// Destination entries refer back to these positions (0 to 11), so renumbering a source
		// column means updating the last argument of its matching addDestColumnInfo call.
		addSourceColumnInfo(0, ColumnType.BIGINT, "LOAD_TEST_ID");
		addSourceColumnInfo(1, ColumnType.BIGINT, "PLAYBACK_SESSION_ID");
		addSourceColumnInfo(2, ColumnType.NUMERIC, "TOTAL_VIRTUAL_USERS");
		addSourceColumnInfo(3, ColumnType.NUMERIC, "PEAK_CONCURRENT_VIRTUAL_USERS");
		addSourceColumnInfo(4, ColumnType.NUMERIC, "NUM_PAGE_HITS");
		addSourceColumnInfo(5, ColumnType.BIGINT, "NUM_BYTES_SENT");
		addSourceColumnInfo(6, ColumnType.BIGINT, "NUM_BYTES_RECEIVED");
		addSourceColumnInfo(7, ColumnType.BIGINT, "MIN_RESPONSE_TIME_MS");
		addSourceColumnInfo(8, ColumnType.BIGINT, "MAX_RESPONSE_TIME_MS");
		addSourceColumnInfo(9, ColumnType.BIGINT, "AVG_RESPONSE_TIME_MS");
		addSourceColumnInfo(10, ColumnType.BIGINT, "NUM_WARNINGS");
		addSourceColumnInfo(11, ColumnType.BIGINT, "NUM_ERRORS");

		destTable = "QAW_LOAD_TEST";
		addDestColumnInfo(0, ColumnType.SOURCE_ID, "SOURCE_ID", -1);
		// Destination positions run one ahead of source positions because SOURCE_ID holds position
		// 0, e.g. LOAD_TEST_ID is destination 1 and source 0.
		addDestColumnInfo(1, ColumnType.BIGINT, "LOAD_TEST_ID", 0);
		addDestColumnInfo(2, ColumnType.BIGINT, "PLAYBACK_SESSION_ID", 1);
		// This and the next two counts are declared NUMERIC in the source but INTEGER in the
		// destination, unlike every other column here, whose type is unchanged.
		addDestColumnInfo(3, ColumnType.INTEGER, "TOTAL_VIRTUAL_USERS", 2);
		addDestColumnInfo(4, ColumnType.INTEGER, "PEAK_CONCURRENT_VIRTUAL_USERS", 3);
		addDestColumnInfo(5, ColumnType.INTEGER, "NUM_PAGE_HITS", 4);
		addDestColumnInfo(6, ColumnType.BIGINT, "NUM_BYTES_SENT", 5);
		addDestColumnInfo(7, ColumnType.BIGINT, "NUM_BYTES_RECEIVED", 6);
		addDestColumnInfo(8, ColumnType.BIGINT, "MIN_RESPONSE_TIME_MS", 7);
		addDestColumnInfo(9, ColumnType.BIGINT, "MAX_RESPONSE_TIME_MS", 8);
		addDestColumnInfo(10, ColumnType.BIGINT, "AVG_RESPONSE_TIME_MS", 9);
		addDestColumnInfo(11, ColumnType.BIGINT, "NUM_WARNINGS", 10);
		addDestColumnInfo(12, ColumnType.BIGINT, "NUM_ERRORS", 11);

		batchSize = 1000;
	}
}
