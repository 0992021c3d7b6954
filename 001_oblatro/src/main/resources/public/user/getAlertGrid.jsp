<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %><%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<html>
<head><title>Alerts</title></head>
<body>
<h1>Alerts</h1>
<p class="message"><c:out value="${messageText}"/></p>
<form method="get" action="getAlertGrid.do">
<p>From <input type="text" name="startDate" value="<c:out value="${startDate}"/>"/> to <input type="text" name="endDate" value="<c:out value="${endDate}"/>"/>
<input type="checkbox" name="showAcknowledged" value="true"/> acknowledged too <input type="submit" value="Show"/></p>
</form>
<table border="1" class="alerts"><c:forEach items="${alerts}" var="a"><tr>
<td class="level"><c:out value="${a.level}"/></td><td class="key"><c:out value="${a.key}"/></td><td><c:out value="${a.date}"/></td>
<td class="alertMessage"><c:out value="${a.message}"/></td><td><c:out value="${a.acknowledgedBy}"/></td>
<td><c:if test="${a.alertType ne 'user'}"><a href="getAlertGrid.do?clear=<c:out value="${a.key}"/>">Acknowledge</a></c:if></td></tr></c:forEach></table>
</body>
</html>
