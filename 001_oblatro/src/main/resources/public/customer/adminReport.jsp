<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %><%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<html>
<head><title>Administration reports</title></head>
<body>
<h1>Administration reports</h1>
<p class="message"><c:out value="${messageText}"/></p>
<c:if test="${not empty messageKey}"><fmt:setBundle basename="i18n.general"/><p class="messageKey"><fmt:message key="${messageKey}"/></p></c:if>
<c:if test="${not empty errors}"><ul class="errors"><c:forEach items="${errors}" var="e"><li class="error severity${e.severity}"><c:out value="${e.shortText}"/>: <c:out value="${e.longText}"/></li></c:forEach></ul></c:if>
<table border="1" class="results"><c:forEach items="${results}" var="row"><tr><c:forEach items="${row}" var="f"><td><c:out value="${f.key}"/>: <c:out value="${f.value}"/></td></c:forEach></tr></c:forEach></table>
<p>reportDate: <span class="reportDate"><c:out value="${reportDate}"/></span></p>
<c:if test="${not empty categoryOrder}">
<ul class="categoryText"><c:forEach items="${categoryText}" var="i"><li><c:out value="${i}"/></li></c:forEach></ul>
<form method="post" action="adminReport.do"><c:set var="tokenName" value="sessionToken${sessionScope.sessionuser}"/><input type="hidden" name="token" value="${sessionScope[tokenName]}"/><input type="hidden" name="action" value="getReport"/><input type="hidden" name="reportId" value="messageLicenseReport"/>
<p>categoryVal <input type="text" name="categoryVal"/> timeframeVal <input type="text" name="timeframeVal"/> output <input type="text" name="output" value="html"/></p>
<p><input type="submit" value="Run"/></p>
</form>
</c:if>
<c:choose><c:when test="${param.reportId == 'queryDefinitions'}">
<table border="1" class="data"><tr><th>Category</th><th>Name</th><th>User</th><th>Query id</th><th>Host group</th><th>Role</th><th>Criteria</th><th>Order by</th><th>Alert count</th><th>Alert time</th><th>Auto count</th></tr><c:forEach items="${data}" var="row"><tr><td><c:out value="${row.category}"/></td><td><c:out value="${row.name}"/></td><td><c:out value="${row.username}"/></td><td><c:out value="${row.queryId}"/></td><td><c:out value="${row.hostGroupId}"/></td><td><c:out value="${row.roleId}"/></td><td><c:out value="${row.queryCriteria}"/></td><td><c:out value="${row.orderBy}"/></td><td><c:out value="${row.alertCount}"/></td><td><c:out value="${row.alertMinTime}"/></td><td><c:out value="${row.autoCount}"/></td></tr></c:forEach></table>
</c:when><c:otherwise>
<table border="1" class="data"><c:forEach items="${data}" var="row"><tr><td><c:out value="${row.MESSAGECATEGORY}"/></td><td><c:out value="${row.YEAR}"/></td><td><c:out value="${row.MONTH}"/></td><td><c:out value="${row.MESSAGECOUNT}"/></td></tr></c:forEach></table>
</c:otherwise></c:choose>
</body>
</html>
