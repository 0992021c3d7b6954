<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %><%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<fmt:setLocale value="${sessionScope.user.locale}"/><fmt:setBundle basename="i18n.query"/>
<html>
<head><title>Copy query</title></head>
<body>
<h1>Copy query</h1>
<p class="message"><c:out value="${messageText}"/></p>
<c:if test="${not empty errors}"><ul class="errors"><c:forEach items="${errors}" var="e"><li class="error"><c:out value="${e.field}"/> <c:out value="${e.shortText}"/>: <c:out value="${e.longText}"/></li></c:forEach></ul></c:if>
<c:if test="${not empty messageKey}"><p class="messageKey"><fmt:message key="${messageKey}"><fmt:param value="${messageValue0}"/><fmt:param value="${messageValue1}"/></fmt:message></p></c:if>
<p class="status"><c:out value="${status}"/></p><p>A query named <span class="queryName"><c:out value="${queryName}"/></span> already exists.</p>
<form method="post" action="createNewCopy.do"><c:set var="tokenName" value="sessionToken${sessionScope.sessionuser}"/><input type="hidden" name="token" value="${sessionScope[tokenName]}"/><input type="hidden" name="queryId" value="<c:out value="${queryId}"/>"/><input type="hidden" name="queryCategory" value="<c:out value="${queryCategory}"/>"/>New name <input type="text" name="newQueryName"/><input type="submit" value="Copy"/> <input type="submit" name="cancel" value="Cancel"/></form>
</body>
</html>
