/*
 * Imports one Surround SCM mainline from a source database into the destination SCM_ tables,
 * building on the inherited Adapter framework. setImportInfo and setMainline resolve the
 * mainline's numeric ID and active flag and push them into mainlineMapper and every entry of
 * mapperList, so the mapper setters must be called first. clearData then compares source EVENT
 * rows newer than the destination's latest event date to decide, per entity, whether mappers get
 * incremental ID or timestamp filters, purges destination rows through doDataPurge and drops its
 * mapper references. A static lock serializes REP_USER_SCM_USER work across adapter instances, and
 * foreign-key toggling fills statement lists that the inherited disable and enable pair share.
 */
package com.zenribex.almrp.scm;

import com.zenribex.almrp.Adapter;
import com.zenribex.almrp.config.SPLSBinding;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.ResultSetExtractor;

public class SurroundAdapter extends Adapter {
	/**
	 * Shared by every instance in the JVM, so one adapter's delete of REP_USER_SCM_USER in
	 * doDataPurge never runs at the same time as another adapter's re-insert in
	 * populateSourceUserMapping.
	 */
	private static final Object repUserSCMUserLock = new Object();

	/**
	 * Concatenated into the EVENT count queries; stays 0 when delete-only mode finds no
	 * SCM_MAINLINE row.
	 */
	protected int mainlineID = 0;
	protected int mainlineActiveFlag = 0;
	/**
	 * Injected through the setters below and set to null at the end of clearData, so a second
	 * clearData or setMainline call needs them injected again or it throws NullPointerException.
	 */
	protected SurroundMapper branchFileMapper = null;
	protected BranchRepositoryMapperBase branchRepoMapper = null;
	protected BranchMapper branchMapper = null;
	protected ArchiveFileMapper archiveFileMapper = null;
	protected FileRevisionMapperBase fileRevisionMapper = null;
	protected EventMapperBase eventMapper = null;
	protected BranchFileVersionMapper branchFileVersionMapper = null;
	protected RepositoryMapper repositoryMapper = null;
	protected MainlineMapper mainlineMapper = null;

	/**
	 * boundLicenseServer is ignored; the remaining arguments go straight to setMainline.
	 */
	@Override
	public void setImportInfo(String name, String uuid, String serverUuid, String hostAndPort, boolean deleteOnly, SPLSBinding boundLicenseServer){
		setMainline(name, uuid, serverUuid, hostAndPort, deleteOnly);
	}

	public void setMainline(String mainline, String uuid, String serverUuid, String hostAndPort, boolean deleteOnly) {
		setName(mainline);
		setHostAndPort(hostAndPort);
		this.uuid = uuid;
		sourceGenerator.setName(mainline);
		sourceGenerator.setServerUuid(serverUuid);
		sourceGenerator.setItemUuid(uuid);
		sourceGenerator.setDeleteOnly(deleteOnly);
		// In delete-only mode both values come from the destination's SCM_MAINLINE table, and a
		// missing row yields 0 and 0 instead of an exception.
		if(deleteOnly) {
			JdbcTemplate jdbcTemplateDest = new JdbcTemplate(dataDestination);
			List<Map<String, Object>> queryResults = jdbcTemplateDest.queryForList("SELECT MAINLINE_ID, ACTIVE FROM SCM_MAINLINE WHERE MAINLINE_UUID = ?", new Object[]{uuid});
			if(queryResults.isEmpty()) {
				mainlineActiveFlag = 0;
				mainlineID = 0;
			}
			else {
				Map<String, Object> row = queryResults.get(0);
				// Read through Number because JDBC drivers return different numeric classes for
				// the same column type, for example BigDecimal on Oracle and Integer elsewhere.
				mainlineID = ((Number)row.get("MAINLINE_ID")).intValue();
				mainlineActiveFlag = ((Number) row.get("ACTIVE")).intValue();
			}
		}
		else {
			JdbcTemplate jdbcTemplate = new JdbcTemplate(dataSource);
			// Spring's queryForInt throws EmptyResultDataAccessException when no MAINLINE row
			// matches; unlike the active-flag lookup below, that exception is not caught and ends
			// the call.
			mainlineID = jdbcTemplate.queryForInt("SELECT MainlineID FROM MAINLINE WHERE MainlineUUID = ?", new Object[]{uuid});
			JdbcTemplate serverJdbcTemplate = new JdbcTemplate(serverDbDataSource);
			try {
				// Read from the separate server database; a mainline absent from REPODBS is
				// treated as inactive (0).
				mainlineActiveFlag = serverJdbcTemplate.queryForInt("SELECT ACTIVE FROM REPODBS WHERE MAINLINEUUID = ?", new Object[]{uuid});

			} catch (EmptyResultDataAccessException e) {
				mainlineActiveFlag = 0;
			}
		}

		mainlineMapper.setActiveFlag(mainlineActiveFlag);

		SurroundMapper surroundMapper = null;
		// Every mapperList entry is cast to SurroundMapper, so any other mapper type here throws
		// ClassCastException.
		for (int i = 0; i < mapperList.size(); i++) {
			surroundMapper = (SurroundMapper) mapperList.get(i);
			surroundMapper.setMainlineID(mainlineID);
		}
	}

