<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %><%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %><%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions" %>
<fmt:setLocale value="${sessionScope.user.locale}"/><fmt:setBundle basename="i18n.message"/>
<html>
<c:set var="path" value="${requestScope['javax.servlet.forward.servlet_path']}"/><c:set var="kind" value="${fn:contains(path, 'Cancellation') ? 'cancelled' : fn:contains(path, 'Reject') ? 'rejected' : fn:contains(path, 'Reversal') ? 'reversed' : fn:contains(path, 'Resolution') ? 'resolved' : 'returned'}"/><c:set var="pageTitle" value="${not empty isPositiveResponse ? (isPositiveResponse ? 'Positive response' : 'Negative response') : kind == 'resolved' ? (isPositiveResolution ? 'Positive resolution' : 'Negative resolution') : kind == 'cancelled' ? 'Cancellation' : kind == 'rejected' ? 'Reject' : kind == 'reversed' ? 'Reversal' : 'Return'}"/>
<head><title><c:out value="${pageTitle}"/></title></head>
<body>
<h1><c:out value="${pageTitle}"/></h1>
<p class="message"><c:out value="${messageText}"/></p>
<c:if test="${not empty errors}"><ul class="errors"><c:forEach items="${errors}" var="e"><li class="error"><c:out value="${e.field}"/> <c:out value="${e.shortText}"/>: <c:out value="${e.longText}"/></li></c:forEach></ul></c:if>
<c:if test="${not empty messageKey}"><p class="messageKey"><fmt:message key="${messageKey}"><fmt:param value="${messageValue0}"/><fmt:param value="${messageValue1}"/></fmt:message></p></c:if>
<p>Message <span class="messageId"><c:out value="${messageId}"/></span> transaction <span class="transactionId"><c:out value="${transactionId}"/></span> (<c:out value="${network}"/>): <span class="messageAmount"><c:out value="${messageAmount}"/></span> <c:out value="${currency}"/></p>
<table class="headers"><c:forEach items="${visibleHeaders}" var="h"><tr><th><c:out value="${h}"/></th><td><c:out value="${headers[h]}"/></td></tr></c:forEach></table>
<form method="post" action=""><c:set var="tokenName" value="sessionToken${sessionScope.sessionuser}"/><input type="hidden" name="token" value="${sessionScope[tokenName]}"/><input type="hidden" name="messageId" value="<c:out value="${messageId}"/>"/><input type="hidden" name="category" value="<c:out value="${category}"/>"/><input type="hidden" name="mpmEventId" value="<c:out value="${mpmEventId}"/>"/><input type="hidden" name="action" value="save"/>
<input type="hidden" name="${kind}" value="true"/><input type="hidden" name="collection" value="<c:out value="${collection}"/>"/>
<p>Reasons <select name="${kind == 'cancelled' ? 'cancellationReasons' : kind == 'rejected' ? 'rejectedReasons' : kind == 'reversed' ? 'reversalReasons' : 'returnReasons'}" multiple="multiple"><c:set var="texts" value="${fn:split(reasonTexts, '|')}"/><c:forTokens items="${reasonCodes}" delims="|" var="r" varStatus="i"><option value="<c:out value="${r}"/>"><c:out value="${r}"/> <c:out value="${texts[i.index]}"/></option></c:forTokens></select></p>
<c:if test="${inputCharges}"><p>Charges <input type="text" name="chargeAmount"/></p></c:if>
<p>Amount <input type="text" name="returnAmount"/></p>
<c:if test="${not hideRequestButton}"><input type="submit" value="Create"/></c:if></form>
</body>
</html>
