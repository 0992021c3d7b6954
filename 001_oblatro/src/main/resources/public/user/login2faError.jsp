<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %><%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<html>
<head><title>Log in: passcode refused</title></head>
<body>
<h1>Log in: passcode refused</h1>
<p class="message"><c:out value="${messageText}"/></p>
<p class="dfaAuthentication"><c:out value="${dfaAuthentication}"/></p>
<p><a href="${pageContext.request.contextPath}/user/login.do">Log in again</a></p>
</body>
</html>
