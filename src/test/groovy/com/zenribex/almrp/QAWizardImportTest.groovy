/*
 * Supplies a ready QA Wizard Pro source through qawSource for other tests (ImportScheduleWebTest,
 * LicenseServerImportTest) and tests the adapter directly. hsqldb opens each in-memory database by
 * name, and warehouse builds the schema into one of them. The test wires the adapter by hand, much
 * as WarehouseService.runImport and its setup closure do: source, destination, database type,
 * logger and import info are all set before importData. The checks cover which sessions and runs
 * arrive, the source id given to them, and that a repeat import adds no duplicate rows.
 */
package com.zenribex.almrp

import com.zenribex.almrp.qawp.QAWizardAdapter
import org.junit.Test
import org.springframework.context.support.ClassPathXmlApplicationContext
import org.springframework.jdbc.core.JdbcTemplate
import org.springframework.jdbc.datasource.DriverManagerDataSource

/**
 * Builds the warehouse with WarehouseBuilder, then imports a QA Wizard Pro database through the
 * app context that VersionSupport names for its version.
 */
class QAWizardImportTest {

    static DriverManagerDataSource hsqldb(String name) {
        // In-memory HSQLDB databases with the same name are one database within the JVM, so each
        // caller passes its own name, such as "qawsource" or "qawdest".
        new DriverManagerDataSource("jdbc:hsqldb:mem:${name};sql.syntax_pgs=false", "SA", "")
    }

    static ProgressLogger logger() {
        // Each logger writes to its own temporary file.
        new ProgressLogger(File.createTempFile("import", ".log"))
    }

    static DriverManagerDataSource warehouse(String name) {
        DriverManagerDataSource dest = hsqldb(name)
        WarehouseBuilder builder = new WarehouseBuilder(dataDestination: dest, dbType: "HSQLDB", logger: logger())
        // If createSchema returns false, the assertion message shows builder.lastError.
        assert builder.createSchema(): builder.lastError
        dest
    }

