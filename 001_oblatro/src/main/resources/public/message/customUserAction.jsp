<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %><%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<fmt:setLocale value="${sessionScope.user.locale}"/><fmt:setBundle basename="i18n.general"/>
<html>
<head><title>Action</title></head>
<body>
<h1>Action</h1>
<p class="message"><c:out value="${messageText}"/></p>
<c:if test="${not empty errors}"><ul class="errors"><c:forEach items="${errors}" var="e"><li class="error"><c:out value="${e.field}"/> <c:out value="${e.shortText}"/>: <c:out value="${e.longText}"/></li></c:forEach></ul></c:if>
<c:if test="${not empty messageKey}"><p class="messageKey"><fmt:message key="${messageKey}"><fmt:param value="${messageValue0}"/><fmt:param value="${messageValue1}"/></fmt:message></p></c:if>
<form method="post" action="performQueueAction.do"><c:set var="tokenName" value="sessionToken${sessionScope.sessionuser}"/><input type="hidden" name="token" value="${sessionScope[tokenName]}"/><input type="hidden" name="queueAction" value="<c:out value="${queueAction}"/>"/><input type="hidden" name="messageIds" value="<c:out value="${messageIds}"/>"/><input type="hidden" name="category" value="<c:out value="${category}"/>"/><input type="hidden" name="queryId" value="<c:out value="${queryId}"/>"/><input type="hidden" name="performAction" value="true"/>
<p>Note <textarea name="noteNarrative"><c:out value="${noteNarrative}"/></textarea></p><input type="submit" value="Perform"/> <input type="submit" name="cancel" value="Cancel"/></form>
</body>
</html>
