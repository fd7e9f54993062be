/*
 * Starts ALMDWWeb: creates the services, runs BootStrap and serves the controllers and the
 * import schedule page on the port in the almrp.port system property (8080 by default); the
 * application's loggers also write to logs/ALMRP.log, which the page's View Log link shows.
 */
import com.zenribex.almrp.web.*
import grails.host.GrailsHost

import java.util.logging.FileHandler
import java.util.logging.Logger
import java.util.logging.SimpleFormatter

class ALMDWWeb {

    static final List<Class> SERVICES = [ConfigStoreService, ConfigStoreMigrationService, LogLevelService, ImportDispatcherService,
        WarehouseService, ImportLSService, ImportScheduleService, SqliteService, UsersService, TTFieldsService, TTProjectService,
        TTReportService, RenderingService]

    static final List<Class> CONTROLLERS = [QAWPServerController, ZenribexQueryController, ImportScheduleController, LogViewerController]

    static GrailsHost start(int port) {
        new File("logs").mkdirs()
        FileHandler applicationLog = new FileHandler("logs/ALMRP.log", true)
        applicationLog.encoding = "UTF-8"
        applicationLog.formatter = new SimpleFormatter()
        Logger.getLogger("").addHandler(applicationLog)
        String qawpServerView = "/grails-app/views/QAWPServer/index.gsp"
        GrailsHost host = new GrailsHost(SERVICES, CONTROLLERS, ["importSchedule/index": gsp_ALMDWWeb_importScheduleindex_gsp,
            "QAWPServer/index": qawpServerView, "QAWPServer/schedule": qawpServerView], [AlmrpTagLib])
        host.start(new BootStrap(), port)
        host
    }

    static void main(String[] args) {
        start(Integer.getInteger("almrp.port", 8080))
        println "ALMDWWeb is serving http://localhost:${Integer.getInteger('almrp.port', 8080)}/importSchedule"
    }
}
