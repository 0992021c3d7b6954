<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %><%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<html>
<head><title>Static data audit</title></head>
<body>
<h1>Static data audit</h1>
<p class="message"><c:out value="${messageText}"/></p>
<c:if test="${not empty messageKey}"><fmt:setBundle basename="i18n.general"/><p class="messageKey"><fmt:message key="${messageKey}"/></p></c:if>
<c:if test="${not empty errors}"><ul class="errors"><c:forEach items="${errors}" var="e"><li class="error severity${e.severity}"><c:out value="${e.shortText}"/>: <c:out value="${e.longText}"/></li></c:forEach></ul></c:if>
<p class="tableName">tableName: <c:out value="${tableName}"/></p>
<p class="staticDataId">staticDataId: <c:out value="${staticDataId}"/></p>
<form method="get" action="staticDataAuditDiff.do"><input type="hidden" name="staticDataId" value="<c:out value="${staticDataId}"/>"/><input type="hidden" name="tableName" value="<c:out value="${tableName}"/>"/><input type="hidden" name="staticDataCompositeId" value="<c:out value="${staticDataCompositeId}"/>"/>
<table border="1" class="staticDataAuditList"><tr><th>First</th><th>Second</th><th>Date</th><th>Operation</th><th>User</th></tr>
<c:forEach items="${staticDataAuditList}" var="audit"><tr><td><input type="radio" name="staticdataaudit1" value="${audit.staticDataAuditId}"/></td><td><input type="radio" name="staticdataaudit2" value="${audit.staticDataAuditId}"/></td><td class="operationDateTime"><c:out value="${audit.formattedOperationDateTime}"/></td><td class="operation"><c:out value="${audit.operation}"/></td><td class="userId"><c:out value="${audit.userId}"/></td></tr></c:forEach></table>
<p><input type="submit" value="Compare"/></p></form>
</body>
</html>
