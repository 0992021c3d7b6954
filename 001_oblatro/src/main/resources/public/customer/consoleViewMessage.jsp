<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %><%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<html>
<head><title>Message</title></head>
<body>
<h1>Message</h1>
<p class="message"><c:out value="${messageText}"/></p>
<c:if test="${not empty errors}"><ul class="errors"><c:forEach items="${errors}" var="e"><li class="error"><c:out value="${e.shortText}"/>: <c:out value="${e.longText}"/></li></c:forEach></ul></c:if>
<p>messageId: <span class="messageId"><c:out value="${messageId}"/></span></p>
<p>msgDisplayType: <span class="msgDisplayType"><c:out value="${msgDisplayType}"/></span></p>
<pre class="text"><c:out value="${text}"/></pre>
</body>
</html>
