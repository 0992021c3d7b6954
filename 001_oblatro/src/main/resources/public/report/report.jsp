<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %><%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<html>
<head><title>Reports</title></head>
<body>
<h1>Reports</h1>
<p class="message"><c:out value="${messageText}"/></p>
<c:if test="${not empty errors}"><ul class="errors"><c:forEach items="${errors}" var="e"><li class="error"><c:out value="${e.shortText}"/>: <c:out value="${e.longText}"/></li></c:forEach></ul></c:if>
<ul class="userHostGroups"><c:forEach items="${userHostGroups}" var="i"><li><c:out value="${i}"/></li></c:forEach></ul>
<table border="1" class="reportMap"><c:forEach items="${reportMap}" var="g"><tr><td><c:out value="${g.key}"/></td><td><c:forEach items="${g.value}" var="r"><a href="prepareExecuteReport.do?reportId=<c:out value="${r.reportId}"/>"><c:out value="${r.reportName}"/></a> </c:forEach></td></tr></c:forEach></table>
<p><a href="forwardReport.do?hostGroupId=<c:out value="${empty param.hostGroupId ? 1 : param.hostGroupId}"/>">Add report</a></p>
</body>
</html>
