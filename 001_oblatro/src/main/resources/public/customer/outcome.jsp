<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %><%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<html>
<head><title>Routing outcomes</title></head>
<body>
<h1>Routing outcomes</h1>
<p class="message"><c:out value="${messageText}"/></p>
<c:if test="${not empty messageKey}"><fmt:setBundle basename="i18n.general"/><p class="messageKey"><fmt:message key="${messageKey}"/></p></c:if>
<c:if test="${not empty errors}"><ul class="errors"><c:forEach items="${errors}" var="e"><li class="error severity${e.severity}"><c:out value="${e.shortText}"/>: <c:out value="${e.longText}"/></li></c:forEach></ul></c:if>
<table border="1" class="outcomeList"><c:forEach items="${outcomeList}" var="o"><tr><td><a href="outcome.do?action=getOutcome&amp;outcomeId=<c:out value="${o.outcomeId}"/>"><c:out value="${o.outcomeName}"/></a></td></tr></c:forEach></table>
<form method="post" action="outcome.do"><c:set var="tokenName" value="sessionToken${sessionScope.sessionuser}"/><input type="hidden" name="token" value="${sessionScope[tokenName]}"/><input type="hidden" name="outcomeId" value="<c:out value="${outcomeId}"/>"/>
<p>Name <input type="text" name="outcomeName" value="<c:out value="${outcomeData.outcomeName}"/>"/> Host <input type="text" name="hostId" value="<c:out value="${outcomeData.hostId}"/>"/> Work flow <input type="text" name="workFlow" value="<c:out value="${outcomeData.workFlow}"/>"/> Business entity <input type="text" name="businessEntity" value="<c:out value="${outcomeData.businessEntity}"/>"/> Local instrument <input type="text" name="localInstrument" value="<c:out value="${outcomeData.localInstrument}"/>"/></p>
<p>Routing <select name="outcomeRouting"><c:forEach items="${availableQueues}" var="q"><option<c:if test="${q == selectedQueues}"> selected="selected"</c:if>><c:out value="${q}"/></option></c:forEach></select></p>
<p><button type="submit" name="action" value="addOutcome">Add</button> <button type="submit" name="action" value="updateOutcome">Update</button> <button type="submit" name="action" value="deleteOutcome">Delete</button></p></form>
</body>
</html>
