/*
 * A source that the import schedule lists and imports: each kind names its connection, the
 * adapter bean that imports it and the job class that runs the import.
 */
package com.zenribex.almrp.web

import com.zenribex.almrp.config.SPImportable

abstract class ImportableItem {
    Long id
    String name
    String internalId
    boolean enabled = true
    boolean discovered = true
    Date lastImportDate
    // logfile, succeeded and duration of the last import
    Map lastImportInfo

    abstract Connection fetchConnection()

    abstract String fetchAdapterBeanName()

    abstract Connection fetchServerConnection()

    abstract String fetchJobType()

    abstract String fetchServerHostAndPort()

    abstract String fetchServerHost()

    String getLastImportDateSortString() {
        SPImportable.formatDateAsSortString(lastImportDate)
    }

    String getLastImportDateLongString() {
        SPImportable.formatDateAsLongString(lastImportDate)
    }
}
