<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %><%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<html>
<head><title>Mandates</title></head>
<body>
<h1>Mandates</h1>
<p class="message"><c:out value="${messageText}"/></p>
<c:if test="${not empty errors}"><ul class="errors"><c:forEach items="${errors}" var="e"><li class="error"><c:out value="${e.shortText}"/>: <c:out value="${e.longText}"/></li></c:forEach></ul></c:if>
<p>category: <span class="category"><c:out value="${category}"/></span></p>
<p>mandateExchangeQueryId: <span class="mandateExchangeQueryId"><c:out value="${mandateExchangeQueryId}"/></span></p>
<ul class="userHostGroups"><c:forEach items="${userHostGroups}" var="i"><li><c:out value="${i}"/></li></c:forEach></ul>
<table border="1" class="mandateMap"><c:forEach items="${mandateMap}" var="m"><tr><td><c:out value="${m.key}"/></td><td><c:out value="${m.value}"/></td></tr></c:forEach></table>
</body>
</html>
