<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %><%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<html>
<head><title>Edit report</title></head>
<body>
<h1>Edit report</h1>
<p class="message"><c:out value="${messageText}"/></p>
<c:if test="${not empty errors}"><ul class="errors"><c:forEach items="${errors}" var="e"><li class="error"><c:out value="${e.shortText}"/>: <c:out value="${e.longText}"/></li></c:forEach></ul></c:if>
<script type="text/javascript">
// Each parameter is posted as name^type^value, the form ReportDetailBean reads; an empty field is not posted.
function postParams(form) { var f = form.querySelectorAll('input[name=paramDetails]'); for (var i = 0; i < f.length; i++) f[i].disabled = !f[i].value; }
</script>
<form method="post" action="saveEditReport.do" onsubmit="postParams(this)"><c:set var="tokenName" value="sessionToken${sessionScope.sessionuser}"/><input type="hidden" name="token" value="${sessionScope[tokenName]}"/><input type="hidden" name="reportId" value="${reportDetailBean.reportId}"/>
<p>reportName <input type="text" name="reportName" value="<c:out value="${reportDetailBean.reportName}"/>"/></p>
<p>description <input type="text" name="description" value="<c:out value="${reportDetailBean.description}"/>"/></p>
<p>path <input type="text" name="path" value="<c:out value="${reportDetailBean.path}"/>"/></p>
<p>format <input type="text" name="format" value="<c:out value="${reportDetailBean.format}"/>"/></p>
<p>resourceName <input type="text" name="resourceName" value="<c:out value="${reportDetailBean.resourceName}"/>"/></p>
<p>reportGroupId <input type="text" name="reportGroupId" value="<c:out value="${reportDetailBean.reportGroupId}"/>"/></p>
<p>hostGroupId <input type="text" name="hostGroupId" value="<c:out value="${reportDetailBean.hostGroupId}"/>"/></p>
<c:forEach items="${reportDetailBean.paramDetails}" var="p"><p>paramDetails <input type="text" name="paramDetails" value="<c:out value="${p}"/>"/></p></c:forEach>
<p>paramDetails (name^type^value) <input type="text" name="paramDetails" value=""/></p>
<p>extendedDateType <input type="text" name="extendedDateType" value="<c:out value="${reportDetailBean.extendedDateType}"/>"/></p>
<p><input type="submit" value="Save"/></p>
</form>
<ul class="reportGroup"><c:forEach items="${reportGroup}" var="i"><li><c:out value="${i}"/></li></c:forEach></ul>
</body>
</html>
