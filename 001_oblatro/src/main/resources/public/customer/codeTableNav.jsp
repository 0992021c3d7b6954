<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %><%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<html>
<head><title>Static data</title></head>
<body>
<h1>Static data</h1>
<p class="message"><c:out value="${messageText}"/></p>
<c:if test="${not empty messageKey}"><fmt:setBundle basename="i18n.general"/><p class="messageKey"><fmt:message key="${messageKey}"/></p></c:if>
<c:if test="${not empty errors}"><ul class="errors"><c:forEach items="${errors}" var="e"><li class="error severity${e.severity}"><c:out value="${e.shortText}"/>: <c:out value="${e.longText}"/></li></c:forEach></ul></c:if>
<c:set var="bundleName" value="${empty param.bundleName ? 'codeTable' : param.bundleName}"/>
<c:forEach items="${cacheGroupList}" var="g"><h2 class="group"><c:out value="${g.groupName}"/></h2><ul class="codeTables"><c:forEach items="${g.memberList}" var="t"><li><a href="codeTable.do?action=getCodeTable&amp;bundleName=${bundleName}&amp;codeTableId=<c:out value="${t.name}"/>"><c:out value="${t.name}"/></a></li></c:forEach></ul></c:forEach>
<c:if test="${maintainStaticDataAuthEnabled}"><p><a href="staticDataMaintenance.do?action=staticDataScreen">Static data maintenance</a></p></c:if>
<p><a href="staticDataAuthorisation.do?action=staticDataAuthorisationNav">Authorise static data</a></p>
</body>
</html>
