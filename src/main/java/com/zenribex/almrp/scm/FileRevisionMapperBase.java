/*
 * Copies FILEREVISION into SCM_FILE_REVISION, one row per file version with its revision date.
 */
package com.zenribex.almrp.scm;

import com.zenribex.almrp.ColumnType;

/**
 * Maps FILEREVISION to SCM_FILE_REVISION.
 */
public class FileRevisionMapperBase extends SurroundMapper {
	public FileRevisionMapperBase() {
		sourceTable = "FILEREVISION";
		addSourceColumnInfo(0, ColumnType.BIGINT, "FileRevisionID");
		addSourceColumnInfo(1, ColumnType.BIGINT, "FileID");
		addSourceColumnInfo(2, ColumnType.INTEGER, "Version");
		addSourceColumnInfo(3, ColumnType.DATETIME, "RevisionDate");
		destTable = "SCM_FILE_REVISION";
		addDestColumnInfo(0, ColumnType.SOURCE_ID, "SOURCE_ID", -1);
		addDestColumnInfo(1, ColumnType.BIGINT, "FILE_REVISION_ID", 0);
		addDestColumnInfo(2, ColumnType.BIGINT, "FILE_ID", 1);
		addDestColumnInfo(3, ColumnType.INTEGER, "VERSION", 2);
		// DATETIME values are read with getTimestamp and bound as TIMESTAMP; a null date stays
		// null because readValue checks wasNull.
		addDestColumnInfo(4, ColumnType.DATETIME, "REVISION_DATE", 3);
		incrementalColumn = "FileRevisionID";
	}
}
