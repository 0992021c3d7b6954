<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %><%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<html>
<head><title>Administration report</title></head>
<body>
<h1>Administration report</h1>
<p class="message"><c:out value="${messageText}"/></p>
<c:if test="${not empty errors}"><ul class="errors"><c:forEach items="${errors}" var="e"><li class="error"><c:out value="${e.shortText}"/>: <c:out value="${e.longText}"/></li></c:forEach></ul></c:if>
<p>reportDate: <span class="reportDate"><c:out value="${reportDate}"/></span></p>
<p>categoryText: <span class="categoryText"><c:out value="${categoryText}"/></span></p>
<p>fopEnable: <span class="fopEnable"><c:out value="${fopEnable}"/></span></p>
<ul class="categoryOrder"><c:forEach items="${categoryOrder}" var="i"><li><c:out value="${i}"/></li></c:forEach></ul>
<table border="1" class="data"><c:forEach items="${data}" var="row"><tr><td><c:out value="${row}"/></td></tr></c:forEach></table>
</body>
</html>
