<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %><%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<html>
<head><title>Resources</title></head>
<body>
<h1>Resources</h1>
<p class="message"><c:out value="${messageText}"/></p>
<p class="status"><c:out value="${status}"/></p><ul class="languages"><c:forEach items="${languages}" var="i"><li><c:out value="${i}"/></li></c:forEach></ul><pre class="text"><c:out value="${text}"/></pre>
</body>
</html>
