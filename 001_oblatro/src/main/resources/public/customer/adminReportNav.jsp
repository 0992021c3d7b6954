<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %><%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<html>
<head><title>Administration reports</title></head>
<body>
<h1>Administration reports</h1>
<p class="message"><c:out value="${messageText}"/></p>
<c:if test="${not empty messageKey}"><fmt:setBundle basename="i18n.general"/><p class="messageKey"><fmt:message key="${messageKey}"/></p></c:if>
<c:if test="${not empty errors}"><ul class="errors"><c:forEach items="${errors}" var="e"><li class="error severity${e.severity}"><c:out value="${e.shortText}"/>: <c:out value="${e.longText}"/></li></c:forEach></ul></c:if>
<ul class="reports"><c:forEach items="${reports}" var="r"><li><a href="adminReport.do?action=getReport&amp;reportId=<c:out value="${r.reportId}"/>&amp;output=html"><c:out value="${r.name}"/></a></li></c:forEach></ul>
</body>
</html>