    /**
     * A version 3 QA Wizard Pro database with one finished (RUN_STATE 2) and one unfinished session.
     */
    static DriverManagerDataSource qawSource(String name) {
        def source = hsqldb(name)
        def src = new JdbcTemplate(source)
        src.execute("CREATE TABLE QAW_DB_VERSION (DB_VERSION VARCHAR(8), SERVER_UID VARCHAR(40))")
        // Version '3' selects the app context, and SERVER_UID 'srv' is what ImportScheduleWebTest
        // expects as the database uuid.
        src.update("INSERT INTO QAW_DB_VERSION VALUES ('3', 'srv')")
        src.execute("CREATE TABLE QAW_SCRIPT (SCRIPT_ID BIGINT, SCRIPT_NAME VARCHAR(50))")
        src.update("INSERT INTO QAW_SCRIPT VALUES (7, 'login')")
        src.execute("""CREATE TABLE QAW_PLAYBACK_SESSION (PLAYBACK_SESSION_ID BIGINT, PLAYBACK_SESSION_NAME VARCHAR(50),
            PLAYBACK_SESSION_TYPE SMALLINT, PROTOCOL_VERSION SMALLINT, START_TIME TIMESTAMP, END_TIME TIMESTAMP,
            USER_NAME VARCHAR(50), CONTAINER_NAME VARCHAR(50), RUN_STATE SMALLINT, CONTAINER_FILE_NAME VARCHAR(50),
            HOST_NAME VARCHAR(50), IS_REMOTE BOOLEAN, LS_AUTHENTICATED BOOLEAN, MARKED_FOR_REMOVAL BOOLEAN)""")
        // Session 1 has RUN_STATE 2 (finished) and session 2 has RUN_STATE 0, so only ann's
        // session should reach the warehouse.
        src.update("INSERT INTO QAW_PLAYBACK_SESSION VALUES (1, 'a', 1, 2, NULL, NULL, 'ann', 'c', 2, 'f', 'h', TRUE, FALSE, FALSE)")
        src.update("INSERT INTO QAW_PLAYBACK_SESSION VALUES (2, 'b', 1, 2, NULL, NULL, 'bob', 'c', 0, 'f', 'h', TRUE, FALSE, FALSE)")
        // These tables are created empty; the only row added below is a script run tying session 1
        // to script 7.
        ["QAW_SCRIPT_RUN (SCRIPT_RUN_ID BIGINT, PLAYBACK_SESSION_ID BIGINT, SCRIPT_ID BIGINT, START_TIME TIMESTAMP, END_TIME TIMESTAMP, RUN_STATE INT, DATASHEET_ITERATION INT, RUN_NUMBER INT, SEQUENCE_NUMBER INT)",
         "QAW_STACK_FRAME (STACK_FRAME_ID BIGINT, SCRIPT_RUN_ID BIGINT, DECLARING_SCRIPT_ID BIGINT, CALLING_SCRIPT_LINE_RUN_ID BIGINT, STACK_FRAME_NAME VARCHAR(50), SEQUENCE_NUMBER BIGINT)",
         "QAW_SCRIPT_LINE_RUN (SCRIPT_LINE_RUN_ID BIGINT, STACK_FRAME_ID BIGINT, RUN_STATE SMALLINT, START_TIME TIMESTAMP, END_TIME TIMESTAMP, LINE_NUMBER INT, LINE_TEXT VARCHAR(50), SEQUENCE_NUMBER INT)",
         "QAW_SCRIPT_LINE_RUN_MESSAGE (SCRIPT_LINE_RUN_MESSAGE_ID BIGINT, SCRIPT_LINE_RUN_ID BIGINT, SCRIPT_LINE_RUN_MESSAGE_TYPE SMALLINT, MESSAGE_TEXT VARCHAR(50), SEQUENCE_NUMBER INT)",
         "QAW_LOAD_TEST (LOAD_TEST_ID BIGINT, PLAYBACK_SESSION_ID BIGINT, TOTAL_VIRTUAL_USERS NUMERIC, PEAK_CONCURRENT_VIRTUAL_USERS NUMERIC, NUM_PAGE_HITS NUMERIC, NUM_BYTES_SENT BIGINT, NUM_BYTES_RECEIVED BIGINT, MIN_RESPONSE_TIME_MS BIGINT, MAX_RESPONSE_TIME_MS BIGINT, AVG_RESPONSE_TIME_MS BIGINT, NUM_WARNINGS BIGINT, NUM_ERRORS BIGINT)"
        ].each { src.execute("CREATE TABLE " + it) }
        src.update("INSERT INTO QAW_SCRIPT_RUN VALUES (3, 1, 7, NULL, NULL, 2, 1, 1, 1)")

        source
    }

    @Test
    void importsOnlyFinishedRunsOfAVersion3Database() {
        def source = qawSource("qawsource")
        def dest = warehouse("qawdest")
        def path = VersionSupport.getQAWPAppContextFilePath("3").appContextFilePath
        def context = new ClassPathXmlApplicationContext(path)
        QAWizardAdapter adapter = context.getBean("qaWizardProImporter")
        adapter.dataSource = source
        adapter.dataDestination = dest
        adapter.destinationDbType = "HSQLDB"
        adapter.logger = logger()
        // "db-uuid" is the value checked below as REP_SOURCE.ITEM_UUID.
        adapter.setImportInfo("qaw", "db-uuid", "srv-uuid", "host:1", false, null)
        assert adapter.importData(false)

        def d = new JdbcTemplate(dest)
        assert d.queryForList("SELECT SOURCE_TYPE, ITEM_UUID FROM REP_SOURCE") == [[SOURCE_TYPE: "QAWP", ITEM_UUID: "db-uuid"]]
        assert d.queryForList("SELECT USER_NAME FROM QAW_PLAYBACK_SESSION")*.USER_NAME == ["ann"]
        // The lone QAWP source gets SOURCE_ID 2, and SCRIPT_ID 7 is carried over from the source's
        // script run.
        assert d.queryForList("SELECT SOURCE_ID, SCRIPT_ID FROM QAW_SCRIPT_RUN") == [[SOURCE_ID: 2, SCRIPT_ID: 7L]]

        // a second import of the same database replaces its rows under the same source id
        assert adapter.importData(false)
        // One script row after two imports shows the second import replaced the rows instead of
        // adding to them.
        assert d.queryForObject("SELECT COUNT(*) FROM QAW_SCRIPT", Integer) == 1
        context.close()
    }
}
