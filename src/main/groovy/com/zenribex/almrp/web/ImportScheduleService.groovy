/*
 * Builds the import schedule page and the QAWP server pages from the config store, commits the
 * QAWP server settings that those pages post, and reports running and last imports.
 */
package com.zenribex.almrp.web

import com.zenribex.almrp.config.SPImportable

class ImportScheduleService {

    def configStoreService
    def warehouseService
    def importDispatcherService
    def sqliteService

    /**
     * Matches on the connection's uuid, the server uuid that the pages post, not on internalId.
     * Gives null when no entry matches.
     */
    private QAWPDatabase findQAWPDatabase(String serverUuid) {
        configStoreService.store.qawpDatabases.find { it.qawpConnection?.uuid == serverUuid }
    }

    Map getImportScheduleViewModel(session) {
        def store = configStoreService.store
        Map productServers = [:]
        Map serverImportables = [:]
        // Each QAWP database is listed as its own server, keyed by its connection uuid, with a
        // one-item importable list. A later database with the same connection uuid replaces the
        // earlier one in both maps. Its status is the discovered flag.
        store.qawpDatabases.each { db ->
            productServers[db.qawpConnection.uuid] = [uuid: db.qawpConnection.uuid, ipAddress: db.fetchServerHost(), status: db.discovered]
            serverImportables[db.qawpConnection.uuid] = [db]
        }
        String lServerUuid = null
        // The license server is listed only once it is bound. Its key is lsUuid, or "" until an
        // import has assigned one. Its status is whether the last import succeeded, and null when
        // there has been none.
        if (store.lsBinding != null) {
            lServerUuid = store.lsUuid ?: ""
            productServers[lServerUuid] = [uuid: lServerUuid, ipAddress: store.lsBinding.host, status: store.lsLastImportInfo?.succeeded]
            // Without lsCxn the license server has no importables. Otherwise its single entry is a
            // map with the same fields the page reads from an ImportableItem.
            serverImportables[lServerUuid] = store.lsCxn == null ? [] : [[internalId: ImportLSService.LS_INTERNAL_ID, uuid: store.lsUuid,
                enabled: true, discovered: true, lastImportInfo: store.lsLastImportInfo,
                lastImportDateSortString: SPImportable.formatDateAsSortString(store.lsLastImportDate),
                lastImportDateLongString: SPImportable.formatDateAsLongString(store.lsLastImportDate)]]
        }
        // Databases without a uuid are not counted. For example, uuids a, a, b give [a:2, b:1], so
        // duplicateUuids is [a:2].
        Map uuidCounts = store.qawpDatabases.findAll { it.uuid }.countBy { it.uuid }
        // The TestTrack and SCM server lists are always empty. The running imports are copied
        // here, so the page reads one snapshot of activeImports.
        [ttServerUuids: [], scmServerUuids: [], qawpServerUuids: store.qawpDatabases*.qawpConnection*.uuid,
         lServerUuid: lServerUuid, lsCxn: store.lsCxn, productServers: productServers, serverImportables: serverImportables,
         duplicateUuids: uuidCounts.findAll { it.value > 1 }, executingJobsList: new ArrayList(warehouseService.activeImports.keySet()),
         inProgressLogsMap: new HashMap(warehouseService.activeImports), triggerNextFireList: importDispatcherService.triggerNextFireTimes,
         userSessionInfo: session.userSessionInfo]
    }

    /**
     * The schedule page shows the import interval as well as the server settings.
     */
    Map getQAWPServerViewModel(params, session, boolean schedulePage) {
        // An unknown or missing uuid leaves db null. The model then holds null for the server and
        // the database, and the interval lookup uses a null key.
        QAWPDatabase db = findQAWPDatabase(params.uuid)
        Map model = [qawpServer: db?.qawpConnection, qawpDatabase: db, pageActionName: schedulePage ? "schedule" : "index",
                     userSessionInfo: session.userSessionInfo]
        if (schedulePage) {
            model.importIntervalMinutes = configStoreService.store.importIntervals[db?.internalId]
        }
        model
    }

    /**
     * Any value other than "schedule", including a missing one, falls back to "index".
     */
    String pageActionNameFromParams(params) {
        params.pageActionName == "schedule" ? "schedule" : "index"
    }

