<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %><%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<html>
<head><title>Console detail</title></head>
<body>
<h1>Console detail</h1>
<p class="message"><c:out value="${messageText}"/></p>
<c:if test="${not empty errors}"><ul class="errors"><c:forEach items="${errors}" var="e"><li class="error"><c:out value="${e.shortText}"/>: <c:out value="${e.longText}"/></li></c:forEach></ul></c:if>
<p>consoleRefreshInterval: <span class="consoleRefreshInterval"><c:out value="${consoleRefreshInterval}"/></span></p>
<p>displayType: <span class="displayType"><c:out value="${displayType}"/></span></p>
<ul class="consoleRefreshIntervals"><c:forEach items="${consoleRefreshIntervals}" var="i"><li><c:out value="${i}"/></li></c:forEach></ul>
<table border="1" class="servers"><c:forEach items="${servers}" var="s"><tr><td><c:out value="${s.key}"/></td><td><c:out value="${s.value}"/></td></tr></c:forEach></table>
</body>
</html>
