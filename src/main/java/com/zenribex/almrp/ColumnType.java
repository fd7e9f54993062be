package com.zenribex.almrp;

import java.sql.Types;

/**
 * Column kinds a Mapper reads from a source and writes to the warehouse, each with the JDBC type
 * used to bind it. SOURCE_ID is not read from the source: the mapper writes its source id.
 */
public enum ColumnType {
	SOURCE_ID(Types.INTEGER),
	BIGINT(Types.BIGINT),
	VARCHAR(Types.VARCHAR),
	DATETIME(Types.TIMESTAMP),
	INTEGER(Types.INTEGER),
	SMALLINT(Types.SMALLINT),
	BIT(Types.BOOLEAN),
	NUMERIC(Types.NUMERIC),
	// a numeric value of 0 is written as NULL
	NUMERIC_ZERO_NULL(Types.NUMERIC),
	BIGTEXT(Types.VARCHAR),
	// read as text; this build does not decrypt it
	ENCRYPTED_VARCHAR(Types.VARCHAR);

	public final int sqlType;

	ColumnType(int sqlType) {
		this.sqlType = sqlType;
	}
}
