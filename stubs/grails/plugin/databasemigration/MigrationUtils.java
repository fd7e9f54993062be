/*
 * Stand-in for the database-migration Grails plugin, which is not served here: it hands a JDBC
 * connection to Liquibase's own database lookup.
 */
package grails.plugin.databasemigration;

import java.sql.Connection;

import liquibase.database.Database;
import liquibase.database.DatabaseFactory;
import liquibase.database.jvm.JdbcConnection;
import liquibase.exception.DatabaseException;

public class MigrationUtils {

	/**
	 * The dialect is not needed: Liquibase tells the database from the connection.
	 */
	public static Database getDatabase(Connection connection, String defaultSchemaName, String dialect) throws DatabaseException {
		Database database = DatabaseFactory.getInstance().findCorrectDatabaseImplementation(new JdbcConnection(connection));
		database.setDefaultSchemaName(defaultSchemaName);
		return database;
	}
}
