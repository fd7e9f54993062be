/*
 * Creates or upgrades the warehouse schema in a destination DataSource using Liquibase changelogs
 * chosen by database type. Callers set the destination, type and logger, then call createSchema,
 * which reports failure through its boolean result and getLastError. createSchema lists existing
 * tables from JDBC metadata, opens one connection for Liquibase and, when warehouse tables exist
 * without Liquibase's change log table, marks the 2011 changelog as applied before running the
 * current one. The dialect and changelog lookups map the type through DatabaseHelper, falling back
 * to HSQLDB for unmatched types.
 */
package com.zenribex.almrp;

import com.zenribex.liquibase.GrailsFileOpener;

import grails.plugin.databasemigration.MigrationUtils;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import javax.sql.DataSource;

import liquibase.Liquibase;
import liquibase.database.Database;

import org.springframework.jdbc.support.DatabaseMetaDataCallback;
import org.springframework.jdbc.support.JdbcUtils;

public class WarehouseBuilder {
    protected DataSource dataDestination = null;
    protected String dbType = null;
    /**
     * Message of the last createSchema failure; cleared at each call, and it can stay null after a
     * failure whose exception has no message.
     */
    protected String lastError = null;
    protected DatabaseHelper dbHelper = null;
    protected ProgressLogger logger = null;

    public WarehouseBuilder() {
        dbHelper = new DatabaseHelper();
    }

    public void setDbType(String dbType) {
        this.dbType = dbType;
    }

    public void setDataDestination(DataSource dataDestination) {
        this.dataDestination = dataDestination;
    }

    public void setLogger(ProgressLogger logger) {
        this.logger = logger;
    }

    public void initLoggerName(String name) {
        if(logger != null) {
            logger.setDataName(name);
        }
    }

    /**
     * Needs setLogger, setDataDestination and setDbType first, since logger is used without a null
     * check. Any exception makes it return false with the message in lastError.
     */
    public boolean createSchema() {
        boolean success = true;
        lastError = null;

        try {
            /*
             * A warehouse whose tables exist but which has no Liquibase changelog table first gets
             * the 2011 changelog synced, then the current changelog is applied as an update.
             */

            logger.log("Checking validity of database schema");

            ArrayList<String> tableList = (ArrayList<String>)JdbcUtils.extractDatabaseMetaData(dataDestination,
                new DatabaseMetaDataCallback() {
                    public Object processMetaData(DatabaseMetaData dbmd) throws SQLException {
                        // On Oracle the schema pattern is the connected user, so only that user's
                        // tables are listed; elsewhere null applies no schema filter.
                        String userName = (dbmd.getDatabaseProductName().equals("Oracle")) ? dbmd.getUserName() : null;

                        ResultSet rs = dbmd.getTables(null, userName, null, new String[]{"TABLE"});
                        ArrayList<String> l = new ArrayList<String>();
                        while(rs.next()) {
                            // Column 3 of getTables is TABLE_NAME; the later "REP_SOURCE" test
                            // compares these names case-sensitively.
                            l.add(rs.getString(3));
                        }
                        rs.close();
                        return l;
                    }
                });
            Liquibase liquibase = null;
            GrailsFileOpener fileOpener = new GrailsFileOpener();
            Connection c = dataDestination.getConnection();
            try {
                Database database = MigrationUtils.getDatabase(c, null, getDialect(dbType));
                if(!database.hasDatabaseChangeLogTable()) { // if there's no DATABASECHANGELOG
                    if(tableList.contains("REP_SOURCE")) { // but a warehouse table is already present
                        liquibase = new Liquibase(getChangelogFor2011(dbType), fileOpener, database);
                        // changeLogSync records each changeset of the 2011 changelog as run
                        // without executing it, so the update below applies only newer changesets
                        // to the existing tables.
                        liquibase.changeLogSync(null);
                    }
                }
                liquibase = new Liquibase(getChangelog(dbType), fileOpener, database);
                // On an empty database the sync is skipped and this update builds everything from
                // the current changelog.
                liquibase.update(null);
            } finally {
                // Closes the connection even when Liquibase throws; the exception still reaches
                // the outer catch.
                if(c != null) c.close();
            }
        } catch(Exception e) {
            success = false;
            lastError = e.getMessage();
        }

        // Logs only non-empty messages, so a null or empty exception message produces no log line.
        if(lastError != null && lastError.length() > 0) {
            logger.log(lastError);
        }

        return success;
    }

    /**
     * Maps the type to a Hibernate dialect class name for MigrationUtils; any type not matched
     * above gets the HSQL dialect.
     */
    public String getDialect(String dbType) {
        String dialect = null;

        if(dbHelper.isOracle(dbType)) {
            dialect = "org.hibernate.dialect.Oracle10gDialect";
        }
        else if (dbHelper.isSqlServer(dbType)) {
            dialect = "org.hibernate.dialect.SQLServer2008Dialect";
        }
        else if (dbHelper.isPostgres(dbType)) {
            dialect = "org.hibernate.dialect.PostgreSQLDialect";
        }
        else {
            dialect = "org.hibernate.dialect.HSQLDialect";
        }

        return dialect;
    }

    public String getChangelog(String dbType) {
        String changelog = null;

        if(dbHelper.isOracle(dbType)) {
            changelog = "warehouse.oracle.changelog.xml";
        }
        else if (dbHelper.isSqlServer(dbType)) {
            changelog = "warehouse.sqlserver.changelog.xml";
        }
		else if (dbHelper.isPostgres(dbType)) {
			changelog = "warehouse.postgresql.changelog.xml";
		}
        else {
            changelog = "warehouse.hsqldb.changelog.xml";
        }

        return changelog;
    }

    /**
     * Only Oracle and SQL Server have their own 2011 changelog; every other type, Postgres
     * included, gets the HSQLDB one.
     */
    public String getChangelogFor2011(String dbType) {
        String changelog = null;

        if(dbHelper.isOracle(dbType)) {
            changelog = "warehouse.oracle.changelog-2011.0.0.xml";
        }
        else if (dbHelper.isSqlServer(dbType)) {
            changelog = "warehouse.sqlserver.changelog-2011.0.0.xml";
        }
        else {
            changelog = "warehouse.hsqldb.changelog-2011.0.0.xml";
        }

        return changelog;
    }

    public String getLastError() {
        return lastError;
    }

}
