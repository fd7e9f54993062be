/*
 * Stand-in for the Grails page runtime, which runs only inside the Grails host program. A compiled
 * page writes into out; its markup parts come from the resource named after the page class plus
 * "_html.data", where each part follows a "--- N" line and ends with one newline. Tag libraries are
 * looked up by namespace in taglibs; each is given the page's out and called with (attrs, body).
 * g:set stores a page variable.
 */
package org.codehaus.groovy.grails.web.pages

abstract class GroovyPage extends Script {
    static {
        String.metaClass.encodeAsHTML = { -> groovy.xml.XmlUtil.escapeXml(delegate) }
    }

    // writes to the page text, or to a tag body's text while the body is captured
    static class ForwardingWriter extends Writer {
        Writer target

        void write(char[] chars, int offset, int length) { target.write(chars, offset, length) }

        void flush() {}

        void close() {}
    }

    final StringWriter pageText = new StringWriter()
    final ForwardingWriter out = new ForwardingWriter(target: pageText)
    Map taglibs = [:]
    protected Map jspTags
    private Map<Integer, Closure> bodies = [:]

    abstract String getGroovyPageFileName()

    protected void init() {}

    Writer getOut() { out }

    Writer getExpressionOut() { out }

    void registerSitemeshPreprocessMode() {}

    private List<String> htmlParts

    void printHtmlPart(int partNumber) {
        if (htmlParts == null) {
            String data = getClass().getResource(getClass().simpleName + "_html.data").getText("UTF-8")
            htmlParts = data.split(/(?m)^--- \d+\n/).toList().drop(1).collect { it.substring(0, it.length() - 1) }
        }
        out.write(htmlParts[partNumber])
    }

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
            Writer previous = out.target
            out.target = new StringWriter()
            body?.call()
            String text = out.target.toString()
            out.target = previous
            text
        }
        def taglib = taglibs[namespace]
        taglib.out = out
        taglib."$tagName"(attrs, captured)
    }

    def resource(Map attrs) {
        taglibs.g.resource(attrs)
    }

    def fieldValue(Map attrs) {
        attrs.bean?."${attrs.field}"?.toString()?.encodeAsHTML()
    }
}
