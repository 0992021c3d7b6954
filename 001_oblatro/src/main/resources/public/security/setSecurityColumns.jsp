<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %><%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<html>
<head><title>Columns</title></head>
<body>
<h1>Columns</h1>
<p class="message"><c:out value="${messageText}"/></p>
<p class="category"><c:out value="${category}"/></p><ul class="messageCols"><c:forEach items="${messageCols}" var="i"><li><c:out value="${i}"/></li></c:forEach></ul><ul class="messageHdrs"><c:forEach items="${messageHdrs}" var="i"><li><c:out value="${i}"/></li></c:forEach></ul>
</body>
</html>
