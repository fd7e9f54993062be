package com.zenribex.almrp;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import javax.sql.DataSource;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowCallbackHandler;

/**
 * Copies one source table into one warehouse table. Subclasses name the tables and columns; the
 * destination columns name the source column they read, or -1 for SOURCE_ID. A mapper given an
 * incremental filter only copies rows past it and keeps the rows already in the warehouse.
 */
public class Mapper {
	protected String sourceTable = null;
	protected String destTable = null;
	protected int batchSize = 1000;
	// SQL appended to the select, starting with " WHERE"
	protected String filter = "";
	protected int sourceID = 0;
	// source column compared with the incremental filter value
	protected String incrementalColumn = null;
	protected Object incrementalValue = null;

	private final TreeMap<Integer, ColumnType> sourceTypes = new TreeMap<Integer, ColumnType>();
	private final TreeMap<Integer, String> sourceNames = new TreeMap<Integer, String>();
	private final TreeMap<Integer, Object[]> destColumns = new TreeMap<Integer, Object[]>();

	protected void addSourceColumnInfo(int index, ColumnType type, String name) {
		sourceTypes.put(index, type);
		sourceNames.put(index, name);
	}

	protected void addDestColumnInfo(int index, ColumnType type, String name, int sourceIndex) {
		destColumns.put(index, new Object[]{type, name, sourceIndex});
	}

	public void setSourceID(int sourceID) {
		this.sourceID = sourceID;
	}

	public String getSourceTableName() {
		return sourceTable;
	}

	public String getDestinationTableName() {
		return destTable;
	}

	public boolean isSetForFullDelete() {
		return incrementalValue == null;
	}

	public void setIncrementalImportFilter(long lastID) {
		incrementalValue = lastID;
	}

	public String getDeleteQueryForSourceID(int sourceID, String dbType) {
		return "DELETE FROM " + destTable + " " + new DatabaseHelper().getClearDataHint(dbType) + " WHERE SOURCE_ID = " + sourceID;
	}

	/**
	 * Adds the incremental condition to the filter; args receives the values of its placeholders.
	 */
	protected String getSelectQuery(List<Object> args) {
		StringBuilder sql = new StringBuilder("SELECT ");
		for (String name : sourceNames.values()) {
			sql.append(sql.length() > 7 ? ", " : "").append(name);
		}
		sql.append(" FROM ").append(sourceTable).append(filter == null ? "" : filter);
		if (incrementalValue != null) {
			sql.append(sql.indexOf(" WHERE ") < 0 ? " WHERE " : " AND ").append(incrementalColumn).append(" > ?");
			args.add(incrementalValue);
		}
		return sql.toString();
	}

	/**
	 * Copies the selected source rows in batches of batchSize and returns their count.
	 */
	public int importData(DataSource source, DataSource destination) {
		List<Object> args = new ArrayList<Object>();
		String select = getSelectQuery(args);
		StringBuilder names = new StringBuilder();
		StringBuilder marks = new StringBuilder();
		final int[] argTypes = new int[destColumns.size()];
		int i = 0;
		for (Object[] column : destColumns.values()) {
			names.append(i > 0 ? ", " : "").append(column[1]);
			marks.append(i > 0 ? ", ?" : "?");
			argTypes[i++] = ((ColumnType) column[0]).sqlType;
		}
		final String insert = "INSERT INTO " + destTable + " (" + names + ") VALUES (" + marks + ")";
		final JdbcTemplate destTemplate = new JdbcTemplate(destination);
		final List<Object[]> batch = new ArrayList<Object[]>();
		final int[] count = {0};
		new JdbcTemplate(source).query(select, args.toArray(), new RowCallbackHandler() {
			public void processRow(ResultSet rs) throws SQLException {
				batch.add(readRow(rs));
				count[0]++;
				if (batch.size() >= batchSize) {
					destTemplate.batchUpdate(insert, batch, argTypes);
					batch.clear();
				}
			}
		});
		if (!batch.isEmpty()) {
			destTemplate.batchUpdate(insert, batch, argTypes);
		}
		return count[0];
	}

	protected Object[] readRow(ResultSet rs) throws SQLException {
		Object[] row = new Object[destColumns.size()];
		int i = 0;
		for (Object[] column : destColumns.values()) {
			int sourceIndex = (Integer) column[2];
			ColumnType type = (ColumnType) column[0];
			// result set columns are numbered from 1 in the order of the source column indices
			row[i++] = (type == ColumnType.SOURCE_ID) ? sourceID : readValue(rs, sourceTypes.headMap(sourceIndex).size() + 1, type);
		}
		return row;
	}

	protected Object readValue(ResultSet rs, int col, ColumnType type) throws SQLException {
		Object value;
		switch (type) {
			case BIGINT: value = rs.getLong(col); break;
			case INTEGER:
			case SMALLINT: value = rs.getInt(col); break;
			case BIT: value = rs.getBoolean(col); break;
			case DATETIME: value = rs.getTimestamp(col); break;
			case NUMERIC:
			case NUMERIC_ZERO_NULL:
				BigDecimal number = rs.getBigDecimal(col);
				value = (type == ColumnType.NUMERIC_ZERO_NULL && number != null && number.signum() == 0) ? null : number;
				break;
			default: value = rs.getString(col);
		}
		return rs.wasNull() ? null : value;
	}

	/**
	 * Runs after every mapper of the import has copied its rows.
	 */
	public void processCustomRelations(DataSource dataDestination, DataSource serverDbDataSource) {
	}
}
