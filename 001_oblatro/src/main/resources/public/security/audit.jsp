<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %><%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<html>
<head><title>Security audit</title></head>
<body>
<h1>Security audit</h1>
<p class="message"><c:out value="${messageText}"/></p>
<c:if test="${not empty errors}"><ul class="errors"><c:forEach items="${errors}" var="e"><li class="error"><c:out value="${e.shortText}"/>: <c:out value="${e.longText}"/></li></c:forEach></ul></c:if>
<form method="get" action="audit.do"><p>Filter <select name="auditFilter"><c:forEach items="${auditFilters}" var="f"><option><c:out value="${f}"/></option></c:forEach></select> <input type="submit" value="Show"/>
<a href="getSecurityAuditReport.do">Report</a></p></form>
<c:if test="${canAuthorise}"><form method="post" action="audit.do"><c:set var="tokenName" value="sessionToken${sessionScope.sessionuser}"/><input type="hidden" name="token" value="${sessionScope[tokenName]}"/><input type="hidden" name="timestamp" value="${timestamp}"/>
<p><button type="submit" name="action" value="authorise">Authorise</button> <button type="submit" name="action" value="reject">Reject</button></p></form></c:if>
<table border="1" class="auditDetails"><tr><c:forEach items="${auditColumns}" var="col"><th><c:out value="${col.shortLabel}"/></th></c:forEach></tr><c:forEach items="${auditDetails}" var="row"><tr><c:forEach items="${auditColumns}" var="col"><td><c:out value="${row[col.name]}"/></td></c:forEach></tr></c:forEach></table>
</body>
</html>
