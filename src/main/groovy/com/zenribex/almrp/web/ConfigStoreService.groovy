/*
 * Keeps the settings that the services read (warehouse and license server connections, the
 * license server binding, the QAWP databases with their schedules and last imports) in one JSON
 * file, by default config/ConfigStore.json or the almrp.configStore system property.
 */
package com.zenribex.almrp.web

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.ToNumberPolicy
import com.zenribex.almrp.config.SPCxn
import com.zenribex.almrp.config.SPLSBinding

class ConfigStoreService {

    static class Store {
        SPCxn warehouseCxn = new SPCxn("HSQLDB", "org.hsqldb.jdbc.JDBCDriver", "jdbc:hsqldb:file:data/warehouse", "SA", "", "warehouse")
        SPLSBinding lsBinding
        SPCxn lsCxn
        String lsUuid
        Map lsLastImportInfo
        Date lsLastImportDate
        Map siBinding
        String logLevel = "INFO"
        List<QAWPDatabase> qawpDatabases = []
        // internalId -> minutes between scheduled imports
        Map<String, Long> importIntervals = [:]
        String gormMigratedFrom
    }

    private final Gson gson = new GsonBuilder().setPrettyPrinting().setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ")
            .setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create()
    File storeFile = new File(System.getProperty("almrp.configStore", "config/ConfigStore.json"))
    Store store

    void initConfigStore() {
        store = storeFile.exists() ? gson.fromJson(storeFile.getText("UTF-8"), Store) : new Store()
    }

    synchronized void saveConfigStore() {
        storeFile.absoluteFile.parentFile.mkdirs()
        storeFile.setText(gson.toJson(store), "UTF-8")
    }

    void shutdownConfigStore() {
        saveConfigStore()
    }

    boolean isLSConfigured() {
        store.lsBinding != null
    }
}
