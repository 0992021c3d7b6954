<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %><%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<html>
<head><title>Run report</title></head>
<body>
<h1>Run report</h1>
<p class="message"><c:out value="${messageText}"/></p>
<c:if test="${not empty errors}"><ul class="errors"><c:forEach items="${errors}" var="e"><li class="error"><c:out value="${e.shortText}"/>: <c:out value="${e.longText}"/></li></c:forEach></ul></c:if>
<form method="post" action="executeReport.do"><c:set var="tokenName" value="sessionToken${sessionScope.sessionuser}"/><input type="hidden" name="token" value="${sessionScope[tokenName]}"/><input type="hidden" name="reportId" value="${reportDetailBean.reportId}"/>
<c:forEach items="${reportDetailBean.paramDetails}" var="p"><p>paramDetails <input type="text" name="paramDetails" value="<c:out value="${p}"/>"/></p></c:forEach>
<p>format <input type="text" name="format" value="<c:out value="${reportDetailBean.format}"/>"/></p>
<p><input type="submit" value="Run"/></p>
</form>
<p>reportName: <span class="reportDetailBean_reportName"><c:out value="${reportDetailBean.reportName}"/></span></p>
<p>description: <span class="reportDetailBean_description"><c:out value="${reportDetailBean.description}"/></span></p>
</body>
</html>
