/*
 * Copies ARCHIVEFILE into SCM_ARCHIVE_FILE, tagging each row with the source id.
 */
package com.zenribex.almrp.scm;

import com.zenribex.almrp.ColumnType;

/**
 * Maps ARCHIVEFILE to SCM_ARCHIVE_FILE.
 */
public class ArchiveFileMapper extends SurroundMapper {
	public ArchiveFileMapper() {
		sourceTable = "ARCHIVEFILE";
		addSourceColumnInfo(0, ColumnType.BIGINT, "FileID");
		addSourceColumnInfo(1, ColumnType.BIGINT, "RepositoryID");
		addSourceColumnInfo(2, ColumnType.VARCHAR, "FileName");
		destTable = "SCM_ARCHIVE_FILE";
		addDestColumnInfo(0, ColumnType.SOURCE_ID, "SOURCE_ID", -1);
		addDestColumnInfo(1, ColumnType.BIGINT, "FILE_ID", 0);
		addDestColumnInfo(2, ColumnType.BIGINT, "REPOSITORY_ID", 1);
		addDestColumnInfo(3, ColumnType.VARCHAR, "FILE_NAME", 2);
		// Once an incremental value is set, the select gains FileID > ? and only files with a
		// higher id are copied.
		incrementalColumn = "FileID";
	}
}
