<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %><%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %><%@ taglib prefix="mm" uri="/WEB-INF/tld/messagemanager.tld" %>
<fmt:setLocale value="${sessionScope.user.locale}"/><fmt:setBundle basename="i18n.general"/>
<html>
<head><title>Messages</title></head>
<body>
<h1>Messages</h1>
<p class="message"><c:out value="${messageText}"/></p>
<c:if test="${not empty errors}"><ul class="errors"><c:forEach items="${errors}" var="e"><li class="error"><c:out value="${e.field}"/> <c:out value="${e.shortText}"/>: <c:out value="${e.longText}"/></li></c:forEach></ul></c:if>
<c:if test="${not empty messageKey}"><p class="messageKey"><fmt:message key="${messageKey}"><fmt:param value="${messageValue0}"/><fmt:param value="${messageValue1}"/></fmt:message></p></c:if>
<p>Query <span class="queryName"><c:out value="${queryName}"/></span>: <span class="rowsFound"><c:out value="${rowsFound}"/></span> found, page <c:out value="${thisPage}"/> of <c:out value="${numPages}"/></p>
<p><a class="columns" href="setColumns.do?category=<c:out value="${category}"/>">Columns</a></p>
<p class="pages"><c:forEach begin="1" end="${numPages}" var="p"><c:choose><c:when test="${p == thisPage}"><span class="thisPage">${p}</span> </c:when><c:otherwise><a href="messageList.do?queryId=${queryId}&amp;oldQueryId=${oldQueryId}&amp;category=<c:out value="${category}"/>&amp;pageNumber=${p}<c:out value="${uriData}"/>">${p}</a> </c:otherwise></c:choose></c:forEach></p>
<form method="post" action="../message/performQueueAction.do"><c:set var="tokenName" value="sessionToken${sessionScope.sessionuser}"/><input type="hidden" name="token" value="${sessionScope[tokenName]}"/><input type="hidden" name="queryId" value="${queryId}"/><input type="hidden" name="oldQueryId" value="${oldQueryId}"/><input type="hidden" name="category" value="<c:out value="${category}"/>"/><input type="hidden" name="currentPage" value="${thisPage}"/>
<fmt:setBundle basename="i18n.${resource}" var="messageBundle"/>
<mm:gridView id="messageList" items="\${listMsg}" columns="\${columns}" headerBundle="\${messageBundle}" headerBundleFormat="\${resource}.field.{0}.label" rowKey="\${tableKey}"/>
<c:choose><c:when test="${category == 'GTE'}"><c:set var="rowPage" value="../technicalException/viewTechnicalException.do"/><c:set var="rowParam" value="errorKey"/></c:when><c:when test="${resource == 'batchFile'}"><c:set var="rowPage" value="../batchFile/viewBatchFile.do"/><c:set var="rowAction" value="viewBatchFile"/><c:set var="rowParam" value="batchFileId"/></c:when><c:when test="${resource == 'fileAct'}"><c:set var="rowPage" value="../fileAct/fileAct.do"/><c:set var="rowAction" value="viewFile"/><c:set var="rowParam" value="transferId"/></c:when><c:when test="${resource == 'mandate'}"><c:set var="rowPage" value="../mandate/mandateDetails.do"/><c:set var="rowParam" value="mandateId"/></c:when><c:otherwise><c:set var="rowPage" value="../message/viewMessage.do"/><c:set var="rowParam" value="messageId"/></c:otherwise></c:choose><%-- a row's key (a message's id|sequence) URL-encoded, as a browser's request must carry it --%>
<ul class="links"><c:forEach items="${listMsg}" var="m"><c:url var="rowUrl" value="${rowPage}"><c:if test="${not empty rowAction}"><c:param name="action" value="${rowAction}"/></c:if><c:param name="${rowParam}" value="${m[tableKey]}"/><c:param name="category" value="${category}"/><c:param name="queryId" value="${queryId}"/><c:param name="oldQueryId" value="${oldQueryId}"/></c:url><li><a href="<c:out value="${rowUrl}"/>"><c:out value="${m[tableKey]}"/></a></li></c:forEach></ul>
<p>Messages (ids, comma-separated; none for all) <input type="text" name="messageIds"/></p>
<p class="queueActions"><c:forEach items="${queueActions}" var="a"><c:if test="${a.enabled}"><button type="submit" name="queueAction" value="<c:out value="${a.name}"/>"><c:out value="${a.description}"/></button> </c:if></c:forEach></p>
</form>
<form method="post" action="getReport.do"><c:set var="tokenName" value="sessionToken${sessionScope.sessionuser}"/><input type="hidden" name="token" value="${sessionScope[tokenName]}"/><input type="hidden" name="queryId" value="${queryId}"/><input type="hidden" name="oldQueryIdReport" value="${oldQueryId}"/><input type="hidden" name="category" value="<c:out value="${category}"/>"/><input type="hidden" name="queryName" value="<c:out value="${queryName}"/>"/>
<select name="reportName"><c:forEach items="${reports}" var="r" varStatus="i"><option value="<c:out value="${r}"/>"><c:out value="${localisedReports[i.index]}"/></option></c:forEach></select><input type="submit" value="Print"/></form>
</body>
</html>
