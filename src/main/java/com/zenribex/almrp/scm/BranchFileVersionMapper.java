package com.zenribex.almrp.scm;

import com.zenribex.almrp.ColumnType;

import java.sql.Timestamp;

/**
 * Maps BRANCHFILEVERSION to SCM_BRANCH_FILE_VERSION; an incremental import takes versions after the last imported timestamp.
 */
public class BranchFileVersionMapper extends SurroundMapper {
	public BranchFileVersionMapper() {
		sourceTable = "BRANCHFILEVERSION";
		addSourceColumnInfo(0, ColumnType.BIGINT, "BranchFileID");
		addSourceColumnInfo(1, ColumnType.INTEGER, "Version");
		addSourceColumnInfo(2, ColumnType.DATETIME, "VersionTimestamp");
		destTable = "SCM_BRANCH_FILE_VERSION";
		addDestColumnInfo(0, ColumnType.SOURCE_ID, "SOURCE_ID", -1);
		addDestColumnInfo(1, ColumnType.BIGINT, "BRANCH_FILE_ID", 0);
		addDestColumnInfo(2, ColumnType.INTEGER, "VERSION", 1);
		addDestColumnInfo(3, ColumnType.DATETIME, "VERSION_TIMESTAMP", 2);
		incrementalColumn = "VersionTimestamp";
	}

	/**
	 * A null timestamp, for a warehouse without versions of this source, keeps the full import.
	 */
	public void setIncrementalImportFilter(Timestamp lastVersionTimestamp) {
		incrementalValue = lastVersionTimestamp;
	}
}
