<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %><%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %><%@ taglib prefix="mm" uri="/WEB-INF/tld/messagemanager.tld" %>
<fmt:setLocale value="${sessionScope.user.locale}"/><fmt:setBundle basename="i18n.message"/>
<html>
<head><title>Message</title></head>
<body>
<h1>Message</h1>
<p class="message"><c:out value="${messageText}"/></p>
<c:if test="${not empty errors}"><ul class="errors"><c:forEach items="${errors}" var="e"><li class="error"><c:out value="${e.field}"/> <c:out value="${e.shortText}"/>: <c:out value="${e.longText}"/></li></c:forEach></ul></c:if>
<c:if test="${not empty messageKey}"><p class="messageKey"><fmt:message key="${messageKey}"><fmt:param value="${messageValue0}"/><fmt:param value="${messageValue1}"/></fmt:message></p></c:if>
<p>Message <span class="messageId"><c:out value="${messageId}"/></span> on queue <span class="queue"><c:out value="${nodeName}"/></span> (<c:out value="${queryName}"/>)</p>
<table class="headers"><c:forEach items="${visibleHeaders}" var="h"><tr><th><c:out value="${h}"/></th><td><c:out value="${headers[h]}"/></td></tr></c:forEach></table>
<c:if test="${not empty message}"><div class="messageTree"><mm:showMessage name="\${message}" externalMessageType="\${headers.externalMessageType}"/></div></c:if>
<c:if test="${not empty mergedMessage}"><table class="compareToOriginal"><mm:showMessageDiff mergedMessageName="\${mergedMessage}" censorFieldsName="\${censorFields}" externalMessageType="\${headers.externalMessageType}"/></table></c:if>
<p class="text"><c:out value="${text}"/></p>
<c:url var="viewUrl" value="viewMessage.do"><c:param name="messageId" value="${messageId}"/><c:param name="category" value="${category}"/><c:param name="queryId" value="${queryId}"/><c:param name="oldQueryId" value="${oldQueryId}"/></c:url>
<h2><a href="<c:out value="${viewUrl}&displayType=audit"/>">History</a></h2><%-- the versions to compare, as ViewMessageDiffAction reads them --%>
<form method="get" action="viewMessageDiff.do"><input type="hidden" name="messageId" value="${messageId}"/><input type="hidden" name="category" value="<c:out value="${category}"/>"/><input type="hidden" name="queryId" value="<c:out value="${queryId}"/>"/><input type="hidden" name="oldQueryId" value="<c:out value="${oldQueryId}"/>"/>
<table class="audit"><c:forEach items="${auditRows}" var="a"><tr><td><c:if test="${not empty a.messageImage}"><input type="radio" name="audit1" value="${a.auditKey}"/><input type="radio" name="audit2" value="${a.auditKey}"/></c:if></td><c:forEach items="${a}" var="f"><td><c:out value="${f.value}"/></td></c:forEach></tr></c:forEach></table>
<c:if test="${not empty auditRows}"><input type="submit" value="Differences"/></c:if></form>
<h2><a href="<c:out value="${viewUrl}&displayType=notes"/>"><fmt:message key="${noteTabLabel}"/></a></h2><ul class="notes"><c:forEach items="${notes}" var="n"><li><c:out value="${n.noteDateTime}"/> <c:out value="${n.userId}"/>: <span class="note">${n.noteNarrative}</span></li></c:forEach></ul>
<c:if test="${displayType == 'notes'}"><form method="post" action="viewMessage.do"><c:set var="tokenName" value="sessionToken${sessionScope.sessionuser}"/><input type="hidden" name="token" value="${sessionScope[tokenName]}"/><input type="hidden" name="messageId" value="${messageId}"/><input type="hidden" name="category" value="<c:out value="${category}"/>"/><input type="hidden" name="queryId" value="<c:out value="${queryId}"/>"/><input type="hidden" name="oldQueryId" value="<c:out value="${oldQueryId}"/>"/><input type="hidden" name="displayType" value="notes"/>
<p><textarea name="noteNarrative" rows="4" cols="80"><fmt:message key="viewMessage.notes.emptyNote"/></textarea> <input type="submit" name="saveNote" value="Save note"/></p></form></c:if>
<form method="post" action="performQueueAction.do"><c:set var="tokenName" value="sessionToken${sessionScope.sessionuser}"/><input type="hidden" name="token" value="${sessionScope[tokenName]}"/><input type="hidden" name="messageIds" value="${messageId}"/><input type="hidden" name="queryId" value="<c:out value="${queryId}"/>"/><input type="hidden" name="oldQueryId" value="<c:out value="${oldQueryId}"/>"/><input type="hidden" name="category" value="<c:out value="${category}"/>"/>
<p class="queueActions"><c:forEach items="${queueActions}" var="a"><c:if test="${a.enabled}"><button type="submit" name="queueAction" value="<c:out value="${a.name}"/>"><c:out value="${a.description}"/></button> </c:if></c:forEach></p></form>
<p><c:if test="${canRepair}"> <c:url var="repairUrl" value="inputRepair.do"><c:param name="action" value="getMessageDetail"/><c:param name="repairOnly" value="true"/><c:param name="messageId" value="${messageId}"/></c:url><a href="<c:out value="${repairUrl}"/>">Repair</a></c:if></p>
</body>
</html>
