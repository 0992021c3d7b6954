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
<li><a href="${pageContext.request.contextPath}/user/getAlertGrid.do">Alerts</a></li>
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
