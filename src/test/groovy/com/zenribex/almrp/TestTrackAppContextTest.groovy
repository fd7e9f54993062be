/*
 * mappersFor asserts that a version is supported, loads the context that getTTAppContextFilePath
 * names for it and returns the simple class names in its testTrackMapperList bean, closing the
 * context even when loading the list fails. The tests run it over each listed version and over a
 * 12.0 project whose context depends on a table in that project's database.
 */
package com.zenribex.almrp

import com.zenribex.almrp.config.SPCxn
import com.zenribex.almrp.tt.v2018p3.UserMapper
import org.junit.Test
import org.springframework.context.support.ClassPathXmlApplicationContext
import org.springframework.jdbc.core.JdbcTemplate
import org.springframework.jdbc.datasource.DriverManagerDataSource

/**
 * Each project version that isSupportedTTProjectVersion accepts gets an app context from
 * getTTAppContextFilePath that loads and holds the TestTrack mappers.
 */
class TestTrackAppContextTest {

    static List mappersFor(String version, SPCxn cxn = null, JdbcTemplate jdbcTemplate = null) {
        assert VersionSupport.isSupportedTTProjectVersion(version).supported
        VersionSupport.AppContextResults results = VersionSupport.getTTAppContextFilePath(version, cxn, jdbcTemplate)
        def context = new ClassPathXmlApplicationContext(results.appContextFilePath)
        try {
            context.getBean("testTrackMapperList")*.getClass()*.simpleName
        } finally {
            context.close()
        }
    }

    @Test
    void everySupportedVersionLoadsItsMappers() {
        // 13.0 is left out of this list because it is not supported, as the last assertion shows.
        ["22.1", "18.1", "18.0", "17.0", "16.1", "15.1", "15.0", "11.0", "10.0"].each {
            assert mappersFor(it).containsAll(["FolderMapper", "FieldPopupListMapper"])
        }
        // UserMapper from the v2018p3 package is first in the 18.1 list.
        assert mappersFor("18.1")[0] == UserMapper.simpleName
        assert VersionSupport.getTTAppContextFilePath("13.0", null, null).notSupportedMessage.contains("(13.0)")
    }

    @Test
    void a12ProjectWithTracereportTableGetsThe2013Context() {
        def cxn = new SPCxn("HSQLDB", "org.hsqldb.jdbc.JDBCDriver", "jdbc:hsqldb:mem:tt12", "SA", "", "tt")
        def tt = new JdbcTemplate(new DriverManagerDataSource(cxn.url, "SA", ""))
        // Without a TRACEREPORT table, 12.0 gets the 2012 context; once the table exists, the same
        // connection and template get the 2013 one.
        assert VersionSupport.getTTAppContextFilePath("12.0", cxn, tt).appContextFilePath == "conf/resources2012_0_0.xml"
        tt.execute("CREATE TABLE TRACEREPORT (IDRECORD INT)")
        assert VersionSupport.getTTAppContextFilePath("12.0", cxn, tt).appContextFilePath == "conf/resources2013_0_0.xml"
        // The 2013 context chosen here holds exactly two mappers.
        assert mappersFor("12.0", cxn, tt).size() == 2
    }
}