	public void setBranchFileMapper(SurroundMapper branchFileMapper) {
		this.branchFileMapper = branchFileMapper;
	}

	public void setBranchRepoMapper(BranchRepositoryMapperBase branchRepoMapper) {
		this.branchRepoMapper = branchRepoMapper;
	}

	public void setBranchMapper(BranchMapper branchMapper) {
		this.branchMapper = branchMapper;
	}

	public void setArchiveFileMapper(ArchiveFileMapper archiveFileMapper) {
		this.archiveFileMapper = archiveFileMapper;
	}

	public void setFileRevisionMapper(FileRevisionMapperBase fileRevisionMapper) {
		this.fileRevisionMapper = fileRevisionMapper;
	}

	public void setEventMapper(EventMapperBase eventMapper) {
		this.eventMapper = eventMapper;
	}

	public void setBranchFileVersionMapper(BranchFileVersionMapper branchFileVersionMapper) {
		this.branchFileVersionMapper = branchFileVersionMapper;
	}

	public void setRepositoryMapper(RepositoryMapper repositoryMapper) {
		this.repositoryMapper = repositoryMapper;
	}

	public void setMainlineMapper(MainlineMapper mainlineMapper) {
		this.mainlineMapper = mainlineMapper;
	}

	/**
	 * The SQL must contain exactly one placeholder, bound to lastEventDate; any count above zero
	 * means the source changed after the last imported event.
	 */
	protected boolean performQuerySinceLastEvent(String sql, Timestamp lastEventDate) {
		JdbcTemplate jdbcTemplateSource = new JdbcTemplate(dataSource);
		int count = jdbcTemplateSource.queryForInt(sql, new Object[] {lastEventDate});
		return (count > 0);
	}

	/**
	 * Any EVENT row of this mainline with eventtype 22, 23 or 24 after lastEventDate makes
	 * clearData skip every incremental filter.
	 */
	protected boolean doesSourceContainDestroyedRecords(Timestamp lastEventDate) {
		return performQuerySinceLastEvent("select COUNT(eventtype) from EVENT where mainlineid = " + Integer.toString(mainlineID) + " and eventtype in (22, 23, 24)  and EventDate > ?", lastEventDate);
	}

