<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %><%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %><%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions" %>
<fmt:setLocale value="${sessionScope.user.locale}"/><fmt:setBundle basename="i18n.mt95"/>
<html>
<head><title>MT<c:out value="${mt}"/></title></head>
<body>
<h1>MT<c:out value="${mt}"/></h1>
<p class="message"><c:out value="${messageText}"/></p>
<c:if test="${not empty errors}"><ul class="errors"><c:forEach items="${errors}" var="e"><li class="error"><c:out value="${e.field}"/> <c:out value="${e.shortText}"/>: <c:out value="${e.longText}"/></li></c:forEach></ul></c:if>
<c:if test="${not empty messageKey}"><p class="messageKey"><fmt:message key="${messageKey}"><fmt:param value="${messageValue0}"/><fmt:param value="${messageValue1}"/></fmt:message></p></c:if>
<form method="post" action="mt95.do"><c:set var="tokenName" value="sessionToken${sessionScope.sessionuser}"/><input type="hidden" name="token" value="${sessionScope[tokenName]}"/><input type="hidden" name="flavour" value="<c:out value="${mt95Form.flavour}"/>"/><input type="hidden" name="originalMT" value="<c:out value="${mt95Form.originalMT}"/>"/><input type="hidden" name="direction" value="<c:out value="${mt95Form.direction}"/>"/><input type="hidden" name="standalone" value="<c:out value="${standalone}"/>"/>
<p>Sender <select name="senderEntity"><c:forEach items="${businessEntitiesList}" var="b"><option><c:out value="${b}"/></option></c:forEach></select> Host <input type="text" name="hostId" value="<c:out value="${mt95Form.hostId}"/>"/></p>
<p>Destination <input type="text" name="destinationAddress" value="<c:out value="${mt95Form.destinationAddress}"/>"/> Related reference <input type="text" name="relatedReference" value="<c:out value="${mt95Form.relatedReference}"/>"/> Sender&apos;s reference <input type="text" name="sendersReference" value="<c:out value="${mt95Form.sendersReference}"/>"/></p>
<ol class="questions"><c:forEach items="${questionMap}" var="q"><li><label><input type="checkbox" name="questions" value="q${q.key}"<c:if test="${not empty checkedMap[q.key]}"> checked="checked"</c:if>/> <c:out value="${q.value}" escapeXml="false"/></label></li></c:forEach></ol>
<p>Message types <c:forEach items="${availableTypes}" var="t"><c:out value="${t}"/> </c:forEach><select name="messageType"><c:forEach items="${availableTypes}" var="t"><option value="<c:out value="${fn:substringAfter(t, 'MT')}"/>"><c:out value="${t}"/></option></c:forEach></select> Sender address <input type="text" name="senderAddress" value="<c:out value="${mt95Form.senderAddress}"/>"/> Priority <input type="text" name="priority" value="<c:out value="${mt95Form.priority}"/>"/></p>
<ul class="reasonCodes"><c:forEach items="${reasonCodeDescription}" var="r"><li><c:out value="${r}"/></li></c:forEach></ul>
<c:set var="narrativeField" value="${mt == '99' && (composeMessage || NarrativeisRB) ? 'narrativeOriginal' : 'narrative'}"/><p>Narrative <textarea name="${narrativeField}"><c:out value="${mt95Form[narrativeField]}"/></textarea></p>
<c:if test="${composeMessage && mt != '99'}"><p>Original message narrative <textarea name="narrativeOriginal"><c:out value="${mt95Form.narrativeOriginal}"/></textarea></p></c:if>
<input type="submit" value="Send"/></form>
</body>
</html>
