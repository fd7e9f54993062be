/*
 * Stand-in for the Grails host program (its servlet container, controller dispatch, sessions,
 * flash scope, page layout and sign-in), which is not served here. It creates the services and
 * injects them by property name, runs BootStrap, and serves /controller/action over the JDK's
 * HttpServer: a controller gets params, session, flash, response, render and redirect; an action
 * that returns a model is shown with the compiled page or the view resource (a GSP holding only
 * ${} expressions and <% %> scriptlets) registered for it, or as JSON. /login
 * with username and admin=true signs a session in, standing in for the sign-in service.
 */
package grails.host

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import groovy.json.JsonOutput
import groovy.text.SimpleTemplateEngine
import org.apache.commons.logging.LogFactory

import java.beans.Introspector
import java.util.concurrent.ConcurrentHashMap

class GrailsHost {

    static class Response {
        int status = 200
        String contentType = "text/html;charset=UTF-8"
        String location
        ByteArrayOutputStream body = new ByteArrayOutputStream()
        boolean committed

        /**
         * The length is ignored, so no Content-Length header is set this way, unlike a servlet
         * response, where setContentLength sets that header.
         */
        void setContentLength(int length) {}

        OutputStream getOutputStream() { committed = true; body }
    }

    static class Request {
        Map params, session, flash
        Response response = new Response()
        String controllerName
    }

    private static final ThreadLocal<Request> current = new ThreadLocal<Request>()

    final Map services = [:]
    final Map<String, Class> controllers = [:]
    final Map views = [:]
    final Map taglibs = [:]
    private final Map<String, Map> sessions = new ConcurrentHashMap<String, Map>()
    HttpServer server

    static String logicalName(Class type, String suffix) {
        Introspector.decapitalize(type.simpleName - suffix)
    }

    /**
     * Gives each object every service named by one of its properties.
     */
    def inject(object) {
        object.metaClass.properties*.name.each { if (services.containsKey(it)) object."$it" = services[it] }
        object
    }

    GrailsHost(List<Class> serviceClasses, List<Class> controllerClasses, Map views, List<Class> taglibClasses) {
        serviceClasses.each { services[logicalName(it, "")] = it.newInstance() }
        services.values().each { inject(it) }
        this.views.putAll(views)
        taglibClasses.each { taglibs[it.namespace] = inject(it.newInstance()) }
        taglibs.g = new GTagLib()
        taglibs.sitemesh = new SitemeshTagLib()
        controllerClasses.each { type ->
            controllers[logicalName(type, "Controller")] = type
            ([type] + (type.getAnnotation(Mixin)?.value()?.toList() ?: [])).each { enhance(it) }
        }
    }

    private void enhance(Class type) {
        def mc = type.metaClass
        mc.getParams = { -> current.get().params }
        mc.getSession = { -> current.get().session }
        mc.getFlash = { -> current.get().flash }
        mc.getResponse = { -> current.get().response }
        mc.getLog = { -> LogFactory.getLog(type) }
        mc.propertyMissing = { String name -> if (services.containsKey(name)) return services[name]; throw new MissingPropertyException(name, type) }
        mc.render = { Map args -> render(args, null) }
        mc.render = { Map args, Closure json -> render(args, json) }
        mc.redirect = { Map args ->
            Request request = current.get()
            request.response.status = 302
            request.response.location = link(args.controller ?: request.controllerName, args.action, args.params)
            request.response.committed = true
        }
    }

    private static void render(Map args, Closure json = null) {
        Response response = current.get().response
        response.status = args.status ?: 200
        response.contentType = (args.contentType ?: "text/html") + ";charset=" + (args.encoding ?: "UTF-8")
        String text = args.text
        if (json != null) {
            List elements = []
            Closure builder = json.clone()
            builder.delegate = new Expando(element: { elements << it })
            def result = builder.call()
            text = JsonOutput.toJson(elements ?: result)
        }
        response.body.write((text ?: "").getBytes(args.encoding ?: "UTF-8"))
        response.committed = true
    }

    static String link(controller, action, Map params) {
        String query = params?.collect { k, v -> URLEncoder.encode(k.toString(), "UTF-8") + "=" + URLEncoder.encode(v.toString(), "UTF-8") }?.join("&")
        "/" + controller + (action ? "/" + action : "") + (query ? "?" + query : "")
    }

    /**
     * A name given more than once keeps only its last value in this stub, whereas Grails params
     * keeps all values of a repeated name.
     */
    static Map parseQuery(String query) {
        (query ?: "").split("&").findAll { it }.collectEntries {
            List pair = it.split("=", 2).collect { URLDecoder.decode(it, "UTF-8") }
            [(pair[0]): pair.size() > 1 ? pair[1] : ""]
        }
    }

    void start(bootStrap, int port) {
        inject(bootStrap)
        bootStrap.metaClass.getLog = { -> LogFactory.getLog(bootStrap.getClass()) }
        bootStrap.init(null)
        Runtime.runtime.addShutdownHook(new Thread({ server.stop(0); bootStrap.destroy() }))
        server = HttpServer.create(new InetSocketAddress(port), 0)
        server.createContext("/", { HttpExchange exchange -> handle(exchange) })
        server.start()
    }

