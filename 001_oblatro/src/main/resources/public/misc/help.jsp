<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %><%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<html>
<head><title>Help</title></head>
<body>
<h1>Help</h1>
<p class="message"><c:out value="${messageText}"/></p>
<p class="helpContext"><c:out value="${helpContext}"/></p>
</body>
</html>