	/**
	 * Only events that carry a BranchFileID count; a match leaves branchFileMapper without a
	 * filter so branch files are imported in full.
	 */
	protected boolean sourceContainChangedBranchFiles(Timestamp lastEventDate) {
		return performQuerySinceLastEvent("select COUNT(eventtype) from EVENT where mainlineid = " + Integer.toString(mainlineID) + " and eventtype in (10, 11, 15, 16, 20, 36) and BranchFileID is not null and EventDate > ?", lastEventDate);
	}
	/**
	 * The counterpart of the branch-file check: same list minus the file-specific types,
	 * restricted to events whose BranchFileID is null.
	 */
	protected boolean sourceContainChangedBranchRepos(Timestamp lastEventDate) {
		return performQuerySinceLastEvent("select COUNT(eventtype) from EVENT where mainlineid = " + Integer.toString(mainlineID) + " and eventtype in (10, 11, 21, 37) and BranchFileID is null and EventDate > ?", lastEventDate);
	}
	protected boolean sourceContainChangedBranches(Timestamp lastEventDate) {
		return performQuerySinceLastEvent("select COUNT(eventtype) from EVENT where mainlineid = " + Integer.toString(mainlineID) + " and eventtype in (18, 19, 17, 25, 26)  and EventDate > ?", lastEventDate);
	}

	/**
	 * Spring's queryForLong turns the NULL from max() on an empty table into 0, so a source with
	 * no rows gets filter 0.
	 */
	protected long getLastBranchFileID(JdbcTemplate jdbcTemplate) {
		return jdbcTemplate.queryForLong("select max(branch_file_id) from SCM_BRANCH_FILE where source_id = " + Integer.toString(sourceID));
	}

	protected long getLastBranchRepoID(JdbcTemplate jdbcTemplate) {
		return jdbcTemplate.queryForLong("select max(branch_repository_id) from SCM_BRANCH_REPOSITORY where source_id = " + Integer.toString(sourceID));
	}

	protected long getLastBranchID(JdbcTemplate jdbcTemplate) {
		return jdbcTemplate.queryForLong("select max(branch_id) from SCM_BRANCH where source_id = " + Integer.toString(sourceID));
	}

	protected long getLastArchiveFileID(JdbcTemplate jdbcTemplate) {
		return jdbcTemplate.queryForLong("select max(file_id) from SCM_ARCHIVE_FILE where source_id = " + Integer.toString(sourceID));
	}

	protected long getLastFileRevisionID(JdbcTemplate jdbcTemplate) {
		return jdbcTemplate.queryForLong("select max(file_revision_id) from SCM_FILE_REVISION where source_id = " + Integer.toString(sourceID));
	}

	protected long getLastEventID(JdbcTemplate jdbcTemplate) {
		return jdbcTemplate.queryForLong("select max(event_id) from SCM_EVENT where source_id = " + Integer.toString(sourceID));
	}

	/**
	 * Unlike the ID getters this returns null when the table holds no rows for the source, and
	 * that null is passed on to the mapper unchanged.
	 */
	protected Timestamp getLastBranchFileVersionTimestamp(JdbcTemplate jdbcTemplate) {
		return jdbcTemplate.queryForObject("select max(version_timestamp) from SCM_BRANCH_FILE_VERSION where source_id = " + Integer.toString(sourceID), Timestamp.class);
	}

	protected long getLastRepositoryID(JdbcTemplate jdbcTemplate) {
		return jdbcTemplate.queryForLong("select max(repository_id) from SCM_REPOSITORY where source_id = " + Integer.toString(sourceID));
	}

