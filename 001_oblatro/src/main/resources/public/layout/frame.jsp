<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %><%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<html>
<head><title>Payments server</title></head>
<body>
<h1>Payments server</h1>
<p class="message"><c:out value="${messageText}"/></p>
<p>Logged in as <span class="username"><c:out value="${sessionScope.user.username}"/></span></p>
<ul class="menu">
<li><a href="${pageContext.request.contextPath}/user/bannerToolbar.do">Toolbar</a></li>
<li><a href="${pageContext.request.contextPath}/user/listQuery.do?queryNavType=normal">Queries</a></li>
<li><a href="${pageContext.request.contextPath}/user/listQuery.do?queryNavType=archive">Archive queries</a></li>
<li><a href="${pageContext.request.contextPath}/user/listQuery.do?queryNavType=endOfDay">End-of-day queries</a></li>
<li><a href="${pageContext.request.contextPath}/user/listQuery.do?queryNavType=fileActArchive">FileAct archive queries</a></li>
<li><a href="${pageContext.request.contextPath}/user/listQuery.do?queryNavType=batchFile">Batch-file queries</a></li>
<li><a href="${pageContext.request.contextPath}/user/listQuery.do?queryNavType=batchFileArchive">Batch-file archive queries</a></li>
<li><a href="${pageContext.request.contextPath}/user/listQuery.do?queryNavType=mandate">Mandate queries</a></li>
<li><a href="${pageContext.request.contextPath}/user/listQuery.do?queryNavType=mandateArchive">Mandate archive queries</a></li>
<li><a href="${pageContext.request.contextPath}/user/listQuery.do?queryNavType=technicalException">Technical exception queries</a></li>
<li><a href="${pageContext.request.contextPath}/user/getAlertGrid.do">Alerts</a></li>
<li><a href="${pageContext.request.contextPath}/user/getAlerts.do">Alert list</a></li>
<li><a href="${pageContext.request.contextPath}/mpm/popupAlert.do?action=displayPopupAlert">Pop-up alerts</a></li>
<li><a href="${pageContext.request.contextPath}/customer/createAlert.do">Create alert</a></li>
<li><a href="${pageContext.request.contextPath}/mandate/findMandates.do">Mandates</a></li>
<li><a href="${pageContext.request.contextPath}/report/report.do">Reports</a></li>
<li><a href="${pageContext.request.contextPath}/mpm/csmMenu.do">Payment systems</a></li>
<li><a href="${pageContext.request.contextPath}/account/manageAccount.do?action=listAccount">Accounts</a></li>
<li><a href="${pageContext.request.contextPath}/customer/messageLock.do">Message locks</a></li>
<li><a href="${pageContext.request.contextPath}/repository/queueActions.do">Queue actions</a></li>
<li><a href="${pageContext.request.contextPath}/customer/criteria.do?action=newCriteria">Routing criteria</a></li>
<li><a href="${pageContext.request.contextPath}/customer/outcome.do?action=newOutcome">Routing outcomes</a></li>
<li><a href="${pageContext.request.contextPath}/batchFile/viewBatchFile.do?action=fileActNav&amp;category=all">Batch files</a></li>
<li><a href="${pageContext.request.contextPath}/customer/swiftRef.do?action=init">SWIFTRef upload</a></li>
<li><a href="${pageContext.request.contextPath}/customer/bic.do?action=init">BIC+IBAN upload</a></li>
<li><a href="${pageContext.request.contextPath}/customer/lbcLoader.do?action=init">Local bank codes upload</a></li>
<li><a href="${pageContext.request.contextPath}/customer/extendedISCD.do?action=init">Extended sort codes upload</a></li>
<li><a href="${pageContext.request.contextPath}/rma/rmaFile.do">RMA upload</a></li>
<li><a href="${pageContext.request.contextPath}/misc/compareRepositories.do?action=mainPage">Compare repositories</a></li>
<li><a href="${pageContext.request.contextPath}/user/userOptions.do">Options</a></li>
<li><a href="${pageContext.request.contextPath}/security/user.do">Users</a></li>
<li><a href="${pageContext.request.contextPath}/security/role.do">Roles</a></li>
<li><a href="${pageContext.request.contextPath}/security/audit.do">Security audit</a></li>
<li><a href="${pageContext.request.contextPath}/audit/installationAudit.do">Installation</a></li>
<li><a href="${pageContext.request.contextPath}/audit/resourceAudit.do">Resources</a></li>
<li><a href="${pageContext.request.contextPath}/audit/currencyAudit.do">Currencies</a></li>
<li><a href="${pageContext.request.contextPath}/audit/databaseAudit.do">Database</a></li>
<li><a href="${pageContext.request.contextPath}/misc/threadDump.do">Thread dump</a></li>
<li><a href="${pageContext.request.contextPath}/misc/updateProperties.do">Properties</a></li>
<li><a href="${pageContext.request.contextPath}/misc/help.do">Help</a></li>
<li><a href="${pageContext.request.contextPath}/user/logout.do">Log out</a></li>
</ul>
</body>
</html>
