<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %><%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<html>
<head><title>Alerts</title></head>
<body>
<h1>Alerts</h1>
<p class="message"><c:out value="${messageText}"/></p>
<form method="get" action="getAlerts.do">
<p>From <input type="text" name="startDate" value="<c:out value="${startDate}"/>"/> to <input type="text" name="endDate" value="<c:out value="${endDate}"/>"/>
<input type="checkbox" name="showAcknowledged" value="true"<c:if test="${showAcknowledged == 'true'}"> checked="checked"</c:if>/> acknowledged too <input type="submit" value="Show"/></p>
</form>
<table border="1" class="alerts"><tr><c:forEach items="${alertColumns}" var="col"><th><c:out value="${col.shortLabel}"/></th></c:forEach><th></th></tr>
<c:forEach items="${alerts}" var="a"><tr><c:forEach items="${alertColumns}" var="col"><td class="<c:out value="${col.name}"/>"><c:out value="${a[col.name]}"/></td></c:forEach>
<td><c:if test="${a.alertType ne 'user'}"><a href="getAlerts.do?clear=<c:out value="${a.key}"/>">Acknowledge</a></c:if></td></tr></c:forEach></table>
</body>
</html>
