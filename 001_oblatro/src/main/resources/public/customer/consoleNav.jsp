<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %><%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<html>
<head><title>Console</title></head>
<body>
<h1>Console</h1>
<p class="message"><c:out value="${messageText}"/></p>
<c:if test="${not empty messageKey}"><fmt:setBundle basename="i18n.general"/><p class="messageKey"><fmt:message key="${messageKey}"/></p></c:if>
<c:if test="${not empty errors}"><ul class="errors"><c:forEach items="${errors}" var="e"><li class="error severity${e.severity}"><c:out value="${e.shortText}"/>: <c:out value="${e.longText}"/></li></c:forEach></ul></c:if>
<form method="post" action="console.do"><c:set var="tokenName" value="sessionToken${sessionScope.sessionuser}"/><input type="hidden" name="token" value="${sessionScope[tokenName]}"/><input type="hidden" name="action" value="addControlModule"/>
<p>host <input type="text" name="host" value="<c:out value="${host}"/>"/></p>
<p>port <input type="text" name="port" value="<c:out value="${port}"/>"/></p>
<p>username <input type="text" name="username" value="<c:out value="${username}"/>"/></p>
<p>password <input type="text" name="password" value="<c:out value="${password}"/>"/></p>
<p>reposPort <input type="text" name="reposPort" value="<c:out value="${reposPort}"/>"/></p>
<p>reposUsername <input type="text" name="reposUsername" value="<c:out value="${reposUsername}"/>"/></p>
<p>reposPassword <input type="text" name="reposPassword" value="<c:out value="${reposPassword}"/>"/></p>
<p><input type="submit" value="Add control module"/></p>
</form>
<table border="1" class="servers"><c:forEach items="${servers}" var="s"><tr><td><c:out value="${s.key}"/></td><td><a href="console.do?action=deleteServer&amp;server=<c:out value="${s.key}"/>">Delete</a></td></tr></c:forEach></table>
<c:if test="${not empty servers}"><p><a href="console.do?action=getDetail">Detail</a></p></c:if>
</body>
</html>
