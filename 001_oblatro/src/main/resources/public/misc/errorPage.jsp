<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %><%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<html>
<head><title>Error</title></head>
<body>
<h1>Error</h1>
<p class="message"><c:out value="${messageText}"/></p>
<p class="error"><c:out value="${message}"/></p>
<p>Time: <c:out value="${timeString}"/> Page: <c:out value="${uri}"/></p>
<c:if test="${testMode}"><pre><c:out value="${stackTrace}"/></pre></c:if>
</body>
</html>
<%-- committed here: the embedded Tomcat would otherwise put its own report for the exception that ExceptionHandler leaves in the request in place of this page --%><% out.flush(); %>
