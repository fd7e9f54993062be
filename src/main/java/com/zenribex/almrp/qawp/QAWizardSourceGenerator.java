package com.zenribex.almrp.qawp;

import com.zenribex.almrp.SourceGenerator;
import com.zenribex.almrp.VersionSupport;

import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Resolves the REP_SOURCE row for a QA Wizard Pro database through selectSourceID and inserts one
 * if none exists.
 */
public class QAWizardSourceGenerator extends SourceGenerator {

	public QAWizardSourceGenerator() {
		description = "QA Wizard Pro Server database";
		type = "QAWP";
	}

	/**
	 * Find or create the source row for this QA Wizard Pro database after checking its version
	 * @return source id
	 */
	@Override
	public int createSource() {
		// Stays 0 when a delete-only run finds no source or the version is unsupported.
		int sourceID = 0;

		JdbcTemplate jdbcTemplateDest = new JdbcTemplate(dataDestination);

		if (deleteOnly) {
			SourceIDResults results = selectSourceID(jdbcTemplateDest);
			if (results.sourceIDFound) {
				sourceID = results.sourceID;
			}
		} else {
			// check source version to make sure its supported
			JdbcTemplate jdbcTemplate = new JdbcTemplate(dataSource);
			List<Map<String, Object>> queryResults = jdbcTemplate.queryForList("SELECT DB_VERSION, SERVER_UID FROM QAW_DB_VERSION");
			// Only the first row is read. An empty QAW_DB_VERSION table throws
			// IndexOutOfBoundsException.
			Map<String, Object> row = queryResults.get(0);
			String dbVersion = (String) row.get("DB_VERSION");
			VersionSupport.SupportResults supportResults = VersionSupport.isSupportedQAWPDbVersion(dbVersion);

			if (supportResults.supported) {
				// try to find the source and get its source_id
				SourceIDResults results = selectSourceID(jdbcTemplateDest);
				if (results.sourceIDFound) {
					sourceID = results.sourceID;
				} else { // need to insert a new row to get a source id
					sourceID = insertNewSourceID(jdbcTemplateDest, name, dbVersion, true, -1);
				}
			} else if (logger != null && supportResults.notSupportedMessage != null) {
				logger.log(supportResults.notSupportedMessage);
			}
		}

		return sourceID;
	}

}
