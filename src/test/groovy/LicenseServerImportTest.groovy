/*
 * Each test builds its own service graph over separate in-memory HSQLDB databases named after the
 * test, so no rows are shared between tests. services creates and joins the services and points
 * the warehouse at a per-name database. lsSource fills a license server source with one user and
 * one event at a given version, and bind points the config store at that source. The tests then
 * call doImportNow and check the warehouse, covering a second import over changed data, source ids
 * alongside a QAWP import, an unsupported version, and a store with nothing bound.
 */
import com.zenribex.almrp.QAWizardImportTest
import com.zenribex.almrp.config.SPCxn
import com.zenribex.almrp.config.SPLSBinding
import grails.host.GrailsHost
import org.junit.Test
import org.springframework.jdbc.core.JdbcTemplate
import org.springframework.jdbc.datasource.DriverManagerDataSource

/**
 * Imports a license server database through importLSService, with the services joined as
 * ALMDWWeb joins them.
 */
class LicenseServerImportTest {

    static Map services(String name) {
        // No controllers, views or taglibs are given and start is never called, so the services
        // are only created and injected by property name, with no HTTP server.
        Map services = new GrailsHost(ALMDWWeb.SERVICES, [], [:], []).services
        services.configStoreService.storeFile = File.createTempFile("ConfigStore", ".json")
        // After the delete the temporary path has no file behind it when initConfigStore runs.
        services.configStoreService.storeFile.delete()
        services.configStoreService.initConfigStore()
        // The warehouse URL adds "wh" to the name, so "ls19" gives jdbc:hsqldb:mem:ls19wh, apart
        // from the source at jdbc:hsqldb:mem:ls19.
        services.configStoreService.store.warehouseCxn = new SPCxn("HSQLDB", "org.hsqldb.jdbc.JDBCDriver", "jdbc:hsqldb:mem:${name}wh", "SA", "", "wh")
        services
    }

    static JdbcTemplate lsSource(String name, String version) {
        def ls = new JdbcTemplate(new DriverManagerDataSource("jdbc:hsqldb:mem:${name}", "SA", ""))
        ["OWNERLCK (IDRECORD INT, DBVERSION VARCHAR(10))", "USERS (IDRECORD BIGINT, FIRSTNAME VARCHAR(20), LASTNAME VARCHAR(20), INITIALS VARCHAR(4), LOGINNAME VARCHAR(20))",
         "EVENT (IDRECORD BIGINT, EVENTTYPE INT, EVENTDATE TIMESTAMP, IDUSER BIGINT)", "EVENTDETAIL (IDRECORD BIGINT, IDEVENT BIGINT, DETAIL VARCHAR(20))",
         "EVENTUSER (IDRECORD BIGINT, IDEVENT BIGINT, IDUSER BIGINT)"].each { ls.execute("CREATE TABLE " + it) }
        // This DBVERSION is the version that is checked: "19.0" imports, while "21.0" fails in
        // databaseNewerThanSupportedFailsWhenTheLicenseServerRefuses.
        ls.update("INSERT INTO OWNERLCK VALUES (1, ?)", version)
        ls.update("INSERT INTO USERS VALUES (5, 'Ann', 'Smith', 'B', 'ann')")
        ls.update("INSERT INTO EVENT VALUES (1, 2, CURRENT_TIMESTAMP, 5)")
        ls.update("INSERT INTO EVENTDETAIL VALUES (1, 1, 'login')")
        ls.update("INSERT INTO EVENTUSER VALUES (1, 1, 5)")
        ls
    }

    static void bind(Map services, String name) {
        def store = services.configStoreService.store
        // bind fills both lsBinding and lsCxn; without it doImportNow gives null, as
        // nothingIsImportedBeforeALicenseServerIsBound checks.
        store.lsBinding = new SPLSBinding("localhost", 5100, "pw", true)
        store.lsCxn = new SPCxn("HSQLDB", "org.hsqldb.jdbc.JDBCDriver", "jdbc:hsqldb:mem:${name}", "SA", "", "ls")
    }

    @Test
    void secondImportAddsOnlyNewerEventsAndKeepsUsersCurrent() {
        Map services = services("ls19")
        def ls = lsSource("ls19", "19.0")
        bind(services, "ls19")
        assert services.importLSService.doImportNow("tester", false, false).succeeded
        // Between the two imports one newer event with its detail is added and the user is
        // renamed, so the second import meets both new rows and changed rows.
        ls.update("INSERT INTO EVENT VALUES (2, 3, CURRENT_TIMESTAMP, 5)")
        ls.update("INSERT INTO EVENTDETAIL VALUES (2, 2, 'logout')")
        ls.update("UPDATE USERS SET LASTNAME = 'Jones'")
        Map info = services.importLSService.doImportNow("tester", false, false)
        assert info.succeeded

        def warehouse = new JdbcTemplate(services.warehouseService.warehouseDataSource)
        // Event 1 appears once, not twice, so the second import adds only the newer event.
        assert warehouse.queryForList("SELECT EVENT_ID FROM LS_EVENT ORDER BY EVENT_ID")*.EVENT_ID == [1L, 2L]
        assert warehouse.queryForObject("SELECT COUNT(*) FROM LS_EVENT_DETAIL", Integer) == 2
        // One row with the new name shows the user was updated in place rather than added again.
        assert warehouse.queryForList("SELECT LAST_NAME FROM LS_USER")*.LAST_NAME == ["Jones"]
        assert services.importScheduleService.getLastImportInfoAllText("LS").succeeded == "true"
        assert new File(info.logfile).text.contains("Import started by tester")
    }

    @Test
    void aQAWPDatabaseImportedFirstKeepsASourceIdApartFromTheLicenseServers() {
        Map services = services("lsqaw")
        QAWizardImportTest.qawSource("lsqawsource")
        Map params = [name: "qa1", driver: "org.hsqldb.jdbc.JDBCDriver", type: "HSQLDB", server: "localhost", port: "0", dbname: "qaw",
                      user: "SA", password: "", url: "jdbc:hsqldb:mem:lsqawsource", product: "QAWP"]
        assert services.importScheduleService.commitQAWPServerChanges(params, [:]) == null
        assert services.importDispatcherService.runJob(services.configStoreService.store.qawpDatabases[0], "tester").succeeded
        lsSource("lsqaw", "19.0")
        bind(services, "lsqaw")
        assert services.importLSService.doImportNow("tester", false, false).succeeded

        def warehouse = new JdbcTemplate(services.warehouseService.warehouseDataSource)
        // The license server gets SOURCE_ID 1 even though QAWP was imported first, and
        // QAWizardImportTest likewise expects 2 for a QAWP source when no license server was
        // imported.
        assert warehouse.queryForList("SELECT SOURCE_ID, SOURCE_TYPE FROM REP_SOURCE ORDER BY SOURCE_ID") ==
                [[SOURCE_ID: 1, SOURCE_TYPE: "LS"], [SOURCE_ID: 2, SOURCE_TYPE: "QAWP"]]
    }

    @Test
    void databaseNewerThanSupportedFailsWhenTheLicenseServerRefuses() {
        Map services = services("ls21")
        lsSource("ls21", "21.0")
        bind(services, "ls21")
        Map info = services.importLSService.doImportNow("tester", false, false)
        assert !info.succeeded
        // The log names the refused version.
        assert new File(info.logfile).text.contains("21.0")
    }

    @Test
    void nothingIsImportedBeforeALicenseServerIsBound() {
        assert services("none").importLSService.doImportNow("tester", false, false) == null
    }
}
