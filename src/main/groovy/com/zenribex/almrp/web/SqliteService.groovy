/*
 * Tests QAWP database connections and keeps the binding to the SI server through which SQLite
 * databases are reached: its host, port and password.
 */
package com.zenribex.almrp.web

import org.springframework.jdbc.core.JdbcTemplate

class SqliteService {

    static final String SI_BIND_ERROR = "No SI server is bound"

    def configStoreService
    def warehouseService

    /**
     * Null gives false. Only messages built from SI_BIND_ERROR give true, as from
     * commitQAWPServerChanges, testSiServerParams and the binding methods.
     */
    Boolean isSiBindError(String message) {
        message != null && message.startsWith(SI_BIND_ERROR)
    }

    /**
     * Reads DB_VERSION and SERVER_UID of the QAWP database that cxn names.
     */
    Map readQAWPDbVersion(QAWPConnection cxn) {
        def source = warehouseService.dataSourceFor(cxn.driver, cxn.url, cxn.user, cxn.password)
        // Only the first row is read. An empty table makes get(0) throw, and the callers here
        // catch any Exception.
        new JdbcTemplate(source).queryForList("SELECT DB_VERSION, SERVER_UID FROM QAW_DB_VERSION").get(0)
    }

    /**
     * Gives the test's message, whether it failed, and the connection made from params.
     */
    def testSiServerParams(params) {
        // The result is a three-item list: [message, failed, cxn]. Every exception, including a
        // bad port, ends in the catch with the connection as far as it was filled.
        QAWPConnection cxn = new QAWPConnection()
        try {
            cxn.putUpdatedFieldsFromRDBMS(params)
            if (cxn.siUuid && configStoreService.store.siBinding == null) {
                return [SI_BIND_ERROR + " for " + cxn.server, true, cxn]
            }
            String version = readQAWPDbVersion(cxn).DB_VERSION
            def support = com.zenribex.almrp.VersionSupport.isSupportedQAWPDbVersion(version)
            support.supported ? ["Connected to " + cxn.url + " (database version " + version + ")", false, cxn] : [support.notSupportedMessage, true, cxn]
        } catch (Exception e) {
            ["Cannot connect to " + cxn.url + ": " + e.message, true, cxn]
        }
    }

    def siClientChangeBinding(String host, String port, String pw) {
        try {
            // The binding is stored only after a TCP connect succeeds within 5 seconds. A
            // non-numeric port also fails here. The password is not checked.
            new Socket().withCloseable { it.connect(new InetSocketAddress(host, Integer.parseInt(port)), 5000) }
        } catch (Exception e) {
            return [false, SI_BIND_ERROR + ": cannot reach " + host + ":" + port + " (" + e.message + ")"]
        }
        configStoreService.store.siBinding = [host: host, port: port, password: pw]
        configStoreService.saveConfigStore()
        [true, ""]
    }

    def siClientChangePassword(String host, String port, String oldsipw, String newsipw) {
        Map binding = configStoreService.store.siBinding
        // Host and port are compared as strings, so "08080" does not match a binding stored as
        // "8080".
        if (binding == null || binding.host != host || binding.port != port) {
            return [false, SI_BIND_ERROR + " at " + host + ":" + port]
        }
        if (binding.password != oldsipw) {
            return [false, "The current SI server password is wrong"]
        }
        binding.password = newsipw
        configStoreService.saveConfigStore()
        [true, ""]
    }
}
