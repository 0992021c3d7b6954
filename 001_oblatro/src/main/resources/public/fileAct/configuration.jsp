<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %><%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<html>
<head><title>Configuration</title></head>
<body>
<h1>Configuration</h1>
<p class="message"><c:out value="${messageText}"/></p>
<c:if test="${not empty messageKey}"><fmt:setBundle basename="i18n.general"/><p class="messageKey"><fmt:message key="${messageKey}"/></p></c:if>
<c:if test="${not empty errors}"><ul class="errors"><c:forEach items="${errors}" var="e"><li class="error severity${e.severity}"><c:out value="${e.shortText}"/>: <c:out value="${e.longText}"/></li></c:forEach></ul></c:if>
<p>Tab <span class="tabId"><c:out value="${tabId}"/></span> action <c:out value="${action}"/></p>
<table border="1" class="values"><tr><c:forEach items="${columnNames}" var="n"><th><c:out value="${n}"/></th></c:forEach></tr><c:forEach items="${values}" var="row"><tr><c:forEach items="${columnNames}" var="n"><td><c:out value="${row[n]}"/></td></c:forEach></tr></c:forEach></table>
<table border="1" class="sagDetails"><c:forEach items="${sagDetails}" var="row"><tr><c:forEach items="${row}" var="f"><td><c:out value="${f.key}"/>: <c:out value="${f.value}"/></td></c:forEach></tr></c:forEach></table>
<p class="transferProfile"><c:out value="${transferProfile}"/></p>
</body>
</html>
