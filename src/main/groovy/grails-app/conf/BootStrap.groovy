/**
 * Runs once when the Grails application starts and stops. Startup brings up the config store and
 * migrates old database settings into it, then sets log levels and starts the import dispatcher,
 * all of which read that store. It then releases the data warehouse changelog lock and runs one
 * import before scheduling the rest. Shutdown stops the dispatcher before closing the config
 * store.
 */
class BootStrap {

    /**
     * Grails injects these services by matching the property names to service bean names.
     */
    def importLSService
    def widgetService
    def warehouseService
    def configStoreService
    def configStoreMigrationService
    def importDispatcherService
    def logLevelService

    def init = { servletContext ->
        // Initialize ConfigStore before any other service to use it
        configStoreService.initConfigStore()
        configStoreMigrationService.upgradeOldGormDatabase()
        // Transfer settings from Grails database to the new ConfigStore
        configStoreMigrationService.migrateFromGormToConfigStore()
        logLevelService.setLogLevelOnStartup()
        importDispatcherService.initDispatcher()

        try {
            // A failure here is only logged, so startup still goes on to the imports.
            warehouseService.dropDatabaseChangelogLockTable()
        } catch (Exception ex) {
            log.error("Cannot drop data warehouse changelog lock during startup: [${ex?.getClass()?.getName()}] ${ex?.getMessage()}")
        }

        try {
            // A failure of this import is only logged, so the other imports are still scheduled.
            importLSService.doImportNow(importLSService.getSchedulerStartupUsername(), true, false)
        } catch (Exception e) {
            log.error("Cannot run the startup import. ${e.getClass()?.getName()} ${e.getMessage()}")
        }

        try {
            importDispatcherService.startAllScheduledImportsDuringSystemStartup()
        } catch (Exception e) {
            log.error("Cannot schedule import jobs during startup. ${e.getClass()?.getName()} ${e.getMessage()}")
        }
    }

    /**
     * Runs in reverse of startup, so no import is still running when the config store closes.
     */
    def destroy = {
        importDispatcherService.shutdownDispatcher()
        configStoreService.shutdownConfigStore()
    }

    // widget spec resource paths
    private static widgetSpecResourcePaths = [
        "json/AvgAgeOfOpenItemsWidgetSpec.json",
        "json/AssignedToMeWidgetSpec.json",
        "json/CreatedVsResolvedWidgetSpec.json",
        "json/ItemStatsByFieldWidgetSpec.json",
        "json/MessageWidgetSpec.json",
        "json/RecentActivitiesWidgetSpec.json",
        "json/TTReportWidgetSpec.json",
        "json/UrlWidgetSpec.json"
    ]
}
