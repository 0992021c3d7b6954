<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %><%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %><%@ taglib prefix="mm" uri="/WEB-INF/tld/messagemanager.tld" %>
<fmt:setLocale value="${sessionScope.user.locale}"/><fmt:setBundle basename="i18n.message"/>
<html>
<head><title>Repair / input</title></head>
<body>
<h1>Repair / input</h1>
<p class="message"><c:out value="${messageText}"/></p>
<c:if test="${not empty errors}"><ul class="errors"><c:forEach items="${errors}" var="e"><li class="error"><c:out value="${e.field}"/> <c:out value="${e.shortText}"/>: <c:out value="${e.longText}"/></li></c:forEach></ul></c:if>
<c:if test="${not empty messageKey}"><p class="messageKey"><fmt:message key="${messageKey}"><fmt:param value="${messageValue0}"/><fmt:param value="${messageValue1}"/></fmt:message></p></c:if>
<p>Message <span class="messageId"><c:out value="${messageId}"/></span> type <span class="messageType"><c:out value="${messageType}"/></span> queue <c:out value="${queue}"/></p>
<form method="post" action="inputRepair.do"><c:set var="tokenName" value="sessionToken${sessionScope.sessionuser}"/><input type="hidden" name="token" value="${sessionScope[tokenName]}"/><input type="hidden" name="messageId" value="<c:out value="${messageId}"/>"/><input type="hidden" name="messageType" value="<c:out value="${messageType}"/>"/><input type="hidden" name="displayType" value="<c:out value="${displayType}"/>"/>
<table class="headers"><c:forEach items="${visibleHeaders}" var="h"><tr><th><c:out value="${h}"/></th><td><c:out value="${headers[h]}"/></td></tr></c:forEach></table>
<c:if test="${not empty message}"><div class="messageTree"><mm:showMessage name="\${message}" externalMessageType="\${messageType}"/></div></c:if>
<p><textarea name="text" rows="20" cols="80"><c:out value="${text}"/></textarea></p>
<p>Queue <select name="creationQueue"><c:forEach items="${creationQueues}" var="q"><option><c:out value="${q}"/></option></c:forEach></select></p>
<p class="actions"><c:forEach items="${actions}" var="a"><button type="submit" name="action" value="<c:out value="${a.name}"/>"><c:out value="${a.description}"/></button> </c:forEach></p></form>
</body>
</html>
