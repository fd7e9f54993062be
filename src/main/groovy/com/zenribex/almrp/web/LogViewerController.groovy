/*
 * Shows the log file named by the logfile parameter, which the import schedule page links to;
 * only files in the logs folder that the imports write to are shown.
 */
package com.zenribex.almrp.web

@Mixin(SecurityController)
class LogViewerController {

    def index() {
        if (!verifyAdminSession()) {
            return
        }
        File log = new File(params.logfile ?: "").canonicalFile
        if (log.parentFile != new File("logs").canonicalFile || !log.isFile()) {
            render(status: 404, contentType: "text/plain", text: "No log file " + params.logfile)
            return
        }
        render(contentType: "text/plain", text: log.getText("UTF-8"))
    }
}
