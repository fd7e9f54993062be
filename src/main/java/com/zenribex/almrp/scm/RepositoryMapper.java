/*
 * Copies REPOSITORY into SCM_REPOSITORY, keeping each repository's parent id and name.
 */
package com.zenribex.almrp.scm;

import com.zenribex.almrp.ColumnType;

/**
 * Maps REPOSITORY to SCM_REPOSITORY.
 */
public class RepositoryMapper extends SurroundMapper {
	public RepositoryMapper() {
		sourceTable = "REPOSITORY";
		addSourceColumnInfo(0, ColumnType.BIGINT, "RepositoryID");
		addSourceColumnInfo(1, ColumnType.BIGINT, "ParentRepositoryID");
		addSourceColumnInfo(2, ColumnType.VARCHAR, "RepositoryName");
		destTable = "SCM_REPOSITORY";
		addDestColumnInfo(0, ColumnType.SOURCE_ID, "SOURCE_ID", -1);
		addDestColumnInfo(1, ColumnType.BIGINT, "REPOSITORY_ID", 0);
		// A null ParentRepositoryID is written as NULL, because readValue checks wasNull after
		// getLong.
		addDestColumnInfo(2, ColumnType.BIGINT, "PARENT_REPOSITORY_ID", 1);
		addDestColumnInfo(3, ColumnType.VARCHAR, "REPOSITORY_NAME", 2);
		// An incremental value v limits the copy to repositories with RepositoryID > v.
		incrementalColumn = "RepositoryID";
	}
}
