<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %><%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<html>
<head><title>Static data maintenance</title></head>
<body>
<h1>Static data maintenance</h1>
<p class="message"><c:out value="${messageText}"/></p>
<c:if test="${not empty messageKey}"><fmt:setBundle basename="i18n.general"/><p class="messageKey"><fmt:message key="${messageKey}"/></p></c:if>
<c:if test="${not empty errors}"><ul class="errors"><c:forEach items="${errors}" var="e"><li class="error severity${e.severity}"><c:out value="${e.shortText}"/>: <c:out value="${e.longText}"/></li></c:forEach></ul></c:if>
<form method="post" action="staticDataMaintenance.do"><c:set var="tokenName" value="sessionToken${sessionScope.sessionuser}"/><input type="hidden" name="token" value="${sessionScope[tokenName]}"/><input type="hidden" name="action" value="updateStaticData"/>
<c:if test="${not empty updateStatus}"><p class="updateStatus">Updated: <c:out value="${updateStatus}"/></p></c:if>
<table border="1" class="staticTabs"><tr><th>Authorised</th><th>Table</th><th>Text</th><th>Pending</th></tr>
<c:forEach items="${staticTabs}" var="t"><tr><td><input type="checkbox" name="staticDataTabNames" value="<c:out value="${t.CODETABID}"/>"<c:if test="${t.AUTHORISED == '1'}"> checked="checked"</c:if>/></td><td class="tableName"><c:out value="${t.TABLENAME}"/></td><td><c:out value="${t.TABLETEXT}"/></td><td><c:out value="${t.PENDINGCOUNT}"/></td></tr></c:forEach></table>
<p><input type="submit" value="Save"/></p></form>
<form method="post" action="staticDataMaintenance.do"><c:set var="tokenName" value="sessionToken${sessionScope.sessionuser}"/><input type="hidden" name="token" value="${sessionScope[tokenName]}"/><input type="hidden" name="action" value="filterStaticData"/><p>Filter <input type="text" name="staticDataFilter"/> <input type="submit" value="Filter"/></p></form>
<h2>Pending</h2><table border="1" class="staticTabsPending"><c:forEach items="${staticTabsPending}" var="row"><tr><c:forEach items="${row}" var="f"><td><c:out value="${f.key}"/>: <c:out value="${f.value}"/></td></c:forEach></tr></c:forEach></table>
</body>
</html>
