<%@ page contentType="text/html; charset=UTF-8" %>
<html>
<head><title>Licence server not reachable</title></head>
<body>
<h1>Licence server not reachable</h1>
<p>The server could not connect to the licence server, so the application was not started.
Please contact your administrator.</p>
</body>
</html>
