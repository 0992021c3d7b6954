<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %><%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<html>
<head><title>Toolbar</title></head>
<body>
<h1>Toolbar</h1>
<p class="message"><c:out value="${messageText}"/></p>
<p>Application <span class="applicationName"><c:out value="${applicationName}"/></span> (<c:out value="${deploymentMode}"/>)</p>
<p>Alerts: high <span class="alertHighCount"><c:out value="${alertHighCount}"/></span>, medium <span class="alertMediumCount"><c:out value="${alertMediumCount}"/></span>, low <span class="alertLowCount"><c:out value="${alertLowCount}"/></span></p>
<c:if test="${enableFileAct}"><ul class="menu"><li><a href="../fileAct/fileAct.do?action=fileActNav&amp;category=all">FileAct</a></li></ul></c:if>
</body>
</html>
