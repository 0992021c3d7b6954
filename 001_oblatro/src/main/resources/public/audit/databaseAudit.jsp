<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %><%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<html>
<head><title>Database</title></head>
<body>
<h1>Database</h1>
<p class="message"><c:out value="${messageText}"/></p>
<c:if test="${not empty errors}"><ul class="errors"><c:forEach items="${errors}" var="e"><li class="error"><c:out value="${e.shortText}"/>: <c:out value="${e.longText}"/></li></c:forEach></ul></c:if>
<form method="get" action="databaseAudit.do"><p>Connection <select name="connection"><c:forEach items="${connections}" var="c1"><option<c:if test="${c1 == connection}"> selected="selected"</c:if>><c:out value="${c1}"/></option></c:forEach></select>
Table <input type="text" name="tableName" value="<c:out value="${tableName}"/>"/> <input type="submit" value="Show"/></p></form>
<p>Rows: <span class="count"><c:out value="${count}"/></span></p><ul class="tableNames"><c:forEach items="${tableNames}" var="i"><li><c:choose><c:when test="${i == '----'}"><c:out value="${i}"/></c:when><c:otherwise><a href="databaseAudit.do?connection=<c:out value="${connection}"/>&amp;tableName=<c:out value="${i}"/>"><c:out value="${i}"/></a></c:otherwise></c:choose></li></c:forEach></ul><table border="1" class="columns"><c:forEach items="${columns}" var="row"><tr><td><c:out value="${row.name}"/></td><td><c:out value="${row.typeName}"/></td><td><c:out value="${row.label}"/></td><td><c:out value="${row['class']}"/></td></tr></c:forEach></table>
</body>
</html>
