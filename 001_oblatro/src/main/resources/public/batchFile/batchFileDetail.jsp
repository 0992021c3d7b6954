<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %><%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<html>
<head><title>Batch file</title></head>
<body>
<h1>Batch file</h1>
<p class="message"><c:out value="${messageText}"/></p>
<c:if test="${not empty messageKey}"><fmt:setBundle basename="i18n.general"/><p class="messageKey"><fmt:message key="${messageKey}"/></p></c:if>
<c:if test="${not empty errors}"><ul class="errors"><c:forEach items="${errors}" var="e"><li class="error severity${e.severity}"><c:out value="${e.shortText}"/>: <c:out value="${e.longText}"/></li></c:forEach></ul></c:if>
<p class="batchFileId">batchFileId: <c:out value="${batchFileId}"/></p>
<p class="file"><c:out value="${file}"/></p>
<c:if test="${not empty file}"><ul class="displayTypes"><c:forEach items="status,audit,rejectionMessage" var="d"><li><a href="viewBatchFile.do?action=changeDisplayType&amp;displayType=${d}&amp;batchFileId=<c:out value="${batchFileId}"/>&amp;category=<c:out value="${category}"/>&amp;queryId=<c:out value="${queryId}"/>">${d}</a></li></c:forEach></ul></c:if>
<c:if test="${not empty file}"><ul class="commands"><c:forEach items="transmit,accept,reject,resubmit,delete${hasPauseSchedulerPermission ? ',pause,unpause' : ''}" var="c"><li><a href="viewBatchFile.do?executeCommand=${c}&amp;profileId=<c:out value="${file.profileId}"/>&amp;batchFileId=<c:out value="${batchFileId}"/>">${c}</a></li></c:forEach></ul></c:if>
<table border="1" class="audits"><c:forEach items="${audits}" var="row"><tr><c:forEach items="${row}" var="f"><td><c:out value="${f.key}"/>: <c:out value="${f.value}"/></td></c:forEach></tr></c:forEach></table>
<pre class="rejectionMessage"><c:out value="${rejectionMessage}"/></pre>
</body>
</html>
