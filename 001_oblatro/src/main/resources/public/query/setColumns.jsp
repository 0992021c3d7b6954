<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %><%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<fmt:setLocale value="${sessionScope.user.locale}"/><fmt:setBundle basename="i18n.message"/>
<html>
<head><title>Columns</title></head>
<body>
<h1>Columns</h1>
<p class="message"><c:out value="${messageText}"/></p>
<c:if test="${not empty errors}"><ul class="errors"><c:forEach items="${errors}" var="e"><li class="error"><c:out value="${e.field}"/> <c:out value="${e.shortText}"/>: <c:out value="${e.longText}"/></li></c:forEach></ul></c:if>
<c:if test="${not empty messageKey}"><p class="messageKey"><fmt:message key="${messageKey}"><fmt:param value="${messageValue0}"/><fmt:param value="${messageValue1}"/></fmt:message></p></c:if>
<form method="post" action="setColumns.do"><c:set var="tokenName" value="sessionToken${sessionScope.sessionuser}"/><input type="hidden" name="token" value="${sessionScope[tokenName]}"/><input type="hidden" name="category" value="<c:out value="${category}"/>"/>
<p>Columns <input type="text" name="columns" value="<c:out value="${messageCols}"/>"/> (default <span class="default"><c:out value="${messageColDefault}"/></span>)</p>
<p>Details <input type="text" name="headers" value="<c:out value="${messageHdrs}"/>"/> (default <c:out value="${messageHdrDefault}"/>)</p>
<table class="fields"><c:forEach items="${fieldOrder}" var="f" varStatus="i"><tr><td><c:out value="${f}"/></td><td><c:out value="${fieldText[i.index]}"/></td></tr></c:forEach></table>
<input type="submit" value="Save"/></form>
</body>
</html>
