/*
 * Applies the log level kept in the config store to the application's loggers.
 */
package com.zenribex.almrp.web

import java.util.logging.Level
import java.util.logging.Logger

class LogLevelService {

    def configStoreService

    void setLogLevelOnStartup() {
        Level level = Level.parse(configStoreService.store.logLevel ?: "INFO")
        Logger.getLogger("").level = level
        Logger.getLogger("").handlers*.level = level
    }
}
