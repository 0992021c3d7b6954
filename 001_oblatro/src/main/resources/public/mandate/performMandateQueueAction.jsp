<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %><%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<html>
<head><title>Mandate queue action</title></head>
<body>
<h1>Mandate queue action</h1>
<p class="message"><c:out value="${messageText}"/></p>
<c:if test="${not empty errors}"><ul class="errors"><c:forEach items="${errors}" var="e"><li class="error"><c:out value="${e.shortText}"/>: <c:out value="${e.longText}"/></li></c:forEach></ul></c:if>
<p>queueAction: <span class="queueAction"><c:out value="${queueAction}"/></span></p>
<p>category: <span class="category"><c:out value="${category}"/></span></p>
<p>mandates: <span class="mandates"><c:out value="${mandates}"/></span></p>
</body>
</html>
