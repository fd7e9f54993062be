/*
 * Copies MAINLINE into SCM_MAINLINE, then, after every mapper of the import has copied its rows,
 * writes activeFlag into the ACTIVE column of this source's rows.
 */
package com.zenribex.almrp.scm;

import com.zenribex.almrp.ColumnType;

import javax.sql.DataSource;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Maps MAINLINE to SCM_MAINLINE; the active flag comes from the server database.
 */
public class MainlineMapper extends SurroundMapper {
	public MainlineMapper() {
		sourceTable = "MAINLINE";
		addSourceColumnInfo(0, ColumnType.INTEGER, "MainlineID");
		addSourceColumnInfo(1, ColumnType.VARCHAR, "MainlineUUID");
		addSourceColumnInfo(2, ColumnType.VARCHAR, "MainlineName");
		destTable = "SCM_MAINLINE";
		addDestColumnInfo(0, ColumnType.SOURCE_ID, "SOURCE_ID", -1);
		addDestColumnInfo(1, ColumnType.INTEGER, "MAINLINE_ID", 0);
		addDestColumnInfo(2, ColumnType.VARCHAR, "MAINLINE_UUID", 1);
		addDestColumnInfo(3, ColumnType.VARCHAR, "MAINLINE_NAME", 2);
	}

	/**
	 * Written to every SCM_MAINLINE row of the source; it stays 0 unless setActiveFlag is called
	 * before processCustomRelations runs.
	 */
	protected int activeFlag = 0;

	public void setActiveFlag(int activeFlag) {
		this.activeFlag = activeFlag;
	}

	@Override
	public void processCustomRelations(DataSource dataDestination, DataSource serverDbDataSource) {
		// Runs after the insert, so the rows it updates already exist; serverDbDataSource is not
		// used here.
		new JdbcTemplate(dataDestination).update("UPDATE SCM_MAINLINE SET ACTIVE = ? WHERE SOURCE_ID = ?", activeFlag, sourceID);
	}
}
