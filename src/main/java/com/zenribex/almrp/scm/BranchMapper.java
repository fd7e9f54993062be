/*
 * Copies BRANCH into SCM_BRANCH, keeping each branch's parent id, name and type.
 */
package com.zenribex.almrp.scm;

import com.zenribex.almrp.ColumnType;

/**
 * Maps BRANCH to SCM_BRANCH.
 */
public class BranchMapper extends SurroundMapper {
	public BranchMapper() {
		sourceTable = "BRANCH";
		addSourceColumnInfo(0, ColumnType.BIGINT, "BranchID");
		addSourceColumnInfo(1, ColumnType.BIGINT, "ParentBranchID");
		addSourceColumnInfo(2, ColumnType.VARCHAR, "BranchName");
		addSourceColumnInfo(3, ColumnType.INTEGER, "BranchType");
		destTable = "SCM_BRANCH";
		addDestColumnInfo(0, ColumnType.SOURCE_ID, "SOURCE_ID", -1);
		addDestColumnInfo(1, ColumnType.BIGINT, "BRANCH_ID", 0);
		addDestColumnInfo(2, ColumnType.BIGINT, "PARENT_BRANCH_ID", 1);
		addDestColumnInfo(3, ColumnType.VARCHAR, "BRANCH_NAME", 2);
		addDestColumnInfo(4, ColumnType.INTEGER, "BRANCH_TYPE", 3);
		// An incremental value v adds BranchID > v to the select, joined with AND when the filter
		// already holds a WHERE.
		incrementalColumn = "BranchID";
	}
}
