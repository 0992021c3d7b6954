<%@ page contentType="text/html; charset=UTF-8" %>
<html>
<head><title>No valid licence</title></head>
<body>
<h1>No valid licence</h1>
<p>A valid licence was not found for this application, so the application was not started.
Please contact your administrator.</p>
</body>
</html>
