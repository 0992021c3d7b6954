<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %><%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<html>
<head><title>Message locks</title></head>
<body>
<h1>Message locks</h1>
<p class="message"><c:out value="${messageText}"/></p>
<c:if test="${not empty messageKey}"><fmt:setBundle basename="i18n.general"/><p class="messageKey"><fmt:message key="${messageKey}"/></p></c:if>
<c:if test="${not empty errors}"><ul class="errors"><c:forEach items="${errors}" var="e"><li class="error severity${e.severity}"><c:out value="${e.shortText}"/>: <c:out value="${e.longText}"/></li></c:forEach></ul></c:if>
<table border="1" class="messageLocks"><tr><c:forEach items="${lockColumns}" var="col"><th><c:out value="${col.shortLabel}"/></th></c:forEach><th></th></tr><c:forEach items="${messageLocks}" var="row"><tr><c:forEach items="${lockColumns}" var="col"><td class="${col.name}"><c:out value="${row[col.name]}"/></td></c:forEach><td><form method="post" action="messageLock.do"><c:set var="tokenName" value="sessionToken${sessionScope.sessionuser}"/><input type="hidden" name="token" value="${sessionScope[tokenName]}"/><input type="hidden" name="messageId" value="<c:out value="${row.messageId}"/>"/><input type="hidden" name="userId" value="<c:out value="${row.userId}"/>"/><input type="submit" value="Release"/></form></td></tr></c:forEach></table>
</body>
</html>
