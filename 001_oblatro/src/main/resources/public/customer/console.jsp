<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %><%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<html>
<head><title>Console</title></head>
<body>
<h1>Console</h1>
<p class="message"><c:out value="${messageText}"/></p>
<c:if test="${not empty messageKey}"><fmt:setBundle basename="i18n.general"/><p class="messageKey"><fmt:message key="${messageKey}"/></p></c:if>
<c:if test="${not empty errors}"><ul class="errors"><c:forEach items="${errors}" var="e"><li class="error severity${e.severity}"><c:out value="${e.shortText}"/>: <c:out value="${e.longText}"/></li></c:forEach></ul></c:if>
<table border="1" class="results"><c:forEach items="${results}" var="row"><tr><c:forEach items="${row}" var="f"><td><c:out value="${f.key}"/>: <c:out value="${f.value}"/></td></c:forEach></tr></c:forEach></table>
<p>consoleRefreshInterval: <span class="consoleRefreshInterval"><c:out value="${consoleRefreshInterval}"/></span></p>
<ul class="consoleRefreshIntervals"><c:forEach items="${consoleRefreshIntervals}" var="o"><li><c:out value="${o.value}"/>: <c:out value="${o.text}"/></li></c:forEach></ul>
<table border="1" class="servers"><c:forEach items="${servers}" var="s"><tr><td><c:out value="${s.key}"/></td><td><c:out value="${s.value}"/></td></tr></c:forEach></table>
<p>server: <span class="server"><c:out value="${server}"/></span> repository: <span class="repository"><c:out value="${repository}"/></span> node: <span class="node"><c:out value="${node}"/></span></p>
<table border="1" class="messages"><tr><c:forEach items="${columns}" var="col"><th><c:out value="${col.shortLabel}"/></th></c:forEach></tr><c:forEach items="${messages}" var="m"><tr><c:forEach items="${columns}" var="col"><td><c:out value="${m[col.name]}"/></td></c:forEach></tr></c:forEach></table>
<p>messageId: <span class="messageId"><c:out value="${messageId}"/></span></p>
<pre class="text"><c:out value="${text}"/></pre>
</body>
</html>
