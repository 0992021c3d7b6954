<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %><%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<fmt:setLocale value="${sessionScope.user.locale}"/><fmt:setBundle basename="i18n.message"/>
<html>
<head><title>Answer to a SEPA recall</title></head>
<body>
<h1>Answer to a SEPA recall</h1>
<p class="message"><c:out value="${messageText}"/></p>
<c:if test="${not empty errors}"><ul class="errors"><c:forEach items="${errors}" var="e"><li class="error"><c:out value="${e.field}"/> <c:out value="${e.shortText}"/>: <c:out value="${e.longText}"/></li></c:forEach></ul></c:if>
<c:if test="${not empty messageKey}"><p class="messageKey"><fmt:message key="${messageKey}"><fmt:param value="${messageValue0}"/><fmt:param value="${messageValue1}"/></fmt:message></p></c:if>
<p>Recall <span class="recMessageId"><c:out value="${recMessageId}"/></span> / <span class="recTransactionId"><c:out value="${recTransactionId}"/></span> (<c:out value="${csm}"/>) <span class="returnAmount"><c:out value="${returnAmount}"/></span></p>
<table class="headers"><c:forEach items="${visibleHeaders}" var="h"><tr><th><c:out value="${h}"/></th><td><c:out value="${headers[h]}"/></td></tr></c:forEach></table>
<form method="post" action="sepaPositiveAnswer.do"><c:set var="tokenName" value="sessionToken${sessionScope.sessionuser}"/><input type="hidden" name="token" value="${sessionScope[tokenName]}"/><input type="hidden" name="messageId" value="<c:out value="${messageId}"/>"/><input type="hidden" name="category" value="<c:out value="${category}"/>"/><input type="hidden" name="action" value="save"/>Reason <select name="posAnsReason"><c:forEach items="${reasonCodes}" var="r"><option value="<c:out value="${r.key}"/>"><c:out value="${r.key}"/> <c:out value="${r.value}"/></option></c:forEach></select> Amount <input type="text" name="returnAmount" value="<c:out value="${returnAmount}"/>"/><input type="hidden" name="initialReturnAmount" value="<c:out value="${returnAmount}"/>"/> <input type="submit" value="Positive answer"/></form>
<form method="post" action="sepaNegativeAnswer.do"><c:set var="tokenName" value="sessionToken${sessionScope.sessionuser}"/><input type="hidden" name="token" value="${sessionScope[tokenName]}"/><input type="hidden" name="messageId" value="<c:out value="${messageId}"/>"/><input type="hidden" name="category" value="<c:out value="${category}"/>"/><input type="hidden" name="action" value="save"/><input type="hidden" name="isCTReturned" value="<c:out value="${isCTReturnedOrPosRecalled}"/>"/>Reason <select name="negAnswerReason"><c:forEach items="${reasonCodes}" var="r"><option value="<c:out value="${r.key}"/>"><c:out value="${r.key}"/> <c:out value="${r.value}"/></option></c:forEach></select> Additional information <input type="text" name="negAnswerAdditionalInfo"/> <input type="submit" value="Negative answer"/></form>
</body>
</html>
