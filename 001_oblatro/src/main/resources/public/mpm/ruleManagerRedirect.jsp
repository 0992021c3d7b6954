<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %><%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<html>
<head><title>Rule Manager</title></head>
<body>
<c:redirect url="${rulemanagerurl}"/>
<h1>Rule Manager</h1>
<p class="message"><c:out value="${messageText}"/></p>
<c:if test="${not empty errors}"><ul class="errors"><c:forEach items="${errors}" var="e"><li class="error"><c:out value="${e.shortText}"/>: <c:out value="${e.longText}"/></li></c:forEach></ul></c:if>
<p><a class="rulemanagerurl" href="<c:out value="${rulemanagerurl}"/>">Rule Manager</a></p>
</body>
</html>
