/*
 * Shows the import schedule page.
 */
package com.zenribex.almrp.web

@Mixin(SecurityController)
class ImportScheduleController {

    def importScheduleService

    def index() {
        // Returns the page model only when verifyAdminSession passes; otherwise that check has
        // already rendered a 403.
        if (!verifyAdminSession()) {
            return
        }
        return importScheduleService.getImportScheduleViewModel(session)
    }
}
