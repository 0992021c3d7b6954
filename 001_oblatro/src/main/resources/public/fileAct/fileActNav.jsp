<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %><%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<html>
<head><title>FileAct</title></head>
<body>
<h1>FileAct</h1>
<p class="message"><c:out value="${messageText}"/></p>
<c:if test="${not empty messageKey}"><fmt:setBundle basename="i18n.general"/><p class="messageKey"><fmt:message key="${messageKey}"/></p></c:if>
<c:if test="${not empty errors}"><ul class="errors"><c:forEach items="${errors}" var="e"><li class="error severity${e.severity}"><c:out value="${e.shortText}"/>: <c:out value="${e.longText}"/></li></c:forEach></ul></c:if>
<ul class="menu"><li><a href="../user/listQuery.do?queryNavType=fileAct">Files</a></li><li><a href="transferProfile.do?action=getConfig">Transfer profiles</a></li><li><a href="sagConfiguration.do?action=getConfig">SAG configuration</a></li></ul>
</body>
</html>
