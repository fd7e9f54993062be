/*
 * Shares one running host and its base URL through static fields that start sets once, and call
 * and text wrap HttpURLConnection so each step can read a status, a redirect Location or a body.
 * The JVM-wide cookie manager keeps one session across all calls, so the sign-in early in the test
 * carries to every later request. The single test walks one admin through refused access, sign-in,
 * a rejected save, a connection test, saving with a schedule, one import, the schedule page, the
 * log viewers, delete and a save with no port. Its steps depend on that order, since each reads
 * the config store that the previous step left.
 */
import com.zenribex.almrp.QAWizardImportTest
import groovy.json.JsonSlurper
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Test

/**
 * Starts ALMDWWeb as its main does and drives the QAWP server pages, the import schedule page
 * and the ajax calls over HTTP.
 */
class ImportScheduleWebTest {

    static host
    static String base

    @BeforeClass
    static void start() {
        File store = File.createTempFile("ConfigStore", ".json")
        // The warehouse is an in-memory HSQLDB, so its tables last only as long as this JVM.
        store.text = '{"warehouseCxn": {"type": "HSQLDB", "driver": "org.hsqldb.jdbc.JDBCDriver", "url": "jdbc:hsqldb:mem:webwh", "user": "SA", "password": ""}}'
        System.setProperty("almrp.configStore", store.path)
        // HttpURLConnection keeps the JSESSIONID cookie that the host sets, so the session signed
        // in at /login is the one that later calls present.
        CookieHandler.setDefault(new CookieManager())
        // Binding port 0 lets the OS choose a free port, and the socket is closed so that the app
        // can bind the same number.
        def socket = new ServerSocket(0)
        int port = socket.localPort
        socket.close()
        host = ALMDWWeb.start(port)
        base = "http://localhost:" + port
    }

    @AfterClass
    static void stop() {
        host.server.stop(0)
    }

    static HttpURLConnection call(String path, String form = null) {
        HttpURLConnection cxn = new URL(base + path).openConnection()
        // Redirects are not followed, so a test can assert the 302 itself and read its Location
        // header.
        cxn.instanceFollowRedirects = false
        if (form != null) {
            cxn.requestMethod = "POST"
            cxn.doOutput = true
            cxn.outputStream.withWriter { it << form }
        }
        cxn
    }

    /**
     * On a status of 400 or more the body is on errorStream, and reading inputStream there would
     * throw an IOException.
     */
    static String text(HttpURLConnection cxn) {
        (cxn.responseCode < 400 ? cxn.inputStream : cxn.errorStream).getText("UTF-8")
    }

    /**
     * The values go in unencoded, and the JDBC URLs used here contain only characters that
     * parseQuery decodes unchanged.
     */
    static String serverForm(String port, String url) {
        "name=qa1&description=d&driver=org.hsqldb.jdbc.JDBCDriver&type=HSQLDB&server=localhost&port=${port}&dbname=qaw&user=SA&password=&url=${url}&product=QAWP&storing=&serverUUID="
    }

    @Test
    void adminAddsAQAWPServerImportsItAndSeesTheResult() {
        assert call("/importSchedule").responseCode == 403
        assert text(call("/login?username=admin&admin=true")) == "Signed in as admin"
        // The host answers 405 only when the controller's allowedMethods leaves out the request's
        // method.
        assert call("/QAWPServer/save").responseCode == 405

        // a port that is not a number comes back as an error on the edit page
        def bad = call("/QAWPServer/save", serverForm("abc", "jdbc:hsqldb:mem:webqaw"))
        assert bad.responseCode == 302
        // The host's link gives a path that begins with /, so subtracting base leaves it as it is
        // and the path can be passed to call.
        String edit = text(call(bad.getHeaderField("Location") - base))
        assert edit.contains('<p class="error">The port must be a number: abc</p>') && edit.contains('formaction="/QAWPServer/connect"')

        // connect shows the outcome with the tested values still in the form
        QAWizardImportTest.qawSource("webqaw")
        def tested = call("/QAWPServer/connect", serverForm("9001", "jdbc:hsqldb:mem:webqaw"))
        edit = text(call(tested.getHeaderField("Location") - base))
        assert edit.contains("Connected to jdbc:hsqldb:mem:webqaw (database version 3)") && edit.contains('name="port" value="9001"')

        def saved = call("/QAWPServer/saveandclose", serverForm("9001", "jdbc:hsqldb:mem:webqaw") + "&pageActionName=schedule&importIntervalMinutes=30")
        assert saved.getHeaderField("Location") == "/importSchedule"
        def database = host.services.configStoreService.store.qawpDatabases[0]
        // The uuid "srv" is the SERVER_UID that qawSource wrote into its version table.
        assert database.uuid == "srv" && database.discovered
        assert text(call("/QAWPServer/schedule?uuid=" + database.qawpConnection.uuid)).contains('name="importIntervalMinutes" value="30"')
        // runJob runs the import at once instead of waiting for the 30-minute schedule.
        assert host.services.importDispatcherService.runJob(database, "tester").succeeded

        // the page reads as a table: the database's row, its last import linked to the log, and its next import
        String page = text(call("/importSchedule"))
        assert page.startsWith("<!DOCTYPE html>\n<html>\n<head>") && page.contains("<title>Import Schedule</title>")
        // The list is empty because runJob has finished before the page is read.
        assert page.contains('var activeImportIds = [];\nvar imagesUrl = "/static/images";')
        assert page.contains("<tr><th>Database</th><th>Last Import</th><th>Duration</th><th>Next Import</th><th>Status</th></tr>")
        assert page.contains('<tr id="row-' + database.internalId + '" class="">\n<td class="" data-sort="qaw">')
        // The log path is encoded, so a logfile such as logs/import-x.log appears in the link as
        // logs%2Fimport-x.log.
        assert page.contains('<img src="/static/images/connection_passed.png" alt=""/> \n\n<a href="/logViewer?logfile=' +
                URLEncoder.encode(database.lastImportInfo.logfile, "UTF-8"))
        assert !page.contains("Not scheduled")
        assert text(call("/logViewer?logfile=" + URLEncoder.encode(database.lastImportInfo.logfile, "UTF-8"))).contains("Import started by tester")
        // A file that exists but was not written as an import log is answered with 404.
        assert call("/logViewer?logfile=pom.xml").responseCode == 404
        // View Log shows the application log, which holds the import's progress lines too
        assert page.contains('<a href="/logViewer/index?logfile=logs%2FALMRP.log">View Log</a>')
        assert text(call("/logViewer/index?logfile=logs%2FALMRP.log")).contains(new File(database.lastImportInfo.logfile).readLines()[0])
        def info = new JsonSlurper().parseText(text(call("/zenribexQuery/getlastimportinfo?iid=" + database.internalId)))
        // The JSON carries succeeded as the string "true", not as a boolean.
        assert info.succeeded == "true" && !info.running
        assert text(call("/zenribexQuery/keepalive?stuff=x")) == '["x"]'

        assert call("/QAWPServer/delete", "serverUUID=" + database.qawpConnection.uuid).getHeaderField("Location") == "/importSchedule"
        assert !text(call("/importSchedule")).contains("connection_passed.png")

        // a blank port, which a database named by its URL needs none of, saves with no port
        assert call("/QAWPServer/save", serverForm("", "jdbc:hsqldb:mem:webqaw")).responseCode == 302
        // The delete left no databases, so the spread gives exactly one entry, and its port is
        // null.
        assert host.services.configStoreService.store.qawpDatabases*.qawpConnection*.port == [null]
    }
}
