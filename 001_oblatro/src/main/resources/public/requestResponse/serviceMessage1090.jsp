<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %><%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<html>
<head><title>Service message 1090</title></head>
<body>
<h1>Service message 1090</h1>
<p class="message"><c:out value="${messageText}"/></p>
<c:if test="${not empty errors}"><ul class="errors"><c:forEach items="${errors}" var="e"><li class="error"><c:out value="${e.shortText}"/>: <c:out value="${e.longText}"/></li></c:forEach></ul></c:if>
<form method="post" action="serviceMessage1090.do"><c:set var="tokenName" value="sessionToken${sessionScope.sessionuser}"/><input type="hidden" name="token" value="${sessionScope[tokenName]}"/><input type="hidden" name="action" value="waitForResponse"/>
<p>balanceType <input type="text" name="balanceType" value="<c:out value="${balanceType}"/>"/></p>
<p>amount <input type="text" name="amount" value="<c:out value="${amount}"/>"/></p>
<p>receiverDi <input type="text" name="receiverDi" value="<c:out value="${receiverDi}"/>"/></p>
<p>senderRef <input type="text" name="senderRef" value="<c:out value="${senderRef}"/>"/></p>
<p>beneRef <input type="text" name="beneRef" value="<c:out value="${beneRef}"/>"/></p>
<p>beneficiaryIdCode <input type="text" name="beneficiaryIdCode" value="<c:out value="${beneficiaryIdCode}"/>"/></p>
<p>beneficiaryIdentifier <input type="text" name="beneficiaryIdentifier" value="<c:out value="${beneficiaryIdentifier}"/>"/></p>
<p>beneficiaryName <input type="text" name="beneficiaryName" value="<c:out value="${beneficiaryName}"/>"/></p>
<p>beneficiaryAddress1 <input type="text" name="beneficiaryAddress1" value="<c:out value="${beneficiaryAddress1}"/>"/></p>
<p>beneficiaryAddress2 <input type="text" name="beneficiaryAddress2" value="<c:out value="${beneficiaryAddress2}"/>"/></p>
<p>beneficiaryAddress3 <input type="text" name="beneficiaryAddress3" value="<c:out value="${beneficiaryAddress3}"/>"/></p>
<p>fiToFi1 <input type="text" name="fiToFi1" value="<c:out value="${fiToFi1}"/>"/></p>
<p>fiToFi2 <input type="text" name="fiToFi2" value="<c:out value="${fiToFi2}"/>"/></p>
<p>fiToFi3 <input type="text" name="fiToFi3" value="<c:out value="${fiToFi3}"/>"/></p>
<p>fiToFi4 <input type="text" name="fiToFi4" value="<c:out value="${fiToFi4}"/>"/></p>
<p>fiToFi5 <input type="text" name="fiToFi5" value="<c:out value="${fiToFi5}"/>"/></p>
<p>fiToFi6 <input type="text" name="fiToFi6" value="<c:out value="${fiToFi6}"/>"/></p>
<p>ffText <input type="text" name="ffText" value="<c:out value="${ffText}"/>"/></p>
<p><input type="submit" value="Send"/></p>
</form>
<p>responseStatus: <span class="sessionScope_responseStatus"><c:out value="${sessionScope.responseStatus}"/></span></p>
<p>requestTRNO: <span class="sessionScope_requestTRNO"><c:out value="${sessionScope.requestTRNO}"/></span></p>
<p>refreshCount: <span class="sessionScope_refreshCount"><c:out value="${sessionScope.refreshCount}"/></span></p>
<p>refreshRate: <span class="refreshRate"><c:out value="${refreshRate}"/></span></p>
<pre class="responseString"><c:out value="${sessionScope.responseString}" escapeXml="false"/></pre>
<c:if test="${sessionScope.responseStatus == 'waitForResponse' or sessionScope.responseStatus == 'stillWaiting'}"><form method="post" action="serviceMessage1090.do"><c:set var="tokenName" value="sessionToken${sessionScope.sessionuser}"/><input type="hidden" name="token" value="${sessionScope[tokenName]}"/><input type="hidden" name="action" value="stillWaiting"/><input type="submit" value="Refresh"/></form></c:if>
</body>
</html>
