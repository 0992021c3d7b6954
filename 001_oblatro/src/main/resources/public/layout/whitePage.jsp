<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %><%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<fmt:setBundle basename="i18n.general"/>
<html>
<head><title><c:if test="${not empty pageTitle}"><fmt:message key="${pageTitle}"/></c:if></title></head>
<body>
<h1><c:if test="${not empty pageTitle}"><fmt:message key="${pageTitle}"/></c:if></h1>
<p class="message"><c:out value="${messageText}"/></p>
<c:if test="${not empty messageKey}"><p class="messageKey"><fmt:message key="${messageKey}"><fmt:param value="${messageValue0}"/><fmt:param value="${messageValue1}"/></fmt:message></p></c:if>
</body>
</html>
