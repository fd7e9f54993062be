import com.zenribex.almrp.web.WarehouseService
import org.junit.Test

import java.sql.SQLException

/**
 * A SQL Server or Oracle warehouse finds its JDBC driver, so reaching it fails only for want of
 * a server.
 */
class WarehouseDriverTest {

    @Test
    void sqlServerAndOracleWarehousesLoadTheirDrivers() {
        [["com.microsoft.sqlserver.jdbc.SQLServerDriver", "jdbc:sqlserver://localhost:1;databaseName=wh;loginTimeout=2"],
         ["oracle.jdbc.OracleDriver", "jdbc:oracle:thin:@localhost:1/wh"]].each { driver, url ->
            def warehouse = new WarehouseService().dataSourceFor(driver, url, "user", "pw")
            try {
                warehouse.connection
                assert false: "no server listens on port 1"
            } catch (SQLException e) {
                assert !e.message.contains("No suitable driver")
            }
        }
    }
}
