<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %><%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<html>
<head><title>Log in</title></head>
<body>
<h1>Log in</h1>
<p class="message"><c:out value="${messageText}"/></p>
<c:if test="${not empty logoutText}"><p class="logout"><c:out value="${logoutText}"/></p></c:if>
<c:if test="${not empty sessionOutText}"><p><c:out value="${sessionOutText}"/></p></c:if>
<c:if test="${hideLogin != true}">
<form method="post" action="${pageContext.request.contextPath}/user/login.do">
<input type="hidden" name="_customerId" value="1"/>
<input type="hidden" name="originalPath" value="<c:out value="${originalPath}"/>"/>
<p>User <input type="text" name="_username" value="<c:out value="${_username}"/>"/></p>
<p>Password <input type="password" name="_password"/></p>
<p><input type="submit" value="Log in"/></p>
</form>
</c:if>
</body>
</html>
