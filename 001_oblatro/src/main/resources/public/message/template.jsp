<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %><%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<fmt:setLocale value="${sessionScope.user.locale}"/><fmt:setBundle basename="i18n.message"/>
<html>
<head><title>Template</title></head>
<body>
<h1>Template</h1>
<p class="message"><c:out value="${messageText}"/></p>
<c:if test="${not empty errors}"><ul class="errors"><c:forEach items="${errors}" var="e"><li class="error"><c:out value="${e.field}"/> <c:out value="${e.shortText}"/>: <c:out value="${e.longText}"/></li></c:forEach></ul></c:if>
<c:if test="${not empty messageKey}"><p class="messageKey"><fmt:message key="${messageKey}"><fmt:param value="${messageValue0}"/><fmt:param value="${messageValue1}"/></fmt:message></p></c:if>
<form method="post" action="template.do"><c:set var="tokenName" value="sessionToken${sessionScope.sessionuser}"/><input type="hidden" name="token" value="${sessionScope[tokenName]}"/><input type="hidden" name="templateId" value="<c:out value="${templateId}"/>"/>
<p>Name <input type="text" name="templateName" value="<c:out value="${templateName}"/>"/> System <c:out value="${systemName}"/> Type <span class="messageType"><c:out value="${messageType}"/></span></p>
<table class="headers"><c:forEach items="${visibleHeaders}" var="h"><tr><th><c:out value="${h}"/></th><td><c:out value="${headers[h]}"/></td></tr></c:forEach></table>
<p><textarea name="text" rows="20" cols="80"><c:out value="${xml}"/></textarea></p>
<p>Roles <c:forEach items="${roleNames}" var="r"><c:out value="${r}"/> </c:forEach></p>
<button type="submit" name="action" value="save">Save</button> <button type="submit" name="action" value="delete">Delete</button></form>
</body>
</html>