	/**
	 * The sourceID parameter shadows the inherited field; the database-specific hint is placed
	 * between the table name and the where clause.
	 */
	protected void doDataPurge(int sourceID, JdbcTemplate jdbcTemplate) {
		String hint = dbHelper.getClearDataHint(destinationDbType);
		logger.log("Deleting old REP_USER_SCM_USER data");
		synchronized (repUserSCMUserLock) {
			// Deleted on every run, full or incremental, because populateSourceUserMapping
			// re-inserts every matching user pair for the source.
			jdbcTemplate.execute("delete from REP_USER_SCM_USER " + hint + " where source_id = " + Integer.toString(sourceID));
		}
		// Each link table follows the full-delete state of the mapper that owns its parent rows:
		// branch flags with branchMapper, event attachments with eventMapper, repository paths
		// with branchRepoMapper.
		if(branchMapper.isSetForFullDelete()) {
			logger.log("Deleting old SCM_BRANCH_FLAG_BRANCH data");
			jdbcTemplate.execute("delete from SCM_BRANCH_FLAG_BRANCH " + hint + " where source_id = " + Integer.toString(sourceID));
		}
		else {
			logger.log("Leaving old SCM_BRANCH_FLAG_BRANCH data for incremental import");
		}
		if(eventMapper.isSetForFullDelete()) {
			logger.log("Deleting old SCM_EVENT_REQUIREMENT_ATTACH data");
			jdbcTemplate.execute("delete from SCM_EVENT_REQUIREMENT_ATTACH " + hint + " where source_id = " + Integer.toString(sourceID));
			logger.log("Deleting old SCM_EVENT_TESTCASE_ATTACH data");
			jdbcTemplate.execute("delete from SCM_EVENT_TESTCASE_ATTACH " + hint + " where source_id = " + Integer.toString(sourceID));
			logger.log("Deleting old SCM_EVENT_DEFECT_ATTACH data");
			jdbcTemplate.execute("delete from SCM_EVENT_DEFECT_ATTACH " + hint + " where source_id = " + Integer.toString(sourceID));
		}
		else {
			logger.log("Leaving old SCM_EVENT_REQUIREMENT_ATTACH data for incremental import");
			logger.log("Leaving old SCM_EVENT_TESTCASE_ATTACH data for incremental import");
			logger.log("Leaving old SCM_EVENT_DEFECT_ATTACH data for incremental import");
		}
		if(branchRepoMapper.isSetForFullDelete()) {
			logger.log("Deleting old SCM_BRANCH_REPO_PATH data");
			jdbcTemplate.execute("delete from SCM_BRANCH_REPO_PATH " + hint + " where source_id = " + Integer.toString(sourceID));
		}
		else {
			logger.log("Leaving old SCM_BRANCH_REPO_PATH data for incremental import");
		}
		// Walks mapperList from last to first, the reverse of the order setMainline visits it;
		// each mapper supplies its own delete statement.
		for (int i = mapperList.size() - 1; i >= 0; i--) {
			if(mapperList.get(i).isSetForFullDelete()) {
				logger.log("Deleting old " + mapperList.get(i).getDestinationTableName() + " data");
				jdbcTemplate.execute(mapperList.get(i).getDeleteQueryForSourceID(sourceID, destinationDbType));
			}
			else {
				logger.log("Leaving old " + mapperList.get(i).getDestinationTableName() + " data for incremental import");
			}
		}
	}

	/**
	 * Loads the destination's existing branch repositories for this source, keyed by
	 * BRANCH_REPOSITORY_ID, and hands the map to the mapper; clearData calls it only when
	 * repository imports are incremental.
	 */
	protected void populateBranchRepoPathLookup(BranchRepositoryMapperBase branchRepoMapper) {
		JdbcTemplate jdbcTemplate = new JdbcTemplate(dataDestination);
		HashMap<Long, BranchRepoItem> branchRepoMap = null;

		// The cast holds because the extractor below always returns a HashMap; a NULL parent or
		// branch ID reads as 0 through getLong.
		branchRepoMap = (HashMap<Long, BranchRepoItem>)jdbcTemplate.query("select BRANCH_REPOSITORY_ID, PARENT_BRANCH_REPOSITORY_ID, BRANCH_ID, REPOSITORY_NAME from SCM_BRANCH_REPOSITORY where SOURCE_ID = " + Integer.toString(sourceID),
				new ResultSetExtractor<Object>() {
					@Override
					public Object extractData(ResultSet rs) throws SQLException {
						HashMap<Long, BranchRepoItem> map = new HashMap<Long, BranchRepoItem>();
						while(rs.next()){
							map.put(rs.getLong("BRANCH_REPOSITORY_ID"),
								new BranchRepoItem(rs.getLong("BRANCH_REPOSITORY_ID"),
								rs.getLong("PARENT_BRANCH_REPOSITORY_ID"),
								rs.getLong("BRANCH_ID"),
								rs.getString("REPOSITORY_NAME"), true));
						}
						return map;
					}
				});
		
		branchRepoMapper.presetBranchRepoMap(branchRepoMap);
	}

