<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %><%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<html>
<head><title>Alerts</title></head>
<body>
<h1>Alerts</h1>
<p class="message"><c:out value="${messageText}"/></p>
<ul class="popupAlerts"><c:forEach items="${popupAlerts}" var="a"><li><c:out value="${a}" escapeXml="false"/></li></c:forEach></ul>
<ul class="links"><li><a href="popupAlert.do?action=pollForPopupAlerts">Check for new alerts</a></li><li><a href="popupAlert.do?action=displayPopupAlert">Show</a></li><li><a href="popupAlert.do?action=popupAlertAcknowledged">Acknowledge</a></li></ul>
</body>
</html>
