<%@ page contentType="text/html; charset=UTF-8" %>
<html>
<head><title>Payments server</title></head>
<body>
<h1>Payments server</h1>
<p>The application is running.</p>
</body>
</html>
