<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %><%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<html>
<head><title>SAG configuration</title></head>
<body>
<h1>SAG configuration</h1>
<p class="message"><c:out value="${messageText}"/></p>
<c:if test="${not empty messageKey}"><fmt:setBundle basename="i18n.general"/><p class="messageKey"><fmt:message key="${messageKey}"/></p></c:if>
<c:if test="${not empty errors}"><ul class="errors"><c:forEach items="${errors}" var="e"><li class="error severity${e.severity}"><c:out value="${e.shortText}"/>: <c:out value="${e.longText}"/></li></c:forEach></ul></c:if>
<p>Tab <span class="tabId"><c:out value="${tabId}"/></span> action <c:out value="${action}"/></p>
<c:set var="tokenName" value="sessionToken${sessionScope.sessionuser}"/>
<datalist id="queueConnections"><c:forEach items="${queueConnections}" var="q"><option value="<c:out value="${q}"/>"/></c:forEach></datalist>
<c:if test="${empty action}">
<ul class="pageByValues"><c:forEach items="${pageByValues}" var="row"><li><a href="sagConfiguration.do?action=config&amp;tabId=sagDefinition&amp;pageByValue=<c:out value="${row.sagId}"/>"><c:forEach items="${row}" var="f"><c:out value="${f.key}"/>=<c:out value="${f.value}"/>; </c:forEach></a></li></c:forEach></ul>
<p><a href="sagConfiguration.do?action=getWizard">New SAG</a></p>
</c:if>
<c:if test="${not empty action}">
<p class="sagDetails"><span class="sagId"><c:out value="${sessionScope.sagDetails.sagId}"/></span> <span class="sagName"><c:out value="${sessionScope.sagDetails.sagName}"/></span></p>
<c:set var="tabType" value="${action == 'wizard' ? 'wizard' : 'config'}"/>
<c:set var="step"><input type="hidden" name="token" value="${sessionScope[tokenName]}"/><input type="hidden" name="tabType" value="${tabType}"/><input type="hidden" name="tabId" value="${tabId}"/></c:set>
<c:if test="${tabId == 'sagMQConfiguration'}">
<table border="1" class="sagMQValues"><c:forEach items="${sessionScope.sagMQValues}" var="row"><tr><c:forEach items="${sagMQColumns}" var="col"><td><c:out value="${row[col.name]}"/></td></c:forEach><td><form method="post" action="sagConfiguration.do">${step}<input type="hidden" name="queueAliasHidden" value="<c:out value="${row.queueAlias}"/>"/><input type="text" name="queueAlias" value="<c:out value="${row.queueAlias}"/>"/><input type="text" name="queueConnection" list="queueConnections" value="<c:out value="${row.queueConnection}"/>"/> <input type="text" name="queueName" value="<c:out value="${row.queueName}"/>"/> <input type="submit" name="addSagMQ" value="Update"/> <button type="submit" name="deleteSagMQ" value="true">Delete</button></form></td></tr></c:forEach></table>
<form method="post" action="sagConfiguration.do">${step}<p>Queue alias <input type="text" name="queueAlias" value="<c:out value="${sagMQ.queueAlias}"/>"/> Queue connector <input type="text" name="queueConnection" list="queueConnections" value="<c:out value="${sagMQ.queueConnection}"/>"/> Queue name <input type="text" name="queueName" value="<c:out value="${sagMQ.queueName}"/>"/> <input type="submit" name="addSagMQ" value="Add"/></p></form>
</c:if>
<c:if test="${tabId == 'sagMessagePartner'}">
<table border="1" class="sagMessagePartners"><c:forEach items="${sessionScope.sagMessagePartner}" var="row"><tr><td><c:out value="${row.messagePartnerName}"/></td><td><form method="post" action="sagConfiguration.do">${step}<input type="hidden" name="messagePartnerNameForModifyHidden" value="<c:out value="${row.messagePartnerName}"/>"/><input type="text" name="messagePartnerName" value="<c:out value="${row.messagePartnerName}"/>"/> <input type="text" name="replyToQueueManager" value="<c:out value="${row.replyToQueueManager}"/>"/> <input type="text" name="clientReplyToQueueName" value="<c:out value="${row.clientReplyToQueueName}"/>"/> <input type="text" name="serverReplyToQueueName" value="<c:out value="${row.serverReplyToQueueName}"/>"/> <input type="submit" name="AddSagMessagePartner" value="Update"/> <button type="submit" name="DeleteSagMessagePartner" value="true">Delete</button></form></td></tr></c:forEach></table>
<form method="post" action="sagConfiguration.do">${step}<p>Message partner <input type="text" name="messagePartnerName" value="<c:out value="${messagePartnerNameError}"/>"/> Reply-to queue manager <input type="text" name="replyToQueueManager" value="<c:out value="${replyToQueueManagerError}"/>"/> Client reply-to queue <input type="text" name="clientReplyToQueueName" value="<c:out value="${clientReplyToQueueNameError}"/>"/> Server reply-to queue <input type="text" name="serverReplyToQueueName" value="<c:out value="${serverReplyToQueueNameError}"/>"/> <input type="submit" name="AddSagMessagePartner" value="Add"/></p></form>
</c:if>
<c:if test="${tabId == 'snlUser'}">
<table border="1" class="snlUsers"><c:forEach items="${sessionScope.snlUser}" var="row"><tr><td><c:out value="${row.username}"/></td><td><form method="post" action="sagConfiguration.do">${step}<input type="hidden" name="snlUsernameForModifyHidden" value="<c:out value="${row.username}"/>"/><input type="text" name="username" value="<c:out value="${row.username}"/>"/> <input type="password" name="password"/> <input type="checkbox" name="sagUserGUI"<c:if test="${row.sagUser == 1}"> checked="checked"</c:if>/> <input type="checkbox" name="signRequiredGUI"<c:if test="${row.signRequired == 1}"> checked="checked"</c:if>/> <input type="checkbox" name="encryptionRequiredGUI"<c:if test="${row.encryptionRequired == 1}"> checked="checked"</c:if>/> <input type="checkbox" name="nonRepudiationRequiredGUI"<c:if test="${row.nonRepudiationRequired == 1}"> checked="checked"</c:if>/> <input type="submit" name="AddSnlUser" value="Update"/> <button type="submit" name="DeleteSnlUser" value="true">Delete</button></form></td></tr></c:forEach></table>
<form method="post" action="sagConfiguration.do">${step}<p>SNL user <input type="text" name="username" value="<c:out value="${usernameError}"/>"/> Password <input type="password" name="password"/> SAG user <input type="checkbox" name="sagUserGUI"/> Sign <input type="checkbox" name="signRequiredGUI"/> Encrypt <input type="checkbox" name="encryptionRequiredGUI"/> Non-repudiation <input type="checkbox" name="nonRepudiationRequiredGUI"/> <input type="submit" name="AddSnlUser" value="Add"/></p></form>
</c:if>
<form method="post" action="sagConfiguration.do">${step}
<c:if test="${tabId == 'sagDefinition'}">
<p>SAG name <input type="text" name="sagName" value="<c:out value="${sessionScope.sagDetails.sagName}"/>"/></p>
<p>Remote file handler <input type="text" name="remoteFileHandler" value="<c:out value="${sessionScope.sagDetails.remoteFileHandler}"/>"/></p>
<p>Client request connector <input type="text" name="clientRequestConnection" list="queueConnections" value="<c:out value="${sessionScope.sagDetails.clientRequestConnection}"/>"/> queue <input type="text" name="clientRequestQueue" value="<c:out value="${sessionScope.sagDetails.clientRequestQueue}"/>"/></p>
<p>Server response connector <input type="text" name="serverResponseConnection" list="queueConnections" value="<c:out value="${sessionScope.sagDetails.serverResponseConnection}"/>"/> queue <input type="text" name="serverResponseQueue" value="<c:out value="${sessionScope.sagDetails.serverResponseQueue}"/>"/></p>
</c:if>
<c:choose>
<c:when test="${tabType == 'wizard'}">
<c:choose><c:when test="${tabId == 'sagMQConfiguration'}"><c:set var="backStep" value="sagDefinition"/><c:set var="nextStep" value="sagMessagePartner"/></c:when><c:when test="${tabId == 'sagMessagePartner'}"><c:set var="backStep" value="sagMQConfiguration"/><c:set var="nextStep" value="snlUser"/></c:when><c:when test="${tabId == 'snlUser'}"><c:set var="backStep" value="sagMessagePartner"/></c:when><c:otherwise><c:set var="nextStep" value="sagMQConfiguration"/></c:otherwise></c:choose>
<input type="hidden" name="backAction" value="${backStep}"/><input type="hidden" name="nextAction" value="${nextStep}"/>
<p><c:if test="${tabId != 'sagDefinition'}"><input type="submit" name="back" value="Back"/> </c:if><c:if test="${tabId != 'snlUser'}"><input type="submit" name="next" value="Next"/> </c:if><c:if test="${tabId == 'snlUser'}"><input type="submit" name="finish" value="Finish"/> </c:if><input type="submit" name="cancel" value="Cancel"/></p>
</c:when>
<c:otherwise><p><input type="submit" name="nextId" value="sagDefinition"/> <input type="submit" name="nextId" value="sagMQConfiguration"/> <input type="submit" name="nextId" value="sagMessagePartner"/> <input type="submit" name="nextId" value="snlUser"/></p>
<p><input type="submit" name="ok" value="OK"/> <input type="submit" name="cancel" value="Cancel"/></p></c:otherwise>
</c:choose>
</form>
<c:if test="${tabType == 'config'}"><p><a href="sagConfiguration.do?action=delete">Delete</a></p></c:if>
</c:if>
</body>
</html>
