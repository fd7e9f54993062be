/*
 * Renders the import schedule page. It shows one table section per server listed in ttServerUuids,
 * scmServerUuids and qawpServerUuids, then one section for the single server named by lServerUuid.
 * run() interleaves fixed markup (printHtmlPart), values read from the page model
 * (executingJobsList, productServers, serverImportables, duplicateUuids, inProgressLogsMap,
 * triggerNextFireList, lsCxn, flash) and tag output (invokeTag). The head and body are captured
 * through sitemesh tags so a layout can decorate them, and the body sits inside a g:form. Values
 * stored with g:set become page-scope variables that later expressions read by name, so each set
 * must run before its first use.
 */
import com.zenribex.almrp.config.SPImportable
import org.codehaus.groovy.grails.web.pages.GroovyPage

class gsp_ALMDWWeb_importScheduleindex_gsp extends GroovyPage {
/**
 * Names the view template whose markup this class writes.
 */
public String getGroovyPageFileName() { "/WEB-INF/grails-app/views/importSchedule/index.gsp" }
public Object run() {
Writer out = getOut()
// expressionOut receives every printed expression value; because EXPRESSION_CODEC is 'none',
// nothing is escaped automatically, so escaping happens only where a value calls encodeAsHTML
// itself.
Writer expressionOut = getExpressionOut()
registerSitemeshPreprocessMode()
printHtmlPart(0)
printHtmlPart(1)
// Body index 1 is the head content; it is consumed by the captureHead call further down, whose
// last argument must match this index.
createTagBody(1, {->
printHtmlPart(2)
invokeTag('import_schedule_includes','almrp',(5),[:],-1)
printHtmlPart(3)
// Writes each running job id with part 4 on both sides and puts part 5 between ids but not after
// the last. For example, [a, b] gives part4 a part4 part5 part4 b part4. An empty list writes
// nothing between parts 3 and 6.
loop:{
int idx = 0
for( activeImportIid in (executingJobsList) ) {
printHtmlPart(4)
expressionOut.print(activeImportIid)
printHtmlPart(4)
// Comparing with size()-1 is what suppresses the separator after the final id.
if(idx != executingJobsList.size()-1) {
printHtmlPart(5)
}
idx++
}
}
printHtmlPart(6)
// With only dir given, resource yields the URL of the images folder rather than of a file.
expressionOut.print(resource(dir:'images'))
printHtmlPart(7)
// Each bodyless createLink (body index -1) prints a URL into the head markup: the log viewer index
// and three zenribexQuery actions, getactiveimports, getlastimportinfo and keepalive.
invokeTag('createLink','g',(11),[controller:("logViewer"),action:("index")],-1)
printHtmlPart(8)
invokeTag('createLink','g',(12),[controller:("zenribexQuery"),action:("getactiveimports")],-1)
printHtmlPart(9)
invokeTag('createLink','g',(13),[controller:("zenribexQuery"),action:("getlastimportinfo")],-1)
printHtmlPart(10)
invokeTag('createLink','g',(14),[controller:("zenribexQuery"),action:("keepalive")],-1)
printHtmlPart(11)
// The title text is part 12, supplied as body index 3 to captureTitle, which is itself body index
// 2 of wrapTitleTag. The body indexes chain the nested tags together.
createTagBody(2, {->
createClosureForHtmlPart(12, 3)
invokeTag('captureTitle','sitemesh',(19),[:],3)
})
invokeTag('wrapTitleTag','sitemesh',(19),[:],2)
printHtmlPart(13)
})
invokeTag('captureHead','sitemesh',(20),[:],1)
printHtmlPart(13)
// Body index 1 here is consumed by captureBody at the end. Inside it, body index 2 belongs to
// g:form, so everything from the header bar to the about dialog is inside the form.
createTagBody(1, {->
printHtmlPart(2)
createTagBody(2, {->
printHtmlPart(14)
invokeTag('header_bar','almrp',(23),[userSessionInfo:(userSessionInfo),helpTopicId:("ImportSchedule")],-1)
printHtmlPart(14)
// The command bar gets one left link to the log viewer with an already URL-encoded logfile
// parameter; its four buttons are turned off by passing the string "false".
invokeTag('command_bar','almrp',(24),[leftlinks:([['View Log','logViewer','index?logfile=logs%2FALMRP.log']]),delete:("false"),save:("false"),saveandclose:("false"),close:("false")],-1)
printHtmlPart(15)
// The warning comes from flash scope, set by an earlier request; a null or empty value skips the
// error box.
if(flash.duplicateUuidWarning) {
printHtmlPart(16)
invokeTag('inline_error_message','almrp',(31),[message:(flash.duplicateUuidWarning),cssClasses:("importschedule-error-box")],-1)
printHtmlPart(17)
}
printHtmlPart(18)
// Part 19 appears only when all three server lists are empty; lServerUuid plays no part in this
// test.
if(ttServerUuids.size() == 0 && scmServerUuids.size() == 0 && qawpServerUuids.size() == 0) {
printHtmlPart(19)
}
printHtmlPart(20)
// j distinguishes the first tt server section (part 23) from later ones (part 24).
int j = 0
for( ttServerUuid in (ttServerUuids) ) {
printHtmlPart(21)
// productServers maps a server uuid to its server object; the g:set stores it as ttServerInstance
// for the status, host name and link tags below.
invokeTag('set','g',(53),[var:("ttServerInstance"),value:(productServers[ttServerUuid])],-1)
printHtmlPart(22)
if(j == 0) {
printHtmlPart(23)
}
else {
printHtmlPart(24)
}
printHtmlPart(25)
invokeTag('server_connection_status','almrp',(63),[server:(ttServerInstance)],-1)
printHtmlPart(26)
invokeTag('get_host_name','almrp',(64),[ipaddress:(ttServerInstance.ipAddress)],-1)
printHtmlPart(27)
createClosureForHtmlPart(28, 4)
// Each tt server gets three links: settings (index), schedule, and importAllNow on importSchedule,
// which receives the uuid as serverUuid.
invokeTag('link','g',(67),[controller:("TTServer"),action:("index"),params:([uuid:"${ttServerInstance.uuid}"])],4)
printHtmlPart(29)
createClosureForHtmlPart(30, 4)
invokeTag('link','g',(69),[controller:("TTServer"),action:("schedule"),params:([uuid:"${ttServerInstance.uuid}"])],4)
printHtmlPart(29)
createClosureForHtmlPart(31, 4)
invokeTag('link','g',(71),[controller:("importSchedule"),action:("importAllNow"),params:([serverUuid:"${ttServerInstance.uuid}"])],4)
printHtmlPart(32)
expressionOut.print(ttServerInstance.uuid?.encodeAsHTML())
printHtmlPart(33)
// ttcounter is reset to 0 for each server and raised once per project through g:set. A value still
// at 0 after the loop triggers the empty-server message.
invokeTag('set','g',(86),[var:("ttcounter"),value:(0)],-1)
printHtmlPart(34)
int projectIndex = 0
for( projectInstance in (serverImportables[ttServerUuid]) ) {
printHtmlPart(35)
invokeTag('set','g',(88),[var:("ttcounter"),value:(ttcounter + 1)],-1)
printHtmlPart(35)
// A project is flagged only when it has a uuid and that uuid is a key of duplicateUuids; a null
// uuid is never flagged.
invokeTag('set','g',(89),[var:("ttIsDuplicateUuid"),value:(projectInstance?.uuid != null && duplicateUuids.containsKey(projectInstance?.uuid))],-1)
printHtmlPart(35)
// The cell class is empty only when the project is both enabled and discovered. Enabled true with
// discovered false gives "disabled-column-cell".
invokeTag('set','g',(90),[var:("ttDisabledCellClass"),value:(projectInstance?.enabled && projectInstance?.discovered ? "" : "disabled-column-cell")],-1)
printHtmlPart(35)
invokeTag('set','g',(91),[var:("ttRowErrorClass"),value:(ttIsDuplicateUuid ? "importschedule-row-with-error" : "")],-1)
printHtmlPart(36)
// The row id strips braces before escaping, so "{1A2B}" becomes "1A2B", while the action cells
// further down print internalId with its braces.
expressionOut.print(projectInstance?.internalId?.replace('{','')?.replace('}','')?.encodeAsHTML())
printHtmlPart(37)
expressionOut.print(ttRowErrorClass)
printHtmlPart(38)
expressionOut.print(ttDisabledCellClass)
printHtmlPart(39)
expressionOut.print(projectInstance?.name?.encodeAsHTML())
printHtmlPart(40)
if(ttIsDuplicateUuid) {
printHtmlPart(41)
}
printHtmlPart(42)
// With a last import the name is wrapped by parts 43 to 45 around that import's log file;
// otherwise only the name is printed.
if(projectInstance.lastImportInfo != null) {
printHtmlPart(43)
expressionOut.print(projectInstance.lastImportInfo.logfile)
printHtmlPart(44)
expressionOut.print(fieldValue(bean:projectInstance, field:'name'))
printHtmlPart(45)
}
else {
printHtmlPart(46)
expressionOut.print(fieldValue(bean:projectInstance, field:'name'))
printHtmlPart(42)
}
printHtmlPart(47)
expressionOut.print(fieldValue(bean:projectInstance, field:'name'))
printHtmlPart(48)
expressionOut.print(ttDisabledCellClass)
printHtmlPart(39)
// Each date-like cell prints a sort string first and the display text after it, so sorting does
// not depend on the display format.
expressionOut.print(projectInstance?.lastImportDateSortString?.encodeAsHTML())
printHtmlPart(40)
// The running check takes precedence: a running project shows its in-progress log link, or part 51
// when no log is mapped, even if it also has an earlier result.
if(executingJobsList.contains(projectInstance.internalId)) {
printHtmlPart(46)
if(inProgressLogsMap.containsKey(projectInstance.internalId)) {
printHtmlPart(49)
invokeTag('set','g',(108),[var:("logfileName"),value:(inProgressLogsMap.get(projectInstance.internalId))],-1)
printHtmlPart(49)
createClosureForHtmlPart(50, 7)
invokeTag('link','g',(109),[controller:("logViewer"),params:([logfile:logfileName])],7)
printHtmlPart(46)
}
else {
printHtmlPart(51)
}
printHtmlPart(42)
}
else {
printHtmlPart(46)
if(projectInstance?.lastImportInfo != null) {
printHtmlPart(49)
// The outcome of the last import picks the passed or failed icon; the link that follows opens that
// import's log file.
if(projectInstance.lastImportInfo.succeeded) {
printHtmlPart(52)
expressionOut.print(resource(dir:'images', file:'connection_passed.png'))
printHtmlPart(53)
}
else {
printHtmlPart(52)
expressionOut.print(resource(dir:'images', file:'connection_failed.png'))
printHtmlPart(53)
}
printHtmlPart(49)
invokeTag('set','g',(123),[var:("logfileName"),value:(projectInstance.lastImportInfo.logfile)],-1)
printHtmlPart(49)
// Body index 7 lets the link text be the last import's long date string.
createTagBody(7, {->
expressionOut.print(projectInstance?.lastImportDateLongString?.encodeAsHTML())
})
invokeTag('link','g',(124),[controller:("logViewer"),params:([logfile:logfileName])],7)
printHtmlPart(46)
}
else {
printHtmlPart(54)
}
printHtmlPart(42)
}
printHtmlPart(55)
expressionOut.print(ttDisabledCellClass)
printHtmlPart(39)
// The sort value is the duration text, or "0" when there is no last import or no duration. The
// visible text comes from format_duration only when a last import exists; otherwise part 56 is
// shown.
expressionOut.print(((projectInstance?.lastImportInfo?.duration==null) ? "0" : projectInstance.lastImportInfo.duration.toString()))
printHtmlPart(40)
if(projectInstance?.lastImportInfo != null) {
printHtmlPart(46)
invokeTag('format_duration','almrp',(133),[duration:(projectInstance.lastImportInfo.duration)],-1)
printHtmlPart(42)
}
else {
printHtmlPart(56)
}
printHtmlPart(57)
expressionOut.print(ttDisabledCellClass)
printHtmlPart(39)
// The next-fire sort key is formatted from the trigger date, or from null when triggerNextFireList
// has no entry for this internalId; the result is escaped if it is not null.
expressionOut.print((SPImportable.formatDateAsSortString(triggerNextFireList.containsKey(projectInstance.internalId) ? triggerNextFireList.get(projectInstance.internalId) : null))?.encodeAsHTML())
printHtmlPart(40)
// The long next-fire date is shown only for an enabled project that has a trigger date. A disabled
// project with a trigger, or an enabled one without, shows part 58.
if(projectInstance.enabled && triggerNextFireList.get(projectInstance.internalId) != null) {
printHtmlPart(46)
expressionOut.print((SPImportable.formatDateAsLongString(triggerNextFireList.get(projectInstance.internalId)))?.encodeAsHTML())
printHtmlPart(42)
}
else {
printHtmlPart(58)
}
printHtmlPart(59)
expressionOut.print(ttDisabledCellClass)
printHtmlPart(40)
// The action cell goes by the first matching case. A running project gets a spinner whose element
// id is "import-progress-spinner-project-" plus its id. Otherwise enabled and discovered gives
// part 62, undiscovered gives part 64, and discovered but disabled leaves the cell empty.
if(executingJobsList.contains(projectInstance.internalId)) {
printHtmlPart(60)
expressionOut.print("import-progress-spinner-project-" + projectInstance?.internalId?.encodeAsHTML())
printHtmlPart(61)
}
else {
printHtmlPart(46)
if(projectInstance.enabled && projectInstance.discovered) {
printHtmlPart(62)
expressionOut.print(projectInstance?.internalId?.encodeAsHTML())
printHtmlPart(63)
}
else if (!projectInstance.discovered) {
printHtmlPart(64)
expressionOut.print(projectInstance?.internalId?.encodeAsHTML())
printHtmlPart(65)
}
else {
printHtmlPart(46)
}
printHtmlPart(42)
}
printHtmlPart(66)
projectIndex++
}
printHtmlPart(34)
// A server with no importables shows a message with its host name and a link to its settings page.
if(ttcounter == 0) {
printHtmlPart(67)
invokeTag('get_host_name','almrp',(169),[ipaddress:(ttServerInstance.ipAddress)],-1)
printHtmlPart(68)
createClosureForHtmlPart(69, 5)
invokeTag('link','g',(169),[controller:("TTServer"),action:("index"),params:([uuid:"${ttServerInstance.uuid}"])],5)
printHtmlPart(70)
}
printHtmlPart(71)
j++
}
printHtmlPart(72)
int scmIndex = 0
// The scm section repeats the tt row logic for mainlines, with these differences: every server
// opens the same way, no importAllNow-free variant, an empty server shows only part 79, and the
// spinner ids use the prefix "mainline".
for( scmServerUuid in (scmServerUuids) ) {
printHtmlPart(21)
invokeTag('set','g',(180),[var:("scmServerInstance"),value:(productServers[scmServerUuid])],-1)
printHtmlPart(73)
invokeTag('server_connection_status','almrp',(184),[server:(scmServerInstance)],-1)
printHtmlPart(74)
invokeTag('get_host_name','almrp',(185),[ipaddress:(scmServerInstance.ipAddress)],-1)
printHtmlPart(27)
createClosureForHtmlPart(28, 4)
invokeTag('link','g',(188),[controller:("SCMServer"),action:("index"),params:([uuid:"${scmServerInstance.uuid}"])],4)
printHtmlPart(29)
createClosureForHtmlPart(30, 4)
invokeTag('link','g',(190),[controller:("SCMServer"),action:("schedule"),params:([uuid:"${scmServerInstance.uuid}"])],4)
printHtmlPart(29)
createClosureForHtmlPart(31, 4)
invokeTag('link','g',(192),[controller:("importSchedule"),action:("importAllNow"),params:([serverUuid:"${scmServerInstance.uuid}"])],4)
printHtmlPart(32)
expressionOut.print(scmServerInstance.uuid?.encodeAsHTML())
printHtmlPart(75)
// scmcounter plays the same role as ttcounter: it is reset per server and checked after the
// mainline loop.
invokeTag('set','g',(207),[var:("scmcounter"),value:(0)],-1)
printHtmlPart(34)
int mainlineIndex = 0
for( mainlineInstance in (serverImportables[scmServerUuid]) ) {
printHtmlPart(35)
invokeTag('set','g',(209),[var:("scmcounter"),value:(scmcounter + 1)],-1)
printHtmlPart(35)
invokeTag('set','g',(210),[var:("scmIsDuplicateUuid"),value:(mainlineInstance?.uuid != null && duplicateUuids.containsKey(mainlineInstance?.uuid))],-1)
printHtmlPart(35)
invokeTag('set','g',(211),[var:("scmDisabledCellClass"),value:(mainlineInstance.enabled && mainlineInstance.discovered ? "" : "disabled-column-cell")],-1)
printHtmlPart(35)
invokeTag('set','g',(212),[var:("scmRowErrorClass"),value:(scmIsDuplicateUuid ? "importschedule-row-with-error" : "")],-1)
printHtmlPart(36)
expressionOut.print(mainlineInstance?.internalId?.replace('{','')?.replace('}','')?.encodeAsHTML())
printHtmlPart(37)
expressionOut.print(scmRowErrorClass)
printHtmlPart(38)
expressionOut.print(scmDisabledCellClass)
printHtmlPart(39)
expressionOut.print(mainlineInstance?.name?.encodeAsHTML())
printHtmlPart(40)
if(scmIsDuplicateUuid) {
printHtmlPart(41)
}
printHtmlPart(42)
// Groovy truth is applied here; for an ordinary object this matches the non-null test used in the
// tt rows.
if(mainlineInstance.lastImportInfo) {
printHtmlPart(43)
expressionOut.print(mainlineInstance.lastImportInfo.logfile)
printHtmlPart(44)
expressionOut.print(fieldValue(bean:mainlineInstance, field:'name'))
printHtmlPart(45)
}
else {
printHtmlPart(46)
expressionOut.print(fieldValue(bean:mainlineInstance, field:'name'))
printHtmlPart(42)
}
printHtmlPart(76)
expressionOut.print(fieldValue(bean:mainlineInstance, field:'name'))
printHtmlPart(48)
expressionOut.print(scmDisabledCellClass)
printHtmlPart(39)
expressionOut.print(mainlineInstance?.lastImportDateSortString?.encodeAsHTML())
printHtmlPart(40)
if(executingJobsList.contains(mainlineInstance.internalId)) {
printHtmlPart(46)
if(inProgressLogsMap.containsKey(mainlineInstance.internalId)) {
printHtmlPart(49)
invokeTag('set','g',(229),[var:("logfileName"),value:(inProgressLogsMap.get(mainlineInstance.internalId))],-1)
printHtmlPart(49)
createClosureForHtmlPart(50, 7)
invokeTag('link','g',(230),[controller:("logViewer"),params:([logfile:logfileName])],7)
printHtmlPart(46)
}
else {
printHtmlPart(51)
}
printHtmlPart(42)
}
else {
printHtmlPart(46)
if(mainlineInstance?.lastImportInfo != null) {
printHtmlPart(49)
if(mainlineInstance.lastImportInfo.succeeded) {
printHtmlPart(52)
expressionOut.print(resource(dir:'images', file:'connection_passed.png'))
printHtmlPart(53)
}
else {
printHtmlPart(52)
expressionOut.print(resource(dir:'images', file:'connection_failed.png'))
printHtmlPart(53)
}
printHtmlPart(49)
invokeTag('set','g',(244),[var:("logfileName"),value:(mainlineInstance.lastImportInfo.logfile)],-1)
printHtmlPart(49)
createTagBody(7, {->
expressionOut.print(mainlineInstance?.lastImportDateLongString?.encodeAsHTML())
})
invokeTag('link','g',(245),[controller:("logViewer"),params:([logfile:logfileName])],7)
printHtmlPart(46)
}
else {
// A mainline with neither a running job nor a last import shows part 77 in the result cell.
printHtmlPart(77)
}
printHtmlPart(42)
}
printHtmlPart(55)
expressionOut.print(scmDisabledCellClass)
printHtmlPart(39)
expressionOut.print(((mainlineInstance?.lastImportInfo?.duration==null) ? "0" : mainlineInstance.lastImportInfo.duration.toString()))
printHtmlPart(40)
if(mainlineInstance?.lastImportInfo != null) {
printHtmlPart(46)
invokeTag('format_duration','almrp',(254),[duration:(mainlineInstance.lastImportInfo.duration)],-1)
printHtmlPart(42)
}
else {
printHtmlPart(78)
}
printHtmlPart(57)
expressionOut.print(scmDisabledCellClass)
printHtmlPart(39)
expressionOut.print((SPImportable.formatDateAsSortString(triggerNextFireList.containsKey(mainlineInstance.internalId) ? triggerNextFireList.get(mainlineInstance.internalId) : null))?.encodeAsHTML())
printHtmlPart(40)
// As for projects, the long next-fire date needs both enabled and a non-null trigger date.
if(mainlineInstance.enabled && triggerNextFireList.get(mainlineInstance.internalId) != null) {
printHtmlPart(46)
expressionOut.print((SPImportable.formatDateAsLongString(triggerNextFireList.get(mainlineInstance.internalId)))?.encodeAsHTML())
printHtmlPart(42)
}
else {
printHtmlPart(58)
}
printHtmlPart(59)
expressionOut.print(scmDisabledCellClass)
printHtmlPart(40)
if(executingJobsList.contains(mainlineInstance.internalId)) {
printHtmlPart(60)
// The spinner id prefix tells mainline rows apart from project, qawserver and ls rows that may
// share the page.
expressionOut.print("import-progress-spinner-mainline-" + mainlineInstance?.internalId?.encodeAsHTML())
printHtmlPart(61)
}
else {
printHtmlPart(46)
if(mainlineInstance.enabled && mainlineInstance.discovered) {
printHtmlPart(62)
expressionOut.print(mainlineInstance?.internalId?.encodeAsHTML())
printHtmlPart(63)
}
else if (!mainlineInstance.discovered) {
printHtmlPart(64)
expressionOut.print(mainlineInstance?.internalId?.encodeAsHTML())
printHtmlPart(65)
}
else {
printHtmlPart(46)
}
printHtmlPart(42)
}
printHtmlPart(66)
mainlineIndex++
}
printHtmlPart(34)
if(scmcounter == 0) {
printHtmlPart(79)
}
printHtmlPart(80)
scmIndex++
}
printHtmlPart(81)
int qawpIndex = 0
// Each qawp server has one row for the first entry of its importables. If that entry is absent,
// the else branch shows part 88 with the host name and a settings link instead of a row.
for( qawpServerUuid in (qawpServerUuids) ) {
printHtmlPart(21)
invokeTag('set','g',(300),[var:("qawpServerInstance"),value:(productServers[qawpServerUuid])],-1)
printHtmlPart(21)
// Indexing an empty Groovy list with [0] yields null, so a server with no importables reaches the
// no-database branch.
invokeTag('set','g',(301),[var:("qawpDb"),value:(serverImportables[qawpServerUuid][0])],-1)
printHtmlPart(21)
// The duplicate flag and row class are computed with safe navigation before the null check, so
// they are false and "" when there is no database.
invokeTag('set','g',(302),[var:("qawpIsDuplicateUuid"),value:(qawpDb?.uuid != null && duplicateUuids.containsKey(qawpDb?.uuid))],-1)
printHtmlPart(21)
invokeTag('set','g',(303),[var:("qawpRowErrorClass"),value:(qawpIsDuplicateUuid ? "importschedule-row-with-error" : "")],-1)
printHtmlPart(73)
invokeTag('server_connection_status','almrp',(307),[server:(qawpServerInstance)],-1)
printHtmlPart(82)
invokeTag('get_host_name','almrp',(308),[ipaddress:(qawpServerInstance.ipAddress)],-1)
printHtmlPart(27)
// The qawp settings link uses part 83 as its text, and this section offers no importAllNow link.
createClosureForHtmlPart(83, 4)
invokeTag('link','g',(311),[controller:("QAWPServer"),action:("index"),params:([uuid:"${qawpServerInstance.uuid}"])],4)
printHtmlPart(29)
createClosureForHtmlPart(30, 4)
invokeTag('link','g',(313),[controller:("QAWPServer"),action:("schedule"),params:([uuid:"${qawpServerInstance.uuid}"])],4)
printHtmlPart(32)
expressionOut.print(qawpServerInstance.uuid?.encodeAsHTML())
printHtmlPart(84)
if(qawpDb != null) {
printHtmlPart(35)
invokeTag('set','g',(329),[var:("qawpDisabledCellClass"),value:(qawpDb.enabled && qawpDb.discovered ? "" : "disabled-column-cell")],-1)
printHtmlPart(36)
expressionOut.print(qawpDb?.internalId?.replace('{','')?.replace('}','')?.encodeAsHTML())
printHtmlPart(37)
expressionOut.print(qawpRowErrorClass)
printHtmlPart(38)
expressionOut.print(qawpDisabledCellClass)
printHtmlPart(39)
expressionOut.print(qawpDb?.name?.encodeAsHTML())
printHtmlPart(40)
if(qawpIsDuplicateUuid) {
printHtmlPart(41)
}
printHtmlPart(42)
if(qawpDb.lastImportInfo) {
printHtmlPart(43)
expressionOut.print(qawpDb.lastImportInfo.logfile)
printHtmlPart(44)
expressionOut.print(fieldValue(bean:qawpDb, field:'name'))
printHtmlPart(45)
}
else {
printHtmlPart(46)
expressionOut.print(fieldValue(bean:qawpDb, field:'name'))
printHtmlPart(42)
}
printHtmlPart(85)
expressionOut.print(fieldValue(bean:qawpDb, field:'name'))
printHtmlPart(48)
expressionOut.print(qawpDisabledCellClass)
printHtmlPart(39)
expressionOut.print(qawpDb?.lastImportDateSortString?.encodeAsHTML())
printHtmlPart(40)
if(executingJobsList.contains(qawpDb.internalId)) {
printHtmlPart(46)
if(inProgressLogsMap.containsKey(qawpDb.internalId)) {
printHtmlPart(49)
invokeTag('set','g',(346),[var:("logfileName"),value:(inProgressLogsMap.get(qawpDb.internalId))],-1)
printHtmlPart(49)
createClosureForHtmlPart(50, 7)
invokeTag('link','g',(347),[controller:("logViewer"),params:([logfile:logfileName])],7)
printHtmlPart(46)
}
else {
printHtmlPart(51)
}
printHtmlPart(42)
}
else {
printHtmlPart(46)
if(qawpDb.lastImportInfo != null) {
printHtmlPart(49)
if(qawpDb.lastImportInfo.succeeded) {
printHtmlPart(52)
expressionOut.print(resource(dir:'images', file:'connection_passed.png'))
printHtmlPart(53)
}
else {
printHtmlPart(52)
expressionOut.print(resource(dir:'images', file:'connection_failed.png'))
printHtmlPart(53)
}
printHtmlPart(49)
invokeTag('set','g',(361),[var:("logfileName"),value:(qawpDb.lastImportInfo.logfile)],-1)
printHtmlPart(49)
createTagBody(7, {->
expressionOut.print(qawpDb?.lastImportDateLongString?.encodeAsHTML())
})
invokeTag('link','g',(362),[controller:("logViewer"),params:([logfile:logfileName])],7)
printHtmlPart(46)
}
else {
printHtmlPart(86)
}
printHtmlPart(42)
}
printHtmlPart(55)
expressionOut.print(qawpDisabledCellClass)
printHtmlPart(39)
expressionOut.print(((qawpDb?.lastImportInfo?.duration==null) ? "0" : qawpDb.lastImportInfo.duration.toString()))
printHtmlPart(40)
if(qawpDb.lastImportInfo != null) {
printHtmlPart(46)
invokeTag('format_duration','almrp',(371),[duration:(qawpDb.lastImportInfo.duration)],-1)
printHtmlPart(42)
}
else {
printHtmlPart(87)
}
printHtmlPart(57)
expressionOut.print(qawpDisabledCellClass)
printHtmlPart(39)
expressionOut.print((SPImportable.formatDateAsSortString(triggerNextFireList.containsKey(qawpDb.internalId) ? triggerNextFireList.get(qawpDb.internalId) : null))?.encodeAsHTML())
printHtmlPart(40)
// The next-fire display follows the same enabled-and-trigger rule as the other sections.
if(qawpDb.enabled && triggerNextFireList.get(qawpDb.internalId) != null) {
printHtmlPart(46)
expressionOut.print((SPImportable.formatDateAsLongString(triggerNextFireList.get(qawpDb.internalId)))?.encodeAsHTML())
printHtmlPart(42)
}
else {
printHtmlPart(58)
}
printHtmlPart(59)
expressionOut.print(qawpDisabledCellClass)
printHtmlPart(40)
if(executingJobsList.contains(qawpDb.internalId)) {
printHtmlPart(60)
// The spinner prefix for these rows is "qawserver".
expressionOut.print("import-progress-spinner-qawserver-" + qawpDb?.internalId?.encodeAsHTML())
printHtmlPart(61)
}
else {
printHtmlPart(46)
if(qawpDb.enabled && qawpDb.discovered) {
printHtmlPart(62)
expressionOut.print(qawpDb?.internalId?.encodeAsHTML())
printHtmlPart(63)
}
else if (!qawpDb.discovered) {
printHtmlPart(64)
expressionOut.print(qawpDb?.internalId?.encodeAsHTML())
printHtmlPart(65)
}
else {
printHtmlPart(46)
}
printHtmlPart(42)
}
printHtmlPart(66)
}
else {
printHtmlPart(88)
invokeTag('get_host_name','almrp',(407),[ipaddress:((qawpServerInstance?.ipAddress))],-1)
printHtmlPart(68)
createClosureForHtmlPart(69, 5)
invokeTag('link','g',(407),[controller:("QAWPServer"),action:("index"),params:([uuid:"${qawpServerInstance?.uuid}"])],5)
printHtmlPart(70)
}
printHtmlPart(71)
qawpIndex++
}
printHtmlPart(20)
// A null or zero-length lServerUuid skips the ls section and prints part 89.
if(lServerUuid == null || (lServerUuid != null && lServerUuid.length() <= 0)) {
printHtmlPart(89)
}
else {
printHtmlPart(21)
invokeTag('set','g',(423),[var:("lsServerInstance"),value:(productServers[lServerUuid])],-1)
printHtmlPart(21)
// As with qawp, only the first importable of the ls server is used, and an empty list gives a null
// lsDb.
invokeTag('set','g',(424),[var:("lsDb"),value:(serverImportables[lServerUuid][0])],-1)
printHtmlPart(21)
invokeTag('set','g',(425),[var:("lsIsDuplicateUuid"),value:(lsDb?.uuid != null && duplicateUuids.containsKey(lsDb?.uuid))],-1)
printHtmlPart(21)
invokeTag('set','g',(426),[var:("lsRowErrorClass"),value:(lsIsDuplicateUuid ? "importschedule-row-with-error" : "")],-1)
printHtmlPart(73)
invokeTag('server_connection_status','almrp',(430),[server:(lsServerInstance)],-1)
printHtmlPart(90)
invokeTag('get_host_name','almrp',(431),[ipaddress:(lsServerInstance.ipAddress)],-1)
printHtmlPart(27)
createClosureForHtmlPart(83, 4)
// The ls settings link carries no uuid parameter.
invokeTag('link','g',(434),[controller:("LServer"),action:("index")],4)
printHtmlPart(32)
expressionOut.print(lsServerInstance.uuid?.encodeAsHTML())
printHtmlPart(91)
// The column label is "Service" when the connection type, compared in upper case, is ORACLE
// ("oracle" qualifies); a null lsCxn or any other type gives "Database".
expressionOut.print((lsCxn != null && lsCxn.type?.toUpperCase() == 'ORACLE' ? "Service" : "Database"))
printHtmlPart(92)
if(lsDb != null) {
printHtmlPart(36)
expressionOut.print(lsDb?.internalId?.replace('{','')?.replace('}','')?.encodeAsHTML())
printHtmlPart(37)
expressionOut.print(lsRowErrorClass)
printHtmlPart(93)
// The displayed database name is 'LSServer.db' for SQLite, an empty string when there is no
// connection, and otherwise the connection's dbname. It replaces fieldValue in both name cells.
invokeTag('set','g',(451),[var:("lsDbDisplayName"),value:(lsCxn?.isSQLite() ? 'LSServer.db' : (lsCxn == null ? '' : lsCxn?.dbname))],-1)
printHtmlPart(94)
expressionOut.print(lsDbDisplayName)
printHtmlPart(40)
if(lsIsDuplicateUuid) {
printHtmlPart(41)
}
printHtmlPart(42)
if(lsDb.lastImportInfo) {
printHtmlPart(43)
expressionOut.print(lsDb.lastImportInfo.logfile)
printHtmlPart(44)
expressionOut.print(lsDbDisplayName)
printHtmlPart(45)
}
else {
printHtmlPart(46)
expressionOut.print(lsDbDisplayName)
printHtmlPart(42)
}
printHtmlPart(95)
expressionOut.print(lsDb?.lastImportDateSortString?.encodeAsHTML())
printHtmlPart(40)
// The running, last-result and duration cells follow the same rules as the other sections.
if(executingJobsList.contains(lsDb.internalId)) {
printHtmlPart(46)
if(inProgressLogsMap.containsKey(lsDb.internalId)) {
printHtmlPart(49)
invokeTag('set','g',(466),[var:("logfileName"),value:(inProgressLogsMap.get(lsDb.internalId))],-1)
printHtmlPart(49)
createClosureForHtmlPart(50, 7)
invokeTag('link','g',(467),[controller:("logViewer"),params:([logfile:logfileName])],7)
printHtmlPart(46)
}
else {
printHtmlPart(51)
}
printHtmlPart(42)
}
else {
printHtmlPart(46)
if(lsDb != null) {
printHtmlPart(96)
if(lsDb.lastImportInfo != null) {
printHtmlPart(97)
if(lsDb.lastImportInfo.succeeded) {
printHtmlPart(98)
expressionOut.print(resource(dir:'images', file:'connection_passed.png'))
printHtmlPart(99)
}
else {
printHtmlPart(98)
expressionOut.print(resource(dir:'images', file:'connection_failed.png'))
printHtmlPart(99)
}
printHtmlPart(97)
invokeTag('set','g',(482),[var:("logfileName"),value:(lsDb.lastImportInfo.logfile)],-1)
printHtmlPart(97)
createTagBody(8, {->
expressionOut.print(lsDb?.lastImportDateLongString?.encodeAsHTML())
})
invokeTag('link','g',(483),[controller:("logViewer"),params:([logfile:logfileName])],8)
printHtmlPart(96)
}
else {
printHtmlPart(100)
}
printHtmlPart(46)
}
else {
printHtmlPart(86)
}
printHtmlPart(42)
}
printHtmlPart(101)
expressionOut.print(((lsDb?.lastImportInfo?.duration==null) ? "0" : lsDb.lastImportInfo.duration.toString()))
printHtmlPart(40)
if(lsDb.lastImportInfo != null) {
printHtmlPart(46)
invokeTag('format_duration','almrp',(496),[duration:(lsDb.lastImportInfo.duration)],-1)
printHtmlPart(42)
}
else {
printHtmlPart(87)
}
printHtmlPart(102)
// The ls row has no trigger lookup; its next-fire sort cell always gets
// SPImportable.NO_DATE_SORT_KEY.
expressionOut.print(SPImportable.NO_DATE_SORT_KEY)
printHtmlPart(103)
// When idle, the ls action cell always prints part 104 with the id, without checking enabled or
// discovered.
if(executingJobsList.contains(lsDb.internalId)) {
printHtmlPart(60)
expressionOut.print("import-progress-spinner-ls-" + lsDb?.internalId?.encodeAsHTML())
printHtmlPart(61)
}
else {
printHtmlPart(104)
expressionOut.print(lsDb?.internalId?.encodeAsHTML())
printHtmlPart(105)
}
printHtmlPart(66)
}
else {
// With no ls database, part 106 is shown with a link to the LSConnection index.
printHtmlPart(106)
createClosureForHtmlPart(69, 5)
invokeTag('link','g',(519),[controller:("LSConnection"),action:("index")],5)
printHtmlPart(70)
}
printHtmlPart(71)
}
printHtmlPart(107)
// The about dialog is written last inside the form body.
invokeTag('about_almrp_dialog','almrp',(536),[:],-1)
printHtmlPart(108)
})
// Closes body index 2: all server sections are rendered inside a g:form whose controller is
// importSchedule.
invokeTag('form','g',(538),[controller:("importSchedule")],2)
printHtmlPart(13)
})
invokeTag('captureBody','sitemesh',(539),[:],1)
printHtmlPart(109)
}
/**
 * This page uses no JSP tags; init assigns this shared empty map.
 */
public static final Map JSP_TAGS = new HashMap()
protected void init() {
	this.jspTags = JSP_TAGS
}
public static final String CONTENT_TYPE = 'text/html;charset=UTF-8'
public static final long LAST_MODIFIED = 1655416538276L
/**
 * All four codecs are 'none', so neither expressions, static text nor tag output are encoded
 * automatically; only the explicit encodeAsHTML calls escape values.
 */
public static final String EXPRESSION_CODEC = 'none'
public static final String STATIC_CODEC = 'none'
public static final String OUT_CODEC = 'none'
public static final String TAGLIB_CODEC = 'none'
}
