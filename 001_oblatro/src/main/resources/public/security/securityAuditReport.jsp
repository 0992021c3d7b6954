<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %><html xmlns="http://www.w3.org/1999/xhtml">
<head><title><c:out value="${reportTitle}"/></title></head>
<body>
<h1><c:out value="${reportTitle}"/></h1>
<p><c:out value="${header_text_left}"/> <c:out value="${serverDateTime}"/> <c:out value="${header_text_right}"/></p>
<table>
<thead><tr><c:forEach items="${columns}" var="col"><th><c:out value="${col.shortLabel}"/></th></c:forEach></tr></thead>
<tbody><c:forEach items="${details}" var="row"><tr><c:forEach items="${columns}" var="col"><td><c:out value="${row[col.name]}"/></td></c:forEach></tr></c:forEach></tbody>
</table>
</body>
</html>
