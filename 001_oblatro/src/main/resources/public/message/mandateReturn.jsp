<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %><%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %><%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions" %>
<fmt:setLocale value="${sessionScope.user.locale}"/><fmt:setBundle basename="i18n.message"/>
<html>
<head><title>Mandate return</title></head>
<body>
<h1>Mandate return</h1>
<p class="message"><c:out value="${messageText}"/></p>
<c:if test="${not empty errors}"><ul class="errors"><c:forEach items="${errors}" var="e"><li class="error"><c:out value="${e.field}"/> <c:out value="${e.shortText}"/>: <c:out value="${e.longText}"/></li></c:forEach></ul></c:if>
<c:if test="${not empty messageKey}"><p class="messageKey"><fmt:message key="${messageKey}"><fmt:param value="${messageValue0}"/><fmt:param value="${messageValue1}"/></fmt:message></p></c:if>
<p>Mandate <span class="mandateId"><c:out value="${mandateId}"/></span> transaction <c:out value="${mandateTxId}"/> (<c:out value="${network}"/>): <c:out value="${returnAmount}"/></p>
<form method="post" action="mandateReturn.do"><c:set var="tokenName" value="sessionToken${sessionScope.sessionuser}"/><input type="hidden" name="token" value="${sessionScope[tokenName]}"/><input type="hidden" name="mandateId" value="<c:out value="${mandateId}"/>"/><input type="hidden" name="category" value="<c:out value="${category}"/>"/><input type="hidden" name="returned" value="true"/>
<p>Reasons <select name="returnReasons" multiple="multiple"><c:set var="texts" value="${fn:split(reasonTexts, '|')}"/><c:forTokens items="${reasonCodes}" delims="|" var="r" varStatus="i"><option value="<c:out value="${r}"/>"><c:out value="${r}"/> <c:out value="${texts[i.index]}"/></option></c:forTokens></select></p>
<c:if test="${not hideRequestButton}"><input type="submit" value="Return"/></c:if></form>
</body>
</html>
