<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %><%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<html>
<head><title>FED requests and responses</title></head>
<body>
<h1>FED requests and responses</h1>
<p class="message"><c:out value="${messageText}"/></p>
<c:if test="${not empty errors}"><ul class="errors"><c:forEach items="${errors}" var="e"><li class="error"><c:out value="${e.shortText}"/>: <c:out value="${e.longText}"/></li></c:forEach></ul></c:if>
<p>sendRequestsPermission: <span class="sendRequestsPermission"><c:out value="${sendRequestsPermission}"/></span></p>
<p>sendServiceMessagesPermission: <span class="sendServiceMessagesPermission"><c:out value="${sendServiceMessagesPermission}"/></span></p>
<p>supervisoryTasksPermission: <span class="supervisoryTasksPermission"><c:out value="${supervisoryTasksPermission}"/></span></p>
<p>supervisoryTasksReadOnlyPermission: <span class="supervisoryTasksReadOnlyPermission"><c:out value="${supervisoryTasksReadOnlyPermission}"/></span></p>
<p><a href="balanceReport.do?action=create">Balance report</a></p>
<p><a href="endpointGrandTotals.do?action=create">Endpoint grand totals</a></p>
<p><a href="errorCodeDescription.do?action=create">Error code description</a></p>
<p><a href="retrieval.do?action=create">Retrieval</a></p>
<p><a href="serviceMessage1090.do?action=create">Service message 1090</a></p>
<p><a href="setDebitCapLimit.do?action=create">Debit cap limit</a></p>
<p><a href="setTestProdFlag.do?action=create">Test/production flag</a></p>
<p><a href="transactionSummary.do?action=create">Transaction summary</a></p>
</body>
</html>