	/**
	 * Order matters: filters are set first, then doDataPurge reads each mapper's full-delete
	 * state, then all mapper references are dropped.
	 */
	@Override
	public void clearData(int sourceID, boolean forceFullImport) {
		JdbcTemplate jdbcTemplate = new JdbcTemplate(dataDestination);
		// A forced full import skips every filter, so doDataPurge sees the mappers in their
		// default state.
		if(!forceFullImport) {
			logger.log("Calculating last event for incremental import");
			Timestamp lastEventDate = jdbcTemplate.queryForObject("select max(event_date) from scm_event where source_id = " + Integer.toString(sourceID), Timestamp.class);
			// No destination events for the source (null max) means nothing was imported yet, so
			// the import stays full.
			if(lastEventDate != null) {
				logger.log("Checking for destroyed records");
				// Any destroyed record forces every entity to a full import; no filter is set at
				// all.
				if(!doesSourceContainDestroyedRecords(lastEventDate)) {
					logger.log("Checking for changed branch file records");
					if(!sourceContainChangedBranchFiles(lastEventDate))
						branchFileMapper.setIncrementalImportFilter(getLastBranchFileID(jdbcTemplate));
					logger.log("Checking for changed branch repository records");
					if(!sourceContainChangedBranchRepos(lastEventDate)) {
						branchRepoMapper.setIncrementalImportFilter(getLastBranchRepoID(jdbcTemplate));
						populateBranchRepoPathLookup(branchRepoMapper);
					}
					logger.log("Checking for changed branch records");
					if(!sourceContainChangedBranches(lastEventDate))
						branchMapper.setIncrementalImportFilter(getLastBranchID(jdbcTemplate));
					// These five mappers are filtered on every incremental run without an EVENT
					// check; for example, if SCM_ARCHIVE_FILE's highest file_id for the source is
					// 500, archiveFileMapper receives 500.
					archiveFileMapper.setIncrementalImportFilter(getLastArchiveFileID(jdbcTemplate));
					fileRevisionMapper.setIncrementalImportFilter(getLastFileRevisionID(jdbcTemplate));
					eventMapper.setIncrementalImportFilter(getLastEventID(jdbcTemplate));
					branchFileVersionMapper.setIncrementalImportFilter(getLastBranchFileVersionTimestamp(jdbcTemplate));
					repositoryMapper.setIncrementalImportFilter(getLastRepositoryID(jdbcTemplate));
				}
			}
		}
		// Runs in both modes; tables whose mapper received no filter are expected to be cleared
		// here.
		doDataPurge(sourceID, jdbcTemplate);
		branchFileMapper = null;
		branchRepoMapper = null;
		branchMapper = null;
		archiveFileMapper = null;
		fileRevisionMapper = null;
		eventMapper = null;
		branchFileVersionMapper = null;
		repositoryMapper = null;
		mainlineMapper = null;
	}

