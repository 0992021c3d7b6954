<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %><%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<html>
<head><title>Pending changes</title></head>
<body>
<h1>Pending changes</h1>
<p class="message"><c:out value="${messageText}"/></p>
<c:if test="${not empty messageKey}"><fmt:setBundle basename="i18n.general"/><p class="messageKey"><fmt:message key="${messageKey}"/></p></c:if>
<c:if test="${not empty errors}"><ul class="errors"><c:forEach items="${errors}" var="e"><li class="error severity${e.severity}"><c:out value="${e.shortText}"/>: <c:out value="${e.longText}"/></li></c:forEach></ul></c:if>
<p>Code table <span class="currCodeTabID"><c:out value="${currCodeTabID}"/></span></p>
<form method="post" action="staticDataAuthorisation.do"><c:set var="tokenName" value="sessionToken${sessionScope.sessionuser}"/><input type="hidden" name="token" value="${sessionScope[tokenName]}"/><input type="hidden" name="codeTableId" value="<c:out value="${currCodeTabID}"/>"/><input type="hidden" name="codeTableType" value="<c:out value="${codeTableType}"/>"/>
<table border="1" class="pendData"><tr><th></th><th>Id</th><th>Action</th><th>User</th><th>Record</th><th>Date</th></tr><c:forEach items="${pendData}" var="r"><tr><td><input type="checkbox" name="grid1_cb" value="<c:out value="${r.ID}"/>"/></td><td class="workId"><c:out value="${r.ID}"/></td><td><c:out value="${r.ACTION}"/></td><td><c:out value="${r.USERID}"/></td><td><c:out value="${r.RECORDKEY}"/></td><td><c:out value="${r.ACTIONDATETIME}"/></td></tr></c:forEach></table>
<p><button type="submit" name="action" value="authorise">Authorise</button> <button type="submit" name="action" value="reject">Reject</button></p></form>
</body>
</html>