    /**
     * Saves the posted server (a new one when serverUUID is empty) and reads its database's
     * version and uuid. Gives an error message, or null.
     */
    String commitQAWPServerChanges(params, session) {
        def store = configStoreService.store
        // An empty or missing serverUUID means a new server. The uuid made here is also copied
        // into params.uuid before the connection is built from params.
        if (!params.serverUUID) {
            params.serverUUID = UUID.randomUUID().toString()
        }
        params.uuid = params.serverUUID
        QAWPConnection cxn = new QAWPConnection()
        // A NumberFormatException while reading params ends the commit with the port message
        // before the store is changed.
        try {
            cxn.putUpdatedFieldsFromRDBMS(params)
        } catch (NumberFormatException e) {
            return "The port must be a number: " + params.port
        }
        QAWPDatabase db = findQAWPDatabase(params.serverUUID)
        // A new entry takes the server uuid as its internalId, so the lookup by uuid and the
        // scheduling by internalId refer to the same entry.
        if (db == null) {
            db = new QAWPDatabase(internalId: params.serverUUID, discovered: false)
            store.qawpDatabases << db
        }
        // The connection is replaced as a whole. The name prefers dbname. The server stays enabled
        // unless enabled is exactly "false", so a missing field means enabled.
        db.qawpConnection = cxn
        db.name = cxn.dbname ?: cxn.name
        db.enabled = params.enabled != "false"
        // The interval changes only when the field is posted, as on the schedule page. "30" stores
        // 30, and an empty value stores null, which scheduleImport treats as no schedule.
        if (params.importIntervalMinutes != null) {
            store.importIntervals[db.internalId] = params.importIntervalMinutes ? Long.valueOf(params.importIntervalMinutes) : null
        }
        String errorMessage = null
        // An SI connection is not tried while no SI server is bound, and discovered keeps its old
        // value. The message starts with SI_BIND_ERROR, so isSiBindError recognises it.
        if (cxn.siUuid && store.siBinding == null) {
            errorMessage = SqliteService.SI_BIND_ERROR + " for " + cxn.server
        } else {
            // The database uuid comes from SERVER_UID in the version row. Any failure marks the
            // entry undiscovered and keeps its old uuid.
            try {
                db.uuid = sqliteService.readQAWPDbVersion(cxn).SERVER_UID
                db.discovered = true
            } catch (Exception e) {
                db.discovered = false
                errorMessage = "Cannot connect to " + cxn.url + ": " + e.message
            }
        }
        // The settings are saved and rescheduled even when an error message is returned, so what
        // was entered is kept. scheduleImport drops the trigger when the server is disabled or has
        // no interval.
        configStoreService.saveConfigStore()
        importDispatcherService.scheduleImport(db.internalId)
        errorMessage
    }

    void deleteQAWPServer(params) {
        // Accepts the uuid under either name, serverUUID or uuid.
        QAWPDatabase db = findQAWPDatabase(params.serverUUID ?: params.uuid)
        if (db != null) {
            configStoreService.store.qawpDatabases.remove(db)
            configStoreService.store.importIntervals.remove(db.internalId)
            configStoreService.saveConfigStore()
            // Runs after the interval is removed, so scheduleImport finds no interval and only
            // cancels any existing trigger.
            importDispatcherService.scheduleImport(db.internalId)
        }
    }

    Map getActiveImportInfoAllText() {
        // Gives one entry per running import: its internal id and its log file.
        [activeImports: warehouseService.activeImports.collect { iid, logfile -> [iid: iid, logfile: logfile] }]
    }

    Map getLastImportInfoAllText(String iid) {
        def store = configStoreService.store
        boolean isLS = iid == ImportLSService.LS_INTERNAL_ID
        QAWPDatabase db = store.qawpDatabases.find { it.internalId == iid }
        // "LS" reads the license server's fields from the store. For an unknown iid, info and date
        // are null, so succeeded, logfile and duration are null.
        Map info = isLS ? store.lsLastImportInfo : db?.lastImportInfo
        Date date = isLS ? store.lsLastImportDate : db?.lastImportDate
        [iid: iid, running: warehouseService.activeImports.containsKey(iid), succeeded: info?.succeeded?.toString(),
         logfile: info?.logfile, duration: info?.duration?.toString(), lastImportDate: SPImportable.formatDateAsLongString(date),
         lastImportDateSort: SPImportable.formatDateAsSortString(date)]
    }
}