	/**
	 * Rebuilds links by matching rep_user.login_name to scm_user.scm_user_name for this source;
	 * SQL Server compares the values exactly, Oracle and Postgres trim both sides and cut
	 * login_name to 4000 characters first, and any other database type inserts nothing.
	 */
	@Override
	protected void populateSourceUserMapping() {
		// recreate relations between SCM users and REP users
		JdbcTemplate jdbcTemplate = new JdbcTemplate(dataDestination);
		synchronized (repUserSCMUserLock) {
			if(dbHelper.isSqlServer(destinationDbType)) {
				jdbcTemplate.execute("insert into rep_user_scm_user (source_id, rep_user_id, scm_user_id) "
						+ "(select source_id, rep_user_id, scm_user_id from rep_user join scm_user "
						+ "on login_name = scm_user_name and source_id = "
						+ Integer.toString(sourceID)
						+ ")");
			} else if(dbHelper.isOracle(destinationDbType)) {
				jdbcTemplate.execute(
						"insert into rep_user_scm_user (source_id, rep_user_id, scm_user_id) "
								+ "SELECT s.source_id, myRepUser.rep_user_id, s.scm_user_id "
								+ " FROM (SELECT  ls_source_id, rep_user_id, DBMS_LOB.SUBSTR( login_name, 4000, 1 ) as login_name FROM rep_user) myRepUser"
								+ "               INNER JOIN scm_user s ON (RTRIM(LTRIM(s.scm_user_name)) = RTRIM(LTRIM(myRepUser.login_name)) and s.source_id = "
								+ Integer.toString(sourceID)
								+ ")");
			}else if(dbHelper.isPostgres(destinationDbType)) {
				jdbcTemplate.execute(
						"insert into rep_user_scm_user (source_id, rep_user_id, scm_user_id) "
								+ "SELECT s.source_id, myRepUser.rep_user_id, s.scm_user_id "
								+ " FROM (SELECT  ls_source_id, rep_user_id, SUBSTRING( login_name from 1 for 4000) as login_name FROM rep_user) myRepUser"
								+ "               INNER JOIN scm_user s ON (RTRIM(LTRIM(s.scm_user_name)) = RTRIM(LTRIM(myRepUser.login_name)) and s.source_id = "
								+ Integer.toString(sourceID)
								+ ")");
			}
		}
	}

	/**
	 * SQL Server switches off every constraint on each table whose name matches SCM_%, while
	 * Oracle targets only referential constraints (type R) and re-enables them with NOVALIDATE so
	 * existing rows are not rechecked.
	 */
	@Override
	public void disableForeignKeys() {
		logger.log("Disabling foreign keys");
		synchronized (foreignKeysAndIndicesLock) {
			JdbcTemplate jdbcTemplate = new JdbcTemplate(dataDestination);
			List<Map<String, Object>> results;
			if(dbHelper.isSqlServer(destinationDbType)) {
				results = jdbcTemplate.queryForList("select name from sys.tables where  type = 'U' and name like 'SCM_%'");
				for (Map<String, Object> row : results) {
					disableKeyList.add("ALTER TABLE " + row.get("name") + "  NOCHECK CONSTRAINT ALL");
					enableKeyList.add("ALTER TABLE " + row.get("name") + "  CHECK CONSTRAINT ALL");
				}
			}
			else if(dbHelper.isOracle(destinationDbType)) {
				results = jdbcTemplate.queryForList("select constraint_name, table_name from user_constraints where  constraint_type = 'R' and table_name like 'SCM_%'");
				for (Map<String, Object> row : results) {
					disableKeyList.add("ALTER TABLE " + row.get("table_name") + " MODIFY CONSTRAINT " + row.get("constraint_name") + " DISABLE");
					enableKeyList.add("ALTER TABLE " + row.get("table_name") + " MODIFY CONSTRAINT " + row.get("constraint_name") + " ENABLE NOVALIDATE");
				}
			}
			// Runs whatever disableKeyList holds; for other database types nothing is added here,
			// so only statements already in the inherited list run.
			executeSQLList(disableKeyList);
		}
	}

	/**
	 * Relies on enableKeyList having been filled by disableForeignKeys, under the same inherited
	 * lock.
	 */
	@Override
	public void enableForeignKeys() {
		logger.log("Enabling foreign keys");
		synchronized (foreignKeysAndIndicesLock) {
			executeSQLList(enableKeyList);
		}
	}

	/**
	 * Index handling is a no-op for this adapter, as is enableIndexes below.
	 */
	@Override
	public void disableIndexes() {}

	@Override
	public void enableIndexes() {}
}
