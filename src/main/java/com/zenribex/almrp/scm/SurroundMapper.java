package com.zenribex.almrp.scm;

import com.zenribex.almrp.Mapper;

import java.util.List;

/**
 * A mapper of one Surround SCM table; it reads only the rows of the mainline being imported.
 */
public class SurroundMapper extends Mapper {
	protected int mainlineID = 0;

	public void setMainlineID(int mainlineID) {
		this.mainlineID = mainlineID;
	}

	@Override
	protected String getSelectQuery(List<Object> args) {
		String sql = super.getSelectQuery(args);
		args.add(mainlineID);
		return sql + (sql.contains(" WHERE ") ? " AND " : " WHERE ") + "MainlineID = ?";
	}
}
