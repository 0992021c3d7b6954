<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %><%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %><%@ taglib prefix="mm" uri="/WEB-INF/tld/messagemanager.tld" %><%@ taglib prefix="ir" tagdir="/WEB-INF/tags" %>
<fmt:setLocale value="${sessionScope.user.locale}"/><fmt:setBundle basename="i18n.message"/>
<html>
<head><title>Repair / input</title></head>
<body>
<h1>Repair / input</h1>
<p class="message"><c:out value="${messageText}"/></p>
<c:if test="${not empty errors}"><ul class="errors"><c:forEach items="${errors}" var="e"><li class="error"><c:out value="${e.field}"/> <c:out value="${e.shortText}"/>: <c:out value="${e.longText}"/></li></c:forEach></ul></c:if>
<c:if test="${not empty messageKey}"><p class="messageKey"><fmt:message key="${messageKey}"><fmt:param value="${messageValue0}"/><fmt:param value="${messageValue1}"/></fmt:message></p></c:if>
<p>Message <span class="messageId"><c:out value="${messageId}"/></span> type <span class="messageType"><c:out value="${messageType}"/></span> queue <c:out value="${queue}"/></p>
<form method="post" action="inputRepair.do"><c:set var="tokenName" value="sessionToken${sessionScope.sessionuser}"/><input type="hidden" name="token" value="${sessionScope[tokenName]}"/><input type="hidden" name="messageId" value="<c:out value="${messageId}"/>"/><input type="hidden" name="messageType" value="<c:out value="${messageType}"/>"/><input type="hidden" name="displayType" value="<c:out value="${displayType}"/>"/><input type="hidden" name="action" value="fromCreateMessage"/><input type="hidden" name="queue" value="<c:out value="${queue}"/>"/><input type="hidden" name="actionsPerformed" value="<c:out value="${actionsPerformed}"/>"/>
<%-- the headers; one the template locks (its lock Y, see InputRepairAction.updateDbHeaderLocks) a read-only box the form posts as the template set it --%>
<table class="headers"><c:forEach items="SenderAddress,DestinationAddress,HostID,HostReference,BusinessEntity,LineOfBusiness,Priority,DeliveryMonitoring,B3ServiceId,B3BankingPriority,B3MUR,B3Validation,B3AddresseeInfo,B3ServiceTypeId,B3End2EndTxnRef1,B3End2EndTxnRef2,B3End2EndTxnRef3,B3End2EndTxnRef4,B3End2EndTxnRef5" var="h"><tr><th><c:out value="${h}"/></th><td><input type="text" name="${h}" value="<c:out value="${headers[h]}"/>"<c:if test="${headers[h.concat('Lock')] == 'Y' or (h.startsWith('B3End2EndTxnRef') and headers.B3End2EndTxnRefLock == 'Y')}"> readonly="readonly"</c:if>/></td></tr></c:forEach></table>
<%-- every field of the session's message data, at any depth, named messageType.field (a sequence's rows messageType.sequence[i].field) --%>
<table class="fields"><ir:messageFields row="${sessionScope['inputRepair.messageData'].occurrences[0]}" prefix="${messageType}."/></table>
<c:if test="${not empty message}"><div class="messageTree"><mm:showMessage name="\${message}" externalMessageType="\${messageType}"/></div></c:if>
<p class="actions">Action <select name="customAction"><option value=""></option><c:forEach items="${actions}" var="a"><option><c:out value="${a}"/></option></c:forEach></select>
<c:choose><c:when test="${empty messageId}"><input type="submit" name="create" value="Create"/> <input type="submit" name="createAction" value="Create and go"/></c:when><c:otherwise><input type="submit" name="update" value="Update"/> <input type="submit" name="updateAction" value="Update and go"/></c:otherwise></c:choose></p></form>
</body>
</html>
