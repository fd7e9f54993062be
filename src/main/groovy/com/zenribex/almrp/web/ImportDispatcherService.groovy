/*
 * Runs the imports on a schedule: each importable whose interval (minutes) is kept in the config
 * store's importIntervals is imported by the job class it names, and the license server by
 * importLSService. Also answers when each scheduled import fires next.
 */
package com.zenribex.almrp.web

import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

class ImportDispatcherService {

    static final String SCHEDULER_USERNAME = "Scheduler"

    def configStoreService
    def warehouseService
    def importLSService

    private ScheduledExecutorService executor
    private final Map<String, ScheduledFuture> triggers = [:].asSynchronized()

    void initDispatcher() {
        executor = Executors.newScheduledThreadPool(2)
    }

    void startAllScheduledImportsDuringSystemStartup() {
        scheduleImport(ImportLSService.LS_INTERNAL_ID)
        configStoreService.store.qawpDatabases.each { scheduleImport(it.internalId) }
    }

    /**
     * Replaces the trigger of internalId with one that fires every interval minutes, or drops it
     * when the item has no interval or is disabled.
     */
    void scheduleImport(String internalId) {
        triggers.remove(internalId)?.cancel(false)
        Long minutes = configStoreService.store.importIntervals[internalId]
        ImportableItem item = configStoreService.store.qawpDatabases.find { it.internalId == internalId }
        boolean isLS = internalId == ImportLSService.LS_INTERNAL_ID
        if (minutes && minutes > 0 && (isLS || item?.enabled)) {
            Runnable run = isLS ? { importLSService.doImportNow(SCHEDULER_USERNAME, false, false) } : { runJob(item, SCHEDULER_USERNAME) }
            triggers[internalId] = executor.scheduleAtFixedRate(run, minutes, minutes, TimeUnit.MINUTES)
        }
    }

    /**
     * Imports item at once with the job class that it names.
     */
    Map runJob(ImportableItem item, String username) {
        def job = Class.forName(item.fetchJobType()).newInstance()
        job.configStoreService = configStoreService
        job.warehouseService = warehouseService
        job.execute(item, username, false)
    }

    Map<String, Date> getTriggerNextFireTimes() {
        triggers.collectEntries { id, trigger -> [(id): new Date(System.currentTimeMillis() + trigger.getDelay(TimeUnit.MILLISECONDS))] }
    }

    void shutdownDispatcher() {
        executor?.shutdownNow()
    }
}
