package com.zenribex.almrp.qawp;

import com.zenribex.almrp.Adapter;
import com.zenribex.almrp.config.SPLSBinding;

import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Adapter for QA Wizard Pro databases. User mapping and cleanup are limited to the current source.
 */
public class QAWizardAdapter extends Adapter {

	/**
	 * Static, so it is shared by all instances: inserts into and deletes from REP_USER_QAW_USER
	 * never interleave between imports.
	 */
	private static final Object repUserQAWUserLock = new Object();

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
		// boundLicenseServer is not used by this adapter.
		setName(name);
		setHostAndPort(hostAndPort);
		sourceGenerator.setName(name);
		sourceGenerator.setServerUuid(serverUuid);
		sourceGenerator.setItemUuid(uuid);
		sourceGenerator.setDeleteOnly(deleteOnly);
	}

	// indexes are left as they are during the import for this adapter
	@Override
	public void disableIndexes() {}

	@Override
	public void enableIndexes() {}

	// disable FK constraint checking on the QAW_ tables for the duration of the import
	@Override
	@SuppressWarnings("unchecked")
	public void disableForeignKeys() {
		logger.log("Disabling foreign keys");

		synchronized (foreignKeysAndIndicesLock) {
			JdbcTemplate jdbcTemplate = new JdbcTemplate(dataDestination);

			if (dbHelper.isSqlServer(destinationDbType)) {
				List<Map<String, Object>> results = jdbcTemplate.queryForList(
						"select name from sys.tables where  type = 'U' " +
						"and name like 'QAW_%'");
				for (Map<String, Object> row : results) {
					// Disable and enable statements are added in pairs, so enableForeignKeys
					// restores every table disabled here.
					disableKeyList.add("ALTER TABLE " + row.get("name") + " " + " NOCHECK CONSTRAINT ALL");
					enableKeyList.add("ALTER TABLE " + row.get("name") + " " + " CHECK CONSTRAINT ALL");
				}
			} else if (dbHelper.isOracle(destinationDbType)) {
				List<Map<String, Object>> results = jdbcTemplate.queryForList(
						"select constraint_name, table_name from user_constraints"
						+ " where  constraint_type = 'R' "
						+ "and table_name like 'QAW_%'");
				for (Map<String, Object> row : results) {
					disableKeyList.add("ALTER TABLE " + row.get("table_name") + " MODIFY CONSTRAINT " + row.get("constraint_name") + " DISABLE");
					// NOVALIDATE re-enables the constraint without checking rows imported while it
					// was off.
					enableKeyList.add("ALTER TABLE " + row.get("table_name") + " MODIFY CONSTRAINT " + row.get("constraint_name") + " ENABLE NOVALIDATE");
				}
			}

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

	// map REP_USER entries to QA Wizard playback users by matching login name to playback user name
	@Override
	protected void populateSourceUserMapping() {
		JdbcTemplate jdbcTemplate = new JdbcTemplate(dataDestination);
		// sourceID is the adapter's field and is concatenated into the SQL. It limits only the
		// playback sessions, not rep_user.
		synchronized (repUserQAWUserLock) {
			// Oracle and Postgres compare trimmed names and only the first 4000 characters of
			// login_name, while SQL Server compares untrimmed. Other database types get no mapping
			// rows.
			if (dbHelper.isSqlServer(destinationDbType)) {
				// distinct collapses repeated sessions of the same user into one row per user and
				// name.
				jdbcTemplate.execute("insert into rep_user_qaw_user (source_id, rep_user_id, " +
																	 "qaw_user_name) " +
									 "(select distinct source_id, rep_user_id, user_name " +
										"from rep_user join qaw_playback_session " +
										"on login_name = user_name " +
										"and source_id = " + sourceID + ")");
			} else if (dbHelper.isOracle(destinationDbType)) {
				// login_name is taken as a substring in a subquery so it can be trimmed for the comparison
				jdbcTemplate.execute(
						"insert into rep_user_qaw_user (source_id, rep_user_id, qaw_user_name) " +
						"SELECT distinct qawps.source_id, myRepUser.rep_user_id, qawps.user_name " +
						" FROM (SELECT ls_source_id, rep_user_id, DBMS_LOB.SUBSTR( login_name, 4000, 1 ) as login_name " +
						"FROM rep_user) myRepUser " +
						"             INNER JOIN qaw_playback_session qawps ON (RTRIM(LTRIM(qawps.user_name)) = RTRIM(LTRIM(myRepUser.login_name)) and qawps.source_id = " + sourceID + ")");
			} else if (dbHelper.isPostgres(destinationDbType)) {
				// login_name is taken as a substring in a subquery so it can be trimmed for the comparison
				jdbcTemplate.execute(
						 "insert into rep_user_qaw_user (source_id, rep_user_id, qaw_user_name) " +
						 "SELECT distinct qawps.source_id, myRepUser.rep_user_id, qawps.user_name " +
								 " FROM (SELECT ls_source_id, rep_user_id, SUBSTRING( login_name from 1 for 4000) as login_name " +
								"FROM rep_user) myRepUser " +
								"             INNER JOIN qaw_playback_session qawps ON (RTRIM(LTRIM(qawps.user_name)) = RTRIM(LTRIM(myRepUser.login_name)) and qawps.source_id = " 
								+ sourceID + ")");

			}
		}
	}

	@Override
	public void clearData(int sourceID, boolean forceFullImport) {
		JdbcTemplate jdbcTemplate = new JdbcTemplate(dataDestination);
		// The hint comes from dbHelper for the destination type and goes between the table name
		// and the where clause.
		String hint = dbHelper.getClearDataHint(destinationDbType);

		// delete old REP_USER_QAW_USER data
		logger.log("Deleting old REP_USER_QAW_USER data");
		synchronized (repUserQAWUserLock) {
			// Only this source's rows are removed, so mappings of other QA Wizard sources stay.
			jdbcTemplate.execute("delete from REP_USER_QAW_USER " + hint + " where source_id = " + sourceID);
		}

		// delete old data from all other tables for the source being imported,
		// except those not set for a full delete
		for (int i = 0; i < mapperList.size(); i++) {
			// Tables not set for full delete keep their rows for an incremental import.
			if (mapperList.get(i).isSetForFullDelete()) {
				logger.log("Deleting old " + mapperList.get(i).getDestinationTableName() + " data");
				jdbcTemplate.execute(mapperList.get(i).getDeleteQueryForSourceID(sourceID, destinationDbType));
			} else {
				logger.log("Leaving old " + mapperList.get(i).getDestinationTableName() + " data for incremental import");
			}
		}
	}
}
