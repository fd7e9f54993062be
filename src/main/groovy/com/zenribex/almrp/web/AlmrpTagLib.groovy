/*
 * The almrp tags that the pages use: the header and command bars, error boxes, a server's
 * connection status, host names and durations.
 */
package com.zenribex.almrp.web

class AlmrpTagLib {

    static namespace = "almrp"

    Writer out

    // the page's scripts and styles are served with the web resources, not by this tag library
    def import_schedule_includes = { attrs, body ->
        out << ""
    }

    def header_bar = { attrs, body ->
        String user = attrs.userSessionInfo?.username?.toString()?.encodeAsHTML() ?: ""
        out << "<div class=\"header-bar\">ALM Data Warehouse <span class=\"header-user\">${user}</span>" +
                " <a href=\"/help#${attrs.helpTopicId}\">Help</a></div>\n"
    }

    /**
     * leftlinks holds [text, controller, action] triples; each button shows unless its attribute
     * is "false".
     */
    def command_bar = { attrs, body ->
        out << "<div class=\"command-bar\">"
        attrs.leftlinks?.each { text, controller, action -> out << "<a href=\"/${controller}/${action}\">${text}</a>" }
        [delete: "Delete", save: "Save", saveandclose: "Save and Close", close: "Close"].each { name, label ->
            if (attrs[name] != "false") {
                out << "<input type=\"submit\" name=\"_action_${name}\" value=\"${label}\"/>"
            }
        }
        out << "</div>\n"
    }

    def inline_error_message = { attrs, body ->
        out << "<div class=\"${attrs.cssClasses ?: ''}\">${attrs.message.toString().encodeAsHTML()}</div>\n"
    }

    def server_connection_status = { attrs, body ->
        def status = attrs.server?.status
        out << (status == null ? "Not checked" : (status ? "Connected" : "Not connected"))
    }

    def get_host_name = { attrs, body ->
        String hostName = attrs.ipaddress ?: ""
        try {
            hostName = InetAddress.getByName(hostName).hostName
        } catch (Exception ignored) {
            // an unknown host shows as given
        }
        out << hostName.encodeAsHTML()
    }

    /**
     * duration is in milliseconds: 3723000 gives "1h 2m 3s", 850 gives "0s".
     */
    def format_duration = { attrs, body ->
        long seconds = (attrs.duration ?: 0) / 1000
        List parts = []
        if (seconds >= 3600) {
            parts << "${seconds.intdiv(3600)}h"
        }
        if (seconds >= 60) {
            parts << "${(seconds % 3600).intdiv(60)}m"
        }
        parts << "${seconds % 60}s"
        out << parts.join(" ")
    }

    def about_almrp_dialog = { attrs, body ->
        out << "<div id=\"about-almrp-dialog\" style=\"display:none\">ALM Data Warehouse</div>\n"
    }
}
