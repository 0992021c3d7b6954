<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %><%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<html>
<head><title>Report</title></head>
<body>
<h1>Report</h1>
<p class="message"><c:out value="${messageText}"/></p>
<c:if test="${not empty errors}"><ul class="errors"><c:forEach items="${errors}" var="e"><li class="error"><c:out value="${e.shortText}"/>: <c:out value="${e.longText}"/></li></c:forEach></ul></c:if>
<p>noRecordsFound: <span class="noRecordsFound"><c:out value="${noRecordsFound}"/></span></p>
<p>reportName: <span class="reportDetailBean_reportName"><c:out value="${reportDetailBean.reportName}"/></span></p>
<c:if test="${not empty requestScope['org.apache.struts.action.ERROR']}"><fmt:setBundle basename="i18n.userreport"/><ul class="strutsErrors"><c:forEach items="${requestScope['org.apache.struts.action.ERROR'].get()}" var="m"><li class="error"><fmt:message key="${m.key}"/></li></c:forEach></ul></c:if>
</body>
</html>
