<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %><%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<html>
<head><title>Authorisation results</title></head>
<body>
<h1>Authorisation results</h1>
<p class="message"><c:out value="${messageText}"/></p>
<c:if test="${not empty messageKey}"><fmt:setBundle basename="i18n.general"/><p class="messageKey"><fmt:message key="${messageKey}"/></p></c:if>
<c:if test="${not empty errors}"><ul class="errors"><c:forEach items="${errors}" var="e"><li class="error severity${e.severity}"><c:out value="${e.shortText}"/>: <c:out value="${e.longText}"/></li></c:forEach></ul></c:if>
<p>Action <span class="action"><c:out value="${action}"/></span> on <c:out value="${codeTableId}"/>: <span class="successListSize"><c:out value="${successListSize}"/></span> done, <span class="errorListSize"><c:out value="${errorListSize}"/></span> refused<c:if test="${errorNotOnWork}"> (some changes were no longer pending)</c:if></p>
<h2>Done</h2><table border="1" class="successList"><tr><c:forEach items="${columnList}" var="col"><c:if test="${col.visible}"><th><c:out value="${col.name}"/></th></c:if></c:forEach></tr><c:forEach items="${successList}" var="row"><tr><c:forEach items="${columnList}" var="col"><c:if test="${col.visible}"><td class="<c:out value="${col.name}"/>"><c:out value="${row[col.name]}"/></td></c:if></c:forEach></tr></c:forEach></table>
<h2>Refused</h2><table border="1" class="errorList"><tr><c:forEach items="${columnList}" var="col"><c:if test="${col.visible}"><th><c:out value="${col.name}"/></th></c:if></c:forEach></tr><c:forEach items="${errorList}" var="row"><tr><c:forEach items="${columnList}" var="col"><c:if test="${col.visible}"><td class="<c:out value="${col.name}"/>"><c:out value="${row[col.name]}"/></td></c:if></c:forEach></tr></c:forEach></table>
<p><a href="staticDataAuthorisation.do?action=getPending&amp;codeTableType=<c:out value="${codeTableType}"/>&amp;codeTableId=<c:out value="${codeTableId}"/>">Pending changes</a></p>
</body>
</html>
