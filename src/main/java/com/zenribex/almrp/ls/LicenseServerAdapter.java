package com.zenribex.almrp.ls;

import com.zenribex.almrp.Adapter;
import com.zenribex.almrp.config.SPLSBinding;

import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Adapter that imports a License Server database into the LS_ and REP_ tables. Several methods
 * cast sourceGenerator to LicenseServerSourceGenerator, so it must be one.
 */
public class LicenseServerAdapter extends Adapter {

	/**
	 * Static, so it is shared by every instance: only one adapter at a time inserts into or
	 * deletes from REP_USER.
	 */
	private static final Object repUserLock = new Object();

	protected EventMapper eventMapper = null;
	protected EventDetailsMapper eventDetailsMapper = null;
	protected EventUserMapper eventUserMapper = null;

	public boolean importLSEventTables() {
		return ((LicenseServerSourceGenerator) sourceGenerator).importLSEventTables();
	}

	@Override
	public boolean importTable(String tableName) {
		// This amounts to: import every table when event tables are on, otherwise skip any table
		// whose lowercase name starts with "event". The bound license server must already be set.
		return importLSEventTables() || (!importLSEventTables() && !tableName.toLowerCase().startsWith("event"));
	}

	public void setEventMapper(EventMapper eventMapper) {
		this.eventMapper = eventMapper;
	}

	public void setEventDetailsMapper(EventDetailsMapper eventDetailsMapper) {
		this.eventDetailsMapper = eventDetailsMapper;
	}

	public void setEventUserMapper(EventUserMapper eventUserMapper) {
		this.eventUserMapper = eventUserMapper;
	}

	/**
	 * Set info specific to import
	 * @param name source name
	 * @param uuid source uuid
	 * @param serverUuid source server uuid
	 * @param hostAndPort source host and port
	 * @param deleteOnly whether or not this is a delete only operation
	 * @param boundLicenseServer the bound license server if this is a bound product
	 */
	@Override
	public void setImportInfo(String name, String uuid, String serverUuid,
					String hostAndPort, boolean deleteOnly, SPLSBinding boundLicenseServer) {
		// boundLicenseServer must be non-null, because importTable and importLSEventTables read it
		// later.
		setName(name);
		setHostAndPort(hostAndPort);
		sourceGenerator.setName(name);
		sourceGenerator.setServerUuid(serverUuid);
		sourceGenerator.setItemUuid(uuid);
		sourceGenerator.setDeleteOnly(deleteOnly);
		((LicenseServerSourceGenerator) sourceGenerator).setBoundLicenseServer(boundLicenseServer);
	}

	// indexes are left as they are during the import for this adapter
	@Override
	public void disableIndexes() {}

	@Override
	public void enableIndexes() {}

	// disable FK constraint checking on the LS_ and REP_ tables for the duration of the import
	@Override
	@SuppressWarnings("unchecked")
	public void disableForeignKeys() {
		logger.log("Disabling foreign keys");

		synchronized (foreignKeysAndIndicesLock) {
			JdbcTemplate jdbcTemplate = new JdbcTemplate(dataDestination);

			if (dbHelper.isSqlServer(destinationDbType)) {
				List<Map<String, Object>> results = jdbcTemplate.queryForList(
						"select name from sys.tables where  type = 'U' " +
						"and (name like 'LS_%' or name like 'REP_%')");
				for (Map<String, Object> row : results) {
					// Each table gets a disable statement and a matching enable statement, so
					// enableForeignKeys undoes exactly what was disabled here.
					disableKeyList.add("ALTER TABLE " + row.get("name") + " " + " NOCHECK CONSTRAINT ALL");
					enableKeyList.add("ALTER TABLE " + row.get("name") + " " + " CHECK CONSTRAINT ALL");
				}
			} else if (dbHelper.isOracle(destinationDbType)) {
				List<Map<String, Object>> results = jdbcTemplate.queryForList(
						"select constraint_name, table_name from user_constraints"
						+ " where  constraint_type = 'R' "
						+ "and (table_name like 'LS_%' or table_name like 'REP_%')");
				for (Map<String, Object> row : results) {
					disableKeyList.add("ALTER TABLE " + row.get("table_name") + " MODIFY CONSTRAINT " + row.get("constraint_name") + " DISABLE");
					// ENABLE NOVALIDATE turns the constraint back on without checking rows loaded
					// while it was off.
					enableKeyList.add("ALTER TABLE " + row.get("table_name") + " MODIFY CONSTRAINT " + row.get("constraint_name") + " ENABLE NOVALIDATE");
				}
			}

			// Only SQL Server and Oracle destinations add statements here.
			executeSQLList(disableKeyList);
		}
	}

