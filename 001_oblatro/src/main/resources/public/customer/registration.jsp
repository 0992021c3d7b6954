<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %><%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<html>
<head><title>Registration</title></head>
<body>
<h1>Registration</h1>
<p class="message"><c:out value="${messageText}"/></p>
<p>Message manager <c:out value="${messageManagerVersion}"/>, local <c:out value="${localMeridianVersion}"/>, attached <c:out value="${attachedMeridianVersion}"/></p>
</body>
</html>
