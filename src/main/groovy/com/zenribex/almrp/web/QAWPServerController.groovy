/*
 * Handles admin requests to view, edit, connection-test and delete a QAWP server entry, handing
 * the work to importScheduleService and sqliteService. Every action first calls the mixed-in
 * verifyAdminSession and returns nothing if it fails. Save and connect report their outcome
 * through flash values, then redirect to the page action taken from the params, carrying the
 * server uuid. Close, delete and a successful save-and-close return to the importSchedule
 * controller.
 */
package com.zenribex.almrp.web

@Mixin(SecurityController)
class QAWPServerController {

    def importScheduleService
    def sqliteService

	static defaultAction = "index"
	/**
	 * Only index and schedule accept GET; the actions that change or test data require POST.
	 */
	static allowedMethods = [ index: ['GET', 'POST'],
                              schedule: ['GET', 'POST'],
							  save: 'POST',
                              saveandclose: 'POST',
                              close: 'POST',
							  delete: 'POST',
                              connect: 'POST' ]

	def index() {
        if (!verifyAdminSession()) {
            return
        }
        return importScheduleService.getQAWPServerViewModel(params, session, false)
    }

    /**
     * Builds the same view model as index, differing only in the boolean passed as the third
     * argument.
     */
    def schedule() {
        if (!verifyAdminSession()) {
            return
        }
        return importScheduleService.getQAWPServerViewModel(params, session, true)
    }

	def save() {
        if (!verifyAdminSession()) {
            return
        }
        String errorMessage = importScheduleService.commitQAWPServerChanges(params, session)
        // An error that isSiBindError recognizes goes to flash.message instead of flash.error.
        flash.siBindError = sqliteService.isSiBindError(errorMessage)
        if (errorMessage) {
            flash.isFlashSi = false
            if (flash.siBindError) {
                flash.message = errorMessage
            }
            else {
                flash.error = errorMessage
            }
        }
        return redirect(action: importScheduleService.pageActionNameFromParams(params), params: [ uuid: params.serverUUID ])
	}

    def saveandclose() {
        if (!verifyAdminSession()) {
            return
        }
        String errorMessage = importScheduleService.commitQAWPServerChanges(params, session)
        flash.siBindError = sqliteService.isSiBindError(errorMessage)
        if (errorMessage) {
            flash.isFlashSi = false
            if (flash.siBindError) {
                flash.message = errorMessage
            }
            else {
                flash.error = errorMessage
            }
            return redirect(action: importScheduleService.pageActionNameFromParams(params), params: [ uuid: params.serverUUID ])
        }
        else {
            // Only an error-free save leaves the edit page for the import schedule list.
            return redirect(controller: "importSchedule")
        }
    }

    def close() {
        if (!verifyAdminSession()) {
            return
        }
        return redirect(controller: "importSchedule")
    }

	def delete() {
        if (!verifyAdminSession()) {
            return
        }
        importScheduleService.deleteQAWPServer(params)
		return redirect(controller: "importSchedule")
	}

    def connect() {
        if (!verifyAdminSession()) {
            return
        }
        String testResults = null
        Boolean errorOccurred = null
        def tempSiServer = null
        (testResults, errorOccurred, tempSiServer) = sqliteService.testSiServerParams(params)
        if (errorOccurred) {
            flash.error = testResults
        }
        else {
            flash.message = testResults
        }
        flash.isFlashSi = false
        // The tested server goes into flash so the page after the redirect can still read it.
        flash.flashSiServer = tempSiServer
        flash.siBindError = sqliteService.isSiBindError(testResults)
        return redirect(action: importScheduleService.pageActionNameFromParams(params), params: [ uuid: params.serverUUID ])
    }

}
