/*
 * Serves the browser's ajax calls for dashboards, administration and imports, mostly as JSON. Each
 * action first calls a session check mixed in from SecurityController and produces output only
 * when that check returns true. The action then asks one of the injected services for data and
 * renders it. List results all go through renderCollectionAsJsonArray, so an empty or null result
 * reaches the browser as an empty array. Rendering status and HTML are looked up by the same
 * rendering UUID, and resources by their own UUID.
 */
package com.zenribex.almrp.web

/**
 * Handles ajax requests from the browser.
 */
@Mixin(SecurityController)
class ZenribexQueryController {

    /**
     * Service beans injected by property name, so each name has to match its bean exactly,
     * including the capitalised TT ones.
     */
    def usersService, renderingService, TTReportService, TTProjectService, TTFieldsService, sqliteService, importScheduleService


    // -- Public methods ------------------------------------------------------------------------------------------------------------


    def keepalive(String stuff) {

        if (verifyViewDashboardsSessionAjax()) {
            // Groovy truth skips both null and the empty string, so an empty ping leaves the
            // earlier session value in place.
            if (stuff) {
                session["keepAliveStuff"] = stuff
            }
            // Echoes the value back as a one-element JSON array, even when it was not stored.
            render(contentType: "text/json") {
        [stuff]
    }
        }
    }

    def validateuser(String loginName) {

        if (verifyViewDashboardsSessionAjax()) {
            def validationInfo = usersService.validateLoginName(loginName)
            render(contentType: "text/json") {
                validationInfo
            }
        }
    }

    def usernames(String term) {

        if (verifyViewDashboardsSessionAjax()) {
            def userMatches = usersService.getUserMatches(term)
            renderCollectionAsJsonArray(userMatches)
        }
    }

    def ttusernames(String ttProjectIdPairs, String term) {

        if (verifyViewDashboardsSessionAjax()) {
            // These three endpoints differ only in the two boolean flags passed after the term.
            def matches = TTFieldsService.getTTUserMatches(ttProjectIdPairs, term, true, false)
            renderCollectionAsJsonArray(matches)
        }
    }

    def ttuserandcustomernames(String ttProjectIdPairs, String term) {

        if (verifyViewDashboardsSessionAjax()) {
            def matches = TTFieldsService.getTTUserMatches(ttProjectIdPairs, term, true, true)
            renderCollectionAsJsonArray(matches)
        }
    }

    def ttcustomernames(String ttProjectIdPairs, String term) {

        if (verifyViewDashboardsSessionAjax()) {
            def matches = TTFieldsService.getTTUserMatches(ttProjectIdPairs, term, false, true)
            renderCollectionAsJsonArray(matches)
        }
    }

    def alllsusers() {

        if (verifyViewDashboardsSessionAjax()) {
            def allLSUsers = usersService.getAllLSUsers()
            renderCollectionAsJsonArray(allLSUsers)
        }
    }

    def ttprojects() {

        if (verifyViewDashboardsSessionAjax()) {
            def allTTProjects = TTProjectService.getAllProjects()
            renderCollectionAsJsonArray(allTTProjects)
        }
    }

    def ttreports(String ttProjectIdPair) {

        if (verifyViewDashboardsSessionAjax()) {
            def allTTReports = TTReportService.getAllTTReportsInTTProject(ttProjectIdPair)
            renderCollectionAsJsonArray(allTTReports)
        }
    }

    def ttitemtypes() {

        if (verifyViewDashboardsSessionAjax()) {
            def allItemTypes = TTProjectService.getAllItemTypes()
            renderCollectionAsJsonArray(allItemTypes)
        }
    }

    def ttfields(String ttProjectIdPairs, String ttEntityType) {

        if (verifyViewDashboardsSessionAjax()) {
            def ttFieldsInfo = TTFieldsService.getTTFieldsInfo(ttProjectIdPairs, ttEntityType)
            renderCollectionAsJsonArray(ttFieldsInfo)
        }
    }

    def ttfieldsforfilter(String ttProjectIdPairs, String ttEntityTypes) {
        if (verifyViewDashboardsSessionAjax()) {
            def ttFieldsForFilterInfo = TTFieldsService.getTTFieldsForFilterInfo(ttProjectIdPairs, ttEntityTypes)
            renderCollectionAsJsonArray(ttFieldsForFilterInfo)
        }
    }

