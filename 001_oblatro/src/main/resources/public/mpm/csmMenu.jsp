<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %><%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<html>
<head><title>Payment systems</title></head>
<body>
<h1>Payment systems</h1>
<p class="message"><c:out value="${messageText}"/></p>
<c:if test="${not empty errors}"><ul class="errors"><c:forEach items="${errors}" var="e"><li class="error"><c:out value="${e.shortText}"/>: <c:out value="${e.longText}"/></li></c:forEach></ul></c:if>
<ul class="csmList"><c:forEach items="${csmList}" var="i"><li><c:choose><c:when test="${empty i.csmName}"><c:out value="${i.csmDisplayName}"/></c:when><c:otherwise><a href="prepareCSMView.do?csmName=<c:out value="${i.csmName}"/>"><c:out value="${i.csmDisplayName}"/></a></c:otherwise></c:choose></li></c:forEach></ul>
<p><a href="forwardCSM.do?mode=new">New payment system</a></p>
</body>
</html>
