<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %><%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<html>
<head><title>Queue actions</title></head>
<body>
<h1>Queue actions</h1>
<p class="message"><c:out value="${messageText}"/></p>
<c:if test="${not empty messageKey}"><fmt:setBundle basename="i18n.general"/><p class="messageKey"><fmt:message key="${messageKey}"/></p></c:if>
<c:if test="${not empty errors}"><ul class="errors"><c:forEach items="${errors}" var="e"><li class="error severity${e.severity}"><c:out value="${e.shortText}"/>: <c:out value="${e.longText}"/></li></c:forEach></ul></c:if>
<p>Queue <span class="queueName"><c:out value="${queueName}"/></span> authorisation: <span class="isAuthorised"><c:out value="${isAuthorised}"/></span></p>
<c:if test="${not empty recordInfo}"><ul class="recordInfo"><c:forEach items="${recordInfo}" var="e"><li><c:out value="${e.longText}"/></li></c:forEach></ul></c:if>
<h2>Queues</h2><ul class="queueNames"><c:forEach items="${queueNames}" var="q"><li><a href="queueActions.do?action=getQueue&amp;queueName=<c:out value="${q}"/>"><c:out value="${q}"/></a></li></c:forEach></ul>
<h2>Actions of the queue</h2><ul class="queueActionNames"><c:forEach items="${queueActionNames}" var="i"><li><c:out value="${i}"/></li></c:forEach></ul>
<h2>Defined actions</h2><ul class="definedActionNames"><c:forEach items="${definedActionNames}" var="i"><li><c:out value="${i}"/></li></c:forEach></ul>
<h2>System actions</h2><ul class="systemActions"><c:forEach items="${systemActions}" var="i"><li><c:out value="${i}"/></li></c:forEach></ul>
<form method="post" action="queueActions.do"><c:set var="tokenName" value="sessionToken${sessionScope.sessionuser}"/><input type="hidden" name="token" value="${sessionScope[tokenName]}"/><input type="hidden" name="queueName" value="<c:out value="${queueName}"/>"/>
<p>Actions (comma-separated) <input type="text" name="columnPickerHiddenField" value="<c:out value="${queueActionNames}"/>"/></p>
<p>Multiple eyes: action <input type="text" name="actionCountAction" value="<c:out value="${highlightedInBlue}"/>"/> count <input type="text" name="actionCountValue" value="<c:out value="${actionCount}"/>"/></p>
<p>Authenticated action <input type="text" name="authenticatedAction" value="<c:out value="${highlightAuthenticatedAction}"/>"/> <input type="text" name="authenticatedActionValue" value="<c:out value="${authenticatedActionValue}"/>"/> <input type="submit" name="save" value="Save"/></p></form>
</body>
</html>
