<!DOCTYPE html>
<html>
<!--
  The QAWP server settings page (index), also shown as its schedule page, which adds the import
  interval. After connect, the tested server in flash fills the fields in place of the saved one.
-->
<head><title>QA Wizard Pro Database</title></head>
<body>
<%
    def server = flash.flashSiServer ?: qawpServer
    def html = { value -> groovy.xml.XmlUtil.escapeXml(value == null ? "" : value.toString()) }
    def field = { name -> html(server?."$name") }
%>
<h1>QA Wizard Pro Database ${pageActionName == "schedule" ? "Schedule" : "Settings"}</h1>
<% if (flash.error) { %><p class="error">${html(flash.error)}</p><% } %>
<% if (flash.message) { %><p class="message">${html(flash.message)}</p><% } %>
<form method="post" action="/QAWPServer/save">
<input type="hidden" name="serverUUID" value="${field('uuid')}"/>
<input type="hidden" name="pageActionName" value="${pageActionName}"/>
<input type="hidden" name="product" value="${field('product') ?: 'QAWP'}"/>
<input type="hidden" name="storing" value="${field('storing')}"/>
<input type="hidden" name="siUuid" value="${field('siUuid')}"/>
<table>
<% [name: "Name", description: "Description", type: "Database type", driver: "JDBC driver", server: "Server", port: "Port",
    dbname: "Database", user: "User", url: "JDBC URL"].each { name, label -> %>
<tr><td><label for="${name}">${label}</label></td><td><input id="${name}" name="${name}" value="${field(name)}"/></td></tr>
<% } %>
<tr><td><label for="password">Password</label></td><td><input id="password" name="password" type="password" value="${field('password')}"/></td></tr>
<tr><td><label for="enabled">Import</label></td><td><select id="enabled" name="enabled"><option value="true">Enabled</option><option value="false"${qawpDatabase?.enabled == false ? " selected" : ""}>Disabled</option></select></td></tr>
<% if (pageActionName == "schedule") { %>
<tr><td><label for="importIntervalMinutes">Import every (minutes)</label></td><td><input id="importIntervalMinutes" name="importIntervalMinutes" value="${html(importIntervalMinutes)}"/></td></tr>
<% } %>
</table>
<button type="submit" formaction="/QAWPServer/save">Save</button>
<button type="submit" formaction="/QAWPServer/saveandclose">Save and Close</button>
<button type="submit" formaction="/QAWPServer/connect">Connect</button>
<button type="submit" formaction="/QAWPServer/delete">Delete</button>
<button type="submit" formaction="/QAWPServer/close">Close</button>
</form>
</body>
</html>
