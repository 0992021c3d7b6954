<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %><%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %><%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions" %>
<html>
<head><title>Static data changes</title></head>
<body>
<h1>Static data changes</h1>
<p class="message"><c:out value="${messageText}"/></p>
<c:if test="${not empty messageKey}"><fmt:setBundle basename="i18n.general"/><p class="messageKey"><fmt:message key="${messageKey}"/></p></c:if>
<c:if test="${not empty errors}"><ul class="errors"><c:forEach items="${errors}" var="e"><li class="error severity${e.severity}"><c:out value="${e.shortText}"/>: <c:out value="${e.longText}"/></li></c:forEach></ul></c:if>
<p class="tableName">tableName: <c:out value="${tableName}"/></p>
<p class="staticDataId">staticDataId: <c:out value="${staticDataId}"/></p>
<c:choose><c:when test="${fn:startsWith(diffOutput, '<table')}">${diffOutput}</c:when><c:otherwise><table class="diff">${diffOutput}</table></c:otherwise></c:choose>
</body>
</html>
