<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %><%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<html>
<head><title>The application could not be initialised</title></head>
<body>
<h1>The application could not be initialised</h1>
<p class="message"><c:out value="${messageText}"/></p>
<p class="diagnosis"><c:out value="${diagnosis}"/></p>
<p><c:out value="${exception}"/></p>
<pre><c:out value="${stacktrace}"/></pre>
</body>
</html>
