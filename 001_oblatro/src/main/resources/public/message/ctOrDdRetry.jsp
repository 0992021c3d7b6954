<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %><%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<fmt:setLocale value="${sessionScope.user.locale}"/><fmt:setBundle basename="i18n.message"/>
<html>
<head><title>Retry</title></head>
<body>
<h1>Retry</h1>
<p class="message"><c:out value="${messageText}"/></p>
<c:if test="${not empty errors}"><ul class="errors"><c:forEach items="${errors}" var="e"><li class="error"><c:out value="${e.field}"/> <c:out value="${e.shortText}"/>: <c:out value="${e.longText}"/></li></c:forEach></ul></c:if>
<c:if test="${not empty messageKey}"><p class="messageKey"><fmt:message key="${messageKey}"><fmt:param value="${messageValue0}"/><fmt:param value="${messageValue1}"/></fmt:message></p></c:if>
<p>Message <span class="messageId"><c:out value="${messageId}"/></span> transaction <c:out value="${transactionId}"/></p><c:if test="${invalidAccountNumber}"><p class="error">Invalid account number</p></c:if>
<form method="post" action="ctOrDdRetry.do"><c:set var="tokenName" value="sessionToken${sessionScope.sessionuser}"/><input type="hidden" name="token" value="${sessionScope[tokenName]}"/><input type="hidden" name="messageId" value="<c:out value="${messageId}"/>"/><input type="hidden" name="category" value="<c:out value="${category}"/>"/><input type="hidden" name="mpmEventId" value="<c:out value="${mpmEventId}"/>"/><input type="hidden" name="isDd" value="<c:out value="${isDd}"/>"/>
<p>Agent <input type="text" name="agentId" value="<c:out value="${ctOrDdAgent}"/>"/> Account <input type="text" name="accountId" value="<c:out value="${ctOrDdAccount}"/>"/> <input type="submit" value="Retry"/></p></form>
</body>
</html>
