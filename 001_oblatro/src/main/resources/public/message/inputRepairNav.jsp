<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %><%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<fmt:setLocale value="${sessionScope.user.locale}"/><fmt:setBundle basename="i18n.message"/>
<html>
<head><title>Input</title></head>
<body>
<h1>Input</h1>
<p class="message"><c:out value="${messageText}"/></p>
<c:if test="${not empty errors}"><ul class="errors"><c:forEach items="${errors}" var="e"><li class="error"><c:out value="${e.field}"/> <c:out value="${e.shortText}"/>: <c:out value="${e.longText}"/></li></c:forEach></ul></c:if>
<c:if test="${not empty messageKey}"><p class="messageKey"><fmt:message key="${messageKey}"><fmt:param value="${messageValue0}"/><fmt:param value="${messageValue1}"/></fmt:message></p></c:if>
<form method="post" action="inputRepair.do"><c:set var="tokenName" value="sessionToken${sessionScope.sessionuser}"/><input type="hidden" name="token" value="${sessionScope[tokenName]}"/><input type="hidden" name="action" value="changeQueueName"/>
<p>Queue <select name="creationQueue"><c:forEach items="${creationQueues}" var="q"><option><c:out value="${q}"/></option></c:forEach></select>
<input type="submit" value="Choose queue"/></p></form>
<%-- the message types the chosen queue's system offers for input, each opened blank on that queue --%>
<c:if test="${not empty creationQueue}"><form method="get" action="inputRepair.do"><input type="hidden" name="action" value="blankMessageDetail"/><input type="hidden" name="creationQueue" value="<c:out value="${creationQueue}"/>"/>
<p>Message type <select name="messageType"><c:forEach items="${messages}" var="m"><option value="<c:out value="${m.messageType}"/>"><c:out value="${m.externalMessageType}"/></option></c:forEach></select>
<input type="submit" value="New message"/></p></form>
<%-- the templates of the chosen queue's system, the one chosen opened as a new message on that queue --%>
<form method="get" action="inputRepair.do"><input type="hidden" name="action" value="blankTemplateDetail"/><input type="hidden" name="creationQueue" value="<c:out value="${creationQueue}"/>"/>
<p>Template <select name="templateId"><c:forEach items="${templates}" var="t"><option value="<c:out value="${t.templateId}"/>"><c:out value="${t.templateName}"/></option></c:forEach></select>
<input type="submit" value="New message from template"/></p></form></c:if>
</body>
</html>
