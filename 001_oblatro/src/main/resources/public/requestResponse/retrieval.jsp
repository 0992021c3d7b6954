<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %><%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<html>
<head><title>Retrieval request</title></head>
<body>
<h1>Retrieval request</h1>
<p class="message"><c:out value="${messageText}"/></p>
<c:if test="${not empty errors}"><ul class="errors"><c:forEach items="${errors}" var="e"><li class="error"><c:out value="${e.shortText}"/>: <c:out value="${e.longText}"/></li></c:forEach></ul></c:if>
<form method="post" action="retrieval.do"><c:set var="tokenName" value="sessionToken${sessionScope.sessionuser}"/><input type="hidden" name="token" value="${sessionScope[tokenName]}"/><input type="hidden" name="action" value="waitForResponse"/>
<p>mode <input type="text" name="mode" value="<c:out value="${mode}"/>"/></p>
<p>trafficType <input type="text" name="trafficType" value="<c:out value="${trafficType}"/>"/></p>
<p>cycleDate <input type="text" name="cycleDate" value="<c:out value="${cycleDate}"/>"/></p>
<p>startSeq <input type="text" name="startSeq" value="<c:out value="${startSeq}"/>"/></p>
<p>stopSeq <input type="text" name="stopSeq" value="<c:out value="${stopSeq}"/>"/></p>
<p><input type="submit" value="Send"/></p>
</form>
<p>seqNumbers: <c:forEach items="${seqNumbersList}" var="n"><span class="seqNumber"><c:out value="${n}"/></span> </c:forEach></p>
<p>missingSeqNumbers: <c:forEach items="${missingSeqNumbersList}" var="n"><span class="missingSeqNumber"><c:out value="${n}"/></span> </c:forEach></p>
<p>dateToday: <span class="dateToday"><c:out value="${dateToday}"/></span></p>
<p>trafficType: <span class="trafficType"><c:out value="${trafficType}"/></span></p>
<p>responseStatus: <span class="sessionScope_responseStatus"><c:out value="${sessionScope.responseStatus}"/></span></p>
<p>requestTRNO: <span class="sessionScope_requestTRNO"><c:out value="${sessionScope.requestTRNO}"/></span></p>
<p>refreshCount: <span class="sessionScope_refreshCount"><c:out value="${sessionScope.refreshCount}"/></span></p>
<p>refreshRate: <span class="refreshRate"><c:out value="${refreshRate}"/></span></p>
<pre class="responseString"><c:out value="${sessionScope.responseString}" escapeXml="false"/></pre>
<c:if test="${sessionScope.responseStatus == 'waitForResponse' or sessionScope.responseStatus == 'stillWaiting'}"><form method="post" action="retrieval.do"><c:set var="tokenName" value="sessionToken${sessionScope.sessionuser}"/><input type="hidden" name="token" value="${sessionScope[tokenName]}"/><input type="hidden" name="action" value="stillWaiting"/><input type="submit" value="Refresh"/></form></c:if>
</body>
</html>
