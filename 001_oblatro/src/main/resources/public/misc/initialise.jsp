<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %><%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<html>
<head><title>The application has been initialised</title></head>
<body>
<h1>The application has been initialised</h1>
<p class="message"><c:out value="${messageText}"/></p>

</body>
</html>
