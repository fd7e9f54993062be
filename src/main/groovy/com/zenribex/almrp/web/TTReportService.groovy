/*
 * Lists TestTrack reports. The warehouse in this release holds no TestTrack reports, so there
 * are none to give.
 */
package com.zenribex.almrp.web

class TTReportService {

    List getAllTTReportsInTTProject(String ttProjectIdPair) {
        []
    }
}
