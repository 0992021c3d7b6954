<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %><%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<html>
<head><title>Licensed message volume</title></head>
<body>
<h1>Licensed message volume</h1>
<p class="message"><c:out value="${messageText}"/></p>
<c:if test="${not empty errors}"><ul class="errors"><c:forEach items="${errors}" var="e"><li class="error"><c:out value="${e.shortText}"/>: <c:out value="${e.longText}"/></li></c:forEach></ul></c:if>
<form method="post" action="adminReport.do"><c:set var="tokenName" value="sessionToken${sessionScope.sessionuser}"/><input type="hidden" name="token" value="${sessionScope[tokenName]}"/><input type="hidden" name="action" value="getReport"/><input type="hidden" name="reportId" value="messageLicenseReport"/>
<p>categoryVal <input type="text" name="categoryVal" value="<c:out value="${categoryVal}"/>"/></p>
<p>timeframeVal <input type="text" name="timeframeVal" value="<c:out value="${timeframeVal}"/>"/></p>
<p>output <input type="text" name="output" value="<c:out value="${output}"/>"/></p>
<p><input type="submit" value="Run"/></p>
</form>
<p>jsDateFormat: <span class="jsDateFormat"><c:out value="${jsDateFormat}"/></span></p>
<ul class="categoryText"><c:forEach items="${categoryText}" var="i"><li><c:out value="${i}"/></li></c:forEach></ul>
</body>
</html>