    def ttlistfieldoptions(String ttProjectIdPairs, String fieldTypeStr, String popupIdStr) {

        if (verifyViewDashboardsSessionAjax()) {
            def ttListFieldOptions = TTFieldsService.getTTListFieldOptions(ttProjectIdPairs, fieldTypeStr, popupIdStr)
            renderCollectionAsJsonArray(ttListFieldOptions)
        }
    }

    def widgetrenderingstatus(String renderingUuid) {

        if (verifyViewDashboardsSessionAjax()) {
            // A status of 0 means finished. For example, 0 gives isDone true, while any other code
            // or null gives false, and the client keeps polling.
            Integer statusCode = renderingService.getRenderingStatus(renderingUuid)
            Boolean isDone = (statusCode == 0)
            def renderingStatusInfo = [isDone: isDone, statusCode: statusCode]
            render(contentType: "text/json") {
        renderingStatusInfo
    }
        }
    }

    def widgetrenderinghtml(String renderingUuid) {
        if (verifyViewDashboardsSessionAjax()) {
            String renderingHtml = renderingService.getRenderingHtml(renderingUuid)
            // A missing rendering yields placeholder HTML rather than an empty body.
            if (renderingHtml == null) {
                renderingHtml = "<h2>No widget html available.</h2>"
            }
            render(text: renderingHtml, contentType: "text/html", encoding: "UTF-8")
        }
    }

    def getresource(String resourceUuid) {
        if (verifyViewDashboardsSessionAjax()) {
            def resource = renderingService.getResource(resourceUuid)
            // Text resources go through render with their own content type and encoding. Other
            // resources are treated as a byte array and written raw.
            if (resource.isText) {
                render(text: resource.content, contentType: resource.contentType, encoding: resource.encoding)
            }
            else {
                response.setContentType(resource.contentType)
                // The length is the byte array's length and is set before any byte is written.
                response.setContentLength(resource.content.length)
                OutputStream os = response.getOutputStream()
                os.write(resource.content)
                os.flush()
                os.close()
            }
        }
    }

    def sichangepassword(String host, String port, String oldsipw, String newsipw) {
        // The outer check only decides whether there is any reply. The inner verifyAdminSession
        // decides whether the change actually runs.
        if (verifyAdminSessionOrLSNotConfiguredAjax()) {
            Boolean changed = false
            String errorMessage = ""
            // This is Groovy multiple assignment: the service result is unpacked into the flag and
            // the message in that order.
            if (verifyAdminSession()) {
                (changed, errorMessage) = sqliteService.siClientChangePassword(host, port, oldsipw, newsipw)
            }
            else {
                // Without an admin session the reply is still sent, with changed false and this
                // message.
                errorMessage = "Access denied or session expired"
            }
            def results = [changed: changed, errorMessage: errorMessage]
            render(contentType: "text/json") {
        results
    }
        }
    }

    def sichangebinding(String host, String port, String pw) {
        if (verifyAdminSessionOrLSNotConfiguredAjax()) {
            Boolean changed = false
            String errorMessage = ""
            (changed, errorMessage) = sqliteService.siClientChangeBinding(host, port, pw)
            def results = [changed: changed, errorMessage: errorMessage]
            render(contentType: "text/json") {
        results
    }
        }
    }

    def getactiveimports() {
        // Import endpoints accept only the admin session check, with no unconfigured-system case.
        if (verifyAdminSessionAjax()) {
            def activeImportInfo = importScheduleService.getActiveImportInfoAllText()
            render(contentType: "text/json") {
                activeImportInfo
            }
        }
    }

    def getlastimportinfo(String iid) {
        if (verifyAdminSessionAjax()) {
            def importInfo = importScheduleService.getLastImportInfoAllText(iid)
            render(contentType: "text/json") {
                importInfo
            }
        }
    }


    // -- Private methods -----------------------------------------------------------------------------------------------------------


    private def renderCollectionAsJsonArray(collection) {
        // A null or empty collection renders as []. Otherwise each item is emitted through the
        // builder's element call, so the JSON array keeps the collection's order.
        render(contentType: "text/json") {
            (collection != null && collection.size() > 0) ? collection.each { collectionItemInfo ->
        element(collectionItemInfo)
    } : []
        }
    }
}
