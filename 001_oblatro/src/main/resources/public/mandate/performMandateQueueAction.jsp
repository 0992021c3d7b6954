<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %><%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<html>
<head><title>Mandate queue action</title></head>
<body>
<h1>Mandate queue action</h1>
<p class="message"><c:out value="${messageText}"/></p>
<c:if test="${not empty errors}"><ul class="errors"><c:forEach items="${errors}" var="e"><li class="error"><c:out value="${e.shortText}"/>: <c:out value="${e.longText}"/></li></c:forEach></ul></c:if>
<p>queueAction: <span class="queueAction"><c:out value="${queueAction}"/></span></p>
<p>category: <span class="category"><c:out value="${category}"/></span></p>
<p>result: <span class="mandates_result"><c:out value="${mandates.result}"/></span></p>
<p>mandateId: <span class="mandates_mandateId"><c:out value="${mandates.mandateId}"/></span></p>
<p>invalidQueue: <span class="mandates_invalidQueue"><c:out value="${mandates.invalidQueue}"/></span></p>
<p>invalidAction: <span class="mandates_invalidAction"><c:out value="${mandates.invalidAction}"/></span></p>
</body>
</html>
