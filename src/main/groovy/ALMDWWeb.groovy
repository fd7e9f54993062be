/*
 * Starts ALMDWWeb: creates the services, runs BootStrap and serves the controllers and the
 * import schedule page on the port in the almrp.port system property (8080 by default).
 */
import com.zenribex.almrp.web.*
import grails.host.GrailsHost

class ALMDWWeb {

    static final List<Class> SERVICES = [ConfigStoreService, ConfigStoreMigrationService, LogLevelService, ImportDispatcherService,
        WarehouseService, ImportLSService, ImportScheduleService, SqliteService, UsersService, TTFieldsService, TTProjectService,
        TTReportService, RenderingService]

    static final List<Class> CONTROLLERS = [QAWPServerController, ZenribexQueryController, ImportScheduleController, LogViewerController]

    static GrailsHost start(int port) {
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