    private void handle(HttpExchange exchange) {
        Response response
        try {
            String sessionId = exchange.requestHeaders.getFirst("Cookie")?.find(/JSESSIONID=([\w-]+)/) { all, id -> id }
            if (sessionId == null || !sessions.containsKey(sessionId)) {
                sessionId = UUID.randomUUID().toString()
                sessions[sessionId] = new ConcurrentHashMap()
                exchange.responseHeaders.add("Set-Cookie", "JSESSIONID=" + sessionId + "; Path=/; HttpOnly")
            }
            Map session = sessions[sessionId]
            Map params = parseQuery(exchange.requestURI.rawQuery)
            if (exchange.requestMethod == "POST") {
                params.putAll(parseQuery(exchange.requestBody.getText("UTF-8")))
            }
            Request request = new Request(params: params, session: session, flash: (session.remove("flash") ?: [:]))
            current.set(request)
            response = request.response
            dispatch(exchange.requestMethod, exchange.requestURI.path.split("/").findAll { it }, request)
            // Flash is carried into the next request only after a redirect in this stub; in Grails
            // the flash scope lasts into the next request whatever the response was.
            if (response.status == 302) {
                session.flash = request.flash
                exchange.responseHeaders.add("Location", response.location)
            }
        } catch (Exception e) {
            response = new Response(status: 500, contentType: "text/plain;charset=UTF-8")
            response.body.write(("[" + e.getClass().name + "] " + e.message).getBytes("UTF-8"))
            e.printStackTrace()
        } finally {
            current.remove()
        }
        exchange.responseHeaders.add("Content-Type", response.contentType)
        byte[] body = response.body.toByteArray()
        exchange.sendResponseHeaders(response.status, body.length ?: -1)
        exchange.responseBody.withStream { it.write(body) }
    }

    private void dispatch(String method, List<String> path, Request request) {
        Response response = request.response
        if (path == ["login"]) {
            request.session.userSessionInfo = [username: request.params.username, isAdmin: request.params.admin == "true"]
            render(text: "Signed in as " + request.params.username, contentType: "text/plain")
            return
        }
        Class type = path ? controllers[path[0]] : null
        if (type == null) {
            render(status: 404, text: "No controller at /" + path.join("/"), contentType: "text/plain")
            return
        }
        request.controllerName = path[0]
        String action = path.size() > 1 ? path[1] : (type.declaredFields.find { it.name == "defaultAction" } ? type.defaultAction : "index")
        def allowed = type.declaredFields.find { it.name == "allowedMethods" } ? type.allowedMethods[action] : null
        java.lang.reflect.Method actionMethod = type.methods.find { it.name == action && it.declaringClass == type }
        if (actionMethod == null) {
            render(status: 404, text: "No action " + action, contentType: "text/plain")
            return
        }
        if (allowed != null && !(method in [allowed].flatten())) {
            render(status: 405, text: "Method " + method + " is not allowed", contentType: "text/plain")
            return
        }
        def controller = inject(type.newInstance())
        def model = actionMethod.invoke(controller, actionMethod.parameters.collect { request.params[it.name] } as Object[])
        if (!response.committed) {
            def view = views[path[0] + "/" + action]
            Map pageModel = [flash: request.flash, params: request.params, session: request.session] + (model ?: [:])
            if (view instanceof Class) {
                def page = view.newInstance()
                page.binding = new Binding(pageModel)
                page.setTaglibs(taglibs)
                page.run()
                render(text: page.pageText.toString())
            } else if (view != null) {
                render(text: new SimpleTemplateEngine().createTemplate(GrailsHost.getResource(view)).make(pageModel).toString())
            } else {
                render(contentType: "application/json", text: JsonOutput.toJson((model ?: [:]) + (request.flash ? [flash: request.flash] : [:])))
            }
        }
    }

    /**
     * The g tags that the pages call.
     */
    static class GTagLib {
        Writer out

        String createLinkText(Map attrs) {
            GrailsHost.link(attrs.controller, attrs.action, attrs.params)
        }

        def createLink = { attrs, body -> out << createLinkText(attrs) }

        def link = { attrs, body -> out << "<a href=\"" + createLinkText(attrs) + "\">" + body() + "</a>" }

        def form = { attrs, body -> out << "<form action=\"" + createLinkText(attrs) + "\" method=\"post\">" + body() + "</form>" }

        String resource(Map attrs) {
            "/static/" + attrs.dir + (attrs.file ? "/" + attrs.file : "")
        }
    }

    /**
     * The sitemesh capture tags, writing the head, title and body in place.
     */
    static class SitemeshTagLib {
        Writer out

        def captureHead = { attrs, body -> out << "<head>" + body() + "</head>\n" }
        def wrapTitleTag = { attrs, body -> out << "<title>" + body() + "</title>" }
        def captureTitle = { attrs, body -> out << body() }
        def captureBody = { attrs, body -> out << "<body>" + body() + "</body>" }
    }
}
