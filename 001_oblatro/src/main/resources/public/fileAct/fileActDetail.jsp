<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %><%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<html>
<head><title>FileAct file</title></head>
<body>
<h1>FileAct file</h1>
<p class="message"><c:out value="${messageText}"/></p>
<c:if test="${not empty messageKey}"><fmt:setBundle basename="i18n.general"/><p class="messageKey"><fmt:message key="${messageKey}"/></p></c:if>
<c:if test="${not empty errors}"><ul class="errors"><c:forEach items="${errors}" var="e"><li class="error severity${e.severity}"><c:out value="${e.shortText}"/>: <c:out value="${e.longText}"/></li></c:forEach></ul></c:if>
<p class="transferId">transferId: <c:out value="${transferId}"/></p>
<p class="file"><c:out value="${file}"/></p>
<ul class="displayTypes"><c:forEach items="status,attempts,primitives" var="d"><li><a href="fileAct.do?action=changeDisplayType&amp;displayType=${d}&amp;transferId=<c:out value="${transferId}"/>&amp;category=<c:out value="${category}"/>&amp;serviceType=<c:out value="${serviceType}"/>">${d}</a></li></c:forEach><li><a href="fileAct.do?action=refreshStatus&amp;transferId=<c:out value="${transferId}"/>&amp;category=<c:out value="${category}"/>">refreshStatus</a></li></ul>
<c:if test="${not empty attempts}"><table border="1" class="attempts"><tr><c:forEach items="${columns}" var="col"><th><c:out value="${col.shortLabel}"/></th></c:forEach></tr><c:forEach items="${attempts}" var="row"><tr><c:forEach items="${columns}" var="col"><td><c:out value="${row[col.name]}"/></td></c:forEach></tr></c:forEach></table></c:if>
<table border="1" class="primitives"><c:forEach items="${primitives}" var="row"><tr><c:forEach items="${row}" var="f"><td><c:out value="${f.key}"/>: <c:out value="${f.value}"/></td></c:forEach></tr></c:forEach></table>
</body>
</html>
