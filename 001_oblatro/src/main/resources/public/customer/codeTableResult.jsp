<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %><%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<html>
<head><title>Code table</title></head>
<body>
<h1>Code table</h1>
<p class="message"><c:out value="${messageText}"/></p>
<c:if test="${not empty messageKey}"><fmt:setBundle basename="i18n.general"/><p class="messageKey"><fmt:message key="${messageKey}"/></p></c:if>
<c:if test="${not empty errors}"><ul class="errors"><c:forEach items="${errors}" var="e"><li class="error severity${e.severity}"><c:out value="${e.shortText}"/>: <c:out value="${e.longText}"/></li></c:forEach></ul></c:if>
<c:set var="bundleName" value="${empty param.bundleName ? 'codeTable' : param.bundleName}"/>
<p>Code table <span class="codeTableId"><c:out value="${codeTableId}"/></span> authorisation: <span class="isAuthorised"><c:out value="${isAuthorised}"/></span></p>
<c:if test="${not empty recordErrors}"><ul class="recordErrors"><c:forEach items="${recordErrors}" var="e"><li class="error"><c:out value="${e.shortText}"/>: <c:out value="${e.longText}"/></li></c:forEach></ul></c:if>
<c:if test="${not empty recordInfo}"><ul class="recordInfo"><c:forEach items="${recordInfo}" var="e"><li><c:out value="${e.longText}"/></li></c:forEach></ul></c:if>
<c:if test="${not empty codeTable.pageBy}"><form method="get" action="codeTable.do"><input type="hidden" name="action" value="getCodeTable"/><input type="hidden" name="bundleName" value="<c:out value="${bundleName}"/>"/><input type="hidden" name="codeTableId" value="<c:out value="${codeTableId}"/>"/><p><c:out value="${codeTable.pageBy}"/> <c:choose><c:when test="${pageByValue == '(Create New Set Name)'}"><input type="text" name="pageByValue"/></c:when><c:otherwise><select name="pageByValue"><c:forEach items="${pageByValues}" var="v"><option value="<c:out value="${v.value}"/>"<c:if test="${v.value == pageByValue}"> selected="selected"</c:if>><c:out value="${v.text}"/></option></c:forEach></select></c:otherwise></c:choose> <input type="submit" value="Show"/></p></form></c:if>
<table border="1" class="values"><tr><c:forEach items="${columnNames}" var="n"><th><c:out value="${n}"/></th></c:forEach></tr><c:forEach items="${values}" var="row"><tr><c:forEach items="${columnNames}" var="n"><td><c:out value="${row[n]}"/></td></c:forEach><td><c:url var="editUrl" value="codeTable.do"><c:param name="action" value="getCodeTable"/><c:param name="bundleName" value="${bundleName}"/><c:param name="codeTableId" value="${codeTableId}"/><c:param name="pageByValue" value="${pageByValue}"/><c:param name="primaryKey" value="${row[codeTable.primaryKey]}"/></c:url><a class="edit" href="<c:out value="${editUrl}"/>">Edit</a></td></tr><c:if test="${empty codeForm and not empty param.primaryKey and row[codeTable.primaryKey] == param.primaryKey}"><c:set var="codeForm" value="${row}"/><c:set var="primaryKey" value="${param.primaryKey}"/></c:if></c:forEach></table>
<p>Rows: <span class="totalSizeOfValues"><c:out value="${totalSizeOfValues}"/></span></p>
<h2>Pending</h2><ul class="pendingRecords"><c:forEach items="${pendingRecords}" var="i"><li><c:out value="${i}"/></li></c:forEach></ul>
<c:if test="${readOnlyPermission != true}">
<form method="post" action="codeTable.do"><c:set var="tokenName" value="sessionToken${sessionScope.sessionuser}"/><input type="hidden" name="token" value="${sessionScope[tokenName]}"/><input type="hidden" name="codeTableId" value="<c:out value="${codeTableId}"/>"/><input type="hidden" name="bundleName" value="<c:out value="${bundleName}"/>"/><input type="hidden" name="pageByValue" value="<c:out value="${pageByValue}"/>"/><input type="hidden" name="primaryKey" value="<c:out value="${primaryKey}"/>"/>
<c:forEach items="${columnNames}" var="n"><p><c:out value="${n}"/> <input type="text" name="<c:out value="${n}"/>" value="<c:out value="${codeForm[n]}"/>"/></p></c:forEach>
<p><input type="submit" name="save" value="Save"/></p></form>
<form method="post" action="codeTable.do"><c:set var="tokenName" value="sessionToken${sessionScope.sessionuser}"/><input type="hidden" name="token" value="${sessionScope[tokenName]}"/><input type="hidden" name="codeTableId" value="<c:out value="${codeTableId}"/>"/><input type="hidden" name="bundleName" value="<c:out value="${bundleName}"/>"/><input type="hidden" name="pageByValue" value="<c:out value="${pageByValue}"/>"/><p>Key <input type="text" name="primaryKey"/> <input type="submit" name="delete" value="Delete"/></p></form>
</c:if>
</body>
</html>
