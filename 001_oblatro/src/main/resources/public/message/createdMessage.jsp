<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %><%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<fmt:setLocale value="${sessionScope.user.locale}"/><fmt:setBundle basename="i18n.message"/>
<html>
<head><title>Message created</title></head>
<body>
<h1>Message created</h1>
<p class="message"><c:out value="${messageText}"/></p>
<c:if test="${not empty errors}"><ul class="errors"><c:forEach items="${errors}" var="e"><li class="error"><c:out value="${e.field}"/> <c:out value="${e.shortText}"/>: <c:out value="${e.longText}"/></li></c:forEach></ul></c:if>
<c:if test="${not empty messageKey}"><p class="messageKey"><fmt:message key="${messageKey}"><fmt:param value="${messageValue0}"/><fmt:param value="${messageValue1}"/></fmt:message></p></c:if>
<p>Message <span class="messageId"><c:out value="${messageId}"/></span> <span class="newMessageId"><c:out value="${newMessageId}"/></span></p>
<table class="headers"><c:forEach items="${visibleHeaders}" var="h"><tr><th><c:out value="${h}"/></th><td><c:out value="${headers[h]}"/></td></tr></c:forEach></table>
<pre class="text"><c:out value="${text}" escapeXml="${empty newMessageId}"/></pre><pre class="xml"><c:out value="${xml}"/></pre>
</body>
</html>
