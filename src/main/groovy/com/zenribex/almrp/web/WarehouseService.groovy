/*
 * Reaches the data warehouse named in the config store and runs imports into it: each import
 * builds the warehouse schema, loads the adapter from the app context for the source's version,
 * writes a log file under logs/ and gives back the lastImportInfo (logfile, succeeded, duration).
 */
package com.zenribex.almrp.web

import com.zenribex.almrp.Adapter
import com.zenribex.almrp.ProgressLogger
import com.zenribex.almrp.VersionSupport
import com.zenribex.almrp.WarehouseBuilder
import com.zenribex.almrp.config.SPCxn
import org.springframework.context.support.ClassPathXmlApplicationContext
import org.springframework.jdbc.datasource.DriverManagerDataSource

import javax.sql.DataSource
import java.util.concurrent.ConcurrentHashMap

class WarehouseService {

    def configStoreService

    // internalId -> log file of each import that is running
    final Map<String, String> activeImports = new ConcurrentHashMap<String, String>()

    DataSource dataSourceFor(String driver, String url, String user, String password) {
        if (driver) {
            Class.forName(driver)
        }
        new DriverManagerDataSource(url, user, password)
    }

    DataSource getWarehouseDataSource() {
        SPCxn cxn = configStoreService.store.warehouseCxn
        dataSourceFor(cxn.driver, cxn.url, cxn.user, cxn.password)
    }

    void dropDatabaseChangelogLockTable() {
        def connection = warehouseDataSource.connection
        try {
            def tables = ["DATABASECHANGELOGLOCK", "databasechangeloglock"].findAll {
                connection.metaData.getTables(null, null, it, null).next()
            }
            tables.each { connection.createStatement().execute("DROP TABLE " + it) }
        } finally {
            connection.close()
        }
    }

    /**
     * Runs one import of internalId unless one is already running (then null). appContextFor
     * reads the source's version and gives its VersionSupport.AppContextResults; setup receives
     * the adapter to set its source and import info.
     */
    Map runImport(String internalId, String dataName, String startedBy, String beanName, boolean forceFullImport,
                  Closure appContextFor, Closure setup) {
        File logFile = new File("logs", "import-${internalId.replaceAll('[^A-Za-z0-9_-]', '')}-${System.currentTimeMillis()}.log")
        if (activeImports.putIfAbsent(internalId, logFile.path) != null) {
            return null
        }
        long started = System.currentTimeMillis()
        boolean succeeded = false
        logFile.parentFile.mkdirs()
        ProgressLogger logger = new ProgressLogger(logFile)
        logger.setDataName(dataName)
        logger.log("Import started by " + startedBy)
        ClassPathXmlApplicationContext context = null
        try {
            VersionSupport.AppContextResults appContext = appContextFor()
            if (appContext.appContextFilePath == null) {
                throw new IllegalStateException(appContext.notSupportedMessage)
            }
            SPCxn cxn = configStoreService.store.warehouseCxn
            DataSource destination = warehouseDataSource
            WarehouseBuilder builder = new WarehouseBuilder()
            builder.setDbType(cxn.type)
            builder.setDataDestination(destination)
            builder.setLogger(logger)
            // imports that start together build the schema one at a time, as Liquibase's lock table needs
            boolean built
            synchronized (this) {
                built = builder.createSchema()
            }
            if (!built) {
                throw new IllegalStateException("Cannot build the data warehouse: " + builder.lastError)
            }
            context = new ClassPathXmlApplicationContext(appContext.appContextFilePath)
            Adapter adapter = context.getBean(beanName)
            adapter.setDataDestination(destination)
            adapter.setDestinationDbType(cxn.type)
            adapter.setLogger(logger)
            setup(adapter)
            succeeded = adapter.importData(forceFullImport)
            logger.log(succeeded ? "Import finished" : "Import failed")
        } catch (Exception e) {
            logger.log("Import failed: [${e.getClass().name}] ${e.message}")
        } finally {
            context?.close()
            activeImports.remove(internalId)
        }
        [logfile: logFile.path, succeeded: succeeded, duration: System.currentTimeMillis() - started]
    }
}
