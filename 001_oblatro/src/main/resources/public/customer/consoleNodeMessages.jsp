<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %><%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<html>
<head><title>Node messages</title></head>
<body>
<h1>Node messages</h1>
<p class="message"><c:out value="${messageText}"/></p>
<c:if test="${not empty errors}"><ul class="errors"><c:forEach items="${errors}" var="e"><li class="error"><c:out value="${e.shortText}"/>: <c:out value="${e.longText}"/></li></c:forEach></ul></c:if>
<p>server: <span class="server"><c:out value="${server}"/></span></p>
<p>repository: <span class="repository"><c:out value="${repository}"/></span></p>
<p>node: <span class="node"><c:out value="${node}"/></span></p>
<ul class="columns"><c:forEach items="${columns}" var="i"><li><c:out value="${i}"/></li></c:forEach></ul>
<ul class="messages"><c:forEach items="${messages}" var="i"><li><c:out value="${i}"/></li></c:forEach></ul>
</body>
</html>
