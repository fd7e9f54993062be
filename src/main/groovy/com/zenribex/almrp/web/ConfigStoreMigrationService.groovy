/*
 * Moves QAWP connection settings out of the settings database of older releases, which Grails
 * kept through GORM, into the config store. The old database is named by the almrp.gormUrl system
 * property (user almrp.gormUser, password almrp.gormPassword); without it there is nothing to move.
 */
package com.zenribex.almrp.web

import org.springframework.jdbc.core.JdbcTemplate
import org.springframework.jdbc.core.ResultSetExtractor
import org.springframework.jdbc.datasource.DriverManagerDataSource

class ConfigStoreMigrationService {

    def configStoreService

    private JdbcTemplate oldGormDatabase() {
        String url = System.getProperty("almrp.gormUrl")
        url ? new JdbcTemplate(new DriverManagerDataSource(url, System.getProperty("almrp.gormUser", "sa"), System.getProperty("almrp.gormPassword", ""))) : null
    }

    /**
     * Releases before SI support have no SI_UUID column, which the move reads.
     */
    void upgradeOldGormDatabase() {
        JdbcTemplate gorm = oldGormDatabase()
        if (gorm != null) {
            def columns = gorm.query("SELECT * FROM QAWPCONNECTION WHERE 1 = 0", { rs ->
                (1..rs.metaData.columnCount).collect { rs.metaData.getColumnName(it).toUpperCase() }
            } as ResultSetExtractor)
            if (!columns.contains("SI_UUID")) {
                gorm.execute("ALTER TABLE QAWPCONNECTION ADD SI_UUID VARCHAR(255)")
            }
        }
    }

    void migrateFromGormToConfigStore() {
        JdbcTemplate gorm = oldGormDatabase()
        def store = configStoreService.store
        if (gorm == null || store.gormMigratedFrom == System.getProperty("almrp.gormUrl")) {
            return
        }
        gorm.queryForList("SELECT * FROM QAWPCONNECTION").each { row ->
            Map params = row.collectEntries { k, v -> [(k.toLowerCase().replace("si_uuid", "siUuid")): v?.toString()] }
            if (!store.qawpDatabases.any { it.qawpConnection?.uuid == params.uuid }) {
                QAWPConnection cxn = new QAWPConnection()
                cxn.putUpdatedFieldsFromRDBMS(params)
                store.qawpDatabases << new QAWPDatabase(name: cxn.name, internalId: cxn.uuid, uuid: cxn.uuid, discovered: false, qawpConnection: cxn)
            }
        }
        store.gormMigratedFrom = System.getProperty("almrp.gormUrl")
        configStoreService.saveConfigStore()
    }
}
