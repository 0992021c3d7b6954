<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %><%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<html>
<head><title>Static data authorisation</title></head>
<body>
<h1>Static data authorisation</h1>
<p class="message"><c:out value="${messageText}"/></p>
<c:if test="${not empty messageKey}"><fmt:setBundle basename="i18n.general"/><p class="messageKey"><fmt:message key="${messageKey}"/></p></c:if>
<c:if test="${not empty errors}"><ul class="errors"><c:forEach items="${errors}" var="e"><li class="error severity${e.severity}"><c:out value="${e.shortText}"/>: <c:out value="${e.longText}"/></li></c:forEach></ul></c:if>
<p>Code tables pending: <span class="hasCodeTable"><c:out value="${hasCodeTable}"/></span>; system control data pending: <span class="hasSystemControl"><c:out value="${hasSystemControl}"/></span></p>
<h2>Code tables</h2><ul class="codeTableList"><c:forEach items="${codeTableList}" var="t"><li><a href="staticDataAuthorisation.do?action=getPending&amp;codeTableType=systemTable&amp;codeTableId=<c:out value="${t.name}"/>"><c:out value="${t.name}"/></a> (<c:out value="${recordCount[t.name]}"/>)</li></c:forEach></ul>
<h2>System control data</h2><ul class="systemControlDataList"><c:forEach items="${systemControlDataList}" var="t"><li><a href="staticDataAuthorisation.do?action=getPending&amp;codeTableType=systemControlData&amp;codeTableId=<c:out value="${t.name}"/>"><c:out value="${t.name}"/></a> (<c:out value="${recordCount[t.name]}"/>)</li></c:forEach></ul>
<c:if test="${hasAssignQueueAction}"><p><a href="staticDataAuthorisation.do?action=getPending&amp;codeTableType=assignQueueAction&amp;codeTableId=assignQueueAction">Queue actions</a></p></c:if>
<c:if test="${hasTemplate}"><p><a href="staticDataAuthorisation.do?action=getPending&amp;codeTableType=template&amp;codeTableId=template">Templates</a></p></c:if>
</body>
</html>
