/*
 * Declares how rows of QAW_SCRIPT_LINE_RUN are copied into the destination table of the same name.
 * Ten source columns are registered by position, then eleven destination columns, each tied to a
 * source position by its last argument. SOURCE_ID has no source column and gets -1. A filter
 * limits which source rows are taken.
 */
package com.zenribex.almrp.qawp;

import com.zenribex.almrp.ColumnType;
import com.zenribex.almrp.Mapper;

public class ScriptLineRunMapper extends Mapper {

	public ScriptLineRunMapper() {
		sourceTable = "QAW_SCRIPT_LINE_RUN";
		// These positions are what the last argument of each addDestColumnInfo call points to, so
		// they must stay in step.
		addSourceColumnInfo(0, ColumnType.BIGINT, "SCRIPT_LINE_RUN_ID");
		addSourceColumnInfo(1, ColumnType.BIGINT, "SCRIPT_RUN_ID");
		addSourceColumnInfo(2, ColumnType.BIGINT, "PARENT_SCRIPT_LINE_RUN_ID");
		addSourceColumnInfo(3, ColumnType.SMALLINT, "RUN_STATE");
		addSourceColumnInfo(4, ColumnType.DATETIME, "START_TIME");
		addSourceColumnInfo(5, ColumnType.DATETIME, "END_TIME");
		addSourceColumnInfo(6, ColumnType.INTEGER, "CONTEXT_SWITCH_NUMBER");
		addSourceColumnInfo(7, ColumnType.INTEGER, "LINE_NUMBER");
		addSourceColumnInfo(8, ColumnType.VARCHAR, "LINE_TEXT");
		addSourceColumnInfo(9, ColumnType.INTEGER, "SEQUENCE_NUMBER");

		destTable = "QAW_SCRIPT_LINE_RUN";
		// Destination positions sit one past their source positions because SOURCE_ID holds
		// position 0.
		addDestColumnInfo(0, ColumnType.SOURCE_ID, "SOURCE_ID", -1);
		addDestColumnInfo(1, ColumnType.BIGINT, "SCRIPT_LINE_RUN_ID", 0);
		addDestColumnInfo(2, ColumnType.BIGINT, "SCRIPT_RUN_ID", 1);
		addDestColumnInfo(3, ColumnType.BIGINT, "PARENT_SCRIPT_LINE_RUN_ID", 2);
		addDestColumnInfo(4, ColumnType.SMALLINT, "RUN_STATE", 3);
		addDestColumnInfo(5, ColumnType.DATETIME, "START_TIME", 4);
		addDestColumnInfo(6, ColumnType.DATETIME, "END_TIME", 5);
		// The name differs from the source column CONTEXT_SWITCH_NUMBER, so the pairing rests only
		// on source position 6.
		addDestColumnInfo(7, ColumnType.INTEGER, "SCRIPT_CONTEXT_SWITCH_NUMBER", 6);
		addDestColumnInfo(8, ColumnType.INTEGER, "LINE_NUMBER", 7);
		addDestColumnInfo(9, ColumnType.VARCHAR, "LINE_TEXT", 8);
		addDestColumnInfo(10, ColumnType.INTEGER, "SEQUENCE_NUMBER", 9);

		batchSize = 1000;
		// skip script line runs whose run state is 0
		filter = " WHERE RUN_STATE != 0";
	}
}
