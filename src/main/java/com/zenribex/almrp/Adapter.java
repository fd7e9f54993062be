package com.zenribex.almrp;

import com.zenribex.almrp.config.SPLSBinding;

import java.util.ArrayList;
import java.util.List;

import javax.sql.DataSource;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Imports one source into the warehouse: the source generator finds or creates the REP_SOURCE
 * row, clearData removes the old rows, then each mapper copies its table with foreign keys and
 * indexes switched off, and the source users are mapped to REP_USER.
 */
public abstract class Adapter {
	/**
	 * Shared by every adapter so that no two imports switch keys or indexes at once.
	 */
	protected static final Object foreignKeysAndIndicesLock = new Object();

	protected SourceGenerator sourceGenerator = null;
	protected ProgressLogger logger = null;
	protected DatabaseHelper dbHelper = new DatabaseHelper();
	protected DataSource dataDestination = null;
	protected DataSource dataSource = null;
	protected DataSource serverDbDataSource = null;
	protected String destinationDbType = null;
	protected List<Mapper> mapperList = new ArrayList<Mapper>();
	protected List<String> disableKeyList = new ArrayList<String>();
	protected List<String> enableKeyList = new ArrayList<String>();
	protected int sourceID = 0;
	protected String uuid = null;
	protected String name = null;
	protected String hostAndPort = null;

	public abstract void setImportInfo(String name, String uuid, String serverUuid,
					String hostAndPort, boolean deleteOnly, SPLSBinding boundLicenseServer);

	public abstract void disableIndexes();

	public abstract void enableIndexes();

	public abstract void disableForeignKeys();

	public abstract void enableForeignKeys();

	protected abstract void populateSourceUserMapping();

	public abstract void clearData(int sourceID, boolean forceFullImport);

	public boolean importTable(String tableName) {
		return true;
	}

	/**
	 * Runs the import, or for a delete-only import removes the source's rows and its REP_SOURCE
	 * row. Returns false when the source could not be resolved.
	 */
	public boolean importData(boolean forceFullImport) {
		sourceGenerator.dataDestination = dataDestination;
		sourceGenerator.dataSource = dataSource;
		sourceGenerator.logger = logger;
		sourceID = sourceGenerator.createSource();
		if (sourceID == 0) {
			logger.log("No source to import for " + name);
			return false;
		}
		if (sourceGenerator.deleteOnly) {
			clearData(sourceID, true);
			new JdbcTemplate(dataDestination).update("DELETE FROM REP_SOURCE WHERE SOURCE_ID = ?", sourceID);
			logger.log("Deleted " + name);
			return true;
		}
		clearData(sourceID, forceFullImport);
		disableIndexes();
		disableForeignKeys();
		try {
			for (Mapper mapper : mapperList) {
				mapper.setSourceID(sourceID);
				if (importTable(mapper.getSourceTableName())) {
					logger.log("Importing " + mapper.getDestinationTableName() + " data");
					logger.log(mapper.importData(dataSource, dataDestination) + " rows imported");
				}
			}
			for (Mapper mapper : mapperList) {
				mapper.processCustomRelations(dataDestination, serverDbDataSource);
			}
			populateSourceUserMapping();
		} finally {
			enableForeignKeys();
			enableIndexes();
		}
		logger.log("Import of " + name + " finished");
		return true;
	}

	protected void executeSQLList(List<String> sqlList) {
		JdbcTemplate jdbcTemplate = new JdbcTemplate(dataDestination);
		for (String sql : sqlList) {
			jdbcTemplate.execute(sql);
		}
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setHostAndPort(String hostAndPort) {
		this.hostAndPort = hostAndPort;
	}

	public void setSourceGenerator(SourceGenerator sourceGenerator) {
		this.sourceGenerator = sourceGenerator;
	}

	public void setMapperList(List<Mapper> mapperList) {
		this.mapperList = mapperList;
	}

	public void setLogger(ProgressLogger logger) {
		this.logger = logger;
	}

	public void setDataDestination(DataSource dataDestination) {
		this.dataDestination = dataDestination;
	}

	public void setDataSource(DataSource dataSource) {
		this.dataSource = dataSource;
	}

	public void setServerDbDataSource(DataSource serverDbDataSource) {
		this.serverDbDataSource = serverDbDataSource;
	}

	public void setDestinationDbType(String destinationDbType) {
		this.destinationDbType = destinationDbType;
	}
}
