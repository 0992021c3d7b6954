<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %><%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<html>
<head><title>Compare repositories</title></head>
<body>
<h1>Compare repositories</h1>
<p class="message"><c:out value="${messageText}"/></p>
<c:if test="${not empty errors}"><ul class="errors"><c:forEach items="${errors}" var="e"><li class="error"><c:out value="${e.shortText}"/>: <c:out value="${e.longText}"/></li></c:forEach></ul></c:if>
<c:set var="tokenName" value="sessionToken${sessionScope.sessionuser}"/><form method="post" enctype="multipart/form-data" action="compareRepositories.do?token=${sessionScope[tokenName]}"><input type="hidden" name="action" value="sendFiles"/>
<p>Repository 1 <input type="file" name="repository1"/></p><p>Repository 2 <input type="file" name="repository2"/></p><p><input type="submit" value="Compare"/></p></form>
<table border="1" class="diffs"><tr><th>Source</th><th>Type</th><th>Description</th></tr><c:forEach items="${diffs}" var="d"><tr><td><c:out value="${d.source}"/></td><td><c:out value="${d.type}"/></td><td class="description"><c:out value="${d.description}"/></td></tr></c:forEach></table>
</body>
</html>
