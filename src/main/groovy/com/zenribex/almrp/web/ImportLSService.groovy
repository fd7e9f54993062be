/*
 * Imports the bound license server's database, whose connection the config store keeps as lsCxn,
 * through the app context that VersionSupport names for its OWNERLCK database version.
 */
package com.zenribex.almrp.web

import com.zenribex.almrp.VersionSupport
import com.zenribex.almrp.config.SPCxn
import org.springframework.jdbc.core.JdbcTemplate

class ImportLSService {

    static final String LS_INTERNAL_ID = "LS"

    def configStoreService
    def warehouseService

    String getSchedulerStartupUsername() {
        "System startup"
    }

    /**
     * Does nothing until a license server and its database are set. In the background the
     * import runs on its own thread and the thread is returned; otherwise the import's result.
     */
    def doImportNow(String username, boolean inBackground, boolean forceFullImport) {
        def store = configStoreService.store
        if (store.lsBinding == null || store.lsCxn == null) {
            return null
        }
        Closure work = {
            SPCxn cxn = store.lsCxn
            def source = warehouseService.dataSourceFor(cxn.driver, cxn.url, cxn.user, cxn.password)
            String name = cxn.isSQLite() ? "LSServer.db" : cxn.dbname
            if (store.lsUuid == null) {
                store.lsUuid = UUID.randomUUID().toString()
            }
            Map info = warehouseService.runImport(LS_INTERNAL_ID, name, username, "licenseServerImporter", forceFullImport, {
                String version = new JdbcTemplate(source).queryForObject("select dbVersion from OWNERLCK where idRecord = 1", String)
                VersionSupport.getLSAppContextFilePath(version, store.lsBinding)
            }, { adapter ->
                adapter.setDataSource(source)
                adapter.setImportInfo(name, store.lsUuid, store.lsUuid, store.lsBinding.host + ":" + store.lsBinding.port, false, store.lsBinding)
            })
            if (info != null) {
                store.lsLastImportInfo = info
                store.lsLastImportDate = new Date()
                configStoreService.saveConfigStore()
            }
            info
        }
        inBackground ? Thread.start(work) : work()
    }
}
