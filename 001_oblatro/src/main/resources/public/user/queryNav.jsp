<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %><%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<html>
<head><title>Queries</title></head>
<body>
<h1>Queries</h1>
<p class="hostGroups">Host group <c:forEach items="${userHostGroups}" var="g"><a href="listQuery.do?queryNavType=<c:out value="${param.queryNavType}"/>&amp;hostGroupId=${g.hostGroupId}"><c:out value="${g.groupDescription}"/></a> </c:forEach></p>
<p class="message"><c:out value="${messageText}"/></p>
<c:forEach items="${menus}" var="menu"><h2 class="category"><c:out value="${menu.name}"/></h2>
<ul class="queries"><c:forEach items="${menu.items}" var="q"><li><a href="../query/messageList.do?queryId=${q.queryId}&amp;category=<c:out value="${q.category}"/>">${q.queryName}</a><c:if test="${q.queryOp == 'maintain'}"> <a class="definition" href="../query/query.do?action=getQuery&amp;queryId=${q.queryId}">Definition</a></c:if></li></c:forEach></ul><p><a class="newQuery" href="../query/query.do?action=newQuery&amp;queryCategory=<c:out value="${menu.name}"/>">New query</a></p></c:forEach>
</body>
</html>
