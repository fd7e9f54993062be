/*
 * Declares how rows of QAW_PLAYBACK_SESSION are copied into the destination table of the same
 * name. Eleven source columns are registered by position, then twelve destination columns, each
 * tied to a source position by its last argument. Types match column for column, and a filter
 * limits which source rows are taken.
 */
package com.zenribex.almrp.qawp;

import com.zenribex.almrp.ColumnType;
import com.zenribex.almrp.Mapper;

public class PlaybackSessionMapper extends Mapper {

	public PlaybackSessionMapper() {
		sourceTable = "QAW_PLAYBACK_SESSION";
		// Destination entries refer back to these positions, so the positions here and the last
		// arguments below must be kept in step.
		addSourceColumnInfo(0,  ColumnType.BIGINT, "PLAYBACK_SESSION_ID");
		addSourceColumnInfo(1,  ColumnType.SMALLINT, "PLAYBACK_SESSION_TYPE");
		addSourceColumnInfo(2,  ColumnType.DATETIME, "START_TIME");
		addSourceColumnInfo(3,  ColumnType.DATETIME, "END_TIME");
		addSourceColumnInfo(4,  ColumnType.VARCHAR, "USER_NAME");
		addSourceColumnInfo(5,  ColumnType.VARCHAR, "CONTAINER_NAME");
		addSourceColumnInfo(6,  ColumnType.SMALLINT, "RUN_STATE");
		addSourceColumnInfo(7,  ColumnType.VARCHAR, "CONTAINER_FILE_NAME");
		addSourceColumnInfo(8,  ColumnType.VARCHAR, "HOST_NAME");
		addSourceColumnInfo(9,  ColumnType.BIT, "IS_REMOTE");
		addSourceColumnInfo(10,  ColumnType.BIT, "LS_AUTHENTICATED");

		destTable = "QAW_PLAYBACK_SESSION";
		// SOURCE_ID has no source position, hence -1; it shifts every other destination position
		// one past its source, e.g. USER_NAME is destination 5 and source 4.
		addDestColumnInfo(0, ColumnType.SOURCE_ID, "SOURCE_ID", -1);
		addDestColumnInfo(1,  ColumnType.BIGINT, "PLAYBACK_SESSION_ID", 0);
		addDestColumnInfo(2,  ColumnType.SMALLINT, "PLAYBACK_SESSION_TYPE", 1);
		addDestColumnInfo(3,  ColumnType.DATETIME, "START_TIME", 2);
		addDestColumnInfo(4,  ColumnType.DATETIME, "END_TIME", 3);
		addDestColumnInfo(5,  ColumnType.VARCHAR, "USER_NAME", 4);
		addDestColumnInfo(6,  ColumnType.VARCHAR, "CONTAINER_NAME", 5);
		addDestColumnInfo(7,  ColumnType.SMALLINT, "RUN_STATE", 6);
		addDestColumnInfo(8,  ColumnType.VARCHAR, "CONTAINER_FILE_NAME", 7);
		addDestColumnInfo(9,  ColumnType.VARCHAR, "HOST_NAME", 8);
		addDestColumnInfo(10, ColumnType.BIT, "IS_REMOTE", 9);
		addDestColumnInfo(11, ColumnType.BIT, "LS_AUTHENTICATED", 10);

		// This batch size of 1000 is the same one the other QAW mappers here use.
		batchSize = 1000;
		// skip playback sessions whose run state is 0
		filter = " WHERE RUN_STATE != 0";
	}
}
