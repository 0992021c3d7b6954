<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %><%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<fmt:setLocale value="${sessionScope.user.locale}"/><fmt:setBundle basename="i18n.message"/>
<html>
<head><title>Message differences</title></head>
<body>
<h1>Message differences</h1>
<p class="message"><c:out value="${messageText}"/></p>
<c:if test="${not empty errors}"><ul class="errors"><c:forEach items="${errors}" var="e"><li class="error"><c:out value="${e.field}"/> <c:out value="${e.shortText}"/>: <c:out value="${e.longText}"/></li></c:forEach></ul></c:if>
<c:if test="${not empty messageKey}"><p class="messageKey"><fmt:message key="${messageKey}"><fmt:param value="${messageValue0}"/><fmt:param value="${messageValue1}"/></fmt:message></p></c:if>
<p>Message <span class="messageId"><c:out value="${messageId}"/></span>: <span class="sameCount"><c:out value="${sameCount}"/></span> same, <span class="insertCount"><c:out value="${insertCount}"/></span> inserted, <span class="deleteCount"><c:out value="${deleteCount}"/></span> deleted, <span class="changeCount"><c:out value="${change0Count}"/>/<c:out value="${change1Count}"/></span> changed</p>
<table class="diff">${output}</table>
</body>
</html>
