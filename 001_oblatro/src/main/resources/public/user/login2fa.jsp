<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %><%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<html>
<head><title>Log in: passcode</title></head>
<body>
<h1>Log in: passcode</h1>
<p class="message"><c:out value="${messageText}"/></p>
<form method="post" action="${pageContext.request.contextPath}/user/login.do">
<input type="hidden" name="_customerId" value="1"/>
<input type="hidden" name="_username" value="<c:out value="${_username}"/>"/>
<input type="hidden" name="_password" value="<c:out value="${_password}"/>"/>
<p>Passcode <input type="password" name="_passcode"/></p>
<p><input type="submit" value="Log in"/> <a href="${pageContext.request.contextPath}/user/logout.do">Cancel</a></p>
</form>
</body>
</html>
