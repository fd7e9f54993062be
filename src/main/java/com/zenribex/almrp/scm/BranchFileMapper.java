/*
 * Copies BRANCHFILE into SCM_BRANCH_FILE, reading four source columns in index order and adding
 * the source id.
 */
package com.zenribex.almrp.scm;

import com.zenribex.almrp.ColumnType;

/**
 * Maps BRANCHFILE to SCM_BRANCH_FILE.
 */
public class BranchFileMapper extends SurroundMapper {
	public BranchFileMapper() {
		sourceTable = "BRANCHFILE";
		addSourceColumnInfo(0, ColumnType.BIGINT, "BranchFileID");
		addSourceColumnInfo(1, ColumnType.BIGINT, "BranchID");
		addSourceColumnInfo(2, ColumnType.BIGINT, "FileID");
		addSourceColumnInfo(3, ColumnType.BIGINT, "BranchRepositoryID");
		destTable = "SCM_BRANCH_FILE";
		addDestColumnInfo(0, ColumnType.SOURCE_ID, "SOURCE_ID", -1);
		addDestColumnInfo(1, ColumnType.BIGINT, "BRANCH_FILE_ID", 0);
		addDestColumnInfo(2, ColumnType.BIGINT, "BRANCH_ID", 1);
		addDestColumnInfo(3, ColumnType.BIGINT, "FILE_ID", 2);
		// Source index 3 is the fourth selected column, so BRANCH_REPOSITORY_ID is read from
		// result set column 4, BranchRepositoryID.
		addDestColumnInfo(4, ColumnType.BIGINT, "BRANCH_REPOSITORY_ID", 3);
		incrementalColumn = "BranchFileID";
	}
}
