/*
 * Imports one QAWP database through the app context that VersionSupport names for the version in
 * its QAW_DB_VERSION table, and records the outcome on the database's entry in the config store.
 */
package com.zenribex.almrp.web

import com.zenribex.almrp.VersionSupport
import org.springframework.jdbc.core.JdbcTemplate

class ImportQAWPJob {

    def configStoreService
    def warehouseService

    Map execute(QAWPDatabase database, String username, boolean forceFullImport) {
        QAWPConnection cxn = database.fetchConnection()
        def source = warehouseService.dataSourceFor(cxn.driver, cxn.url, cxn.user, cxn.password)
        Map info = warehouseService.runImport(database.internalId, database.name, username, database.fetchAdapterBeanName(), forceFullImport, {
            String version = new JdbcTemplate(source).queryForObject("SELECT DB_VERSION FROM QAW_DB_VERSION", String)
            VersionSupport.getQAWPAppContextFilePath(version)
        }, { adapter ->
            adapter.setDataSource(source)
            adapter.setImportInfo(database.name, database.uuid, cxn.uuid, database.fetchServerHostAndPort(), false, null)
        })
        if (info != null) {
            database.lastImportInfo = info
            database.lastImportDate = new Date()
            configStoreService.saveConfigStore()
        }
        info
    }
}
