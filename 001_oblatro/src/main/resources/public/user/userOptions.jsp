<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %><%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<html>
<head><title>Options</title></head>
<body>
<h1>Options</h1>
<p class="message"><c:out value="${messageText}"/></p>
<form method="post" action="userOptions.do"><c:set var="tokenName" value="sessionToken${sessionScope.sessionuser}"/><input type="hidden" name="token" value="${sessionScope[tokenName]}"/>
<p>Language <select name="displayLanguage"><c:forEach items="${availableLocales}" var="l"><option value="<c:out value="${l}"/>"><c:out value="${l}"/></option></c:forEach></select></p>
<p>Time zone <select name="timezone"><c:forEach items="${timezones}" var="t"><option><c:out value="${t}"/></option></c:forEach></select></p>
<p><input type="submit" value="Save"/></p>
</form>
</body>
</html>
