package com.zenribex.almrp.scm;

import com.zenribex.almrp.SourceGenerator;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Resolves the REP_SOURCE row of a Surround SCM mainline, inserting one on its first import.
 */
public class SurroundSourceGenerator extends SourceGenerator {

	public SurroundSourceGenerator() {
		description = "Surround SCM mainline";
		type = "SCM";
	}

	@Override
	public int createSource() {
		JdbcTemplate jdbcTemplateDest = new JdbcTemplate(dataDestination);
		SourceIDResults results = selectSourceID(jdbcTemplateDest);
		if (results.sourceIDFound) {
			return results.sourceID;
		}
		return deleteOnly ? 0 : insertNewSourceID(jdbcTemplateDest, name, null, true, -1);
	}
}