	@Override
	public void enableForeignKeys() {
		logger.log("Enabling foreign keys");

		synchronized (foreignKeysAndIndicesLock) {
			executeSQLList(enableKeyList);
		}
	}

	// LS fills rep_user directly from its own ls_user table
	@Override
	protected void populateSourceUserMapping() {
		JdbcTemplate jdbcTemplate = new JdbcTemplate(dataDestination);
		synchronized (repUserLock) {
			// SQL Server concatenates with +, while Oracle and Postgres use ||. Other database
			// types insert nothing.
			if (dbHelper.isSqlServer(destinationDbType)) {
				// rep_user_id reuses ls_user_id. The display name for last name Smith, first name
				// Ann and initials B reads "Smith, Ann B".
				jdbcTemplate.execute("insert into rep_user (rep_user_id, display_name, ls_source_id, " +
														   "ls_user_id, login_name) " +
									 "(select ls_user_id, last_name + ', ' + first_name + ' ' + initials, " +
												  "source_id, ls_user_id, login_name from ls_user)");
			} else if (dbHelper.isOracle(destinationDbType) || 
							dbHelper.isPostgres(destinationDbType)) {
				jdbcTemplate.execute("insert into rep_user (rep_user_id, display_name, ls_source_id, " +
														   "ls_user_id, login_name) " +
									 "(select ls_user_id, last_name || ', ' || first_name || ' ' || initials, " +
												  "source_id, ls_user_id, login_name from ls_user)");
			}
		}
	}

	@Override
	public void clearData(int sourceID, boolean forceFullImport) {
		JdbcTemplate jdbcTemplate = new JdbcTemplate(dataDestination);

		// only do this for incremental imports
		if (!forceFullImport) {
			long eventID, eventDetailsID, eventUserID;

			// get the last ID for each of the events tables
			logger.log("Calculating last items for incremental import");
			// max() over an empty table gives NULL, which queryForLong returns as 0, so a first
			// import sets no filters.
			eventID = jdbcTemplate.queryForLong("select max(event_id) from LS_EVENT");
			// Event details are filtered by their event_id, not by a detail id of their own.
			eventDetailsID = jdbcTemplate.queryForLong("select max(event_id) from LS_EVENT_DETAIL");
			eventUserID = jdbcTemplate.queryForLong("select max(event_user_id) from LS_EVENT_USER");

			// if we found a last event, set the mappers to only import newer items
			if (eventID != 0) {
				// Filters are set only when LS_EVENT has rows. The other two ids are applied as
				// read, including 0 for an empty table.
				eventMapper.setIncrementalImportFilter(eventID);
				eventDetailsMapper.setIncrementalImportFilter(eventDetailsID);
				eventUserMapper.setIncrementalImportFilter(eventUserID);
			}
		}

		// delete old REP_USER data
		logger.log("Deleting old REP_USER data");
		synchronized (repUserLock) {
			// This clears REP_USER for all sources, not only sourceID. populateSourceUserMapping
			// refills it from ls_user.
			jdbcTemplate.execute("delete from REP_USER");
		}

		// delete old data from all other tables for the source being imported,
		// except those not set for a full delete
		for (int i = 0; i < mapperList.size(); i++) {
			// Mappers not set for full delete keep their rows, so the incremental filters above
			// only add newer ones.
			if (mapperList.get(i).isSetForFullDelete()) {
				logger.log("Deleting old " + mapperList.get(i).getDestinationTableName() + " data");
				jdbcTemplate.execute(mapperList.get(i).getDeleteQueryForSourceID(sourceID, destinationDbType));
			} else {
				logger.log("Leaving old " + mapperList.get(i).getDestinationTableName() + " data for incremental import");
			}
		}
	}
}
