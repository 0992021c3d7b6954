<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %><%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<html>
<head><title>Mandate audit</title></head>
<body>
<h1>Mandate audit</h1>
<p class="message"><c:out value="${messageText}"/></p>
<c:if test="${not empty errors}"><ul class="errors"><c:forEach items="${errors}" var="e"><li class="error"><c:out value="${e.shortText}"/>: <c:out value="${e.longText}"/></li></c:forEach></ul></c:if>
<p>mandateRefId: <span class="mandateRefId"><c:out value="${mandateRefId}"/></span></p>
<p>category: <span class="category"><c:out value="${category}"/></span></p>
<table border="1" class="mandateAuditList"><c:forEach items="${mandateAuditList}" var="a"><tr><td><c:out value="${a}"/></td></tr></c:forEach></table>
</body>
</html>
