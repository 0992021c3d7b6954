<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %><%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<html>
<head><title>Mandate differences</title></head>
<body>
<h1>Mandate differences</h1>
<p class="message"><c:out value="${messageText}"/></p>
<c:if test="${not empty errors}"><ul class="errors"><c:forEach items="${errors}" var="e"><li class="error"><c:out value="${e.shortText}"/>: <c:out value="${e.longText}"/></li></c:forEach></ul></c:if>
<p>mandateId: <span class="mandateId"><c:out value="${mandateId}"/></span></p>
<p>sameCount: <span class="sameCount"><c:out value="${sameCount}"/></span></p>
<p>deleteCount: <span class="deleteCount"><c:out value="${deleteCount}"/></span></p>
<p>insertCount: <span class="insertCount"><c:out value="${insertCount}"/></span></p>
<p>change0Count: <span class="change0Count"><c:out value="${change0Count}"/></span></p>
<pre class="output"><c:out value="${output}"/></pre>
</body>
</html>
