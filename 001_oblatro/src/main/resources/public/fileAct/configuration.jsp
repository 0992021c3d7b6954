<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %><%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<html>
<head><title>Configuration</title></head>
<body>
<h1>Configuration</h1>
<p class="message"><c:out value="${messageText}"/></p>
<c:if test="${not empty messageKey}"><fmt:setBundle basename="i18n.general"/><p class="messageKey"><fmt:message key="${messageKey}"/></p></c:if>
<c:if test="${not empty errors}"><ul class="errors"><c:forEach items="${errors}" var="e"><li class="error severity${e.severity}"><c:out value="${e.shortText}"/>: <c:out value="${e.longText}"/></li></c:forEach></ul></c:if>
<p>Tab <span class="tabId"><c:out value="${tabId}"/></span> action <c:out value="${action}"/></p>
<c:set var="tokenName" value="sessionToken${sessionScope.sessionuser}"/>
<c:set var="p" value="${sessionScope.transferProfile}"/>
<c:set var="f" value="${sessionScope.fileFormatConfig}"/>
<c:if test="${empty action}">
<table border="1" class="values"><tr><c:forEach items="${columnNames}" var="n"><th><c:out value="${n}"/></th></c:forEach></tr><c:forEach items="${values}" var="row"><tr><c:forEach items="${columnNames}" var="n"><td><c:out value="${row[n]}"/></td></c:forEach><td><a href="transferProfile.do?action=config&amp;tabId=profileDetails&amp;fileActMethod=<c:out value="${fileActMethod}"/>&amp;pageByValue=<c:out value="${row.transferProfileId}"/>">Open</a></td></tr></c:forEach></table>
<p><a href="transferProfile.do?action=getWizard&amp;direction=S&amp;fileActMethod=<c:out value="${fileActMethod}"/>">New sending profile</a> <a href="transferProfile.do?action=getWizard&amp;direction=R&amp;fileActMethod=<c:out value="${fileActMethod}"/>">New receiving profile</a></p>
</c:if>
<p class="transferProfile"><c:out value="${p.transferProfileName}"/></p>
<c:if test="${not empty action}">
<c:set var="tabType" value="${action == 'wizard' ? 'wizard' : 'config'}"/>
<form method="post" action="transferProfile.do"><input type="hidden" name="token" value="${sessionScope[tokenName]}"/><input type="hidden" name="tabType" value="${tabType}"/><input type="hidden" name="tabId" value="${tabId}"/><c:if test="${not empty fileActMethod}"><input type="hidden" name="fileActMethod" value="<c:out value="${fileActMethod}"/>"/></c:if>
<c:if test="${tabType == 'config'}"><p><input type="submit" name="nextId" value="profileDetails"/> <input type="submit" name="nextId" value="setupSags"/> <c:choose><c:when test="${p.direction == 'R'}"><input type="submit" name="nextId" value="receivingDetails"/></c:when><c:otherwise><input type="submit" name="nextId" value="sendingDetails"/> <input type="submit" name="nextId" value="destinationDetails"/></c:otherwise></c:choose> <input type="submit" name="nextId" value="scheduleDetails"/></p></c:if>
<c:if test="${tabId == 'profileDetails'}">
<p>Profile name <input type="text" name="transferProfileName" value="<c:out value="${p.transferProfileName}"/>"/></p>
<p>Enabled <input type="checkbox" name="enabledGUI"<c:if test="${p.enabledGUI == 'on'}"> checked="checked"</c:if>/></p>
<p>Host group <input type="text" name="hostGroupId" value="<c:out value="${p.hostGroupId}"/>"/> requestor DN <input type="text" name="principleDn" value="<c:out value="${p.principalDn}"/>"/></p>
<p>Service <select name="serviceId"><c:forEach items="${comboValues.services}" var="o"><option value="<c:out value="${o.value}"/>"<c:if test="${o.value == p.serviceId}"> selected="selected"</c:if>><c:out value="${o.text}"/></option></c:forEach></select> service type <input type="text" name="serviceType" value="<c:out value="${p.serviceType}"/>"/></p>
<p>Sending institution <input type="text" name="sndgInst" value="<c:out value="${p.sndgInst}"/>"/> receiving institution <input type="text" name="rcvgInst" value="<c:out value="${p.rcvgInst}"/>"/> test code <select name="tstCode"><c:forEach items="${comboValues.tstCode}" var="o"><option value="<c:out value="${o.value}"/>"<c:if test="${o.value == p.tstCode}"> selected="selected"</c:if>><c:out value="${o.text}"/></option></c:forEach></select></p>
</c:if>
<c:if test="${tabId == 'setupSags'}">
<c:choose><c:when test="${fileActMethod == 'SAA'}">
<p>FileAct node <select name="selectedQueueForSAA"><c:forEach items="${availableQueuesForSAA}" var="q"><option<c:if test="${q == selectedQueueForSAA}"> selected="selected"</c:if>><c:out value="${q}"/></option></c:forEach></select> attachments folder <input type="text" name="attachmentsFolderForSAA" value="<c:out value="${attachmentsFolderForSAA}"/>"/> correspondent DN <select name="destinationDnGUI"><c:forEach items="${correspondentDN}" var="d"><option<c:if test="${d == p.destinationDnGUI}"> selected="selected"</c:if>><c:out value="${d}"/></option></c:forEach></select></p>
</c:when><c:otherwise>
<p>SAG <input type="text" name="sagId" value="<c:out value="${p.sagId}"/>"/> SNL user <select name="snlUserId"><c:forEach items="${sessionScope.snlUserList}" var="u"><option value="<c:out value="${u.snlUserId}"/>"<c:if test="${u.snlUserId == p.snlUserId}"> selected="selected"</c:if>><c:out value="${u.username}"/></option></c:forEach></select> message partner <select name="messagePartnerId"><c:forEach items="${sessionScope.messagePartnerList}" var="m"><option value="<c:out value="${m.messagePartnerId}"/>"<c:if test="${m.messagePartnerId == p.messagePartnerId}"> selected="selected"</c:if>><c:out value="${m.messagePartnerName}"/></option></c:forEach></select></p>
<p>Server request queue <input type="text" name="serverRequestQueue" value="<c:out value="${p.serverRequestQueue}"/>"/> client response queue <input type="text" name="clientResponseQueue" value="<c:out value="${p.clientResponseQueue}"/>"/></p>
</c:otherwise></c:choose>
<p>Acknowledgement info <input type="text" name="ackInfo" value="<c:out value="${p.ackInfo}"/>"/> description <input type="text" name="ackDescription" value="<c:out value="${p.ackDescription}"/>"/></p>
</c:if>
<c:if test="${tabId == 'sendingDetails'}">
<p>File application <select name="fileApplication"><c:forEach items="${comboValues.destination}" var="o"><option value="<c:out value="${o.value}"/>"<c:if test="${o.value == p.fileApplication}"> selected="selected"</c:if>><c:out value="${o.text}"/></option></c:forEach></select></p>
<p>Store-and-forward request queue <input type="text" name="snfServerRequestQueue" value="<c:out value="${p.snfServerRequestQueue}"/>"/> logical file name pattern <input type="text" name="logicalFilePattern" value="<c:out value="${p.logicalFilename}"/>"/></p>
<p>Archive location <input type="text" name="archiveLocation" value="<c:out value="${p.archiveLocation}"/>"/> temporary file location <input type="text" name="tempFileLocation" value="<c:out value="${p.tempFileLocation}"/>"/></p>
<p>File compression <select name="fileCompression"><c:forEach items="${comboValues.fileCompression}" var="o"><option value="<c:out value="${o.value}"/>"<c:if test="${o.value == p.fileCompression}"> selected="selected"</c:if>><c:out value="${o.text}"/></option></c:forEach></select> retries after <input type="text" name="firstRetry" value="<c:out value="${p.firstRetry}"/>"/> <input type="text" name="secondRetry" value="<c:out value="${p.secondRetry}"/>"/> <input type="text" name="thirdRetry" value="<c:out value="${p.thirdRetry}"/>"/></p>
</c:if>
<c:if test="${tabId == 'destinationDetails'}">
<p>File location <input type="text" name="fileLocation" value="<c:out value="${p.fileLocation}"/>"/> physical file name pattern <input type="text" name="physicalFilePatternHidden" value="<c:out value="${p.physicalFilename}"/>"/></p>
<p>Default destination DN <input type="text" name="destinationDnHidden" value="<c:out value="${p.destinationDnGUI}"/>"/> (files of the application: <input type="text" name="destinationDnGUI" value="<c:out value="${p.destinationDnGUI}"/>"/>) maximum file size <input type="text" name="fileSize" value="<c:out value="${p.maxFileSize}"/>"/></p>
<p>Source queue <input type="text" name="sourceQueue" value="<c:out value="${p.messageSourceNode}"/>"/> target queue <input type="text" name="targetQueue" value="<c:out value="${p.messageTargetNode}"/>"/></p>
<p>File format <input type="text" name="fileFormatHidden" value="<c:out value="${p.fileFormatShortText}"/>"/> message format <select name="messageFormat"><c:forEach items="${comboValues.messageFormat}" var="o"><option value="<c:out value="${o.value}"/>"<c:if test="${o.value == p.messageFormat}"> selected="selected"</c:if>><c:out value="${o.text}"/></option></c:forEach></select> message type <input type="text" name="messageType" value="<c:out value="${p.messageType}"/>"/></p>
</c:if>
<c:if test="${tabId == 'receivingDetails'}">
<p>Archive location <input type="text" name="archiveLocation" value="<c:out value="${p.archiveLocation}"/>"/> temporary file location <input type="text" name="tempFileLocation" value="<c:out value="${p.tempFileLocation}"/>"/></p>
<p>File application <select name="fileApplication"><c:forEach items="${comboValues.destination}" var="o"><option value="<c:out value="${o.value}"/>"<c:if test="${o.value == p.fileApplication}"> selected="selected"</c:if>><c:out value="${o.text}"/></option></c:forEach></select> deliver to <input type="text" name="deliverToLocation" value="<c:out value="${p.fileLocation}"/>"/></p>
<p>Physical file name pattern <input type="text" name="physicalFilePatternHidden" value="<c:out value="${p.physicalFilename}"/>"/> delivery file name pattern <input type="text" name="deliveryFilenamePatternHidden" value="<c:out value="${p.logicalFilename}"/>"/><c:if test="${useOrigFileNameExist}"> use the original file name <input type="checkbox" name="useOriginalFileName" value="1"<c:if test="${p.useOriginalFileName == '1'}"> checked="checked"</c:if>/></c:if></p>
<p>Target queue <input type="text" name="targetQueue" value="<c:out value="${p.messageTargetNode}"/>"/> message format <select name="messageFormat"><c:forEach items="${comboValues.messageFormat}" var="o"><option value="<c:out value="${o.value}"/>"<c:if test="${o.value == p.messageFormat}"> selected="selected"</c:if>><c:out value="${o.text}"/></option></c:forEach></select> action on inject <input type="text" name="actionOnInject" value="<c:out value="${p.putOrTransmit}"/>"/></p>
<p>Get file <input type="checkbox" name="getFileGUI"<c:if test="${p.getFileGUI == 'on'}"> checked="checked"</c:if>/> logical file name <input type="text" name="logicalFilename" value="<c:out value="${p.logicalFilename}"/>"/> destination DN <input type="text" name="destinationDnGUI" value="<c:out value="${p.destinationDnGUI}"/>"/> maximum file size <input type="text" name="fileSize" value="<c:out value="${p.maxFileSize}"/>"/></p>
<p>Store-and-forward request queue <input type="text" name="snfServerRequestQueue" value="<c:out value="${p.snfServerRequestQueue}"/>"/> order by <select name="orderBy"><c:forEach items="${comboValues.orderBy}" var="o"><option value="<c:out value="${o.value}"/>"<c:if test="${o.value == p.orderBy}"> selected="selected"</c:if>><c:out value="${o.text}"/></option></c:forEach></select> force acquire <input type="checkbox" name="forceAquireGUI"<c:if test="${p.forceAquireGUI == 'on'}"> checked="checked"</c:if>/> recovery mode <input type="checkbox" name="recoveryModeGUI"<c:if test="${p.recoveryModeGUI == 'on'}"> checked="checked"</c:if>/></p>
</c:if>
<c:if test="${tabId == 'destinationDetails' or tabId == 'receivingDetails'}">
<p>Batch size <input type="text" name="batchSize" value="<c:out value="${f.batchSize}"/>"/> character encoding <input type="text" name="characterEncoding" value="<c:out value="${f.characterSet}"/>"/> format type <input type="text" name="selectedFileFormatHidden" value="<c:out value="${f.formatType}"/>"/></p>
<p>Delimiter <input type="text" name="delimiter" value="<c:out value="${f.delimiter}"/>"/> on last <input type="checkbox" name="delimiterOnLast"/> include <input type="checkbox" name="includeDelimiter"/> block length <input type="text" name="blkLength" value="<c:out value="${f.blkLength}"/>"/> pad <input type="text" name="delimitedPadCharacter" value="<c:out value="${f.delimitedPadCharacter}"/>"/></p>
<p>Splitter class <input type="text" name="fileSplitterClass" value="<c:out value="${f.fileSplitterClass}"/>"/> joiner class <input type="text" name="fileJoinerClass" value="<c:out value="${f.fileJoinerClass}"/>"/></p>
<p>Message length <input type="text" name="messageLength" value="<c:out value="${f.messageLength}"/>"/> pad character <input type="text" name="padCharacter" value="<c:out value="${f.padCharacter}"/>"/> embedded offset <input type="text" name="embeddedOffset" value="<c:out value="${f.embeddedOffset}"/>"/> length <input type="text" name="embeddedLength" value="<c:out value="${f.embeddedLength}"/>"/> radix <input type="text" name="embeddedRadix" value="<c:out value="${f.embeddedRadix}"/>"/></p>
</c:if>
<c:if test="${tabId == 'scheduleDetails'}">
<p>Effective from <input type="text" name="effectiveFromDateHidden" value="<c:out value="${p.effectiveFromDate}"/>"/> <input type="text" name="effectiveFromTimehidden" value="<c:out value="${p.effectiveFromTime}"/>"/></p>
<p>Days <input type="radio" name="workingDaysOnly" value="workingDaysOnly"<c:if test="${p.workingDaysOnly}"> checked="checked"</c:if>/> working days <input type="radio" name="workingDaysOnly" value="daysOfMonth"<c:if test="${not empty p.scheduleDaysOfMonth}"> checked="checked"</c:if>/> days of month <input type="text" name="scheduleDaysOfMonth" value="<c:out value="${p.scheduleDaysOfMonth}"/>"/> <input type="radio" name="workingDaysOnly" value="daysOfWeek"<c:if test="${not empty p.scheduleDaysOfWeek}"> checked="checked"</c:if>/> days of week <input type="text" name="scheduleDaysOfWeek" value="<c:out value="${p.scheduleDaysOfWeek}"/>"/></p>
<p>Times <input type="radio" name="time" value="adhoc"<c:if test="${empty p.effectiveMinutes and empty p.effectiveHours}"> checked="checked"</c:if>/> at hours <input type="text" name="scheduleHours" value="<c:out value="${p.scheduleHours}"/>"/> minutes <input type="text" name="scheduleMinutes" value="<c:out value="${p.scheduleMinutes}"/>"/> <input type="radio" name="time" value="frequency"<c:if test="${not empty p.effectiveMinutes or not empty p.effectiveHours}"> checked="checked"</c:if>/> every <input type="text" name="effectiveHours" value="<c:out value="${p.effectiveHours}"/>"/> hours <input type="text" name="effectiveMinutes" value="<c:out value="${p.effectiveMinutes}"/>"/> minutes</p>
</c:if>
<c:choose>
<c:when test="${tabType == 'wizard'}">
<c:choose>
<c:when test="${tabId == 'profileDetails'}"><c:set var="nextStep" value="setupSags"/></c:when>
<c:when test="${tabId == 'setupSags'}"><c:set var="backStep" value="profileDetails"/><c:set var="nextStep" value="${p.direction == 'R' ? 'receivingDetails' : 'sendingDetails'}"/></c:when>
<c:when test="${tabId == 'sendingDetails'}"><c:set var="backStep" value="setupSags"/><c:set var="nextStep" value="destinationDetails"/></c:when>
<c:when test="${tabId == 'destinationDetails'}"><c:set var="backStep" value="sendingDetails"/><c:set var="nextStep" value="scheduleDetails"/></c:when>
<c:when test="${tabId == 'receivingDetails'}"><c:set var="backStep" value="setupSags"/><c:set var="nextStep" value="scheduleDetails"/></c:when>
<c:when test="${tabId == 'scheduleDetails'}"><c:set var="backStep" value="${p.direction == 'R' ? 'receivingDetails' : 'destinationDetails'}"/></c:when>
</c:choose>
<input type="hidden" name="backAction" value="${backStep}"/><input type="hidden" name="nextAction" value="${nextStep}"/>
<p><c:if test="${not empty backStep}"><input type="submit" name="back" value="Back"/> </c:if><c:if test="${not empty nextStep}"><input type="submit" name="next" value="Next"/> </c:if><c:if test="${empty nextStep}"><input type="submit" name="finish" value="Finish"/> </c:if><input type="submit" name="cancel" value="Cancel"/></p>
</c:when>
<c:otherwise><p><input type="submit" name="ok" value="OK"/> <input type="submit" name="cancel" value="Cancel"/></p></c:otherwise>
</c:choose>
</form>
<c:if test="${tabType == 'config'}"><p><a href="transferProfile.do?action=delete">Delete</a></p></c:if>
</c:if>
</body>
</html>
