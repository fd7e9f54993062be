package com.zenribex.almrp;

import java.util.List;

import javax.sql.DataSource;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Finds or creates the REP_SOURCE row of the source being imported; rows are keyed by
 * SOURCE_TYPE and ITEM_UUID.
 */
public abstract class SourceGenerator {

	public static class SourceIDResults {
		public boolean sourceIDFound = false;
		public int sourceID = 0;
	}

	private static final Object repSourceLock = new Object();

	protected String description = null;
	protected String type = null;
	protected String name = null;
	protected String serverUuid = null;
	protected String itemUuid = null;
	protected DataSource dataDestination = null;
	protected DataSource dataSource = null;
	protected boolean deleteOnly = false;
	protected ProgressLogger logger = null;

	/**
	 * @return the source id, or 0 when there is nothing to import
	 */
	public abstract int createSource();

	protected SourceIDResults selectSourceID(JdbcTemplate jdbcTemplate) {
		SourceIDResults results = new SourceIDResults();
		List<Integer> ids = jdbcTemplate.queryForList("SELECT SOURCE_ID FROM REP_SOURCE WHERE SOURCE_TYPE = ? AND ITEM_UUID = ?",
				Integer.class, type, itemUuid);
		if (!ids.isEmpty()) {
			results.sourceIDFound = true;
			results.sourceID = ids.get(0);
		}
		return results;
	}

	/**
	 * Inserts the REP_SOURCE row, with the next free id when generateSourceID is set, else with
	 * the given sourceID. Generated ids start at 2: id 1 is the license server's.
	 */
	protected int insertNewSourceID(JdbcTemplate jdbcTemplate, String name, String dbVersion, boolean generateSourceID, int sourceID) {
		synchronized (repSourceLock) {
			if (generateSourceID) {
				sourceID = jdbcTemplate.queryForObject("SELECT COALESCE(MAX(SOURCE_ID), 1) + 1 FROM REP_SOURCE", Integer.class);
			}
			jdbcTemplate.update("INSERT INTO REP_SOURCE (SOURCE_ID, SOURCE_TYPE, SOURCE_NAME, SOURCE_DESCRIPTION, DB_VERSION, SERVER_UUID, ITEM_UUID) " +
					"VALUES (?, ?, ?, ?, ?, ?, ?)", sourceID, type, name, description, dbVersion, serverUuid, itemUuid);
		}
		return sourceID;
	}

	/**
	 * Gives a row written before sources had uuids this source's uuids and name.
	 */
	protected void updateRepSourceNewFormat(JdbcTemplate jdbcTemplate) {
		jdbcTemplate.update("UPDATE REP_SOURCE SET ITEM_UUID = ?, SERVER_UUID = ?, SOURCE_NAME = ? WHERE SOURCE_TYPE = ? AND ITEM_UUID IS NULL",
				itemUuid, serverUuid, name, type);
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setServerUuid(String serverUuid) {
		this.serverUuid = serverUuid;
	}

	public void setItemUuid(String itemUuid) {
		this.itemUuid = itemUuid;
	}

	public void setDeleteOnly(boolean deleteOnly) {
		this.deleteOnly = deleteOnly;
	}
}
