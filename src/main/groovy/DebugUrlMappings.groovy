/*
 * Registers a debug controller route only in the development environment.
 */
import org.codehaus.groovy.grails.commons.GrailsApplication

class DebugUrlMappings {

    static mappings = {

        if (grails.util.GrailsUtil.environment == GrailsApplication.ENV_DEVELOPMENT) {
            "/debug/$action?/$id?" {
                controller = 'debug'
            }
        }
    }
}
