package com.zenribex.almrp.ls;

import com.zenribex.almrp.SourceGenerator;
import com.zenribex.almrp.VersionSupport;
import com.zenribex.almrp.config.SPLSBinding;

import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Resolves the single REP_SOURCE row of type LS, looked up by type rather than by name or uuid.
 */
public class LicenseServerSourceGenerator extends SourceGenerator {

	private SPLSBinding boundLicenseServer = null;

	public LicenseServerSourceGenerator() {
		description = "License Server database";
		type = "LS";
	}

	public void setBoundLicenseServer(SPLSBinding boundLicenseServer) {
		this.boundLicenseServer = boundLicenseServer;
	}

	/**
	 * Throws NullPointerException until setBoundLicenseServer has received a non-null binding.
	 */
	public boolean importLSEventTables() {
		return boundLicenseServer.getImportEventTables();
	}

	/**
	 * Find or create the source row for this license server after checking its version
	 * @return source id
	 */
	@Override
	public int createSource() {
		// Stays 0 when a delete-only run finds no source or the version is unsupported.
		int sourceID = 0;
		boolean sourceIDFound;

		JdbcTemplate jdbcTemplateDest = new JdbcTemplate(dataDestination);

		if (deleteOnly) {
			SourceIDResults results = selectSourceID(jdbcTemplateDest);
			if (results.sourceIDFound) {
				sourceID = results.sourceID;
			}
		} else {
			// check source version to make sure its supported
			JdbcTemplate jdbcTemplate = new JdbcTemplate(dataSource);
			// queryForObject throws when OWNERLCK has no row with idRecord 1.
			String dbVersion = jdbcTemplate.queryForObject("select dbVersion from OWNERLCK where idRecord = 1", String.class);
			VersionSupport.SupportResults supportResults = VersionSupport.isSupportedLSDbVersion(dbVersion, boundLicenseServer);

			if (supportResults.supported) {
				// first look for an LS source row that has an item uuid
				sourceIDFound = false;
				try {
					// queryForInt throws for zero rows, which is caught below. It also throws for
					// more than one matching LS row, which is not caught.
					sourceID = jdbcTemplateDest.queryForInt("SELECT SOURCE_ID FROM REP_SOURCE " +
							"WHERE SOURCE_TYPE = 'LS' AND ITEM_UUID IS NOT NULL");
					sourceIDFound = true;
				} catch (EmptyResultDataAccessException er) {
					sourceIDFound = false;
				}
				// otherwise look for an LS source row without an item uuid
				if (!sourceIDFound) {
					try {
						sourceID = jdbcTemplateDest.queryForInt("SELECT SOURCE_ID FROM REP_SOURCE " +
								"WHERE SOURCE_TYPE = 'LS' AND ITEM_UUID IS NULL");
						sourceIDFound = true;
					} catch (EmptyResultDataAccessException er) {
						sourceIDFound = false;
					}
					// found an old style row, so update it to the new format for future imports
					if (sourceIDFound) {
						// Reached only for a row without an item uuid; after conversion the first
						// query finds it next time.
						updateRepSourceNewFormat(jdbcTemplateDest);
					}
				}
				// we have not imported this license server before, so insert a new source_id
				if (!sourceIDFound) {
					sourceID = insertNewSourceID(jdbcTemplateDest, name, dbVersion, false, 1);
				}
			} else if (logger != null && supportResults.notSupportedMessage != null) {
				logger.log(supportResults.notSupportedMessage);
			}
		}

		return sourceID;
	}

}
