<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %><%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<html>
<head><title>Raise an alert</title></head>
<body>
<h1>Raise an alert</h1>
<p class="message"><c:out value="${messageText}"/></p>
<c:if test="${not empty errors}"><ul class="errors"><c:forEach items="${errors}" var="e"><li class="error"><c:out value="${e.shortText}"/>: <c:out value="${e.longText}"/></li></c:forEach></ul></c:if>
<form method="post" action="createAlert.do"><c:set var="tokenName" value="sessionToken${sessionScope.sessionuser}"/><input type="hidden" name="token" value="${sessionScope[tokenName]}"/><input type="hidden" name="createAlert" value="true"/>
<p>User <input type="text" name="alertUser" value="<c:out value="${alertUser}"/>"/> Message <input type="text" name="alertMessage" value="<c:out value="${alertMessage}"/>"/> <input type="submit" value="Raise"/></p></form>
</body>
</html>
