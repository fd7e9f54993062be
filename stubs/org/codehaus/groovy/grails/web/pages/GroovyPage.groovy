/*
 * Stand-in for the Grails page runtime, which runs only inside the Grails host program. A compiled
 * page writes into out; its markup parts come from a data file that is not part of this source, so
 * the stand-in writes the values and tag output alone. Tags are closures (attrs, body) looked up by
 * namespace in taglibs; g:set stores a page variable.
 */
package org.codehaus.groovy.grails.web.pages

abstract class GroovyPage extends Script {
    static {
        String.metaClass.encodeAsHTML = { -> groovy.xml.XmlUtil.escapeXml(delegate) }
    }

    Writer out = new StringWriter()
    Map taglibs = [:]
    protected Map jspTags
    private Map<Integer, Closure> bodies = [:]

    abstract String getGroovyPageFileName()

    protected void init() {}

    Writer getOut() { out }

    Writer getExpressionOut() { out }

    void registerSitemeshPreprocessMode() {}

    void printHtmlPart(int partNumber) {}

    void createTagBody(int bodyIndex, Closure body) {
        bodies[bodyIndex] = body
    }

    void createClosureForHtmlPart(int partNumber, int bodyIndex) {
        bodies[bodyIndex] = { -> printHtmlPart(partNumber) }
    }

    void invokeTag(String tagName, String namespace, int lineNumber, Map attrs, int bodyIndex) {
        if (namespace == 'g' && tagName == 'set') {
            binding.setVariable(attrs.var, attrs.value)
            return
        }
        Closure body = bodies[bodyIndex]
        Closure captured = { ->
            Writer previous = out
            out = new StringWriter()
            body?.call()
            String text = out.toString()
            out = previous
            text
        }
        out << taglibs[namespace]."$tagName"(attrs, captured)
    }

    def resource(Map attrs) {
        taglibs.g.resource(attrs, null)
    }

    def fieldValue(Map attrs) {
        attrs.bean?."${attrs.field}"?.toString()?.encodeAsHTML()
    }
}
