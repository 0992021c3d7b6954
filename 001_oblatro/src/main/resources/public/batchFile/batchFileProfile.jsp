<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %><%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<html>
<head><title>Batch file profile</title></head>
<body>
<h1>Batch file profile</h1>
<p class="message"><c:out value="${messageText}"/></p>
<c:if test="${not empty messageKey}"><fmt:setBundle basename="i18n.general"/><p class="messageKey"><fmt:message key="${messageKey}"/></p></c:if>
<c:if test="${not empty errors}"><ul class="errors"><c:forEach items="${errors}" var="e"><li class="error severity${e.severity}"><c:out value="${e.shortText}"/>: <c:out value="${e.longText}"/></li></c:forEach></ul></c:if>
<p>Tab <span class="tabId"><c:out value="${tabId}"/></span> action <c:out value="${action}"/></p>
<c:set var="tokenName" value="sessionToken${sessionScope.sessionuser}"/>
<c:set var="p" value="${sessionScope.transferProfile}"/>
<c:set var="f" value="${sessionScope.fileFormatConfig}"/>
<c:if test="${empty action}">
<table border="1" class="values"><tr><c:forEach items="${columnNames}" var="n"><th><c:out value="${n}"/></th></c:forEach></tr><c:forEach items="${values}" var="row"><tr><c:forEach items="${columnNames}" var="n"><td><c:out value="${row[n]}"/></td></c:forEach><td><a href="batchFile.do?action=config&amp;tabId=profileDetails&amp;pageByValue=<c:out value="${row.transferProfileId}"/>">Open</a></td></tr></c:forEach></table>
<p><a href="batchFile.do?action=getWizard&amp;direction=S">New sending profile</a> <a href="batchFile.do?action=getWizard&amp;direction=R">New receiving profile</a></p>
</c:if>
<p class="transferProfile"><c:out value="${p.transferProfileName}"/></p>
<c:if test="${not empty action}">
<c:set var="tabType" value="${action == 'wizard' ? 'wizard' : 'config'}"/>
<form method="post" action="batchFile.do"><input type="hidden" name="token" value="${sessionScope[tokenName]}"/><input type="hidden" name="tabType" value="${tabType}"/><input type="hidden" name="tabId" value="${tabId}"/>
<c:if test="${tabType == 'config'}"><p><input type="submit" name="nextId" value="profileDetails"/> <c:choose><c:when test="${p.direction == 'R'}"><input type="submit" name="nextId" value="receivingDetails"/></c:when><c:otherwise><input type="submit" name="nextId" value="sendingDetails"/> <input type="submit" name="nextId" value="destinationDetails"/> <input type="submit" name="nextId" value="responseHandling"/></c:otherwise></c:choose> <input type="submit" name="nextId" value="scheduleDetails"/></p></c:if>
<c:if test="${tabId == 'profileDetails'}">
<p>Profile name <input type="text" name="transferProfileName" value="<c:out value="${p.transferProfileName}"/>"/></p>
<p>Enabled <input type="checkbox" name="enabledGUI"<c:if test="${p.enabledGUI == 'on'}"> checked="checked"</c:if>/></p>
<p>Host group <input type="text" name="hostGroupId" value="<c:out value="${p.hostGroupId}"/>"/></p>
</c:if>
<c:if test="${tabId == 'sendingDetails'}">
<p>File origination <select name="fileApplication"><c:forEach items="${comboValues.destination}" var="o"><option value="<c:out value="${o.value}"/>"<c:if test="${o.value == p.fileApplication}"> selected="selected"</c:if>><c:out value="${o.text}"/></option></c:forEach></select></p>
<p>File location <input type="text" name="fileLocation" value="<c:out value="${p.fileLocation}"/>"/></p>
<p>Processed files location <input type="text" name="processedFilesLocation" value="<c:out value="${p.processedFilesLocation}"/>"/></p>
<p>Destination location <input type="text" name="destinationLocation" value="<c:out value="${p.destinationLocation}"/>"/></p>
<p>Archive location <input type="text" name="archiveLocation" value="<c:out value="${p.archiveLocation}"/>"/></p>
<p>File compression <input type="text" name="fileCompression" value="<c:out value="${p.fileCompression}"/>"/></p>
<p>Purge files after (days) <input type="text" name="purgeFiles" value="<c:out value="${empty p.purgeFiles ? 0 : p.purgeFiles}"/>"/></p>
<p>Back-office bulking <input type="checkbox" name="backOfficeBulkingGUI"<c:if test="${p.backOfficeBulkingGUI == 'on'}"> checked="checked"</c:if>/> processed folder <input type="text" name="backOfficeBulkProcessedFolder" value="<c:out value="${p.backOfficeBulkProcessedFolder}"/>"/> host <input type="text" name="backOfficeBulkHostId" value="<c:out value="${p.backOfficeBulkHostId}"/>"/> temporary folder <input type="text" name="backOfficeBulkTempFolder" value="<c:out value="${p.backOfficeBulkTempFolder}"/>"/></p>
</c:if>
<c:if test="${tabId == 'destinationDetails'}">
<p>Service type <select name="serviceType"><c:forEach items="${comboValues.serviceTypes}" var="o"><option value="<c:out value="${o.value}"/>"<c:if test="${o.value == p.serviceType}"> selected="selected"</c:if>><c:out value="${o.text}"/></option></c:forEach></select></p>
<p>Physical file name pattern <input type="text" name="physicalFilePatternHidden" value="<c:out value="${p.physicalFilename}"/>"/></p>
<p>Send remaining messages <input type="checkbox" name="sendRemainingMsgsGUI"<c:if test="${p.sendRemainingMsgsGUI == 'on'}"> checked="checked"</c:if>/> maximum messages <input type="text" name="maxNoMessages" value="<c:out value="${p.maxNoMessages}"/>"/> maximum file size <input type="text" name="fileSize" value="<c:out value="${p.maxFileSize}"/>"/></p>
<p>Batched message queue <input type="text" name="batchedMessageQueue" value="<c:out value="${p.batchedMessageQueue}"/>"/> batchable messages queue <input type="text" name="sourceQueue" value="<c:out value="${p.messageSourceNode}"/>"/></p>
<p>File format <input type="text" name="fileFormatHidden" value="<c:out value="${p.fileFormatShortText}"/>"/> message format <input type="text" name="messageFormat" value="<c:out value="${p.messageFormat}"/>"/> message type <input type="text" name="messageType" value="<c:out value="${p.messageType}"/>"/> pseudo message type <input type="text" name="pseudoMessageType" value="<c:out value="${p.pseudoMessageType}"/>"/></p>
<p>Batch size <input type="text" name="batchSize" value="<c:out value="${f.batchSize}"/>"/> character encoding <input type="text" name="characterEncoding" value="<c:out value="${f.characterSet}"/>"/> format type <input type="text" name="selectedFileFormatHidden" value="<c:out value="${f.formatType}"/>"/></p>
<p>Delimiter <input type="text" name="delimiter" value="<c:out value="${f.delimiter}"/>"/> on last <input type="checkbox" name="delimiterOnLast"/> include <input type="checkbox" name="includeDelimiter"/> block length <input type="text" name="blkLength" value="<c:out value="${f.blkLength}"/>"/> pad <input type="text" name="delimitedPadCharacter" value="<c:out value="${f.delimitedPadCharacter}"/>"/></p>
<p>Splitter class <input type="text" name="fileSplitterClass" value="<c:out value="${f.fileSplitterClass}"/>"/> joiner class <input type="text" name="fileJoinerClass" value="<c:out value="${f.fileJoinerClass}"/>"/></p>
<p>Message length <input type="text" name="messageLength" value="<c:out value="${f.messageLength}"/>"/> pad character <input type="text" name="padCharacter" value="<c:out value="${f.padCharacter}"/>"/> embedded offset <input type="text" name="embeddedOffset" value="<c:out value="${f.embeddedOffset}"/>"/> length <input type="text" name="embeddedLength" value="<c:out value="${f.embeddedLength}"/>"/> radix <input type="text" name="embeddedRadix" value="<c:out value="${f.embeddedRadix}"/>"/></p>
<p>Sending institution <input type="text" name="sndgInst" value="<c:out value="${p.sndgInst}"/>"/> receiving institution <input type="text" name="rcvgInst" value="<c:out value="${p.rcvgInst}"/>"/> test code <input type="text" name="tstCode" value="<c:out value="${p.tstCode}"/>"/></p>
</c:if>
<c:if test="${tabId == 'responseHandling'}">
<p>Check for response <input type="checkbox" name="checkForResponseGUI"<c:if test="${p.checkForResponseGUI == 'on'}"> checked="checked"</c:if>/> interval <input type="text" name="intervalStep" value="<c:out value="${p.intervalStep}"/>"/> <input type="text" name="intervalType" value="<c:out value="${p.intervalType}"/>"/> maximum retries <input type="text" name="maximumRetries" value="<c:out value="${p.maximumRetries}"/>"/></p>
<p>Response queue <input type="text" name="responseQueue" value="<c:out value="${p.responseQueue}"/>"/> rejected message queue (MMDA) <input type="text" name="rejectionQueue" value="<c:out value="${p.rejectionQueue}"/>"/> rejection message queue (MQ) <input type="text" name="rejectionMessageQueue" value="<c:out value="${p.rejectionAlertMessageQueue}"/>"/> rejection message folder <input type="text" name="rejectionMessageFolder" value="<c:out value="${p.rejectionMessageFolder}"/>"/></p>
</c:if>
<c:if test="${tabId == 'receivingDetails'}">
<p>Archive location <input type="text" name="archiveLocation" value="<c:out value="${p.archiveLocation}"/>"/></p>
<p>File application <select name="fileApplication"><c:forEach items="${comboValues.destination}" var="o"><option value="<c:out value="${o.value}"/>"<c:if test="${o.value == p.fileApplication}"> selected="selected"</c:if>><c:out value="${o.text}"/></option></c:forEach></select> deliver to <input type="text" name="deliverToLocation" value="<c:out value="${p.fileLocation}"/>"/></p>
<p>Target queue <input type="text" name="targetQueue" value="<c:out value="${p.messageTargetNode}"/>"/> message format <input type="text" name="messageFormat" value="<c:out value="${p.messageFormat}"/>"/> delivery file name pattern <input type="text" name="deliveryFilenamePatternHidden" value="<c:out value="${p.logicalFilename}"/>"/></p>
</c:if>
<c:if test="${tabId == 'scheduleDetails'}">
<p>Effective from <input type="text" name="effectiveFromDateHidden" value="<c:out value="${p.effectiveFromDate}"/>"/> <input type="text" name="effectiveFromTimehidden" value="<c:out value="${p.effectiveFromTime}"/>"/></p>
<p>Days <input type="radio" name="workingDaysOnly" value="workingDaysOnly"<c:if test="${p.workingDaysOnly}"> checked="checked"</c:if>/> working days <input type="radio" name="workingDaysOnly" value="daysOfMonth"<c:if test="${not empty p.scheduleDaysOfMonth}"> checked="checked"</c:if>/> days of month <input type="text" name="scheduleDaysOfMonth" value="<c:out value="${p.scheduleDaysOfMonth}"/>"/> <input type="radio" name="workingDaysOnly" value="daysOfWeek"<c:if test="${not empty p.scheduleDaysOfWeek}"> checked="checked"</c:if>/> days of week <input type="text" name="scheduleDaysOfWeek" value="<c:out value="${p.scheduleDaysOfWeek}"/>"/></p>
<p>Times <input type="radio" name="time" value="adhoc"<c:if test="${empty p.effectiveMinutes and empty p.effectiveHours}"> checked="checked"</c:if>/> at hours <input type="text" name="scheduleHours" value="<c:out value="${p.scheduleHours}"/>"/> minutes <input type="text" name="scheduleMinutes" value="<c:out value="${p.scheduleMinutes}"/>"/> <input type="radio" name="time" value="frequency"<c:if test="${not empty p.effectiveMinutes or not empty p.effectiveHours}"> checked="checked"</c:if>/> every <input type="text" name="effectiveHours" value="<c:out value="${p.effectiveHours}"/>"/> hours <input type="text" name="effectiveMinutes" value="<c:out value="${p.effectiveMinutes}"/>"/> minutes</p>
</c:if>
<c:choose>
<c:when test="${tabType == 'wizard'}">
<c:choose>
<c:when test="${tabId == 'profileDetails'}"><c:set var="nextStep" value="${p.direction == 'R' ? 'receivingDetails' : 'sendingDetails'}"/></c:when>
<c:when test="${tabId == 'sendingDetails'}"><c:set var="backStep" value="profileDetails"/><c:set var="nextStep" value="destinationDetails"/></c:when>
<c:when test="${tabId == 'destinationDetails'}"><c:set var="backStep" value="sendingDetails"/><c:set var="nextStep" value="responseHandling"/></c:when>
<c:when test="${tabId == 'responseHandling'}"><c:set var="backStep" value="destinationDetails"/><c:set var="nextStep" value="scheduleDetails"/></c:when>
<c:when test="${tabId == 'receivingDetails'}"><c:set var="backStep" value="profileDetails"/><c:set var="nextStep" value="scheduleDetails"/></c:when>
<c:when test="${tabId == 'scheduleDetails'}"><c:set var="backStep" value="${p.direction == 'R' ? 'receivingDetails' : 'responseHandling'}"/></c:when>
</c:choose>
<input type="hidden" name="backAction" value="${backStep}"/><input type="hidden" name="nextAction" value="${nextStep}"/>
<p><c:if test="${not empty backStep}"><input type="submit" name="back" value="Back"/> </c:if><c:if test="${not empty nextStep}"><input type="submit" name="next" value="Next"/> </c:if><c:if test="${empty nextStep}"><input type="submit" name="finish" value="Finish"/> </c:if><input type="submit" name="cancel" value="Cancel"/></p>
</c:when>
<c:otherwise><p><input type="submit" name="ok" value="OK"/> <input type="submit" name="cancel" value="Cancel"/></p></c:otherwise>
</c:choose>
</form>
<c:if test="${tabType == 'config'}"><p><a href="batchFile.do?action=delete">Delete</a></p></c:if>
</c:if>
<ul class="serviceTypes"><c:forEach items="${comboValues.serviceTypes}" var="t"><li><c:out value="${t.value}"/></li></c:forEach></ul>
</body>
</html>
